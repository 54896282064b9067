// Stand-in for the lsjwzh exoplayercompat MediaPlayerCompat: the player interface the app codes
// against, with its listener list; sysMediaPlayerInstance() hands on to android.media.MediaPlayer.
package com.lsjwzh.media.exoplayercompat;

import android.content.Context;
import android.view.SurfaceHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MediaPlayerCompat {

    public interface EventListener {
        void onPrepared();

        void onStart();

        void onPause();

        void onStop();

        void onReset();

        void onRelease();

        void onPlayComplete();

        void onSeekComplete(long positionAfterSeek);

        void onPositionUpdate(long position, long duration);

        void onVolumeChanged(float leftVolume, float rightVolume);

        void onBuffering(int percentage);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height);
    }

    private final List<EventListener> mListeners = new CopyOnWriteArrayList<EventListener>();

    public static MediaPlayerCompat sysMediaPlayerInstance() {
        return new SysMediaPlayer();
    }

    public void addListener(EventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public List<EventListener> getListeners() {
        return mListeners;
    }

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract boolean isPlaying();

    public abstract boolean isPrepared();

    public abstract boolean isReleased();

    public abstract void pause();

    public abstract void prepare();

    public abstract void prepareAsync();

    public abstract void release();

    public abstract void reset();

    public abstract void seekTo(long position);

    public abstract void setAudioStreamType(int streamType);

    public abstract void setDataSource(Context context, String url);

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void setPlaybackSpeed(float speed);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void start();

    public abstract void stop();
}
