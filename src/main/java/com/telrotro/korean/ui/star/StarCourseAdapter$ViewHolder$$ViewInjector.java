/*
 * Wires each widget field of a StarCourseAdapter row holder to its view, then lets the holder drop
 * those references again. inject looks up twenty view ids under the given source through the
 * ButterKnife finder and casts each result to the widget type of its field. reset sets the same
 * twenty fields back to null. The two methods must list the same fields, in matching form, so a
 * field added to the holder needs an entry in both.
 */
package com.telrotro.korean.ui.star;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class StarCourseAdapter$ViewHolder$$ViewInjector {
  /**
   * The source is the object the finder searches; StarCourseAdapter.ViewHolder passes its row view
   * through ButterKnife.inject. The text argument names the field in the error raised when an id
   * is not found. Each cast throws ClassCastException if the layout puts a different widget type
   * under that id.
   */
  public static void inject(final ButterKnife.Finder finder, final com.telrotro.korean.ui.star.StarCourseAdapter.ViewHolder target, Object source) {
      // A missing id fails here, before the fields that follow are assigned, so the holder is left
      // partly filled and the call does not return.
      View view = finder.findRequiredView(source, R.id.mfs_mp_component, "field 'mMfsVideoSurfaceWrapper'");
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
      view = finder.findRequiredView(source, R.id.watch_count, "field 'mWatchCount'");
      target.mWatchCount = (TextView) view;
      // mBtnPlay and mbtnTopic differ in case; each assignment must use the exact spelling of the
      // holder's field.
      view = finder.findRequiredView(source, R.id.btnPlay, "field 'mBtnPlay'");
      target.mBtnPlay = (Button) view;
      view = finder.findRequiredView(source, R.id.btnTopic, "field 'mbtnTopic'");
      target.mbtnTopic = (Button) view;
      view = finder.findRequiredView(source, R.id.item_mfs_video_mask, "field 'mMfsVideoMask'");
      target.mMfsVideoMask = (ImageView) view;
      view = finder.findRequiredView(source, R.id.item_video_play_btn, "field 'mVideoPlayBtn'");
      target.mVideoPlayBtn = (ImageButton) view;
      view = finder.findRequiredView(source, R.id.show_more_btn_grp, "field 'mShowMoreBtnGrp'");
      target.mShowMoreBtnGrp = (LinearLayout) view;
      view = finder.findRequiredView(source, R.id.show_more_dub, "field 'mShowMoreDub'");
      target.mShowMoreDub = (LinearLayout) view;
      view = finder.findRequiredView(source, R.id.show_more_expl, "field 'mShowMoreExpl'");
      target.mShowMoreExpl = (LinearLayout) view;
      view = finder.findRequiredView(source, R.id.bottom_placeholder, "field 'mBottomPlaceHolder'");
      target.mBottomPlaceHolder = (LinearLayout) view;
      view = finder.findRequiredView(source, R.id.share_section_wrapper, "field 'mShareSectionWrapper'");
      target.mShareSectionWrapper = (LinearLayout) view;
      view = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
      target.mFavSectionWrapper = (LinearLayout) view;
      view = finder.findRequiredView(source, R.id.fav_dubbing_show, "field 'mFavDubbingShow'");
      target.mFavDubbingShow = (ImageView) view;
  }

  /**
   * Clears every field that inject sets and nothing else, leaving the holder without references to
   * the row's views.
   */
  public static void reset(StarCourseAdapter.ViewHolder target) {
   target.mMfsVideoSurfaceWrapper = null;
   target.mTxtSectionName = null;
   target.mMoyinIndicator = null;
   target.mCategoryRole = null;
   target.mContentWrapper = null;
   target.mTxtSectionLvlName = null;
   target.mDifficultyIndicator = null;
   target.mAttendanceCount = null;
   target.mWatchCount = null;
   target.mBtnPlay = null;
   target.mbtnTopic = null;
   target.mMfsVideoMask = null;
   target.mVideoPlayBtn = null;
   target.mShowMoreBtnGrp = null;
   target.mShowMoreDub = null;
   target.mShowMoreExpl = null;
   target.mBottomPlaceHolder = null;
   target.mShareSectionWrapper = null;
   target.mFavSectionWrapper = null;
   target.mFavDubbingShow = null;
  }
}
