/*
 * Binds SearchActivity's two placeholder FrameLayouts by view id and clears them again. inject
 * looks up each id with findRequiredView and casts the view to FrameLayout. reset sets both fields
 * to null so the activity no longer holds those views.
 */
package com.telrotro.korean.ui.search;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class SearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.search.SearchActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchInputPlaceHolder, "field 'search_input_placeholder'");
    target.search_input_placeholder = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.sectionListPlaceHolder, "field 'mSectionListPlaceHolder'");
    target.mSectionListPlaceHolder = (FrameLayout) view;
  }

  public static void reset(com.telrotro.korean.ui.search.SearchActivity target) {
    target.search_input_placeholder = null;
    target.mSectionListPlaceHolder = null;
  }
}
