package com.mofun.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

/**
 * SeekBar：第二进度平滑过渡；点一下滑块（不拖动）算作点击，交给 ThumbClickListener，
 * 拖动滑块或点在进度条上时照常拖动。
 */
public class SmoothlySeekBar extends SeekBar {

    public interface ThumbClickListener {
        void onClick(SmoothlySeekBar view);

        void onTouchDown(SmoothlySeekBar view);

        void onTouchCancel(SmoothlySeekBar view);

        void onTouchUp(SmoothlySeekBar view);
    }

    private ThumbClickListener mThumbListener;
    private ObjectAnimator mSecondaryAnimator;
    private MotionEvent mThumbDownEvent;    // 按在滑块上时先不交给 SeekBar，移动超过阈值才开始拖动
    private boolean mDragging;

    public SmoothlySeekBar(Context context) {
        super(context);
    }

    public SmoothlySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumbListener(ThumbClickListener listener) {
        mThumbListener = listener;
    }

    public void setSecondaryProgressSmoothly(int progress) {
        if (mSecondaryAnimator != null) {
            mSecondaryAnimator.cancel();
        }
        mSecondaryAnimator = ObjectAnimator.ofInt(this, "secondaryProgress", getSecondaryProgress(), progress);
        mSecondaryAnimator.setDuration(300);
        mSecondaryAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mThumbListener != null) {
                    mThumbListener.onTouchDown(this);
                }
                Rect thumb = getThumb() == null ? new Rect() : new Rect(getThumb().getBounds());
                thumb.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
                if (mThumbListener != null && thumb.contains((int) event.getX(), (int) event.getY())) {
                    mThumbDownEvent = MotionEvent.obtain(event);
                    mDragging = false;
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (mThumbDownEvent != null && !mDragging) {
                    if (Math.abs(event.getX() - mThumbDownEvent.getX()) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        return true;
                    }
                    mDragging = true;
                    super.onTouchEvent(mThumbDownEvent);
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                boolean click = mThumbDownEvent != null && !mDragging;
                releaseThumbDown();
                if (click) {
                    mThumbListener.onClick(this);
                    return true;
                }
                if (mThumbListener != null) {
                    mThumbListener.onTouchUp(this);
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
                boolean pending = mThumbDownEvent != null && !mDragging;
                releaseThumbDown();
                if (mThumbListener != null) {
                    mThumbListener.onTouchCancel(this);
                }
                return pending || super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    private void releaseThumbDown() {
        if (mThumbDownEvent != null) {
            mThumbDownEvent.recycle();
            mThumbDownEvent = null;
        }
        mDragging = false;
    }
}
