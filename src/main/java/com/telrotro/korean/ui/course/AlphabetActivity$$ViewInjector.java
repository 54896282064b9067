/*
 * Binds AlphabetActivity's nine view fields by id and wires three of them to its handlers: the two
 * table tabs to showAlphabetTable1 and showAlphabetTable2, and the close wrapper to close. Each
 * click goes through DebouncingOnClickListener, which ignores clicks that arrive before the
 * previous one's re-enable has been posted, so a quick double tap runs a handler once. reset nulls
 * every field but leaves the listeners on the views.
 */
package com.telrotro.korean.ui.course;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;
import com.telrotro.korean.widget.AlphabetLayout;

public class AlphabetActivity$$ViewInjector {
  /**
   * target is final so the anonymous listeners can capture it and call its methods when a view is
   * clicked.
   */
  public static void inject(ButterKnife.Finder finder, final AlphabetActivity target, Object source) {
    View view;
    // The description string names both the field and the method, so the error for a missing view
    // points at each of them.
    view = finder.findRequiredView(source, R.id.alphabet_table_1, "field 'mAlphabetTable1' and method 'showAlphabetTable1'");
    target.mAlphabetTable1 = (ImageView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showAlphabetTable1();
      }
    });
    view = finder.findRequiredView(source, R.id.alphabet_table_2, "field 'mAlphabetTable2' and method 'showAlphabetTable2'");
    target.mAlphabetTable2 = (ImageView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showAlphabetTable2();
      }
    });
    view = finder.findRequiredView(source, R.id.close_btn_wrapper, "field 'mCloseBtnWrapper' and method 'close'");
    target.mCloseBtnWrapper = (LinearLayout) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
    // The remaining six views are bound to fields only and get no click handlers here.
    view = finder.findRequiredView(source, R.id.title_wrapper, "field 'mTitleWrapper'");
    target.mTitleWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.alphabet_title, "field 'mAlphabetTitle'");
    target.mAlphabetTitle = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.alphabet_pool, "field 'mAlphabetPool'");
    target.mAlphabetPool = (AlphabetLayout) view;
    view = finder.findRequiredView(source, R.id.alphabet_content, "field 'mAlphabetContent'");
    target.mAlphabetContent = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.show_big_word, "field 'mShowBigWord'");
    target.mShowBigWord = (TextView) view;
    view = finder.findRequiredView(source, R.id.speaker_wrapper, "field 'mSpeakerWrapper'");
    target.mSpeakerWrapper = (LinearLayout) view;
  }

  public static void reset(AlphabetActivity target) {
    target.mAlphabetTable1 = null;
    target.mAlphabetTable2 = null;
    target.mCloseBtnWrapper = null;
    target.mTitleWrapper = null;
    target.mAlphabetTitle = null;
    target.mAlphabetPool = null;
    target.mAlphabetContent = null;
    target.mShowBigWord = null;
    target.mSpeakerWrapper = null;
  }
}
