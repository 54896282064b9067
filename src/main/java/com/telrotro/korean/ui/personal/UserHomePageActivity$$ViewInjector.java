/*
 * Connects UserHomePageActivity to its layout. inject looks up each required view by id in source,
 * casts it to the field's widget type and stores it on the target. For clickable views it also
 * attaches a listener that forwards the click to a method of the activity. reset undoes only the
 * field half, by nulling the fields that inject set. inject must run after the layout is in place,
 * because every lookup is required and fails when an id is absent; the activity calls it through
 * ButterKnife.inject right after setContentView.
 */
package com.telrotro.korean.ui.personal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserHomePageActivity$$ViewInjector {
  /**
   * Runs top to bottom with one reused local, so each lookup result is cast and stored before the
   * next lookup replaces it. A cast to the wrong widget type throws ClassCastException here rather
   * than later when the field is used. The listeners are anonymous classes that capture target, so
   * they keep the activity reachable for as long as the views hold them.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.personal.UserHomePageActivity target, Object source) {
    View view;
    // The third argument names the field, and the method where one is wired, so the error raised
    // for a missing view says which binding failed.
    view = finder.findRequiredView(source, R.id.personal_home_user_name, "field 'mUserName'");
    target.mUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.personal_user_home, "field 'mPersonalUserHome' and method 'changeBackground'");
    target.mPersonalUserHome = (RelativeLayout) view;
    // DebouncingOnClickListener filters rapid repeated taps before doClick runs, so a quick double
    // tap does not run changeBackground twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changeBackground();
        }
      });
    view = finder.findRequiredView(source, R.id.personal_home_user_photo, "field 'mUserPhoto'");
    target.mUserPhoto = (CircleImageView) view;
    // This large message icon and min_msg_btn further down both call sendPrimsg, so the header's
    // open and collapsed states share one handler.
    view = finder.findRequiredView(source, R.id.personal_message, "field 'mPersonalMsg' and method 'sendPrimsg'");
    target.mPersonalMsg = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.sendPrimsg();
        }
      });
    view = finder.findRequiredView(source, R.id.user_gender, "field 'mUserGender'");
    target.mUserGender = (ImageView) view;
    // personal_attention and min_follow_btn both forward to fetchFollow; the activity swaps which
    // of the two is visible as the header collapses.
    view = finder.findRequiredView(source, R.id.personal_attention, "field 'mPersonalAttention' and method 'fetchFollow'");
    target.mPersonalAttention = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.fetchFollow();
        }
      });
    // personal_home_edit_info and update_profile both lead to editUserInfo.
    view = finder.findRequiredView(source, R.id.personal_home_edit_info, "field 'mEditUserInfo' and method 'editUserInfo'");
    target.mEditUserInfo = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.editUserInfo();
        }
      });
    view = finder.findRequiredView(source, R.id.fans, "field 'mFans'");
    target.mFans = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.works_count, "field 'mWorksCount'");
    target.mWorksCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.fans_count, "field 'mFansCount'");
    target.mFansCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.follows_count, "field 'mFollowsCount'");
    target.mFollowsCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.personal_home_user_lv, "field 'mUserLv'");
    target.mUserLv = (TextView) view;
    view = finder.findRequiredView(source, R.id.personal_home_usrtitle_icon, "field 'mUsrtitleIcon'");
    target.mUsrtitleIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.personal_home_usrtitle, "field 'mUsrtitle'");
    target.mUsrtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.personal_home_user_year, "field 'mPersonaUserYear'");
    target.mPersonaUserYear = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_words, "field 'mMyWords'");
    target.mMyWords = (TextView) view;
    // float_return only finishes the activity through goBack; imageBackButton is bound separately
    // so its image can be swapped while scrolling.
    view = finder.findRequiredView(source, R.id.float_return, "field 'mBackBtnWrapper' and method 'goBack'");
    target.mBackBtnWrapper = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goBack();
        }
      });
    view = finder.findRequiredView(source, R.id.imageBackButton, "field 'mBackButton'");
    target.mBackButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.bottomShadeBar, "field 'mBottomBar'");
    target.mBottomBar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.worksWrapper, "field 'mWorksWrapper'");
    target.mWorksWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.lv_wrapper, "field 'mLvWrapper' and method 'gotoLvPage'");
    target.mLvWrapper = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.gotoLvPage();
        }
      });
    view = finder.findRequiredView(source, R.id.personal_home_new_msg, "field 'mPersonalHomeNewMsg'");
    target.mPersonalHomeNewMsg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.personal_home_msg_count, "field 'mPersonalHomeMsgCount'");
    target.mPersonalHomeMsgCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.focus, "field 'mFocus'");
    target.mFocus = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.work, "field 'mWork'");
    target.mWork = (LinearLayout) view;
    // Second entry point to editUserInfo, next to personal_home_edit_info.
    view = finder.findRequiredView(source, R.id.update_profile, "field 'mUpdateProfile' and method 'editUserInfo'");
    target.mUpdateProfile = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.editUserInfo();
        }
      });
    view = finder.findRequiredView(source, R.id.msg_btn_wrapper, "field 'mMsgBtnWrapper'");
    target.mMsgBtnWrapper = (LinearLayout) view;
    // The small message and follow buttons reuse the same handlers as the large header icons.
    view = finder.findRequiredView(source, R.id.min_msg_btn, "field 'mMinMsgBtn' and method 'sendPrimsg'");
    target.mMinMsgBtn = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.sendPrimsg();
        }
      });
    view = finder.findRequiredView(source, R.id.min_follow_btn, "field 'mMinFollowBtn' and method 'fetchFollow'");
    target.mMinFollowBtn = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.fetchFollow();
        }
      });
    view = finder.findRequiredView(source, R.id.imageView_teacher_around, "field 'mImageViewTeacherAround'");
    target.mImageViewTeacherAround = (ImageView) view;
    view = finder.findRequiredView(source, R.id.teacher_gender, "field 'mTeacherGender'");
    target.mTeacherGender = (ImageView) view;
    view = finder.findRequiredView(source, R.id.icon_teacher_level, "field 'mIconTeacherLevel'");
    target.mIconTeacherLevel = (ImageView) view;
    view = finder.findRequiredView(source, R.id.personal_home_teacher_lv, "field 'mPersonalHomeTeacherLv'");
    target.mPersonalHomeTeacherLv = (TextView) view;
    view = finder.findRequiredView(source, R.id.message, "field 'mMessage'");
    target.mMessage = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.personal_bg, "field 'mPersonalBg'");
    target.mPersonalBg = (ImageView) view;
    // Only this binding passes the clicked view p0 on, matching the View parameter of report; the
    // other handlers take no arguments.
    view = finder.findRequiredView(source, R.id.more_action_wrapper, "field 'mMoreActionWrapper' and method 'report'");
    target.mMoreActionWrapper = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.report(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.personal_home, "field 'mPersonalHome'");
    target.mPersonalHome = (FrameLayout) view;
  }

  /**
   * Nulls every field that inject assigned, so the activity no longer holds the views. The click
   * listeners attached in inject stay on the views and are not removed here.
   */
  public static void reset(com.telrotro.korean.ui.personal.UserHomePageActivity target) {
    target.mUserName = null;
    target.mPersonalUserHome = null;
    target.mUserPhoto = null;
    target.mPersonalMsg = null;
    target.mUserGender = null;
    target.mPersonalAttention = null;
    target.mEditUserInfo = null;
    target.mFans = null;
    target.mWorksCount = null;
    target.mFansCount = null;
    target.mFollowsCount = null;
    target.mUserLv = null;
    target.mUsrtitleIcon = null;
    target.mUsrtitle = null;
    target.mPersonaUserYear = null;
    target.mMyWords = null;
    target.mBackBtnWrapper = null;
    target.mBackButton = null;
    target.mBottomBar = null;
    target.mWorksWrapper = null;
    target.mLvWrapper = null;
    target.mPersonalHomeNewMsg = null;
    target.mPersonalHomeMsgCount = null;
    target.mFocus = null;
    target.mWork = null;
    target.mUpdateProfile = null;
    target.mMsgBtnWrapper = null;
    target.mMinMsgBtn = null;
    target.mMinFollowBtn = null;
    target.mImageViewTeacherAround = null;
    target.mTeacherGender = null;
    target.mIconTeacherLevel = null;
    target.mPersonalHomeTeacherLv = null;
    target.mMessage = null;
    target.mPersonalBg = null;
    target.mMoreActionWrapper = null;
    target.mPersonalHome = null;
  }
}
