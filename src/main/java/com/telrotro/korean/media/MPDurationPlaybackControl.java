package com.telrotro.korean.media;

import android.os.Handler;
import android.os.Looper;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;

/**
 * Plays one span [begin, end] of a player: start seeks to begin, plays, and pauses the player once
 * its position reaches the end position. An end position of 0 means no limit.
 */
public class MPDurationPlaybackControl extends MPCEvtListenerBase {
    private static final long CHECK_INTERVAL_MS = 20;

    private final MediaPlayerCompat mPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mEndPosition;
    private Runnable mOnEnd;
    // what to do when the pending seek completes: start the span, or the caller's runnable
    private Runnable mAfterSeek;

    private final Runnable mCheckEnd = new Runnable() {
        @Override
        public void run() {
            if (!mPlayer.isPlaying()) {
                return;
            }
            if (mAfterSeek == null && mEndPosition > 0 && mPlayer.getCurrentPosition() >= mEndPosition) {
                mPlayer.pause();
                Runnable onEnd = mOnEnd;
                mOnEnd = null;
                if (onEnd != null) {
                    onEnd.run();
                }
            } else {
                mHandler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    public MPDurationPlaybackControl(MediaPlayerCompat player) {
        mPlayer = player;
        mPlayer.addListener(this);
    }

    /**
     * Plays from begin and pauses at end. onStart runs when playback has begun, onEnd when the end
     * position is reached; either may be null.
     */
    public void start(long begin, long end, final Runnable onStart, Runnable onEnd) {
        mEndPosition = end;
        mOnEnd = onEnd;
        mAfterSeek = new Runnable() {
            @Override
            public void run() {
                mPlayer.start();
                if (onStart != null) {
                    onStart.run();
                }
            }
        };
        mPlayer.seekTo(begin);
    }

    /**
     * Seeks and runs afterSeek (may be null) when the seek completes. Seeking to or past the end
     * position lifts the limit.
     */
    public void seekTo(int position, final Runnable afterSeek) {
        if (mEndPosition > 0 && position >= mEndPosition) {
            mEndPosition = 0;
        }
        mAfterSeek = afterSeek == null ? new Runnable() {
            @Override
            public void run() {
            }
        } : afterSeek;
        mPlayer.seekTo(position);
    }

    public long getEndPosition() {
        return mEndPosition;
    }

    public void setEndPosition(long endPosition) {
        mEndPosition = endPosition;
    }

    public void destroy() {
        mPlayer.removeListener(this);
        mHandler.removeCallbacks(mCheckEnd);
        mAfterSeek = null;
        mOnEnd = null;
    }

    @Override
    public void onSeekComplete(long positionAfterSeek) {
        final Runnable afterSeek = mAfterSeek;
        if (afterSeek != null) {
            // listeners may be called off the main thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mAfterSeek == afterSeek) {
                        mAfterSeek = null;
                        afterSeek.run();
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        mHandler.removeCallbacks(mCheckEnd);
        mHandler.post(mCheckEnd);
    }
}
