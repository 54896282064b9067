/*
 * Plays one sound at a time from a URL through a MediaPlayer and shows it by the view's selected
 * state. Each playUrl first releases the current player, then prepares a new one asynchronously.
 * The completion and error callbacks and detaching from the window all end in release(), which
 * clears the selection and frees the player.
 */
package com.telrotro.korean.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Speaker icon that plays a word's pronunciation. It looks selected while the sound plays; a new
 * playUrl stops the sound before it.
 */
public class WordPlayerView extends ImageView {

    private MediaPlayer mPlayer;

    public WordPlayerView(Context context) {
        this(context, null);
    }

    public WordPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An image set in XML is kept; only a view with no drawable gets the default speaker icon.
        if (getDrawable() == null) {
            setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        }
    }

    public void playUrl(String url) {
        // Releasing first stops the earlier sound and unselects the view, even when the new URL
        // turns out empty.
        release();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The identity check lets only the current player start the sound and select
                    // the view.
                    if (mPlayer == player) {
                        setSelected(true);
                        mp.start();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    release();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            // setDataSource can throw for a bad URL; the player is freed and the view stays
            // unselected.
            e.printStackTrace();
            release();
        }
    }

    private void release() {
        setSelected(false);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
