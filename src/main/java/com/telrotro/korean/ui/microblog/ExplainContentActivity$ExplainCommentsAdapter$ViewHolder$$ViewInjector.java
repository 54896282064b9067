/*
 * Binds the six views of one holder in the comments adapter to its fields. inject finds each view
 * by id in source through the ButterKnife finder and casts it to the field's widget type, and
 * reset nulls the same six fields.
 */
package com.telrotro.korean.ui.microblog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;
import com.telrotro.korean.widget.AudioItem;
import com.rockerhieu.emojicon.EmojiconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ExplainContentActivity$ExplainCommentsAdapter$ViewHolder$$ViewInjector {
    /**
     * A missing id throws with the quoted field name and leaves the later fields unset.
     * mCommentContent must be an EmojiconTextView and mExplainAudioContent an AudioItem, or the
     * cast fails.
     */
    public static void inject(ButterKnife.Finder finder, final ExplainContentActivity.ExplainCommentsAdapter.ViewHolder target, Object source) {
        View view = finder.findRequiredView(source, R.id.comment_user_photo, "field 'mCommentUserPhoto'");
        target.mCommentUserPhoto = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.commentUserName, "field 'mCommentUserName'");
        target.mCommentUserName = (TextView) view;
        view = finder.findRequiredView(source, R.id.commentPubTime, "field 'mCommentPubTime'");
        target.mCommentPubTime = (TextView) view;
        view = finder.findRequiredView(source, R.id.commentContent, "field 'mCommentContent'");
        target.mCommentContent = (EmojiconTextView) view;
        view = finder.findRequiredView(source, R.id.explainAudioContent, "field 'mExplainAudioContent'");
        target.mExplainAudioContent = (AudioItem) view;
        view = finder.findRequiredView(source, R.id.commentContentWrapper, "field 'mCommentContentWrapper'");
        target.mCommentContentWrapper = (LinearLayout) view;
    }

    /**
     * Clears only the holder's fields; the views themselves are left as they are.
     */
    public static void reset(ExplainContentActivity.ExplainCommentsAdapter.ViewHolder target) {
        target.mCommentUserPhoto = null;
        target.mCommentUserName = null;
        target.mCommentPubTime = null;
        target.mCommentContent = null;
        target.mExplainAudioContent = null;
        target.mCommentContentWrapper = null;
    }
}
