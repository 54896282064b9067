/*
 * Binds the four @InjectView fields of PriMsgsDialogFragment to the views with matching ids in
 * source, and casts each view to the field's declared type; reset sets the same four fields back
 * to null. inject has to run before the fragment uses these fields, and a missing id makes
 * findRequiredView throw.
 */
package com.telrotro.korean.ui.primsg;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class PriMsgsDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.primsg.PriMsgsDialogFragment target, Object source) {
    View view;
    // The quoted text names the field only for that error message.
    view = finder.findRequiredView(source, R.id.primsgList, "field 'mPrimsgList'");
    target.mPrimsgList = (com.mofun.widget.PullToRefreshListViewExtend) view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
    target.mImageView = view;
    view = finder.findRequiredView(source, R.id.btnWritePriMsg, "field 'mBtnWritePriMsg'");
    target.mBtnWritePriMsg = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.primsgDialogListWrapper, "field 'mPrimsgDialogListWrapper'");
    target.mPrimsgDialogListWrapper = (android.widget.LinearLayout) view;
  }

  public static void reset(com.telrotro.korean.ui.primsg.PriMsgsDialogFragment target) {
    target.mPrimsgList = null;
    target.mImageView = null;
    target.mBtnWritePriMsg = null;
    target.mPrimsgDialogListWrapper = null;
  }
}
