/*
 * Binds the views of a LearningActivity layout to the activity's fields, and clears them again.
 * inject looks up each id in the given source, casts the view to the field's declared type and
 * stores it. The btn_preview view also gets a click listener that calls previewDub on the target.
 * reset sets every field that inject filled back to null, so the activity no longer holds those
 * views.
 */
package com.telrotro.korean.ui.course;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.telrotro.korean.R;
import com.telrotro.korean.widget.VideoControllerView2;

public class LearningActivity$$ViewInjector {
  /**
   * findRequiredView fails when an id is absent from source, and the quoted text names the field
   * (and, for btn_preview, the method) so the failure says which binding is missing. A view whose
   * class differs from the field's type makes the cast throw ClassCastException. target is final
   * because the anonymous click listener below captures it.
   */
  public static void inject(ButterKnife.Finder finder, final LearningActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_surface, "field 'mVideoSurface'");
    target.mVideoSurface = (SurfaceView) view;
    view = finder.findRequiredView(source, R.id.video_subtitle_cn, "field 'mVideoSubtitleCn'");
    target.mVideoSubtitleCn = (TextView) view;
    view = finder.findRequiredView(source, R.id.video_subtitle_en, "field 'mVideoSubtitleEn'");
    target.mVideoSubtitleEn = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_speed, "field 'mTvSpeed'");
    target.mTvSpeed = (TextView) view;
    view = finder.findRequiredView(source, R.id.video_controller_view, "field 'mVideoControllerView'");
    target.mVideoControllerView = (VideoControllerView2) view;
    view = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
    target.mFavSectionWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.section_name, "field 'mSectionName'");
    target.mSectionName = (TextView) view;
    view = finder.findRequiredView(source, R.id.section_src, "field 'mSectionSrc'");
    target.mSectionSrc = (TextView) view;
    view = finder.findRequiredView(source, R.id.video_surface_wrapper, "field 'mVideoSurfaceWrapper'");
    target.mVideoSurfaceWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.video_mask, "field 'mVideoMask'");
    target.mVideoMask = (ImageView) view;
    view = finder.findRequiredView(source, R.id.dialog_cards, "field 'mDialogCardsView'");
    target.mDialogCardsView = (RecyclerViewPager) view;
    // mFloatReturn is declared as a plain View, so no cast is needed here.
    view = finder.findRequiredView(source, R.id.float_return, "field 'mFloatReturn'");
    target.mFloatReturn = view;
    view = finder.findRequiredView(source, R.id.fav_section, "field 'mFavSection'");
    target.mFavSection = (ImageView) view;
    view = finder.findRequiredView(source, R.id.download_section, "field 'mDownloadSection'");
    target.mDownloadSection = (ImageView) view;
    view = finder.findRequiredView(source, R.id.download_section_wrapper, "field 'mDownloadSectionWrapper'");
    target.mDownloadSectionWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.course_preview_dub_viewStub, "field 'mDubPreviewStub'");
    target.mDubPreviewStub = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.btn_preview, "field 'mBtnPreview' and method 'previewDub'");
    target.mBtnPreview = (LinearLayout) view;
    // The debouncing listener ignores further clicks until the main thread's queue has run again,
    // so a quick double tap calls previewDub once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.previewDub();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_preview_uncomplete_count, "field 'mBtnPreviewUncompleteCount'");
    target.mBtnPreviewUncompleteCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_voice_record, "field 'mBtnVoiceRecord'");
    target.mBtnVoiceRecord = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.controller_area, "field 'mControllerArea'");
    target.mControllerArea = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.float_title_bar, "field 'mFloatTitleBar'");
    target.mFloatTitleBar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = (RelativeLayout) view;
  }

  /**
   * Only the fields are nulled here; the click listener stays attached to the btn_preview view
   * itself.
   */
  public static void reset(LearningActivity target) {
    target.mVideoSurface = null;
    target.mVideoSubtitleCn = null;
    target.mVideoSubtitleEn = null;
    target.mTvSpeed = null;
    target.mVideoControllerView = null;
    target.mFavSectionWrapper = null;
    target.mSectionName = null;
    target.mSectionSrc = null;
    target.mVideoSurfaceWrapper = null;
    target.mVideoMask = null;
    target.mDialogCardsView = null;
    target.mFloatReturn = null;
    target.mFavSection = null;
    target.mDownloadSection = null;
    target.mDownloadSectionWrapper = null;
    target.mDubPreviewStub = null;
    target.mBtnPreview = null;
    target.mBtnPreviewUncompleteCount = null;
    target.mBtnVoiceRecord = null;
    target.mControllerArea = null;
    target.mFloatTitleBar = null;
    target.mRoot = null;
  }
}
