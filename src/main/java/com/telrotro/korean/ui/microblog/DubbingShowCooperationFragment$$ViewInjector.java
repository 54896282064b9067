/*
 * Binds the fragment's single PullToRefreshListViewExtend at cooperation_list in inject, throwing
 * if the id is missing, and sets it back to null in reset.
 */
package com.telrotro.korean.ui.microblog;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class DubbingShowCooperationFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.microblog.DubbingShowCooperationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cooperation_list, "field 'mCooperationList'");
    target.mCooperationList = (com.mofun.widget.PullToRefreshListViewExtend) view;
  }

  public static void reset(com.telrotro.korean.ui.microblog.DubbingShowCooperationFragment target) {
    target.mCooperationList = null;
  }
}
