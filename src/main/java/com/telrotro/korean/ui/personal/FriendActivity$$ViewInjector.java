/*
 * Binds FriendActivity's list, progress bar and title views from a source and wires the back
 * button to back(). Every lookup is required, so inject must run after the layout holding all four
 * ids is set. reset nulls the three stored fields but leaves the back button's listener attached.
 */
package com.telrotro.korean.ui.personal;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;

public class FriendActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FriendActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.friend_list, "field 'friend_list'");
    target.friend_list = (PullToRefreshListViewExtend) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    // The back button is looked up only to attach a listener and is not stored on the target.
    // DebouncingOnClickListener ignores clicks that come too close after one it has just handled.
    view = finder.findRequiredView(source, R.id.backButtonWrapper, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
  }

  public static void reset(FriendActivity target) {
    target.friend_list = null;
    target.progressBar = null;
    target.mTitle = null;
  }
}
