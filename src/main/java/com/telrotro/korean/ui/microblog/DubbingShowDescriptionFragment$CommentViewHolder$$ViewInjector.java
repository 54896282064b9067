/*
 * Looks up each view of one comment row by resource id through ButterKnife's Finder, casts it to
 * the declared type of the matching holder field, and stores it there. reset later sets every one
 * of those same fields back to null. The CommentViewHolder constructor calls ButterKnife.inject on
 * its row view, which runs inject here. The adapter then reads these fields to switch a row
 * between the ordinary layout and the top-comment layout. Each lookup is required, so a missing id
 * or a wrong cast fails when the row is bound, not later when the field is used.
 */
package com.telrotro.korean.ui.microblog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;
import com.telrotro.korean.widget.AudioItem;
import com.rockerhieu.emojicon.EmojiconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DubbingShowDescriptionFragment$CommentViewHolder$$ViewInjector {
  /**
   * source is the row's root view. Every id below must exist in the row layout, including the
   * views that only the other kind of row shows, because both blocks live in the same layout.
   */
  public static void inject(ButterKnife.Finder finder, final DubbingShowDescriptionFragment.CommentViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_photo, "field 'userPhoto'");
    target.userPhoto = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment_time, "field 'commentTime'");
    target.commentTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment_content, "field 'commentContent'");
    target.commentContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.voice_comment_content, "field 'voiceCommentContent'");
    target.voiceCommentContent = (AudioItem) view;
    view = finder.findRequiredView(source, R.id.pb_sending, "field 'pb_sending'");
    target.pb_sending = (ProgressBar) view;
    // view_wrapper holds the ordinary comment block and topTeacherViewWrapper holds the
    // top-comment block. The adapter shows exactly one of the two for each row.
    view = finder.findRequiredView(source, R.id.view_wrapper, "field 'commonview_wrapper'");
    target.commonview_wrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.topTeacherViewWrapper, "field 'top_teacher_view_wrapper'");
    target.top_teacher_view_wrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.teacherCommentContent, "field 'teacher_comment_ctx'");
    target.teacher_comment_ctx = (EmojiconTextView) view;
    view = finder.findRequiredView(source, R.id.teacherVoiceComment, "field 'teacher_voice_comment'");
    target.teacher_voice_comment = (AudioItem) view;
    view = finder.findRequiredView(source, R.id.teacherName, "field 'teacher_name'");
    target.teacher_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.first_item_shadow, "field 'mFirstItemShadow'");
    target.mFirstItemShadow = (ImageView) view;
    // comment_line, top_corner and bottom_corner are stored as plain View with no cast. Their
    // layout type can change without touching this binding.
    view = finder.findRequiredView(source, R.id.comment_line, "field 'comment_line'");
    target.comment_line = view;
    view = finder.findRequiredView(source, R.id.teacherThumbnails, "field 'teacher_thumb'");
    target.teacher_thumb = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.top_corner, "field 'top_corner'");
    target.top_corner = view;
    view = finder.findRequiredView(source, R.id.bottom_corner, "field 'bottom_corner'");
    target.bottom_corner = view;
    // ensure groups the accepet and refuse buttons. The adapter shows this group only to the
    // post's owner, and only for a top comment that is not yet visible.
    view = finder.findRequiredView(source, R.id.ensure, "field 'ensure'");
    target.ensure = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.accepet, "field 'accepet'");
    target.accepet = (TextView) view;
    view = finder.findRequiredView(source, R.id.refuse, "field 'refuse'");
    target.refuse = (TextView) view;
    view = finder.findRequiredView(source, R.id.teacherCommentFlag, "field 'teacherCommentFlag'");
    target.teacherCommentFlag = (ImageView) view;
    view = finder.findRequiredView(source, R.id.degree, "field 'degree'");
    target.degree = (TextView) view;
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = (TextView) view;
  }

  /**
   * Clears exactly the set of fields that inject filled, so the holder no longer points at row
   * views. A field added to inject must also be added here, or it will keep its old view after
   * reset.
   */
  public static void reset(DubbingShowDescriptionFragment.CommentViewHolder target) {
    target.userPhoto = null;
    target.userName = null;
    target.commentTime = null;
    target.commentContent = null;
    target.voiceCommentContent = null;
    target.pb_sending = null;
    target.commonview_wrapper = null;
    target.top_teacher_view_wrapper = null;
    target.teacher_comment_ctx = null;
    target.teacher_voice_comment = null;
    target.teacher_name = null;
    target.mFirstItemShadow = null;
    target.comment_line = null;
    target.teacher_thumb = null;
    target.top_corner = null;
    target.bottom_corner = null;
    target.ensure = null;
    target.accepet = null;
    target.refuse = null;
    target.teacherCommentFlag = null;
    target.degree = null;
    target.status = null;
  }
}
