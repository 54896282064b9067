/*
 * Binds the required view with id section_hot_list in the source to StarRankActivity.mListView as
 * a pull-to-refresh list, and reset sets that field back to null.
 */
package com.telrotro.korean.ui.star;

import android.view.View;

import butterknife.ButterKnife;

import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;

public class StarRankActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, StarRankActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section_hot_list, "field 'mListView'");
    target.mListView = (PullToRefreshListViewExtend) view;
  }

  public static void reset(StarRankActivity target) {
    target.mListView = null;
  }
}
