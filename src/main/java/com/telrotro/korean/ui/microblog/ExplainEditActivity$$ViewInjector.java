/*
 * Binds the explanation editor's views into the activity's fields and wires its two action
 * buttons, in the form ButterKnife's generated injectors take. inject looks up each id in the
 * given source, casts the view to the field's declared type and stores it. It also attaches click
 * listeners to the cancel and submit wrappers. reset nulls the same fields again. inject has to
 * run after the layout is set, because every lookup is required.
 */
package com.telrotro.korean.ui.microblog;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

public class ExplainEditActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails with an error naming its description string if the id is
   * missing from source. Each cast fails if the layout declares a different widget type, so layout
   * ids and field types must change together.
   */
  public static void inject(ButterKnife.Finder finder, final ExplainEditActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancelExplain, "field 'mCancelExplain'");
    target.mCancelExplain = (TextView) view;
    view = finder.findRequiredView(source, R.id.cancel_button_wrapper, "field 'mCancelButtonWrapper' and method 'cancel'");
    target.mCancelButtonWrapper = (LinearLayout) view;
    // The debouncing listener ignores a click that arrives while the previous one is still being
    // handled, so a rapid double tap does not call cancel twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.cancel();
        }
      });
    view = finder.findRequiredView(source, R.id.submit_btn_wrapper, "field 'mSubmitBtnWrapper' and method 'submit'");
    target.mSubmitBtnWrapper = (LinearLayout) view;
    // Same debounced wiring as the cancel wrapper, here calling submit.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.submit();
        }
      });
    view = finder.findRequiredView(source, R.id.title_panel, "field 'mTitlePanel'");
    target.mTitlePanel = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.explainTitle, "field 'mExplainTitle'");
    target.mExplainTitle = (EditText) view;
    view = finder.findRequiredView(source, R.id.linearLayout, "field 'mLinearLayout'");
    target.mLinearLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.scrollViewRoot, "field 'mScrollViewRoot'");
    target.mScrollViewRoot = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.content_panel, "field 'mContentPanel'");
    target.mContentPanel = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.action_panel_wrapper, "field 'mActionPanelWrapper'");
    target.mActionPanelWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'mConfirmButton'");
    target.mConfirmButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.over_limit_title, "field 'mOverLimitTitle'");
    target.mOverLimitTitle = (TextView) view;
  }

  /**
   * Clears every field that inject assigned, so the activity holds no views after unbinding. The
   * click listeners stay set on the views themselves.
   */
  public static void reset(ExplainEditActivity target) {
    target.mCancelExplain = null;
    target.mCancelButtonWrapper = null;
    target.mSubmitBtnWrapper = null;
    target.mTitlePanel = null;
    target.mExplainTitle = null;
    target.mLinearLayout = null;
    target.mScrollViewRoot = null;
    target.mContentPanel = null;
    target.mActionPanelWrapper = null;
    target.mConfirmButton = null;
    target.mOverLimitTitle = null;
  }
}
