/*
 * Binds each view field of the learning activity to the view with the matching layout id, casting
 * it to the field's declared type, and reset clears the same sixteen fields. The activity's
 * ButterKnife.inject call in onCreate reaches inject after setContentView has built the layout
 * that these lookups search.
 */
package com.telrotro.korean.ui.course;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;
import com.telrotro.korean.widget.VideoControllerView;

public class NoCardLearningActivity$$ViewInjector {
  /**
   * Looks up each view in source through the finder, one required lookup per field. The string
   * passed with each id names the field and appears in the error the finder raises when the layout
   * has no view with that id. Each cast throws ClassCastException if the view found has another
   * type, so the layout and the field types must agree.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.course.NoCardLearningActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_surface, "field 'mVideoSurface'");
    target.mVideoSurface = (SurfaceView) view;
    view = finder.findRequiredView(source, R.id.course_a_sectin_name, "field 'mSectionName'");
    target.mSectionName = (TextView) view;
    view = finder.findRequiredView(source, R.id.video_surface_wrapper, "field 'mVideoSurfaceWrapper'");
    target.mVideoSurfaceWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.video_mask, "field 'mVideoMask'");
    target.mVideoMask = (ImageView) view;
    view = finder.findRequiredView(source, R.id.course_a_video_subtitle_cn, "field 'mVideoSubtitleCn'");
    target.mVideoSubtitleCn = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_a_video_subtitle_en, "field 'mVideoSubtitleEn'");
    target.mVideoSubtitleEn = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_gradient_mask_container, "field 'mCourseGradientMaskContainer'");
    target.mCourseGradientMaskContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.video_controller_view, "field 'mVideoControllerView'");
    target.mVideoControllerView = (VideoControllerView) view;
    view = finder.findRequiredView(source, R.id.float_return, "field 'mFloatReturn'");
    // No cast here because the field is declared as a plain View, so a view of any type under this
    // id is accepted.
    target.mFloatReturn = view;
    view = finder.findRequiredView(source, R.id.fav_section, "field 'mFavSection'");
    target.mFavSection = (ImageView) view;
    view = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
    target.mFavSectionWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.float_title_bar, "field 'mFloatTitleBar'");
    target.mFloatTitleBar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.no_card_description, "field 'no_card_description'");
    target.no_card_description = (TextView) view;
    view = finder.findRequiredView(source, R.id.section_share_btn, "field 'mSectionShareBtn'");
    target.mSectionShareBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_speed, "field 'mTvSpeed'");
    target.mTvSpeed = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_a_root, "field 'mCourseARoot'");
    target.mCourseARoot = (FrameLayout) view;
  }

  /**
   * Sets every bound field back to null so the activity keeps no references to the old views.
   * inject must run again before any of these fields is used.
   */
  public static void reset(com.telrotro.korean.ui.course.NoCardLearningActivity target) {
    target.mVideoSurface = null;
    target.mSectionName = null;
    target.mVideoSurfaceWrapper = null;
    target.mVideoMask = null;
    target.mVideoSubtitleCn = null;
    target.mVideoSubtitleEn = null;
    target.mCourseGradientMaskContainer = null;
    target.mVideoControllerView = null;
    target.mFloatReturn = null;
    target.mFavSection = null;
    target.mFavSectionWrapper = null;
    target.mFloatTitleBar = null;
    target.no_card_description = null;
    target.mSectionShareBtn = null;
    target.mTvSpeed = null;
    target.mCourseARoot = null;
  }
}
