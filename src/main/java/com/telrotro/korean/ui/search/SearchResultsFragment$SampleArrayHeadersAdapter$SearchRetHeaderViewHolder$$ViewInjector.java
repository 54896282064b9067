/*
 * Fills a search result header holder's title name and title count text views from its row, and
 * clears both on reset.
 */
package com.telrotro.korean.ui.search;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class SearchResultsFragment$SampleArrayHeadersAdapter$SearchRetHeaderViewHolder$$ViewInjector
{
    /**
     * Both views must be TextViews; any other class at those ids makes the cast throw
     * ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, SearchResultsFragment.SampleArrayHeadersAdapter.SearchRetHeaderViewHolder target, Object source)
    {
        View view1 = finder.findRequiredView(source, R.id.titleName, "field 'titleName'");
        target.titleName = ((TextView)view1);
        View view2 = finder.findRequiredView(source, R.id.titleCount, "field 'titleCount'");
        target.titleCount = ((TextView)view2);
    }

    public static void reset(SearchResultsFragment.SampleArrayHeadersAdapter.SearchRetHeaderViewHolder target)
    {
        target.titleName = null;
        target.titleCount = null;
    }
}
