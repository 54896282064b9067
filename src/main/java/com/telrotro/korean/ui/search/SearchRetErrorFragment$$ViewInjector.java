/*
 * Binds SearchRetErrorFragment's thumbnail image and two panel layouts from the inflated view by
 * id, and routes clicks on both the recommend panel and the send button to the fragment's
 * sendRecommend; reset clears the bound fields.
 */
package com.telrotro.korean.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

public class SearchRetErrorFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.search.SearchRetErrorFragment target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, so the layout must contain every view bound
    // here.
    view = finder.findRequiredView(source, R.id.errThumbnails, "field 'err_thumbnails'");
    target.err_thumbnails = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btnRecommendWrapper, "field 'recommend_wrapper' and method 'sendRecommend'");
    target.recommend_wrapper = (LinearLayout) view;
    // Debouncing listeners drop a click that follows another too closely, so one quick double tap
    // does not call sendRecommend twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.sendRecommend(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.showThanksWrapper, "field 'show_thanks_wrapper'");
    target.show_thanks_wrapper = (LinearLayout) view;
    // The send button is only wired to the click handler and is not kept in a field.
    view = finder.findRequiredView(source, R.id.btnSendRecommend, "method 'sendRecommend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.sendRecommend(
            p0
          );
        }
      });
  }

  /**
   * Drops the references to the views so they can be collected after the fragment's view is
   * destroyed.
   */
  public static void reset(com.telrotro.korean.ui.search.SearchRetErrorFragment target) {
    target.err_thumbnails = null;
    target.recommend_wrapper = null;
    target.show_thanks_wrapper = null;
  }
}
