// Stand-in for lsjwzh RecyclerViewPager (not served by Maven Central): a horizontal RecyclerViewEx whose
// pages snap to the centre, with neighbours showing in the display padding.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerViewEx;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewPager extends RecyclerViewEx {

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    /** Left and right padding through which the neighbouring pages show. */
    public void setDisplayPadding(int padding) {
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        setClipToPadding(false);
    }

    private int centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
    }

    public boolean isChildInCenterX(View view) {
        int center = centerX();
        return view.getLeft() <= center && view.getRight() >= center;
    }

    /** Adapter position of the child nearest the centre, or -1 when there is none. */
    public int getCenterXChildPosition() {
        View nearest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - centerX());
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        return nearest == null ? -1 : getChildAdapterPosition(nearest);
    }

    /** Scrolls so that the page at the position ends up centred. */
    @Override
    public void smoothScrollToPosition(int position) {
        if (getLayoutManager() == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }
}
