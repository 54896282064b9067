/*
 * Binds the four views of the learned-sections screen into the activity's fields and clears them
 * again. `inject` looks each view up by id and casts it into the matching field. The back wrapper
 * and the clear-records wrapper both get click listeners that forward to the activity's single
 * `click` method. `reset` nulls the same four fields.
 */
package com.telrotro.korean.ui.personal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;

public class LearnedSectionsActivity$$ViewInjector {
  /**
   * Each lookup must find its id in `source`; the quoted text names the field and method in the
   * error raised when the view is missing.
   */
  public static void inject(ButterKnife.Finder finder, final LearnedSectionsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backButtonWrapper, "field 'mBackButtonWrapper' and method 'click'");
    target.mBackButtonWrapper = (RelativeLayout) view;
    // `DebouncingOnClickListener` drops a second tap that arrives before the first is handled, so
    // `click` is not run twice for one double tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.learned_section, "field 'mLearnedSection'");
    target.mLearnedSection = (PullToRefreshListViewExtend) view;
    view = finder.findRequiredView(source, R.id.clearRecords, "field 'mClearRecords' and method 'click'");
    target.mClearRecords = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sectionListPlaceHolder, "field 'mSectionListPlaceHolder'");
    target.mSectionListPlaceHolder = (FrameLayout) view;
  }

  /**
   * Only nulls the field references; the listeners set in `inject` stay attached to the views.
   */
  public static void reset(LearnedSectionsActivity target) {
    target.mBackButtonWrapper = null;
    target.mLearnedSection = null;
    target.mClearRecords = null;
    target.mSectionListPlaceHolder = null;
  }
}
