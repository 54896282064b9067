/*
 * Binds PriMsgsDetailsActivity's view fields to views found by id in the given source, and wires
 * the back-button wrapper so a click calls target.back(). reset sets the same eleven fields back
 * to null. inject must run after the activity's layout is set, because every lookup is required.
 */
package com.telrotro.korean.ui.primsg;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;
import com.telrotro.korean.widget.AudioRecordMicView;
import com.telrotro.korean.widget.PrimsgPullToAddHistory;
import com.rockerhieu.emojicon.EmojiconEditText;

public class PriMsgsDetailsActivity$$ViewInjector
{
  /**
   * Each view is looked up through finder in source and cast to the field's type. The quoted text
   * names the field or method so that ButterKnife's error for a missing required view says which
   * binding failed.
   */
  public static void inject(ButterKnife.Finder finder, final PriMsgsDetailsActivity target, Object source)
  {
    target.btn_change_input_type = ((ImageButton)finder.findRequiredView(source, R.id.imageButtonInputTypeChange, "field 'btn_change_input_type'"));
    target.reply_content = ((EmojiconEditText)finder.findRequiredView(source, R.id.replyPrimsgContent, "field 'reply_content'"));
    target.btn_show_emoji = ((ImageButton)finder.findRequiredView(source, R.id.imageButtonEmoji, "field 'btn_show_emoji'"));
    target.btn_reply = ((Button)finder.findRequiredView(source, R.id.replySendButton, "field 'btn_reply'"));
    target.btn_reply_voice = ((Button)finder.findRequiredView(source, R.id.btnReplyVoice, "field 'btn_reply_voice'"));
    target.lv_primsg_details = ((PrimsgPullToAddHistory)finder.findRequiredView(source, R.id.primsgDetailsList, "field 'lv_primsg_details'"));
    target.mic = ((AudioRecordMicView)finder.findRequiredView(source, R.id.mic, "field 'mic'"));
    target.countdown_panel = ((RelativeLayout)finder.findRequiredView(source, R.id.countdownPanel, "field 'countdown_panel'"));
    target.countdown_num = ((TextView)finder.findRequiredView(source, R.id.countdownCountNum, "field 'countdown_num'"));
    // cover_place_holder is a plain View, so its lookup needs no cast.
    target.cover_place_holder = finder.findRequiredView(source, R.id.coverPlaceHolder, "field 'cover_place_holder'");
    target.mTitle = ((TextView)finder.findRequiredView(source, R.id.title, "field 'mTitle'"));
    ((View) finder.findRequiredView(source, R.id.back_btn_wrapper, "method 'back'")).setOnClickListener(new DebouncingOnClickListener()
    {
      // The ButterKnife debouncing listener drops a repeat click that arrives before the previous
      // one has been handled. The handler calls target.back(), which finishes the activity.
      @Override
      public void doClick(View view)
      {
        target.back();
      }
    });
  }

  /**
   * Clears exactly the fields that inject assigned. It leaves the back button's click listener in
   * place, and that listener still refers to target.
   */
  public static void reset(PriMsgsDetailsActivity target)
  {
    target.btn_change_input_type = null;
    target.reply_content = null;
    target.btn_show_emoji = null;
    target.btn_reply = null;
    target.btn_reply_voice = null;
    target.lv_primsg_details = null;
    target.mic = null;
    target.countdown_panel = null;
    target.countdown_num = null;
    target.cover_place_holder = null;
    target.mTitle = null;
  }
}
