/*
 * Binds and clears StarCourseFragment's star_course_list reference for ButterKnife: inject
 * requires the view in source and casts it to PullToRefreshListViewExtend, and reset sets the
 * field back to null.
 */
package com.telrotro.korean.ui.star;

import android.view.View;

import butterknife.ButterKnife;

import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;

public class StarCourseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.star.StarCourseFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.star_course_list, "field 'mStarCourseList'");
    target.mStarCourseList = (PullToRefreshListViewExtend) view;
  }

  public static void reset(com.telrotro.korean.ui.star.StarCourseFragment target) {
    target.mStarCourseList = null;
  }
}
