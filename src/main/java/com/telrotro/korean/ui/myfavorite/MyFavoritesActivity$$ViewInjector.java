/*
 * Binds the views of the favorites screen into a MyFavoritesActivity. inject looks up each
 * required id under source through the finder, casts the view to the field's widget type and
 * stores it. It also gives the return view a click listener that forwards to target.onClick. reset
 * nulls the same seven fields, so the fields are only usable between an inject and a reset.
 */
package com.telrotro.korean.ui.myfavorite;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;
import com.shizhefei.view.indicator.ScrollIndicatorView;

public class MyFavoritesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.myfavorite.MyFavoritesActivity target, Object source) {
    View view;
    // The description string names the field and the method, so findRequiredView can say which
    // binding failed when the id is absent from source.
    view = finder.findRequiredView(source, R.id.myfavorities_return_view, "field 'mMyfavoritiesReturnView' and method 'onClick'");
    target.mMyfavoritiesReturnView = (FrameLayout) view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // dispatched, so a rapid double tap reaches onClick, and therefore finish, once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.myfavorities_main_viewPager, "field 'mMyfavoritiesMainViewPager'");
    target.mMyfavoritiesMainViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.myfavorities_main_indicator, "field 'mMyfavoritiesMainIndicator'");
    target.mMyfavoritiesMainIndicator = (ScrollIndicatorView) view;
    view = finder.findRequiredView(source, R.id.edit, "field 'mEdit'");
    target.mEdit = (TextView) view;
    view = finder.findRequiredView(source, R.id.editbtn, "field 'mEditbtn'");
    target.mEditbtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.course_right_bottom, "field 'mCourseRightBottom'");
    target.mCourseRightBottom = (ImageView) view;
    view = finder.findRequiredView(source, R.id.sectionListPlaceHolder, "field 'mSectionListPlaceHolder'");
    target.mSectionListPlaceHolder = (FrameLayout) view;
  }

  /**
   * Clears every reference inject set, in the same field order, letting the views be released.
   */
  public static void reset(com.telrotro.korean.ui.myfavorite.MyFavoritesActivity target) {
    target.mMyfavoritiesReturnView = null;
    target.mMyfavoritiesMainViewPager = null;
    target.mMyfavoritiesMainIndicator = null;
    target.mEdit = null;
    target.mEditbtn = null;
    target.mCourseRightBottom = null;
    target.mSectionListPlaceHolder = null;
  }
}
