/*
 * Finds the required section list view in the source, stores it in the target's mSectionListView
 * field, and sets that field back to null on reset.
 */
package com.telrotro.korean.ui.section;

import android.view.View;

import butterknife.ButterKnife;

import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;

public class SectionsListView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SectionsListView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section_list, "field 'mSectionListView'");
    target.mSectionListView = (PullToRefreshListViewExtend)view;
  }

  public static void reset(SectionsListView target) {
    target.mSectionListView = null;
  }
}
