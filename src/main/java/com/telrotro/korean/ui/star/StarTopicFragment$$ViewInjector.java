/*
 * Binds the fragment's pull-to-refresh list field to the view with id section_hot_list under the
 * given source, and nulls that field again on reset.
 */
package com.telrotro.korean.ui.star;

import android.view.View;

import butterknife.ButterKnife;

import com.mofun.widget.PullToRefreshListViewExtend;
import com.telrotro.korean.R;

public class StarTopicFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StarTopicFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section_hot_list, "field 'mSectionHotList'");
    target.mSectionHotList = (PullToRefreshListViewExtend) view;
  }

  public static void reset(StarTopicFragment target) {
    target.mSectionHotList = null;
  }
}
