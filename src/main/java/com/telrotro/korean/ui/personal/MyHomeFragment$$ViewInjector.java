/*
 * Binds the views of the personal home layout to MyHomeFragment's fields, attaches its click
 * handlers, and clears those fields again. ButterKnife.inject in the fragment's
 * onFragmentLayoutInit reaches inject, with the fragment's root view as the source. inject looks
 * up each id through ButterKnife's Finder, casts the view to the field's widget type and stores it
 * on the target. Where a view has a handler, inject attaches a DebouncingOnClickListener that
 * forwards the click to toMsgCenter, editPhoto, redirect or toLvDocs. reset sets to null every
 * field that inject assigned.
 */
package com.telrotro.korean.ui.personal;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class MyHomeFragment$$ViewInjector {
  /**
   * Each lookup stands alone, so the order of the bindings does not affect the result. A failing
   * lookup or cast ends inject at that point, and every field after it stays unassigned.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.personal.MyHomeFragment target, Object source) {
    // view is a scratch variable that is reassigned before each use, so every listener goes on the
    // view that was just looked up.
    View view;
    // findRequiredView throws when the id is absent from source, and its message quotes this
    // description so the failing field and method are named. For example, a layout without
    // personal_home_message fails here, before any field is set.
    view = finder.findRequiredView(source, R.id.personal_home_message, "field 'mPersonalHomeMessage' and method 'toMsgCenter'");
    // The cast throws ClassCastException if the layout declares a different widget for this id.
    // Changing the widget type in the XML means changing the field type to match.
    target.mPersonalHomeMessage = (android.widget.LinearLayout) view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on any view bound this way
    // until its re-enable runs on the main thread. A quick double tap therefore opens the message
    // center only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // p0 is the clicked view. toMsgCenter does not look at which of its three views fired,
          // so the panel, the badge icon and the count behave the same.
          target.toMsgCenter(p0);
        }
      });
    // editPhoto is bound only to the avatar. The fragment decides there whether to show the
    // bind-account dialog or the photo menu.
    view = finder.findRequiredView(source, R.id.personal_home_user_photo, "field 'mPersonalHomeUserPhoto' and method 'editPhoto'");
    target.mPersonalHomeUserPhoto = (de.hdodenhof.circleimageview.CircleImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.editPhoto(p0);
        }
      });
    // Fields without a handler are cast and assigned straight from the lookup, without going
    // through the scratch variable. The effect is the same.
    target.mPersonalHomeGender = (android.widget.ImageView) finder.findRequiredView(source, R.id.personal_home_user_gender, "field 'mPersonalHomeGender'");
    view = finder.findRequiredView(source, R.id.personal_home_lv_icon, "field 'mPersonalHomeLvIcon'");
    target.mPersonalHomeLvIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.imageButtonProfileMore, "field 'imageButtonProfileMore' and method 'redirect'");
    target.imageButtonProfileMore = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.redirect(p0);
        }
      });
    // The user name and lv_wrapper both open the level page, so the two bindings must stay in
    // step.
    view = finder.findRequiredView(source, R.id.personal_home_user_name, "field 'mPersonalHomeUserName' and method 'toLvDocs'");
    target.mPersonalHomeUserName = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // toLvDocs takes no argument, so the clicked view p0 is dropped here.
          target.toLvDocs();
        }
      });
    target.mMaginPoint = (android.widget.TextView) finder.findRequiredView(source, R.id.magic_point, "field 'mMaginPoint'");
    view = finder.findRequiredView(source, R.id.personal_home_fans_count, "field 'mPersonalHomeFansCount'");
    target.mPersonalHomeFansCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.personal_home_follows_count, "field 'mPersonalHomeFollowsCount'");
    target.mPersonalHomeFollowsCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.personal_home_usrtitle, "field 'personal_title'");
    target.personal_title = (android.widget.TextView) view;
    // This badge icon shares toMsgCenter with the panel, so tapping it also hides both badges.
    view = finder.findRequiredView(source, R.id.personal_home_new_msg, "field 'mPersonalHomeNewMsg' and method 'toMsgCenter'");
    target.mPersonalHomeNewMsg = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toMsgCenter(p0);
        }
      });
    // The count text is bound to the same handler as the badge icon and the panel.
    view = finder.findRequiredView(source, R.id.personal_home_msg_count, "field 'msgCount' and method 'toMsgCenter'");
    target.msgCount = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toMsgCenter(p0);
        }
      });
    target.mNewFansCount = (android.widget.TextView) finder.findRequiredView(source, R.id.new_fans_count, "field 'mNewFansCount'");
    // The four avatar slots 00 to 03 are filled from list positions 0 to 3 by the fragment's
    // ObserverDynamicFriends.
    view = finder.findRequiredView(source, R.id.friends_dynamic_00, "field 'mFriendsDynamic00'");
    target.mFriendsDynamic00 = (de.hdodenhof.circleimageview.CircleImageView) view;
    view = finder.findRequiredView(source, R.id.friends_dynamic_01, "field 'mFriendsDynamic01'");
    target.mFriendsDynamic01 = (de.hdodenhof.circleimageview.CircleImageView) view;
    view = finder.findRequiredView(source, R.id.friends_dynamic_02, "field 'mFriendsDynamic02'");
    target.mFriendsDynamic02 = (de.hdodenhof.circleimageview.CircleImageView) view;
    view = finder.findRequiredView(source, R.id.friends_dynamic_03, "field 'mFriendsDynamic03'");
    target.mFriendsDynamic03 = (de.hdodenhof.circleimageview.CircleImageView) view;
    view = finder.findRequiredView(source, R.id.personal_home_product_image, "field 'mProductImage'");
    target.mProductImage = (com.github.siyamed.shapeimageview.mask.PorterShapeImageView) view;
    view = finder.findRequiredView(source, R.id.personal_new_dynamic_news, "field 'mNewDynamicNews'");
    target.mNewDynamicNews = (android.widget.ImageView) view;
    // Thirteen views share redirect, which chooses its destination by switching on p0.getId().
    // Each id bound here therefore needs a matching case there.
    view = finder.findRequiredView(source, R.id.personal_home_setting, "field 'mPersonalHomeSetting' and method 'redirect'");
    target.mPersonalHomeSetting = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.redirect(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.lv_wrapper, "field 'mLvWrapper' and method 'toLvDocs'");
    target.mLvWrapper = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toLvDocs();
        }
      });
    view = finder.findRequiredView(source, R.id.personal_home_edit_info, "field 'mPersonalHomeEditInfo' and method 'redirect'");
    target.mPersonalHomeEditInfo = (android.widget.ImageView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.redirect(p0);
        }
      });
    target.mToBindUser = (android.widget.TextView) finder.findRequiredView(source, R.id.to_bind_user, "field 'mToBindUser'");
    view = finder.findRequiredView(source, R.id.fans, "field 'mFans' and method 'redirect'");
    target.mFans = (android.widget.FrameLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.redirect(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.focus, "field 'mFocus' and method 'redirect'");
    target.mFocus = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.redirect(p0);
        }
      });
    target.mMessage = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.message, "field 'mMessage'");
    view = finder.findRequiredView(source, R.id.dynamic_friend_bg, "field 'mDynamicFriendBg'");
    target.mDynamicFriendBg = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.float_return, "field 'mFloatReturn'");
    target.mFloatReturn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.star_voice, "field 'mStarVoice' and method 'redirect'");
    target.mStarVoice = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.redirect(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.offline_sections, "field 'mOfflineSections' and method 'redirect'");
    target.mOfflineSections = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.redirect(p0);
        }
      });
    target.mMyFavSectionTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.myFavSectionTitle, "field 'mMyFavSectionTitle'");
    view = finder.findRequiredView(source, R.id.fav_section, "field 'mFavSection' and method 'redirect'");
    target.mFavSection = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.redirect(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.visit_records, "field 'mVisitRecords' and method 'redirect'");
    target.mVisitRecords = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.redirect(p0);
        }
      });
    target.mPersonalHome = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.personal_home, "field 'mPersonalHome'");
    view = finder.findRequiredView(source, R.id.myLearnedRecord, "field 'mMyLearnedRecord'");
    target.mMyLearnedRecord = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.offline_first, "field 'mOffLineRecord'");
    target.mOffLineRecord = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.unbind_user_btn, "field 'mUnbindUserBtn'");
    target.mUnbindUserBtn = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.msgIcon, "field 'mMsgIcon'");
    target.mMsgIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.friends_dynamic, "field 'mFriendsDynamic' and method 'redirect'");
    target.mFriendsDynamic = (android.widget.FrameLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.redirect(p0);
        }
      });
    target.mImageViewTeacherAround = (android.widget.ImageView) finder.findRequiredView(source, R.id.imageView_teacher_around, "field 'mImageViewTeacherAround'");
    view = finder.findRequiredView(source, R.id.personal_home_user_lv, "field 'mPersonalHomeUserLv'");
    target.mPersonalHomeUserLv = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.product, "field 'mProduct' and method 'redirect'");
    target.mProduct = (android.widget.FrameLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.redirect(p0);
        }
      });
    target.mTextView12 = (android.widget.TextView) finder.findRequiredView(source, R.id.textView12, "field 'mTextView12'");
    view = finder.findRequiredView(source, R.id.float_comment, "field 'mFloatComment'");
    target.mFloatComment = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.comment_first, "field 'mCommentFirst'");
    target.mCommentFirst = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.comment_sections, "field 'mCommentSections' and method 'redirect'");
    target.mCommentSections = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.redirect(p0);
        }
      });
    // alphabet_speaker has only a method binding, so no field is assigned and reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.alphabet_speaker, "method 'redirect'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.redirect(p0);
        }
      });
  }

  /**
   * Drops the fragment's references to the bound views. The click listeners stay attached to the
   * views themselves. Any use of these fields after reset throws NullPointerException.
   */
  public static void reset(com.telrotro.korean.ui.personal.MyHomeFragment target) {
    target.mPersonalHomeMessage = null;
    target.mPersonalHomeUserPhoto = null;
    target.mPersonalHomeGender = null;
    target.mPersonalHomeLvIcon = null;
    target.imageButtonProfileMore = null;
    target.mPersonalHomeUserName = null;
    target.mMaginPoint = null;
    target.mPersonalHomeFansCount = null;
    target.mPersonalHomeFollowsCount = null;
    target.personal_title = null;
    target.mPersonalHomeNewMsg = null;
    target.msgCount = null;
    target.mNewFansCount = null;
    target.mFriendsDynamic00 = null;
    target.mFriendsDynamic01 = null;
    target.mFriendsDynamic02 = null;
    target.mFriendsDynamic03 = null;
    target.mProductImage = null;
    target.mNewDynamicNews = null;
    target.mPersonalHomeSetting = null;
    target.mLvWrapper = null;
    target.mPersonalHomeEditInfo = null;
    target.mToBindUser = null;
    target.mFans = null;
    target.mFocus = null;
    target.mMessage = null;
    target.mDynamicFriendBg = null;
    target.mFloatReturn = null;
    target.mStarVoice = null;
    target.mOfflineSections = null;
    target.mMyFavSectionTitle = null;
    target.mFavSection = null;
    target.mVisitRecords = null;
    target.mPersonalHome = null;
    target.mMyLearnedRecord = null;
    target.mOffLineRecord = null;
    target.mUnbindUserBtn = null;
    target.mMsgIcon = null;
    target.mFriendsDynamic = null;
    target.mImageViewTeacherAround = null;
    target.mPersonalHomeUserLv = null;
    target.mProduct = null;
    target.mTextView12 = null;
    target.mFloatComment = null;
    target.mCommentFirst = null;
    target.mCommentSections = null;
  }
}
