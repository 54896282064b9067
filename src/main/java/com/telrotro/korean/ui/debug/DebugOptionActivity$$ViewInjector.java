/*
 * Binds the debug screen's views: inject finds the return view and the host spinner in source
 * through the finder and stores them in the activity's fields. Clicks on the return view go
 * through a debounced listener to the activity's onClick, and reset clears both fields.
 */
package com.telrotro.korean.ui.debug;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class DebugOptionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.debug.DebugOptionActivity target, Object source) {
    View view;
    // The text passed to findRequiredView describes the binding, for use when the view is missing.
    view = finder.findRequiredView(source, R.id.setting_return_view, "field 'mSettingReturnView' and method 'onClick'");
    target.mSettingReturnView = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.host_select, "field 'mHostSelect'");
    target.mHostSelect = (Spinner) view;
  }

  /**
   * Nulls both fields so the activity no longer refers to the views.
   */
  public static void reset(com.telrotro.korean.ui.debug.DebugOptionActivity target) {
    target.mSettingReturnView = null;
    target.mHostSelect = null;
  }
}
