/*
 * Binds the message editor's seven views into a MfsMessageEditor and clears them again. inject
 * also attaches a click listener to the cancel view that calls the editor's onCancel, which is how
 * the @OnClick method gets wired. Each id is required, and each view is cast to the field's widget
 * type.
 */
package com.telrotro.korean.ui.course;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

public class MfsMessageEditor$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MfsMessageEditor target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'onCancel'");
    target.mCancel = (TextView) view;
    // Butterknife's debouncing listener drops clicks that arrive before it re-enables, so a quick
    // double tap calls onCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmit'");
    target.mSubmit = (TextView) view;
    view = finder.findRequiredView(source, R.id.headerWrapper, "field 'mHeaderWrapper'");
    target.mHeaderWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.splitLine, "field 'mSplitLine'");
    target.mSplitLine = view;
    view = finder.findRequiredView(source, R.id.mfs_msg_content, "field 'mMfsMsgContent'");
    target.mMfsMsgContent = (EditText) view;
    view = finder.findRequiredView(source, R.id.wrapper, "field 'mWrapper'");
    target.mWrapper = (RelativeLayout) view;
  }

  /**
   * Nulls all seven fields set by inject. The cancel click listener stays attached to the view
   * object.
   */
  public static void reset(MfsMessageEditor target) {
    target.mCancel = null;
    target.mTitle = null;
    target.mSubmit = null;
    target.mHeaderWrapper = null;
    target.mSplitLine = null;
    target.mMfsMsgContent = null;
    target.mWrapper = null;
  }
}
