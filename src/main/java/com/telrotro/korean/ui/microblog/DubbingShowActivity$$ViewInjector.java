/*
 * Binds the dubbing show screen's views to the activity's fields and later clears them again.
 * inject looks up each layout id through the ButterKnife Finder in the given source, casts the
 * result to the field's declared widget type and stores it on the target. reset sets those same
 * fields back to null. Both methods cover the same fields, so a field added to one belongs in the
 * other too. inject must run before the activity touches any of these fields.
 */
package com.telrotro.korean.ui.microblog;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

/**
 * Holds only static methods and keeps no state of its own; it works on whatever target it is
 * handed.
 */
public class DubbingShowActivity$$ViewInjector {
  /**
   * The Finder decides how source is searched, for example as an activity or as a view, so the
   * same lookups serve either. findRequiredView throws an exception quoting the description when
   * an id is absent from the layout, so injection stops at that field and later fields stay unset.
   * Each cast throws ClassCastException if the layout declares a different widget type for that
   * id.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.microblog.DubbingShowActivity target, Object source) {
    // Reused for every lookup; it only carries a found view from the lookup to its cast.
    View view;
    // The quoted description names the field rather than the id, so an error message points at the
    // field to check.
    view = finder.findRequiredView(source, R.id.mfs_video_surface, "field 'mMfsVideoSurface'");
    target.mMfsVideoSurface = (android.view.SurfaceView) view;
    view = finder.findRequiredView(source, R.id.mfs_video_mask, "field 'mMfsVideoMask'");
    target.mMfsVideoMask = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.float_return, "field 'mFloatReturn'");
    target.mFloatReturn = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mfs_section_name, "field 'mMfsSectionName'");
    target.mMfsSectionName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.float_title_bar, "field 'mFloatTitleBar'");
    target.mFloatTitleBar = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.video_controller_view, "field 'mVideoControllerView'");
    target.mVideoControllerView = (com.telrotro.korean.widget.VideoControllerView) view;
    // Cast to the app's own CustomLoadingLayout, so the layout must declare that widget type for
    // this id, not a plain container.
    view = finder.findRequiredView(source, R.id.mfs_video_surface_wrapper, "field 'mMfsVideoSurfaceWrapper'");
    target.mMfsVideoSurfaceWrapper = (com.telrotro.korean.widget.CustomLoadingLayout) view;
    // Cast to the support-library ViewPager, so vPager must be declared as
    // android.support.v4.view.ViewPager in the layout.
    view = finder.findRequiredView(source, R.id.vPager, "field 'mVPager'");
    target.mVPager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.cooperation_text, "field 'mCooperationText'");
    target.mCooperationText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.cooperation_content_wrapper, "field 'mCooperationContentWrapper'");
    target.mCooperationContentWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.cooperation_cursor, "field 'mCooperationCursor'");
    target.mCooperationCursor = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.cooperation_click_wrapper, "field 'mCooperationClickWrapper'");
    target.mCooperationClickWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.detail_comment_text, "field 'mDetailCommentText'");
    target.mDetailCommentText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.detail_comment_content_wrapper, "field 'mDetailCommentContentWrapper'");
    target.mDetailCommentContentWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.detail_comment_cursor, "field 'mDetailCommentCursor'");
    target.mDetailCommentCursor = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.detail_comment_click_wrapper, "field 'mDetailCommentClickWrapper'");
    target.mDetailCommentClickWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.section_hot_text, "field 'mSectionHotText'");
    target.mSectionHotText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.section_hot_content_wrapper, "field 'mSectionHotContentWrapper'");
    target.mSectionHotContentWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.section_hot_cursor, "field 'mSectionHotCursor'");
    target.mSectionHotCursor = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.section_hot_click_wrapper, "field 'mSectionHotClickWrapper'");
    target.mSectionHotClickWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.activity_main_root, "field 'mActivityMainRoot'");
    target.mActivityMainRoot = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.fav_dubbing_show, "field 'mFavDubbingShow'");
    target.mFavDubbingShow = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
    target.mFavSectionWrapper = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.item_video_play_btn, "field 'mItemVideoPlayBtn'");
    target.mItemVideoPlayBtn = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.teacherFlagWrapper, "field 'mTeacherFlagWrapper'");
    target.mTeacherFlagWrapper = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.send_comment, "field 'mSendComment'");
    target.mSendComment = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mfs_detail_share_img, "field 'mMfsDetailShareImg'");
    target.mMfsDetailShareImg = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.exit, "field 'mExit'");
    target.mExit = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.mfs_detail_share, "field 'mMfsDetailShare'");
    target.mMfsDetailShare = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.invite_comment, "field 'mInviteComment'");
    target.mInviteComment = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mfs, "field 'mMfs'");
    target.mMfs = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.comment_bar_part1, "field 'mCommentBarPart1'");
    target.mCommentBarPart1 = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.comment_bar_part2, "field 'mCommentBarPart2'");
    target.mCommentBarPart2 = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.comment_bar_wrapper, "field 'mCommentBarWrapper'");
    // Cast to ViewSwitcher, so comment_bar_wrapper must be declared as a ViewSwitcher or one of
    // its subclasses.
    target.mCommentBarWrapper = (android.widget.ViewSwitcher) view;
    view = finder.findRequiredView(source, R.id.to_record_this, "field 'mToRecordThis'");
    target.mToRecordThis = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.emojicons, "field 'mEmojicons'");
    target.mEmojicons = (android.widget.FrameLayout) view;
    // Here the id and field names differ: checkBoxSetApprove is stored in mCheckBox4Approve, and
    // the description quotes the field name.
    view = finder.findRequiredView(source, R.id.checkBoxSetApprove, "field 'mCheckBox4Approve'");
    target.mCheckBox4Approve = (android.widget.CheckBox) view;
    // Likewise bottom_placeholder maps to mBottomPlaceHolder, with a capital H only in the field.
    view = finder.findRequiredView(source, R.id.bottom_placeholder, "field 'mBottomPlaceHolder'");
    target.mBottomPlaceHolder = (android.widget.LinearLayout) view;
  }

  /**
   * Drops every reference that inject set, in the same order. After this the activity must not use
   * these fields until inject runs again.
   */
  public static void reset(com.telrotro.korean.ui.microblog.DubbingShowActivity target) {
    target.mMfsVideoSurface = null;
    target.mMfsVideoMask = null;
    target.mFloatReturn = null;
    target.mMfsSectionName = null;
    target.mFloatTitleBar = null;
    target.mVideoControllerView = null;
    target.mMfsVideoSurfaceWrapper = null;
    target.mVPager = null;
    target.mCooperationText = null;
    target.mCooperationContentWrapper = null;
    target.mCooperationCursor = null;
    target.mCooperationClickWrapper = null;
    target.mDetailCommentText = null;
    target.mDetailCommentContentWrapper = null;
    target.mDetailCommentCursor = null;
    target.mDetailCommentClickWrapper = null;
    target.mSectionHotText = null;
    target.mSectionHotContentWrapper = null;
    target.mSectionHotCursor = null;
    target.mSectionHotClickWrapper = null;
    target.mActivityMainRoot = null;
    target.mFavDubbingShow = null;
    target.mFavSectionWrapper = null;
    target.mItemVideoPlayBtn = null;
    target.mTeacherFlagWrapper = null;
    target.mSendComment = null;
    target.mMfsDetailShareImg = null;
    target.mExit = null;
    target.mMfsDetailShare = null;
    target.mInviteComment = null;
    target.mMfs = null;
    target.mCommentBarPart1 = null;
    target.mCommentBarPart2 = null;
    target.mCommentBarWrapper = null;
    target.mToRecordThis = null;
    target.mEmojicons = null;
    target.mCheckBox4Approve = null;
    target.mBottomPlaceHolder = null;
  }
}
