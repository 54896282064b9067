package com.telrotro.korean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The controller of the card lesson video: it stays on screen and has no repeat or full-screen
 * switch.
 */
public class VideoControllerView2 extends VideoControllerView {

    public VideoControllerView2(Context context) {
        this(context, null);
    }

    public VideoControllerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoControllerRepeatSwitch.setVisibility(View.GONE);
        mVideoControllerFullscreenSwitch.setVisibility(View.GONE);
    }
}
