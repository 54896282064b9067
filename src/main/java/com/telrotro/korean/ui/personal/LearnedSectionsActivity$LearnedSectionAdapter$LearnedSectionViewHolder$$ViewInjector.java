/*
 * Fills the view fields of one learned-section list row from an inflated row layout, and clears
 * them again. `inject` walks twenty ids in a fixed sequence. For each id it looks the view up
 * under the given `source` view and stores it, cast to its widget type, in the holder field named
 * in the description string. `reset` sets the same twenty fields back to null. Neither method
 * attaches any listener, because the adapter sets every click handler on the row itself each time
 * the row is bound.
 */
package com.telrotro.korean.ui.personal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class LearnedSectionsActivity$LearnedSectionAdapter$LearnedSectionViewHolder$$ViewInjector {
  /**
   * `source` is the row's root view, passed in by the holder's constructor. Every id is required,
   * so a row layout that lacks any of these ids fails here with the quoted field name, not later
   * with a null field. Each cast must match the widget type in the layout. For example, if
   * `btnPlay` were not a `Button`, the cast would throw a `ClassCastException` at bind time. The
   * `mbtnTopic` field keeps its lower-case `b` exactly as the holder declares it.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.personal.LearnedSectionsActivity.LearnedSectionAdapter.LearnedSectionViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mfs_mp_component, "field 'mMfsMpComponent'");
    target.mMfsMpComponent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.item_mfs_video_mask, "field 'mItemMfsVideoMask'");
    target.mItemMfsVideoMask = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_video_play_btn, "field 'mItemVideoPlayBtn'");
    target.mItemVideoPlayBtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.mfs_comp_wrapper, "field 'mMfsCompWrapper'");
    target.mMfsCompWrapper = (RelativeLayout) view;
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
    view = finder.findRequiredView(source, R.id.show_more_dub, "field 'mShowMoreDub'");
    target.mShowMoreDub = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.show_more_expl, "field 'mShowMoreExpl'");
    target.mShowMoreExpl = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.bottom_placeholder, "field 'mBottomPlaceholder'");
    target.mBottomPlaceholder = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.watch_count, "field 'mWatchCount'");
    target.mWatchCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
    target.mFavSectionWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.fav_dubbing_show, "field 'mFavDubbingShow'");
    target.mFavDubbingShow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.share_section_wrapper, "field 'mShareSectionWrapper'");
    target.mShareSectionWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btnTopic, "field 'mbtnTopic'");
    target.mbtnTopic = (Button) view;
  }

  /**
   * Clears only the holder's references; the views themselves and any listeners attached by the
   * adapter are left untouched.
   */
  public static void reset(LearnedSectionsActivity.LearnedSectionAdapter.LearnedSectionViewHolder target) {
    target.mMfsMpComponent = null;
    target.mItemMfsVideoMask = null;
    target.mItemVideoPlayBtn = null;
    target.mMfsCompWrapper = null;
    target.mTxtSectionName = null;
    target.mMoyinIndicator = null;
    target.mCategoryRole = null;
    target.mContentWrapper = null;
    target.mTxtSectionLvlName = null;
    target.mDifficultyIndicator = null;
    target.mAttendanceCount = null;
    target.mBtnPlay = null;
    target.mShowMoreDub = null;
    target.mShowMoreExpl = null;
    target.mBottomPlaceholder = null;
    target.mWatchCount = null;
    target.mFavSectionWrapper = null;
    target.mFavDubbingShow = null;
    target.mShareSectionWrapper = null;
    target.mbtnTopic = null;
  }
}
