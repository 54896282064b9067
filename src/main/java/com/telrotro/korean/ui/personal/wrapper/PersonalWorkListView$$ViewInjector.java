/*
 * Finds the list view with id mofunshow_list in source and stores it in the target's
 * mMofunshowList field; reset sets that field back to null.
 */
package com.telrotro.korean.ui.personal.wrapper;

import android.view.View;

import butterknife.ButterKnife;

import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;

public class PersonalWorkListView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PersonalWorkListView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mofunshow_list, "field 'mMofunshowList'");
    target.mMofunshowList = (PullToRefreshListViewExtend) view;
  }

  public static void reset(PersonalWorkListView target) {
    target.mMofunshowList = null;
  }
}
