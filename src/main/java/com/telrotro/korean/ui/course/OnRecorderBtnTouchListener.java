/*
 * Turns a button into press-and-hold recording. Press starts the WAVRecorder. Dragging outside the
 * button's screen bounds marks the take for discard, and dragging back in clears that mark.
 * Release or cancel then either aborts with a toast or stops the recorder. The button's bounds are
 * measured on the first touch and reused. Every event returns false.
 */
package com.telrotro.korean.ui.course;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lsjwzh.media.audiofactory.WAVRecorder;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.util.ToastUtils;

class OnRecorderBtnTouchListener implements View.OnTouchListener {
    /**
     * Set to the press time in milliseconds on each ACTION_DOWN.
     */
    long recStartTime = 0;
    boolean isAborting = false;
    WAVRecorder mWavRecorder;

    OnRecorderBtnTouchListener(WAVRecorder wavRecorder){
        this.mWavRecorder = wavRecorder;
    }

    private Rect recordBtnRect;
    private boolean isApplyAbort;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While this flag is true, every touch is ignored and the recorder is not touched.
        if (isAborting) {
            return false;
        }
        // Measured once from the first event, so later moves of the button on screen are not
        // reflected in the rect.
        if (recordBtnRect == null) {
            int[] loc = new int[2];
            v.getLocationOnScreen(loc);
            recordBtnRect = new Rect(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isApplyAbort = false;
            recStartTime = System.currentTimeMillis();
            mWavRecorder.start();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (AppConfig.DEBUG) {
                Log.e("onTouch", "ACTION_MOVE:" + v.getId());
            }
            // Compares raw screen coordinates with the screen-based rect. For a 200x100 button at
            // (100, 1500), the rect is x 100–300 and y 1500–1600, so a finger at raw y 1450 marks
            // abort.
            if (!recordBtnRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                isApplyAbort = true;
                if (AppConfig.DEBUG) {
                    Log.e("onTouch", "applyAbort:" + v.getId());
                }
            } else {
                isApplyAbort = false;
                if (AppConfig.DEBUG) {
                    Log.e("onTouch", "cancelAbort:" + v.getId());
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            // The last move decides the outcome: outside the button the take is aborted and a
            // cancel toast shown, inside it is stopped normally.
            if (isApplyAbort) {
                mWavRecorder.abort();
                ToastUtils.show(v.getContext().getString(R.string.record_alert_cancel), 0);
            } else {
                mWavRecorder.stop();
            }
        }
        return false;
    }
};
