/*
 * Fills a history row's view holder. inject finds the name TextView and the delete ImageButton by
 * id in the row view passed as source and casts each to its field's type, and reset sets both
 * fields back to null. Both lookups use findRequiredView, so a row layout lacking either id fails
 * with an exception instead of leaving a field null.
 */
package com.telrotro.korean.ui.search;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class SearchHistorysFragment$SearchHistoryAdapter$MyViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.search.SearchHistorysFragment.SearchHistoryAdapter.MyViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvSearchHistoryName, "field 'tv_search_his_name'");
    target.tv_search_his_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnDelSearchResult, "field 'btn_del_search_ret'");
    target.btn_del_search_ret = (ImageButton) view;
  }

  public static void reset(com.telrotro.korean.ui.search.SearchHistorysFragment.SearchHistoryAdapter.MyViewHolder target) {
    target.tv_search_his_name = null;
    target.btn_del_search_ret = null;
  }
}
