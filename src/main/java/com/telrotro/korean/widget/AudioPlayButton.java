package com.telrotro.korean.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;

import java.io.File;

/**
 * Button for the user's own take of a line, labelled with the take's length in seconds. While a
 * take is recorded it looks selected and counts the seconds; an aborted recording brings back the
 * length of the take before it. It can play once it holds a prepared player or the path of a take
 * on disk.
 */
public class AudioPlayButton extends TextView {

    private static final int COLOR_RECORDING = Color.parseColor("#f05a5a");

    private MediaPlayerCompat mAudio;
    private String mDelayAudioPath;
    private long mDuration;
    private long mDurationBeforeRecording;
    private final int mNormalColor;

    public AudioPlayButton(Context context) {
        this(context, null);
    }

    public AudioPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNormalColor = getCurrentTextColor();
    }

    public boolean canPlay() {
        return mAudio != null || (mDelayAudioPath != null && new File(mDelayAudioPath).exists());
    }

    /** A take on disk, to be prepared when it is played. */
    public void setDelayAudio(String path) {
        mDelayAudioPath = path;
    }

    public void setAudio(MediaPlayerCompat audio) {
        mAudio = audio;
    }

    /** 2400 ms shows as 2", 0 shows nothing. */
    public void setDuration(long durationMs) {
        mDuration = durationMs;
        setText(durationMs > 0 ? (durationMs / 1000) + "\"" : "");
    }

    public void showAsRecording() {
        mDurationBeforeRecording = mDuration;
        setSelected(true);
        setTextColor(COLOR_RECORDING);
        setDuration(0);
    }

    public void showAsRecorded() {
        setSelected(false);
        setTextColor(mNormalColor);
    }

    public void showAsAbortRecorded() {
        showAsRecorded();
        setDuration(mDurationBeforeRecording);
    }
}
