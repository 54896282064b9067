/*
 * Looks up each view of the share panel layout by id, casts it to the field's widget type and
 * stores it in the fragment, and reset sets the same nine fields back to null. Each lookup is a
 * required one, so inject fails if the view tree lacks any of these ids. The cast also fails if a
 * view is not of the declared type.
 */
package com.telrotro.korean.ui.share;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class ShareFragment$$ViewInjector {
  /**
   * Runs when ShareFragment calls ButterKnife.inject on its root view; the quoted field names are
   * used only in the error raised for a missing view.
   */
  public static void inject(ButterKnife.Finder finder, final ShareFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_wechat_wrapper, "field 'mShareWechatWrapper'");
    target.mShareWechatWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.share_timeline_wrapper, "field 'mShareTimelineWrapper'");
    target.mShareTimelineWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.share_qq_wrapper, "field 'mShareQqWrapper'");
    target.mShareQqWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.share_weibo_wrapper, "field 'mShareWeiboWrapper'");
    target.mShareWeiboWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.share_favourite_wrapper, "field 'mShareFavouriteWrapper'");
    target.mShareFavouriteWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton'");
    target.mCancelButton = (Button) view;
    view = finder.findRequiredView(source, R.id.cancel_button_wrapper, "field 'mCancelButtonWrapper'");
    target.mCancelButtonWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.invite_friend_wrapper, "field 'mInviteFriendWrapper'");
    target.mInviteFriendWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.share_qqzone_wrapper, "field 'mShareQQZoneWrapper'");
    target.mShareQQZoneWrapper = (LinearLayout) view;
  }

  /**
   * Drops all references to the bound views, so the fragment does not hold on to an old view tree.
   */
  public static void reset(ShareFragment target) {
    target.mShareWechatWrapper = null;
    target.mShareTimelineWrapper = null;
    target.mShareQqWrapper = null;
    target.mShareWeiboWrapper = null;
    target.mShareFavouriteWrapper = null;
    target.mCancelButton = null;
    target.mCancelButtonWrapper = null;
    target.mInviteFriendWrapper = null;
    target.mShareQQZoneWrapper = null;
  }
}
