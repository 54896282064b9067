/*
 * Fills the view fields of a section list row holder by looking up each child view by resource id,
 * and clears them again. The inject method uses ButterKnife's finder to resolve every view in the
 * row layout and casts it to the type its field expects. The reset method nulls the same 21 fields
 * so the holder stops referring to its views.
 */
package com.telrotro.korean.ui.personal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class LocalSectionsAdapter$LocalSectionViewHolder$$ViewInjector {
  /**
   * The source is the inflated row view passed in by ButterKnife.inject; every lookup is required,
   * so a layout without one of these ids fails here rather than leaving a null field.
   */
  public static void inject(ButterKnife.Finder finder, final LocalSectionsAdapter.LocalSectionViewHolder target, Object source) {
    View view;
    // The quoted text names the target field and ends up in the finder's error message when the id
    // is not found in the source.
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
    view = finder.findRequiredView(source, R.id.item_mfs_video_mask, "field 'mMfsVideoMask'");
    target.mMfsVideoMask = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_video_play_btn, "field 'mVideoPlayBtn'");
    target.mVideoPlayBtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.show_more, "field 'mShowMore'");
    target.mShowMore = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.bottom_placeholder, "field 'mBottomPlaceHolder'");
    target.mBottomPlaceHolder = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.watch_count, "field 'mWatchCount'");
    target.mWatchCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.downloadcontroll, "field 'downloadcontroll'");
    target.downloadcontroll = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.downloadstate, "field 'downloadstate'");
    target.downloadstate = (ImageView) view;
    view = finder.findRequiredView(source, R.id.local_section_progress, "field 'local_section_progress'");
    target.local_section_progress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
    target.mFavSectionWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.fav_dubbing_show, "field 'mFavDubbingShow'");
    target.mFavDubbingShow = (ImageView) view;
    // The root is the layer that the adapter shifts sideways in delete mode, so it must be the
    // view that holds the row content.
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = (RelativeLayout) view;
    // The delete button sits under the root and is revealed when the root is shifted left.
    view = finder.findRequiredView(source, R.id.delete_btn, "field 'delete_btn'");
    target.delete_btn = (RelativeLayout) view;
  }

  /**
   * Nulls all 21 fields in the same set that inject fills; the holder's view field is not touched
   * here.
   */
  public static void reset(LocalSectionsAdapter.LocalSectionViewHolder target) {
    target.mMfsVideoSurfaceWrapper = null;
    target.mTxtSectionName = null;
    target.mMoyinIndicator = null;
    target.mCategoryRole = null;
    target.mContentWrapper = null;
    target.mTxtSectionLvlName = null;
    target.mDifficultyIndicator = null;
    target.mAttendanceCount = null;
    target.mBtnPlay = null;
    target.mMfsVideoMask = null;
    target.mVideoPlayBtn = null;
    target.mShowMore = null;
    target.mBottomPlaceHolder = null;
    target.mWatchCount = null;
    target.downloadcontroll = null;
    target.downloadstate = null;
    target.local_section_progress = null;
    target.mFavSectionWrapper = null;
    target.mFavDubbingShow = null;
    target.root = null;
    target.delete_btn = null;
  }
}
