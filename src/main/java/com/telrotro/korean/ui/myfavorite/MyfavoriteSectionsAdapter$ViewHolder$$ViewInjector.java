/*
 * Fills the item view holder of the favorites list with its twenty child views and later releases
 * them. inject looks up each id in the given source through the Butter Knife finder and casts the
 * result to the field's declared type, so the row layout must contain every id with a matching
 * view class. reset sets the same twenty fields back to null. The adapter's ViewHolder runs the
 * injection from its constructor, so every field is set before any bind reads it.
 */
package com.telrotro.korean.ui.myfavorite;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class MyfavoriteSectionsAdapter$ViewHolder$$ViewInjector {
  /**
   * Each step pairs one required lookup with one assignment. The quoted string names the target
   * field so that a missing view can be reported against it. A view whose class differs from the
   * field type fails at the cast with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final MyfavoriteSectionsAdapter.ViewHolder target, Object source) {
    View view;
    // The adapter later attaches the shared player's view to this wrapper and removes it when
    // playback stops.
    view = finder.findRequiredView(source, R.id.mfs_mp_component, "field 'mMfsVideoSurfaceWrapper'");
    target.mMfsVideoSurfaceWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.txtSectionName, "field 'mTxtSectionName'");
    target.mTxtSectionName = (TextView) view;
    view = finder.findRequiredView(source, R.id.moyinIndicator, "field 'mMoyinIndicator'");
    target.mMoyinIndicator = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.categoryRole, "field 'mCategoryRole'");
    target.mCategoryRole = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.contentWrapper, "field 'mContentWrapper'");
    target.mContentWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txtSectionLvlName, "field 'mTxtSectionLvlName'");
    target.mTxtSectionLvlName = (TextView) view;
    view = finder.findRequiredView(source, R.id.difficulty_indicator, "field 'mDifficultyIndicator'");
    target.mDifficultyIndicator = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.attendanceCount, "field 'mAttendanceCount'");
    target.mAttendanceCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnPlay, "field 'mBtnPlay'");
    target.mBtnPlay = (Button) view;
    view = finder.findRequiredView(source, R.id.mfs_comp_wrapper, "field 'mMfsCompWrapper'");
    target.mMfsCompWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.item_mfs_video_mask, "field 'mMfsVideoMask'");
    target.mMfsVideoMask = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_video_play_btn, "field 'mVideoPlayBtn'");
    target.mVideoPlayBtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.tvShowMoreSectionBtn, "field 'mTvShowMoreSectionBtn'");
    target.mTvShowMoreSectionBtn = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.watch_count, "field 'mWatchCount'");
    target.mWatchCount = (TextView) view;
    // The delete button's listener is replaced on every bind, so keeping the view reference here
    // is enough for recycled rows.
    view = finder.findRequiredView(source, R.id.delete_btn, "field 'mDeleteBtn'");
    target.mDeleteBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.contentView, "field 'mContentView'");
    target.mContentView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
    target.mFavSectionWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.fav_dubbing_show, "field 'mFavDubbingShow'");
    target.mFavDubbingShow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.share_section_wrapper, "field 'mShareSectionWrapper'");
    target.mShareSectionWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btnTopic, "field 'mBtnTopic'");
    target.mBtnTopic = (Button) view;
  }

  /**
   * Clears the fields in the same order they were injected. Afterwards the holder keeps no
   * reference to the row's views until inject runs again.
   */
  public static void reset(MyfavoriteSectionsAdapter.ViewHolder target) {
    target.mMfsVideoSurfaceWrapper = null;
    target.mTxtSectionName = null;
    target.mMoyinIndicator = null;
    target.mCategoryRole = null;
    target.mContentWrapper = null;
    target.mTxtSectionLvlName = null;
    target.mDifficultyIndicator = null;
    target.mAttendanceCount = null;
    target.mBtnPlay = null;
    target.mMfsCompWrapper = null;
    target.mMfsVideoMask = null;
    target.mVideoPlayBtn = null;
    target.mTvShowMoreSectionBtn = null;
    target.mWatchCount = null;
    target.mDeleteBtn = null;
    target.mContentView = null;
    target.mFavSectionWrapper = null;
    target.mFavDubbingShow = null;
    target.mShareSectionWrapper = null;
    target.mBtnTopic = null;
  }
}
