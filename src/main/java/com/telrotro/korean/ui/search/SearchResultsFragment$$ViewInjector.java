/*
 * Looks up three views in the fragment's layout by resource id and stores them in the fragment's
 * fields, then later sets those same fields back to null.
 */
package com.telrotro.korean.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class SearchResultsFragment$$ViewInjector
{
    /**
     * Views are assigned in order, so if a later id is missing, findRequiredView throws and the
     * fields already set keep their views.
     */
    public static void inject(ButterKnife.Finder finder, SearchResultsFragment target, Object source)
    {
        View view1 = finder.findRequiredView(source, R.id.resultError, "field 'mResultError'");
        target.mResultError = ((FrameLayout)view1);
        View view2 = finder.findRequiredView(source, R.id.btnGroupPlaceholder, "field 'mBtnGroupPlaceholder'");
        target.mBtnGroupPlaceholder = ((FrameLayout)view2);
        View view3 = finder.findRequiredView(source, R.id.resultListView, "field 'mResultListView'");
        target.mResultListView = ((RecyclerView)view3);
    }

    public static void reset(SearchResultsFragment target)
    {
        target.mResultError = null;
        target.mBtnGroupPlaceholder = null;
        target.mResultListView = null;
    }
}
