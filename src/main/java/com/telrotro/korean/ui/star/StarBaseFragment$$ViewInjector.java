/*
 * Binds and clears the star_base_list view reference on a StarBaseFragment for ButterKnife: inject
 * requires the view in source and casts it to ListView, and reset sets the field back to null.
 */
package com.telrotro.korean.ui.star;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class StarBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.star.StarBaseFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.star_base_list, "field 'mStarBaseList'");
    target.mStarBaseList = (ListView) view;
  }

  public static void reset(com.telrotro.korean.ui.star.StarBaseFragment target) {
    target.mStarBaseList = null;
  }
}
