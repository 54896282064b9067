package com.telrotro.korean.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A dimmed layer laid over a container. It swallows touches while shown, so the views below
 * cannot be used until hide() is called.
 */
public class RecordingMask {

    protected final FrameLayout mMaskView;

    public RecordingMask(Context context) {
        mMaskView = new FrameLayout(context);
        mMaskView.setBackgroundColor(Color.parseColor("#66000000"));
        mMaskView.setClickable(true);
        mMaskView.setVisibility(View.GONE);
    }

    /**
     * Adds the layer as the last child of parent, filling it, so it draws above the other
     * children. It stays hidden until show().
     */
    public void attachTo(ViewGroup parent) {
        if (mMaskView.getParent() != null) {
            ((ViewGroup) mMaskView.getParent()).removeView(mMaskView);
        }
        parent.addView(mMaskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        mMaskView.setVisibility(View.VISIBLE);
        mMaskView.bringToFront();
    }

    public void hide() {
        mMaskView.setVisibility(View.GONE);
    }

    public View getView() {
        return mMaskView;
    }

    /**
     * The same layer with a spinner in its centre, shown while something loads.
     */
    public static class LoadingMask extends RecordingMask {

        public LoadingMask(Context context) {
            super(context);
            ProgressBar progressBar = new ProgressBar(context);
            mMaskView.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }
}
