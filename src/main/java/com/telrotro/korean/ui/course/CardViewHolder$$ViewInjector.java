/*
 * Binds the views of one dialog card's layout to the fields of a CardViewHolder, and later clears
 * them again. inject looks up each view by resource id in the given source through ButterKnife's
 * Finder and casts it to the field's declared type. reset sets the same fourteen fields back to
 * null, so the holder stops referring to the views.
 */
package com.telrotro.korean.ui.course;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;
import com.telrotro.korean.widget.AudioPlayButton;

import de.hdodenhof.circleimageview.CircleImageView;

public class CardViewHolder$$ViewInjector
{
  /**
   * Every lookup uses findRequiredView, so if the layout lacks one of these ids, injection stops
   * at that field with an error whose message names it. Fields assigned before that point stay
   * set. A view of the wrong class fails at its cast with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.course.CardViewHolder target, Object source)
  {
    // A single scratch variable is reused for every lookup, and each result is cast straight into
    // its field.
    View view;
    view = finder.findRequiredView(source, R.id.course_dialog_card_progress, "field 'mCourseDialogCardProgress'");
    target.mCourseDialogCardProgress = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_dialog_card_en, "field 'mCourseDialogCardEn'");
    target.mCourseDialogCardEn = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_dialog_card_zh, "field 'mCourseDialogCardZh'");
    target.mCourseDialogCardZh = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_dialog_card_play_record, "field 'mCourseDialogCardPlayRecord'");
    target.mCourseDialogCardPlayRecord = (AudioPlayButton) view;
    view = finder.findRequiredView(source, R.id.course_dialog_card_ori_time, "field 'mCourseDialogCardOriTime'");
    target.mCourseDialogCardOriTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_dialog_card_replay, "field 'mCourseDialogCardReplay'");
    target.mCourseDialogCardReplay = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.course_dialog_card_slow_play, "field 'mCourseDialogCardSlowPlay'");
    target.mCourseDialogCardSlowPlay = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.card_ops_playing_role, "field 'mCardOpsPlayingRole'");
    target.mCardOpsPlayingRole = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.origin_video, "field 'mOriginVideo'");
    target.mOriginVideo = (TextView) view;
    view = finder.findRequiredView(source, R.id.role_photo, "field 'mRolePhoto'");
    target.mRolePhoto = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.card_ops_unplaying_role, "field 'mCardOpsUnplayingRole'");
    target.mCardOpsUnplayingRole = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.view_dialog_expr, "field 'mViewDialogExpr'");
    target.mViewDialogExpr = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.course_learn_dialog_card_root, "field 'mCourseLearnDialogCardRoot'");
    target.mCourseLearnDialogCardRoot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_cur_expr, "field 'mTvCurExpr'");
    target.mTvCurExpr = (TextView) view;
  }

  /**
   * This clears exactly the fields that inject sets, and in the same order. Any code that reads
   * these views after reset must expect null.
   */
  public static void reset(com.telrotro.korean.ui.course.CardViewHolder target)
  {
    target.mCourseDialogCardProgress = null;
    target.mCourseDialogCardEn = null;
    target.mCourseDialogCardZh = null;
    target.mCourseDialogCardPlayRecord = null;
    target.mCourseDialogCardOriTime = null;
    target.mCourseDialogCardReplay = null;
    target.mCourseDialogCardSlowPlay = null;
    target.mCardOpsPlayingRole = null;
    target.mOriginVideo = null;
    target.mRolePhoto = null;
    target.mCardOpsUnplayingRole = null;
    target.mViewDialogExpr = null;
    target.mCourseLearnDialogCardRoot = null;
    target.mTvCurExpr = null;
  }
}
