package com.telrotro.korean.widget;

import android.content.Context;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;

/**
 * One audio clip at a time for a list of audio rows. play() makes a new player for the data
 * source and reports to the given listener; stop() stops and releases it, after which
 * getMediaPlayerCompat() returns null.
 */
public class CustomAudioPlayer {

    private final Context mContext;
    private MediaPlayerCompat mMediaPlayer;
    private String mDataSource;

    public CustomAudioPlayer(Context context) {
        mContext = context;
    }

    public MediaPlayerCompat getMediaPlayerCompat() {
        return mMediaPlayer;
    }

    public void setDataSourse(String path) {
        mDataSource = path;
    }

    /**
     * Stops any clip still playing, then prepares the data source; the listener hears onPrepared
     * and decides when to start.
     */
    public void play(MediaPlayerCompat.EventListener listener) {
        stop();
        mMediaPlayer = MediaPlayerCompat.sysMediaPlayerInstance();
        mMediaPlayer.addListener(listener);
        mMediaPlayer.setDataSource(mContext, mDataSource);
        mMediaPlayer.prepareAsync();
    }

    public void stop() {
        MediaPlayerCompat player = mMediaPlayer;
        mMediaPlayer = null;
        if (player != null) {
            player.stop();
            player.release();
        }
    }
}
