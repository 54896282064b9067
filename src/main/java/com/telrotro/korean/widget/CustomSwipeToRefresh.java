package com.telrotro.korean.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SwipeRefreshLayout that shows every touch event to a listener first. When the listener returns
 * true the event is taken as handled and goes no further.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    public interface OnDispatchTouchEventListener {
        boolean dispatchTouchEvent(MotionEvent event);
    }

    private OnDispatchTouchEventListener mOnDispatchTouchEventListener;

    public CustomSwipeToRefresh(Context context) {
        super(context);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        mOnDispatchTouchEventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnDispatchTouchEventListener != null && mOnDispatchTouchEventListener.dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
