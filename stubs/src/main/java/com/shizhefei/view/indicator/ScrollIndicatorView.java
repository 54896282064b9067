// Stand-in for the shizhefei ViewPagerIndicator library's ScrollIndicatorView (not served by Maven Central):
// a horizontally scrolling row of tab views that follows a ViewPager and reports each tab's selection share.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class ScrollIndicatorView extends HorizontalScrollView {

    /** selectPercent: 1 = this tab is fully selected, 0 = not selected. computeScroll runs on every scroll step. */
    public interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);

        void computeScroll();
    }

    private final LinearLayout tabs;
    private OnTransitionListener transitionListener;
    private float[] percents = new float[0];

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabs = new LinearLayout(context);
        addView(tabs, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        transitionListener = listener;
    }

    void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter, final ViewPager pager) {
        tabs.removeAllViews();
        percents = new float[adapter.getCount()];
        for (int i = 0; i < percents.length; i++) {
            final int position = i;
            View tab = adapter.getViewForTab(i, null, tabs);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            percents[i] = -1;
        }
        onPageScrolled(pager.getCurrentItem(), 0);
    }

    void onPageScrolled(int position, float offset) {
        for (int i = 0; i < percents.length; i++) {
            float percent = i == position ? 1 - offset : i == position + 1 ? offset : 0;
            if (percent != percents[i]) {
                percents[i] = percent;
                if (transitionListener != null) {
                    transitionListener.onTransition(tabs.getChildAt(i), i, percent);
                }
            }
        }
    }

    void scrollToTab(int position) {
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (transitionListener != null) {
            transitionListener.computeScroll();
        }
    }
}
