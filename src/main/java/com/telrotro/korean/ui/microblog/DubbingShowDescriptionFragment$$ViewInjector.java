/*
 * Binds the fragment's comment list view by resource id into mMfsCommentList through ButterKnife's
 * Finder, failing if the view is absent, and reset sets that field back to null.
 */
package com.telrotro.korean.ui.microblog;

import android.view.View;

import butterknife.ButterKnife;

import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;

public class DubbingShowDescriptionFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DubbingShowDescriptionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mfs_comment_list, "field 'mMfsCommentList'");
    target.mMfsCommentList = (PullToRefreshListViewExtend) view;
  }

  public static void reset(DubbingShowDescriptionFragment target) {
    target.mMfsCommentList = null;
  }
}
