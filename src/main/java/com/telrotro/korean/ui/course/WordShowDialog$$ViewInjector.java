/*
 * Binds WordShowDialog's view fields to the views with matching ids under source, and routes
 * clicks on the two accent buttons to playvoice. inject must run before any field is used, and
 * reset nulls every bound field again.
 */
package com.telrotro.korean.ui.course;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

public class WordShowDialog$$ViewInjector {
  /**
   * findRequiredView fails with an error naming the field when an id is not found, so the layout
   * must contain every id below; each view is then cast to its field's type.
   */
  public static void inject(ButterKnife.Finder finder, final WordShowDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.course_learn_dialog_card_word_title, "field 'tv_word_title'");
    target.tv_word_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_learn_dialog_card_play_british, "field 'play_british_title'");
    target.play_british_title = view;
    view = finder.findRequiredView(source, R.id.course_learn_dialog_card_play_british_accent, "field 'btn_play_british_accent' and method 'playvoice'");
    target.btn_play_british_accent = (LinearLayout) view;
    // The debouncing listener ignores clicks that arrive before the main thread has come round
    // after the previous one, so a quick double tap calls playvoice once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.playvoice(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.course_learn_dialog_card_british_accent_text, "field 'tv_british_accent'");
    target.tv_british_accent = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_learn_dialog_card_play_american_accent, "field 'btn_play_american_accent' and method 'playvoice'");
    target.btn_play_american_accent = (LinearLayout) view;
    // Same handler as the British button; playvoice tells the two apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.playvoice(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.course_learn_dialog_card_play_american, "field 'play_american_title'");
    target.play_american_title = view;
    view = finder.findRequiredView(source, R.id.course_learn_dialog_card_american_accent_text, "field 'tv_american_accent'");
    target.tv_american_accent = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_learn_dialog_card_word_translation, "field 'tv_word_translation'");
    target.tv_word_translation = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_learn_dialog_card_add_to_word_box, "field 'btn_add_to_word_box'");
    target.btn_add_to_word_box = view;
    view = finder.findRequiredView(source, R.id.course_learn_word_show_root, "field 'rootFrame'");
    target.rootFrame = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.course_learn_word_show_content, "field 'content_root'");
    target.content_root = (LinearLayout) view;
  }

  /**
   * Clears each field set by inject so the views can be released; the click listeners stay on the
   * views.
   */
  public static void reset(WordShowDialog target) {
    target.tv_word_title = null;
    target.play_british_title = null;
    target.btn_play_british_accent = null;
    target.tv_british_accent = null;
    target.btn_play_american_accent = null;
    target.play_american_title = null;
    target.tv_american_accent = null;
    target.tv_word_translation = null;
    target.btn_add_to_word_box = null;
    target.rootFrame = null;
    target.content_root = null;
  }
}
