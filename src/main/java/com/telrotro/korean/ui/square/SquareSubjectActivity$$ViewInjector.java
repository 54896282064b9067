/*
 * Binds the views of SquareSubjectActivity's layout to its fields and routes taps on the back view
 * to its OnClick method. inject fills the fields once the layout is set, and reset clears them
 * again. Each lookup goes through findRequiredView, whose message names the field, and the method
 * where there is one, that the view serves.
 */
package com.telrotro.korean.ui.square;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

public class SquareSubjectActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SquareSubjectActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.square_detail_back, "field 'square_detail_back' and method 'OnClick'");
    target.square_detail_back = (RelativeLayout) view;
    // Taps reach target.OnClick through ButterKnife's DebouncingOnClickListener, which drops
    // repeat taps that arrive before the first one has been handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
    // The list view is cast straight from the lookup because no listener is attached to it.
    target.square_detail_listview = (RecyclerView) finder.findRequiredView(source, R.id.square_detail_listview, "field 'square_detail_listview'");
    view = finder.findRequiredView(source, R.id.square_detail_title, "field 'square_detail_title'");
    target.square_detail_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.load_more_indicator, "field 'mLoadMoreIndicator'");
    target.mLoadMoreIndicator = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
    target.swipeLayout = (SwipeRefreshLayout) view;
  }

  /**
   * Sets every bound field back to null, so the activity no longer refers to the views; the click
   * listener set in inject stays on the back view itself.
   */
  public static void reset(SquareSubjectActivity target) {
    target.square_detail_back = null;
    target.square_detail_listview = null;
    target.square_detail_title = null;
    target.mLoadMoreIndicator = null;
    target.swipeLayout = null;
  }
}
