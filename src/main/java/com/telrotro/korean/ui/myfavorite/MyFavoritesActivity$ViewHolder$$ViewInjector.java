/*
 * Binds the four views of one tab header into a MyFavoritesActivity.ViewHolder. inject finds each
 * id under source, which is the inflated tab view passed from the ViewHolder constructor, casts it
 * and stores it, and fails if any id is missing. reset nulls the same four fields.
 */
package com.telrotro.korean.ui.myfavorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class MyFavoritesActivity$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.myfavorite.MyFavoritesActivity.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.program_tab_name, "field 'mCatName'");
    target.mCatName = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_left_bottom, "field 'mCourseLeftBottom'");
    target.mCourseLeftBottom = (ImageView) view;
    view = finder.findRequiredView(source, R.id.course_right_bottom, "field 'mCourseRightBottom'");
    target.mCourseRightBottom = (ImageView) view;
    view = finder.findRequiredView(source, R.id.course_tab_bottom, "field 'mCourseTabBottom'");
    target.mCourseTabBottom = (ImageView) view;
  }

  public static void reset(com.telrotro.korean.ui.myfavorite.MyFavoritesActivity.ViewHolder target) {
    target.mCatName = null;
    target.mCourseLeftBottom = null;
    target.mCourseRightBottom = null;
    target.mCourseTabBottom = null;
  }
}
