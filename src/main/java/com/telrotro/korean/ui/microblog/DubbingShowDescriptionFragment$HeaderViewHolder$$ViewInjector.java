/*
 * Binds every view of the dubbing show header by id into the HeaderViewHolder fields through
 * ButterKnife's Finder, and reset sets them all back to null. The header layout holds two
 * alternative blocks: a multi-role block and a single-role block. Each block has its own photo,
 * name, time, text, praise count, praise button and report button. Both blocks are bound here,
 * even though the fragment makes only one of them visible. Every lookup is required, so removing
 * either block from the layout would make binding the header fail.
 */
package com.telrotro.korean.ui.microblog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DubbingShowDescriptionFragment$HeaderViewHolder$$ViewInjector {
  /**
   * source is the header view inflated by the fragment. The string passed with each id names the
   * target field and only appears in the error raised for a missing view.
   */
  public static void inject(ButterKnife.Finder finder, final DubbingShowDescriptionFragment.HeaderViewHolder target, Object source) {
    View view;
    // These views belong to the multi-role block, which the fragment fills when the post allows
    // dubbing against it. They include the owner, the played role, the costar entry with its photo
    // and label, the text, the time, praise and report.
    view = finder.findRequiredView(source, R.id.main_user_photo, "field 'mMainUserPhoto'");
    target.mMainUserPhoto = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.main_user_name, "field 'mMainUserName'");
    target.mMainUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.main_role_name, "field 'mMainRoleName'");
    target.mMainRoleName = (TextView) view;
    view = finder.findRequiredView(source, R.id.other_role_photo, "field 'mOtherRolePhoto'");
    target.mOtherRolePhoto = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.jump_direction_name, "field 'mJumpDirectionName'");
    target.mJumpDirectionName = (TextView) view;
    view = finder.findRequiredView(source, R.id.play_other_role_wrapper, "field 'mPlayOtherRoleWrapper'");
    target.mPlayOtherRoleWrapper = (LinearLayout) view;
    // The divider is stored as a plain View with no cast, so its widget type in the layout can
    // change freely.
    view = finder.findRequiredView(source, R.id.part_divider, "field 'mPartDivider'");
    target.mPartDivider = view;
    view = finder.findRequiredView(source, R.id.user_say_content, "field 'mUserSayContent'");
    target.mUserSayContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.dubbing_show_publish_time, "field 'mDubbingShowPublishTime'");
    target.mDubbingShowPublishTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.dubbing_show_praised_count, "field 'mDubbingShowPraisedCount'");
    target.mDubbingShowPraisedCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_praise_wrapper, "field 'mUserPraiseWrapper'");
    target.mUserPraiseWrapper = (RelativeLayout) view;
    // The single_ views mirror the multi-role ones without the role and costar parts. The fragment
    // fills them when dubbing against the post is not offered.
    view = finder.findRequiredView(source, R.id.single_main_user_photo, "field 'mSingleMainUserPhoto'");
    target.mSingleMainUserPhoto = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.single_main_user_name, "field 'mSingleMainUserName'");
    target.mSingleMainUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.single_dubbing_show_publish_time, "field 'mSingleDubbingShowPublishTime'");
    target.mSingleDubbingShowPublishTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.single_dubbing_show_praised_count, "field 'mSingleDubbingShowPraisedCount'");
    target.mSingleDubbingShowPraisedCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.single_user_praise_wrapper, "field 'mSingleUserPraiseWrapper'");
    target.mSingleUserPraiseWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.single_user_say_content, "field 'mSingleUserSayContent'");
    target.mSingleUserSayContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.single_role_wrapper, "field 'mSingleRoleWrapper'");
    target.mSingleRoleWrapper = (LinearLayout) view;
    // The fragment switches these two wrappers between VISIBLE and GONE to choose which block the
    // header shows.
    view = finder.findRequiredView(source, R.id.multi_role_wrapper, "field 'mMultiRoleWrapper'");
    target.mMultiRoleWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.single_praise_image, "field 'mSinglePraiseImage'");
    target.mSinglePraiseImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.user_praise_image, "field 'mUserPraiseImage'");
    target.mUserPraiseImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.report_wrapper, "field 'mReportWrapper'");
    target.mReportWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.single_report_wrapper, "field 'mSingleReportWrapper'");
    target.mSingleReportWrapper = (RelativeLayout) view;
  }

  /**
   * Nulls the same set of fields that inject assigned. Every field added to inject needs a
   * matching line here.
   */
  public static void reset(DubbingShowDescriptionFragment.HeaderViewHolder target) {
    target.mMainUserPhoto = null;
    target.mMainUserName = null;
    target.mMainRoleName = null;
    target.mOtherRolePhoto = null;
    target.mJumpDirectionName = null;
    target.mPlayOtherRoleWrapper = null;
    target.mPartDivider = null;
    target.mUserSayContent = null;
    target.mDubbingShowPublishTime = null;
    target.mDubbingShowPraisedCount = null;
    target.mUserPraiseWrapper = null;
    target.mSingleMainUserPhoto = null;
    target.mSingleMainUserName = null;
    target.mSingleDubbingShowPublishTime = null;
    target.mSingleDubbingShowPraisedCount = null;
    target.mSingleUserPraiseWrapper = null;
    target.mSingleUserSayContent = null;
    target.mSingleRoleWrapper = null;
    target.mMultiRoleWrapper = null;
    target.mSinglePraiseImage = null;
    target.mUserPraiseImage = null;
    target.mReportWrapper = null;
    target.mSingleReportWrapper = null;
  }
}
