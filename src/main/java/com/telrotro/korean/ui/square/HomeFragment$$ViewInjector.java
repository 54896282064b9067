/*
 * Binds the home screen's views into a HomeFragment. inject looks up each view by id in the given
 * source through the finder, casts it to the field's type and stores it on the target. It also
 * connects three of those views to the fragment's OnClick. reset clears the same eight fields so
 * the fragment stops holding the views. inject must run before the fragment reads any of these
 * fields, which onFragmentLayoutInit does first through ButterKnife.inject.
 */
package com.telrotro.korean.ui.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.korean.R;
import com.telrotro.korean.widget.CustomLoadingLayout;
import com.telrotro.korean.widget.CustomSwipeToRefresh;

public class HomeFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final HomeFragment target, Object source) {
        View view;
        // The third argument names the field, and the method where there is one, for the message
        // findRequiredView gives when the id is missing; a view of another type fails at the cast
        // on the next line instead.
        view = finder.findRequiredView(source, R.id.square_home_recommend, "field 'square_home_recommend'");
        target.square_home_recommend = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
        target.swipeLayout = (CustomSwipeToRefresh) view;
        view = finder.findRequiredView(source, R.id.load_more_indicator, "field 'mLoadMoreIndicator'");
        target.mLoadMoreIndicator = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.btn_search_wrapper, "field 'btn_search_wrapper' and method 'OnClick'");
        target.btn_search_wrapper = (RelativeLayout) view;
        // The search button, the downloads button and the top button all forward to the one
        // OnClick, which tells them apart by view id; the debouncing listener drops rapid repeat
        // taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_downloads_wrapper, "field 'btn_downloads_wrapper' and method 'OnClick'");
        target.btn_downloads_wrapper = (RelativeLayout) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.loading_wrapper, "field 'customLoadingLayout'");
        target.customLoadingLayout = (CustomLoadingLayout) view;
        view = finder.findRequiredView(source, R.id.banner_place, "field 'banner_place'");
        target.banner_place = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.square_top, "field 'square_top' and method 'OnClick'");
        target.square_top = (ImageView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    /**
     * Sets every field that inject filled back to null; the click listeners stay on the views.
     */
    public static void reset(HomeFragment target) {
        target.square_home_recommend = null;
        target.swipeLayout = null;
        target.mLoadMoreIndicator = null;
        target.btn_search_wrapper = null;
        target.btn_downloads_wrapper = null;
        target.customLoadingLayout = null;
        target.banner_place = null;
        target.square_top = null;
    }
}
