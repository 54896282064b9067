/*
 * Binds the history fragment's ListView from the lvSearchHistory id inside the given source, and
 * reset sets it back to null, so mListView holds the view only between these two calls.
 */
package com.telrotro.korean.ui.search;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class SearchHistorysFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.search.SearchHistorysFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvSearchHistory, "field 'mListView'");
    target.mListView = (ListView) view;
  }

  public static void reset(com.telrotro.korean.ui.search.SearchHistorysFragment target) {
    target.mListView = null;
  }
}
