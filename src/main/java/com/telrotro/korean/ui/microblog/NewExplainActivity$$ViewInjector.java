/*
 * Binds the activity's views and listeners. Each view is looked up by id in a source, cast to the
 * field's declared type and stored on the target. The submit and cancel wrappers get click
 * handlers that call submit and cancel, and both text fields get the shared touch handler. inject
 * must run once the layout holding these ids is in place, and reset later clears the same nine
 * fields.
 */
package com.telrotro.korean.ui.microblog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

public class NewExplainActivity$$ViewInjector {
  /**
   * Each required lookup fails, with the description string in its message, when the id is absent,
   * so every listed view must exist in the layout and match the widget type it is cast to.
   */
  public static void inject(final ButterKnife.Finder finder, final NewExplainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.submit_btn_wrapper, "field 'mSubmitBtnWrapper' and method 'submit'");
    target.mSubmitBtnWrapper = (LinearLayout) view;
    // The debouncing listener drops repeated clicks that arrive before the previous one has
    // cleared, so a fast double tap reaches submit once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.submit();
        }
      });
    view = finder.findRequiredView(source, R.id.cancel_button_wrapper, "field 'mCancelBtnWrapper' and method 'cancel'");
    target.mCancelBtnWrapper = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.cancel();
        }
      });
    view = finder.findRequiredView(source, R.id.submitExplain, "field 'mSubmitExplain'");
    target.mSubmitExplain = (TextView) view;
    view = finder.findRequiredView(source, R.id.explainTitle, "field 'mExplainTitle' and method 'touch'");
    target.mExplainTitle = (EditText) view;
    // Whatever touch returns is handed back to the view, so a false result lets the text field
    // handle the event itself.
    view.setOnTouchListener(
      new View.OnTouchListener() {
        @Override public boolean onTouch(
          View p0, MotionEvent p1
        ) {
          return target.touch(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.explainContent, "field 'mExplainContent' and method 'touch'");
    target.mExplainContent = (EditText) view;
    view.setOnTouchListener(
      new View.OnTouchListener() {
        @Override public boolean onTouch(
          View p0, MotionEvent p1
        ) {
          return target.touch(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.countdownCountNum, "field 'mCountdownCountNum'");
    target.mCountdownCountNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.countdownPanel, "field 'mCountdownPanel'");
    target.mCountdownPanel = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.audioPanelWrapper, "field 'mAudioPanelWrapper'");
    target.mAudioPanelWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.left_word_notice, "field 'mLeftWordNotice'");
    target.mLeftWordNotice = (TextView) view;
  }

  /**
   * Nulls exactly the fields inject assigned; the listeners already set on those views are not
   * removed here.
   */
  public static void reset(NewExplainActivity target) {
    target.mSubmitBtnWrapper = null;
    target.mCancelBtnWrapper = null;
    target.mSubmitExplain = null;
    target.mExplainTitle = null;
    target.mExplainContent = null;
    target.mCountdownCountNum = null;
    target.mCountdownPanel = null;
    target.mAudioPanelWrapper = null;
    target.mLeftWordNotice = null;
  }
}
