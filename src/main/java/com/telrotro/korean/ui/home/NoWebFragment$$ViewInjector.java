/*
 * Binds NoWebFragment's root layout and placeholder image. Taps on the image are routed to
 * target.click through a debouncing listener, which drops repeated clicks that arrive in quick
 * succession. reset clears both fields.
 */
package com.telrotro.korean.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

public class NoWebFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NoWebFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.pic_noweb, "field 'mPicNoweb' and method 'click'");
    target.mPicNoweb = (ImageView) view;
    // The same lookup serves both the field binding and the click binding, so the image id is
    // required for both.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.click(p0);
        }
      });
  }

  public static void reset(NoWebFragment target) {
    target.mRoot = null;
    target.mPicNoweb = null;
  }
}
