/*
 * Holds the views of one dialog card in a RecyclerViewEx list, together with a DialogItem and two
 * strings for that card. The constructor binds every @InjectView field from the item view through
 * ButterKnife.
 */
package com.telrotro.korean.ui.course;

import android.support.v7.widget.RecyclerViewEx;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.korean.R;
import com.telrotro.korean.dto.section.DialogItem;
import com.telrotro.korean.widget.AudioPlayButton;

import de.hdodenhof.circleimageview.CircleImageView;

public class CardViewHolder extends RecyclerViewEx.ViewHolder {
    private static final String TAG = "CardViewHolder";
    /**
     * data, zhStr and enStr are never set in this class. They stay null until package-level code
     * assigns them.
     */
    DialogItem data;
    String zhStr;
    String enStr;
    @InjectView(R.id.course_dialog_card_progress)
    TextView mCourseDialogCardProgress;
    @InjectView(R.id.course_dialog_card_en)
    TextView mCourseDialogCardEn;
    @InjectView(R.id.course_dialog_card_zh)
    TextView mCourseDialogCardZh;
    @InjectView(R.id.course_dialog_card_play_record)
    public AudioPlayButton mCourseDialogCardPlayRecord;
    @InjectView(R.id.course_dialog_card_ori_time)
    TextView mCourseDialogCardOriTime;
    @InjectView(R.id.course_dialog_card_replay)
    ImageButton mCourseDialogCardReplay;
    @InjectView(R.id.course_dialog_card_slow_play)
    ImageButton mCourseDialogCardSlowPlay;
    @InjectView(R.id.card_ops_playing_role)
    LinearLayout mCardOpsPlayingRole;
    @InjectView(R.id.origin_video)
    TextView mOriginVideo;
    @InjectView(R.id.role_photo)
    CircleImageView mRolePhoto;
    @InjectView(R.id.card_ops_unplaying_role)
    LinearLayout mCardOpsUnplayingRole;
    @InjectView(R.id.view_dialog_expr)
    FrameLayout mViewDialogExpr;
    @InjectView(R.id.course_learn_dialog_card_root)
    LinearLayout mCourseLearnDialogCardRoot;
    @InjectView(R.id.tv_cur_expr)
    TextView mTvCurExpr;

    /**
     * Binding runs right after super, so all fourteen annotated fields are set before the holder
     * is handed back. An item layout missing any of those ids fails here, not later when the views
     * are used.
     */
    CardViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }
}
