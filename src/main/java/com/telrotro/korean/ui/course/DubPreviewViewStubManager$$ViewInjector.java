/*
 * Binds the views of the inflated dub preview layout into a DubPreviewViewStubManager's fields and
 * clears them again. inject looks each id up under the given source with findRequiredView, which
 * treats every id as mandatory, and casts the result to the field's widget type. reset is the
 * matching teardown and drops the same fields.
 */
package com.telrotro.korean.ui.course;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class DubPreviewViewStubManager$$ViewInjector {
  /**
   * source is the root that DubPreviewViewStubManager.show passes to ButterKnife.inject after
   * inflating its stub. Each cast must match the widget type in the layout, or the assignment
   * fails with a ClassCastException. mAgreeOthersCoPanel is stored as a plain View, so it needs no
   * cast.
   */
  public static void inject(ButterKnife.Finder finder, final DubPreviewViewStubManager target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.agree_others_co_chb, "field 'mAgreeOthersCoChb'");
    target.mAgreeOthersCoChb = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.agree_others_co_panel, "field 'mAgreeOthersCoPanel'");
    target.mAgreeOthersCoPanel = view;
    view = finder.findRequiredView(source, R.id.btn_post_mfshow, "field 'mPostMfshow'");
    target.mPostMfshow = (Button) view;
    // The return_to_modify id feeds mBottomText, whose label showShareMfsPanel later changes and
    // whose click handler reports the manager's current state.
    view = finder.findRequiredView(source, R.id.return_to_modify, "field 'mBottomText'");
    target.mBottomText = (Button) view;
    view = finder.findRequiredView(source, R.id.mfs_msg_content, "field 'mMfsMsgContent'");
    target.mMfsMsgContent = (EditText) view;
    view = finder.findRequiredView(source, R.id.more_btn_wrapper, "field 'mMoreBtnWrapper'");
    target.mMoreBtnWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.invite_teacher, "field 'mInviteTeacher'");
    target.mInviteTeacher = (Button) view;
    view = finder.findRequiredView(source, R.id.watch_work, "field 'mWatchWork'");
    target.mWatchWork = (Button) view;
    view = finder.findRequiredView(source, R.id.success_view_panel, "field 'mSuccessPanel'");
    target.mSuccessPanel = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.share_mo_friend, "field 'mShareMoFriend'");
    target.mShareMoFriend = (TextView) view;
    view = finder.findRequiredView(source, R.id.share_friend_circle, "field 'mShareFriendCircle'");
    target.mShareFriendCircle = (TextView) view;
    view = finder.findRequiredView(source, R.id.share_qq, "field 'mShareQQ'");
    target.mShareQQ = (TextView) view;
    view = finder.findRequiredView(source, R.id.share_weibo, "field 'mShareWeibo'");
    target.mShareWeibo = (TextView) view;
    view = finder.findRequiredView(source, R.id.share_weixin_fav, "field 'mShareWeixinFav'");
    target.mShareWeixinFav = (TextView) view;
    view = finder.findRequiredView(source, R.id.share_weixin_friend, "field 'mShareWeixinFriend'");
    target.mShareWeixinFriend = (TextView) view;
  }

  /**
   * Nulls exactly the fifteen fields that inject assigns, in the same order. The click and check
   * listeners that the manager attached stay on the view objects themselves.
   */
  public static void reset(DubPreviewViewStubManager target) {
    target.mAgreeOthersCoChb = null;
    target.mAgreeOthersCoPanel = null;
    target.mPostMfshow = null;
    target.mBottomText = null;
    target.mMfsMsgContent = null;
    target.mMoreBtnWrapper = null;
    target.mInviteTeacher = null;
    target.mWatchWork = null;
    target.mSuccessPanel = null;
    target.mShareMoFriend = null;
    target.mShareFriendCircle = null;
    target.mShareQQ = null;
    target.mShareWeibo = null;
    target.mShareWeixinFav = null;
    target.mShareWeixinFriend = null;
  }
}
