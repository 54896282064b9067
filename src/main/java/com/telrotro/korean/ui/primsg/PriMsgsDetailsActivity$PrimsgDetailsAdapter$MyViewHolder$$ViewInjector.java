/*
 * Binds the eight view fields of one conversation row's holder to views found by id in the row
 * view, and clears them again in reset.
 */
package com.telrotro.korean.ui.primsg;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;
import com.rockerhieu.emojicon.EmojiconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PriMsgsDetailsActivity$PrimsgDetailsAdapter$MyViewHolder$$ViewInjector
{
  /**
   * Reached from the holder's constructor through ButterKnife.inject(this, view). Every lookup is
   * required, so the row layout must contain all eight ids or binding fails for that row.
   */
  public static void inject(ButterKnife.Finder finder, PriMsgsDetailsActivity.PrimsgDetailsAdapter.MyViewHolder target, Object source)
  {
    target.pri_msg_reply_date = ((TextView)finder.findRequiredView(source, R.id.priMsgReplyDate, "field 'pri_msg_reply_date'"));
    target.pri_msg_reply_year = ((TextView)finder.findRequiredView(source, R.id.priMsgReplyYear, "field 'pri_msg_reply_year'"));
    target.user_photo = ((CircleImageView)finder.findRequiredView(source, R.id.userPhoto, "field 'user_photo'"));
    target.pri_msg_reply_content = ((EmojiconTextView)finder.findRequiredView(source, R.id.priMsgReplyContent, "field 'pri_msg_reply_content'"));
    target.audio_duration = ((TextView)finder.findRequiredView(source, R.id.textViewAudioDuration, "field 'audio_duration'"));
    target.progress_sending = ((ProgressBar)finder.findRequiredView(source, R.id.progressBarSending, "field 'progress_sending'"));
    target.img_send_result = ((ImageView)finder.findRequiredView(source, R.id.sendPrimsgResult, "field 'img_send_result'"));
    target.img_primsg_audio_new = ((ImageView)finder.findRequiredView(source, R.id.primsgAudioNew, "field 'img_primsg_audio_new'"));
  }

  /**
   * Sets each field that inject assigned back to null; unlike inject it needs no source view.
   */
  public static void reset(PriMsgsDetailsActivity.PrimsgDetailsAdapter.MyViewHolder target)
  {
    target.pri_msg_reply_date = null;
    target.pri_msg_reply_year = null;
    target.user_photo = null;
    target.pri_msg_reply_content = null;
    target.audio_duration = null;
    target.progress_sending = null;
    target.img_send_result = null;
    target.img_primsg_audio_new = null;
  }
}
