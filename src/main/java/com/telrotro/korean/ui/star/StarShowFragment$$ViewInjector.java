/*
 * Binds the fragment's pull-to-refresh list field to the view with id section_hot_list in the
 * given source, and clears that field again in reset.
 */
package com.telrotro.korean.ui.star;

import android.view.View;

import butterknife.ButterKnife;

import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;

public class StarShowFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.star.StarShowFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section_hot_list, "field 'mSectionHotList'");
    target.mSectionHotList = (PullToRefreshListViewExtend) view;
  }

  public static void reset(com.telrotro.korean.ui.star.StarShowFragment target) {
    target.mSectionHotList = null;
  }
}
