/*
 * Binds the five views of the course list fragment's layout to its fields, and clears them again.
 * inject finds each id through ButterKnife's Finder, fails if one is absent, and casts the view to
 * the field's type. reset nulls the same five fields.
 */
package com.telrotro.korean.ui.course;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class CourseMainContentFragment$$ViewInjector
{
  /**
   * The fragment reaches this through ButterKnife.inject(this, root) at the start of
   * onFragmentLayoutInit. mCourseList and mSwipeLayout must be set here before that method
   * attaches listeners and the adapter.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.course.CourseMainContentFragment target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.course_recycler_view, "field 'mCourseList'");
    target.mCourseList = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'mSwipeLayout'");
    target.mSwipeLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.exit, "field 'mExit'");
    target.mExit = (TextView) view;
    view = finder.findRequiredView(source, R.id.loading_progressBar, "field 'mLoadingProgressBar'");
    target.mLoadingProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.load_more_indicator, "field 'mLoadMoreIndicator'");
    target.mLoadMoreIndicator = (RelativeLayout) view;
  }

  /**
   * After reset the fragment's view fields are null, so any callback that touches them afterwards
   * must check for null first.
   */
  public static void reset(com.telrotro.korean.ui.course.CourseMainContentFragment target)
  {
    target.mCourseList = null;
    target.mSwipeLayout = null;
    target.mExit = null;
    target.mLoadingProgressBar = null;
    target.mLoadMoreIndicator = null;
  }
}
