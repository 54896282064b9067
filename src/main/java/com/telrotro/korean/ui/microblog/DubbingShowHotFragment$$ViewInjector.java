/*
 * Binds the fragment's list view: inject looks up the required view with id section_hot_list in
 * source and casts it into mSectionHotList, and reset clears that reference.
 */
package com.telrotro.korean.ui.microblog;

import android.view.View;

import butterknife.ButterKnife;

import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;

public class DubbingShowHotFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DubbingShowHotFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section_hot_list, "field 'mSectionHotList'");
    target.mSectionHotList = (PullToRefreshListViewExtend) view;
  }

  public static void reset(DubbingShowHotFragment target) {
    target.mSectionHotList = null;
  }
}
