/*
 * Binds MyWorksActivity's three view fields to the views with matching ids in source and wires the
 * back button wrapper's click to the activity's back method; reset clears the same three fields so
 * the activity no longer holds those views.
 */
package com.telrotro.korean.ui.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

public class MyWorksActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyWorksActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_works_wrapper, "field 'mMyWorksWrapper'");
    target.mMyWorksWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.backButtonWrapper, "field 'mBackButtonWrapper' and method 'back'");
    target.mBackButtonWrapper = (RelativeLayout) view;
    // Clicks go through a debouncing listener, so taps in quick succession don't each call back.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.no_data, "field 'mNoData'");
    target.mNoData = (ScrollView) view;
  }

  public static void reset(MyWorksActivity target) {
    target.mMyWorksWrapper = null;
    target.mBackButtonWrapper = null;
    target.mNoData = null;
  }
}
