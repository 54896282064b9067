// Part of the stand-in for the lsjwzh exoplayercompat library: the MediaPlayerCompat returned by
// sysMediaPlayerInstance(), handing every call on to android.media.MediaPlayer.
package com.lsjwzh.media.exoplayercompat;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.SurfaceHolder;

class SysMediaPlayer extends MediaPlayerCompat {
    private final MediaPlayer mPlayer = new MediaPlayer();
    private final MediaMonitor mMonitor = new MediaMonitor();
    private boolean mPrepared;
    private boolean mReleased;
    private float mSpeed = 1f;

    SysMediaPlayer() {
        mMonitor.task = new Runnable() {
            @Override
            public void run() {
                if (isPlaying()) {
                    long position = getCurrentPosition();
                    long duration = getDuration();
                    for (EventListener l : getListeners()) {
                        l.onPositionUpdate(position, duration);
                    }
                }
            }
        };
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                for (EventListener l : getListeners()) {
                    l.onPrepared();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mMonitor.pause();
                for (EventListener l : getListeners()) {
                    l.onPlayComplete();
                }
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                long position = getCurrentPosition();
                for (EventListener l : getListeners()) {
                    l.onSeekComplete(position);
                }
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                for (EventListener l : getListeners()) {
                    l.onBuffering(percent);
                }
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                for (EventListener l : getListeners()) {
                    l.onVideoSizeChanged(width, height);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mMonitor.pause();
                reportError(new Exception("MediaPlayer error " + what + "/" + extra));
                return true;
            }
        });
    }

    private void reportError(Exception e) {
        for (EventListener l : getListeners()) {
            l.onError(e);
        }
    }

    @Override
    public long getCurrentPosition() {
        return mPrepared && !mReleased ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mPrepared && !mReleased ? mPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && !mReleased && mPlayer.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public boolean isReleased() {
        return mReleased;
    }

    @Override
    public void pause() {
        if (mReleased) {
            return;
        }
        mPlayer.pause();
        mMonitor.pause();
        for (EventListener l : getListeners()) {
            l.onPause();
        }
    }

    @Override
    public void prepare() {
        if (mReleased) {
            return;
        }
        try {
            mPlayer.prepare();
        } catch (Exception e) {
            reportError(e);
        }
    }

    @Override
    public void prepareAsync() {
        if (!mReleased) {
            mPlayer.prepareAsync();
        }
    }

    @Override
    public void release() {
        if (mReleased) {
            return;
        }
        mMonitor.quit();
        mPlayer.release();
        mReleased = true;
        mPrepared = false;
        for (EventListener l : getListeners()) {
            l.onRelease();
        }
    }

    @Override
    public void reset() {
        if (mReleased) {
            return;
        }
        mMonitor.pause();
        mPlayer.reset();
        mPrepared = false;
        for (EventListener l : getListeners()) {
            l.onReset();
        }
    }

    @Override
    public void seekTo(long position) {
        if (mPrepared && !mReleased) {
            mPlayer.seekTo((int) position);
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        mPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setDataSource(Context context, String url) {
        try {
            mPlayer.setDataSource(url);
        } catch (Exception e) {
            reportError(e);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (!mReleased) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        mSpeed = speed;
        // The platform starts a paused player when given a speed, so it is applied only while playing.
        if (isPlaying()) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mReleased) {
            return;
        }
        mPlayer.setVolume(leftVolume, rightVolume);
        for (EventListener l : getListeners()) {
            l.onVolumeChanged(leftVolume, rightVolume);
        }
    }

    @Override
    public void start() {
        if (mReleased) {
            return;
        }
        mPlayer.start();
        if (mSpeed != 1f) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
        }
        mMonitor.start();
        for (EventListener l : getListeners()) {
            l.onStart();
        }
    }

    @Override
    public void stop() {
        if (mReleased) {
            return;
        }
        mPlayer.stop();
        mMonitor.pause();
        mPrepared = false;
        for (EventListener l : getListeners()) {
            l.onStop();
        }
    }
}
