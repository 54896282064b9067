/*
 * Implements every MediaPlayerCompat.EventListener callback with an empty body. The class is
 * abstract yet declares no abstract method, so it can only be used through a subclass.
 */
package com.telrotro.korean.media;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;

/**
 * Player event listener that does nothing; subclasses override only the events they need.
 */
public abstract class MPCEvtListenerBase implements MediaPlayerCompat.EventListener {
    @Override
    public void onPrepared() {
    }

    @Override
    public void onSeekComplete(long positionAfterSeek) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onRelease() {
    }

    /**
     * Left empty here; an override runs on every position report, with the current position and
     * duration.
     */
    @Override
    public void onPositionUpdate(long position, long duration) {
    }

    @Override
    public void onVolumeChanged(float leftVolume, float rightVolume) {
    }

    @Override
    public void onBuffering(int percentage) {
    }

    /**
     * Errors are dropped silently unless a subclass overrides this.
     */
    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onPlayComplete() {
    }
}
