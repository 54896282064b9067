package com.telrotro.korean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.AutoScrollViewPager.AutoScrollViewPager;

/**
 * AutoScrollViewPager that lets a listener look at each touch event after the pager has handled
 * it; the listener's answer becomes the result of onTouchEvent.
 */
public class AutoScrollViewPagerEx extends AutoScrollViewPager {

    public interface AfterTouchEventListener {
        boolean AfterTouchEvent(MotionEvent ev, boolean onTouchEventresult);
    }

    private AfterTouchEventListener mAfterTouchEventListener;

    public AutoScrollViewPagerEx(Context context) {
        super(context);
    }

    public AutoScrollViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAfterTouchEventListener(AfterTouchEventListener listener) {
        mAfterTouchEventListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        if (mAfterTouchEventListener != null) {
            return mAfterTouchEventListener.AfterTouchEvent(ev, result);
        }
        return result;
    }
}
