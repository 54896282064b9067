package com.telrotro.korean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrotro.korean.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls laid over a video: play button, elapsed time, seek bar, length, and switches for
 * hiding subtitles, repeating and full screen. The host wires the views; this view only shows
 * or hides itself (telling the listener) and shows whether the video is playing.
 */
public class VideoControllerView extends FrameLayout {

    public interface EventListener {
        void onShow();

        void onHide();
    }

    public View mVideoControllerRoot;
    public ImageView mVideoControllerPlayController;
    public TextView mVideoControllerTimeCurrent;
    public DotSeekBar mVideoControllerProgress;
    public TextView mVideoControllerDuration;
    public CompoundButton mVideoControllerSubtitleSwitch;
    public CompoundButton mVideoControllerRepeatSwitch;
    public CompoundButton mVideoControllerFullscreenSwitch;

    private EventListener mEventListener;

    public VideoControllerView(Context context) {
        this(context, null);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_video_controller, this, true);
        mVideoControllerRoot = findViewById(R.id.vc_root);
        mVideoControllerPlayController = (ImageView) findViewById(R.id.vc_play);
        mVideoControllerTimeCurrent = (TextView) findViewById(R.id.vc_time_current);
        mVideoControllerProgress = (DotSeekBar) findViewById(R.id.vc_progress);
        mVideoControllerDuration = (TextView) findViewById(R.id.vc_duration);
        mVideoControllerSubtitleSwitch = (CompoundButton) findViewById(R.id.vc_subtitle);
        mVideoControllerRepeatSwitch = (CompoundButton) findViewById(R.id.vc_repeat);
        mVideoControllerFullscreenSwitch = (CompoundButton) findViewById(R.id.vc_fullscreen);
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (mEventListener != null) {
            mEventListener.onShow();
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        if (mEventListener != null) {
            mEventListener.onHide();
        }
    }

    /** The video plays: the button offers pause. */
    public void start() {
        mVideoControllerPlayController.setImageResource(android.R.drawable.ic_media_pause);
    }

    /** The video stands still: the button offers play. */
    public void stop() {
        mVideoControllerPlayController.setImageResource(android.R.drawable.ic_media_play);
    }

    /** For videos whose subtitles the host draws itself: the switch is taken away. */
    public void disableSubtitleSwitch() {
        mVideoControllerSubtitleSwitch.setVisibility(View.GONE);
    }

    /**
     * Seek bar that marks points of interest with dots; a dot's position is a progress value,
     * placed against the current max.
     */
    public static class DotSeekBar extends SeekBar {

        private final List<Long> mDots = new ArrayList<Long>();
        private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public DotSeekBar(Context context) {
            this(context, null);
        }

        public DotSeekBar(Context context, AttributeSet attrs) {
            super(context, attrs);
            mDotPaint.setColor(Color.parseColor("#ffd200"));
        }

        public void addDot(long position) {
            mDots.add(position);
            invalidate();
        }

        @Override
        protected synchronized void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (getMax() <= 0) {
                return;
            }
            float track = getWidth() - getPaddingLeft() - getPaddingRight();
            float radius = getResources().getDisplayMetrics().density * 3;
            for (long dot : mDots) {
                float x = getPaddingLeft() + track * dot / getMax();
                canvas.drawCircle(x, getHeight() / 2f, radius, mDotPaint);
            }
        }
    }
}
