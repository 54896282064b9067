/*
 * Wraps one IjkMediaPlayer behind the MediaPlayerCompat interface and forwards its callbacks to
 * the registered EventListeners; the player is held in a static field that every instance shares.
 * setDataSource builds a fresh player under a shared lock, applies live or on-demand options and
 * installs the callbacks. prepare or prepareAsync then starts async preparation, and onPrepared
 * (or the end of buffering) marks the instance prepared. setDataSource has to run before prepare,
 * prepareAsync or the holder-based setDisplay, and most methods return early once the instance is
 * released or releasing. release waits briefly for a pending prepare, frees the shared player and
 * marks this instance released for good.
 */
package com.telrotro.korean.media.vitamio;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lsjwzh.media.exoplayercompat.MediaMonitor;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.telrotro.korean.util.LogUtil;

import hugo.weaving.DebugLog;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VitamioMediaPlayerImpl extends MediaPlayerCompat {

    /**
     * Shared by all instances, so a setDataSource call on any instance releases and replaces a
     * player that another instance may still be using.
     */
    public static IjkMediaPlayer sMediaPlayer;
    /**
     * Held by setDataSource while it builds a player and by release while it tears one down, so
     * the two cannot interleave.
     */
    private static Object sMediaPlayerLocker = new Object();
    /**
     * Static like the player: set by prepare or prepareAsync, cleared by onPrepared or release,
     * and read by getCurrentPosition and by release's wait loop.
     */
    private static boolean sIsPreparing;
    /**
     * Created in setDataSource; its task pushes position updates, start starts it and stop or
     * release quit it.
     */
    MediaMonitor mMediaMonitor;
    /**
     * Read only while setDataSource applies player options, so setAVOptions has to be called
     * before that.
     */
    AVOptions mAVOptions;
    
    /**
     * Set by onPrepared or by the end of buffering; getDuration and isPlaying return defaults
     * until it is true.
     */
    private boolean mIsPrepared;
    /**
     * mIsReleasing is true only while release runs; mIsReleased stays true afterwards and turns
     * every guarded call into a no-op.
     */
    private boolean mIsReleasing;
    private boolean mIsReleased;

    /**
     * Set by the error callback or by a failed setDataSource and cleared by start; while it is
     * set, the monitor task sends no position updates.
     */
    private boolean mIsInError;

    /**
     * Lets onPlayComplete fire once per start; start clears it again.
     */
    private boolean mIsComplete;

    /**
     * Added to the player's position in getCurrentPosition only, e.g. 5000 played with an offset
     * of 2000 reports 7000; onPositionUpdate from the monitor gets the raw position.
     */
    long positionOffset=0;

    public long getPositionOffset() {
        return positionOffset;
    }

    public void setPositionOffset(long positionOffset) {
        this.positionOffset = positionOffset;
    }
    private SurfaceHolder mSurfaceHolder;
    public float getSpeed() {
        return speed;
    }

    /**
     * Last speed handed to the player; it only changes while a player exists and the instance is
     * not released.
     */
    private float speed=1;

    public boolean isLiveStream() {
        return isLiveStream;
    }

    public void setLiveStream(boolean liveStream) {
        isLiveStream = liveStream;
    }

    /**
     * Decides between live and on-demand options inside setDataSource, so it must be set before
     * that call.
     */
    private boolean isLiveStream=false;
    @Override
    public long getCurrentPosition() {
        // Returns -1 once released or releasing, and 0 when there is no player or any prepare is
        // still pending, since that flag is static.
        if (isReleased() || mIsReleasing) {
            return -1;
        }

        LogUtil.eWhenDebug(this, "getCurrentPosition");
        return sMediaPlayer != null && !sIsPreparing ? sMediaPlayer.getCurrentPosition()+positionOffset : 0;
    }

    /**
     * Kept even when no player exists, so onPrepared can apply the values to the next prepared
     * player.
     */
    private float mVolume1 = 1.0f;
    private float mVolume2 = 1.0f;

    @Override
    public long getDuration() {
        // Returns -1 once released and 0 until this instance has seen onPrepared.
        if (isReleased() || mIsReleasing) {
            return -1;
        }

        LogUtil.eWhenDebug(this, "getDuration");
        return sMediaPlayer != null && isPrepared() ? sMediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        if (isReleased() || mIsReleasing) {
            return false;
        }

        LogUtil.eWhenDebug(this, "isPlaying");

        boolean isPlaying = false;
        if (sMediaPlayer != null && isPrepared()) {
            // Exceptions from the native player are swallowed and reported as not playing.
            try {
                isPlaying = sMediaPlayer.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isPlaying;
    }

    @Override
    public boolean isPrepared() {
        return mIsPrepared;
    }

    @Override
    public boolean isReleased() {
        return mIsReleased;
    }

    @Override
    public void pause() {
        if (isReleased() || mIsReleasing) {
            return;
        }

        LogUtil.eWhenDebug(this, "pause");

        // Listeners and the monitor hear about a pause only when a player exists.
        if (sMediaPlayer != null) {
            sMediaPlayer.pause();

            if (mMediaMonitor != null) {
                mMediaMonitor.pause();
            }

            for (EventListener listener : getListeners()) {
                listener.onPause();
            }
        }
    }

    @DebugLog
    @Override
    public void prepare() {
        if (isReleased() || mIsReleasing) {
            return;
        }

        LogUtil.eWhenDebug(this, "prepare");

        // Raised before the async call so getCurrentPosition reports 0 and release waits until
        // onPrepared clears it.
        sIsPreparing = true;
        // Needs setDataSource to have run first, or the shared player is null.
        // The flags are updated in onPrepared once the player is ready.
        sMediaPlayer.prepareAsync();
    }

    @DebugLog
    @Override
    public void prepareAsync() {
        if (isReleased() || mIsReleasing) {
            return;
        }

        LogUtil.eWhenDebug(this, "prepareAsync");

        // Same as prepare; both depend on setDataSource having created the player.
        sIsPreparing = true;
        sMediaPlayer.prepareAsync();
    }

    @Override
    public void release() {
        if (isReleased() || mIsReleasing) {
            return;
        }

        // Set before taking the lock, so public calls and callbacks that arrive during teardown
        // return early.
        mIsReleasing = true;
        LogUtil.eWhenDebug(this, "before real release");
        // Shares the lock with setDataSource, so a new player cannot be built partway through this
        // teardown.
        synchronized (sMediaPlayerLocker) {
            LogUtil.eWhenDebug(this, "start real release");

            if (mMediaMonitor != null) {
                mMediaMonitor.quit();
            }

            if (sMediaPlayer != null) {
                // Callbacks are detached first so none reach listeners from a player being torn
                // down. The prepared callback stays until the wait below, so it can clear the flag.
                sMediaPlayer.setOnErrorListener(null);
                sMediaPlayer.setOnBufferingUpdateListener(null);
                sMediaPlayer.setOnCompletionListener(null);
                sMediaPlayer.setOnInfoListener(null);

                if (isPlaying()) {
                    LogUtil.eWhenDebug(this, "pause in release");
                    sMediaPlayer.pause();
                }

                // give a pending prepare a short while to finish before releasing
                int ensureReleasedTime = 0;
                // Polls at most three times, 50 ms each, so the wait is bounded near 150 ms even
                // if onPrepared never arrives.
                while (sIsPreparing && ensureReleasedTime < 3) {
                    LogUtil.eWhenDebug(this, "wait prepared to release");
                    SystemClock.sleep(50);
                    ensureReleasedTime++;
                }

                // Cleared unconditionally so an unfinished prepare does not leave
                // getCurrentPosition returning 0 for other instances.
                sIsPreparing = false;

                LogUtil.eWhenDebug(this, "real release");
                if (sMediaPlayer != null) {
                    sMediaPlayer.setOnPreparedListener(null);
                    sMediaPlayer.release();
                    sMediaPlayer = null;
                }
            }

            // Set even when no player existed, so the instance cannot be reused after release.
            mIsReleased = true;
        }
        mIsReleasing = false;
    }

    @Override
    public void reset() {
        if (isReleased() || mIsReleasing || sMediaPlayer == null) {
            return;
        }

        // Only the native player is reset; the prepared, complete and error flags keep their
        // values.
        sMediaPlayer.reset();
    }

    @Override
    public void seekTo(final long position) {
        if (isReleased() || mIsReleasing || sMediaPlayer == null) {
            return;
        }

        // One-shot listener: it reports the requested position rather than one read back from the
        // player, then removes itself, and a second seek before completion replaces it.
        sMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mediaPlayer) {
                if (isReleased() || mIsReleasing) {
                    return;
                }

                for (EventListener listener : getListeners()) {
                    listener.onSeekComplete(position);
                }
                sMediaPlayer.setOnSeekCompleteListener(null);
            }
        });
        sMediaPlayer.seekTo(position);
    }

    @Override
    public void setAudioStreamType(int streamtype) {

    }

    @Override
    public void setDataSource(Context context, String url) {
        synchronized (sMediaPlayerLocker) {
            if (url != null) {
                try {
                    // Any existing shared player, possibly opened by another instance, is released
                    // first, followed by a 100 ms pause before the new one is created.
                    if (sMediaPlayer != null) {
                        LogUtil.eWhenDebug(this, "release in setDataSource");
                        sMediaPlayer.release();
                        SystemClock.sleep(100);
                    }

                    sMediaPlayer = new IjkMediaPlayer();
                    LogUtil.eWhenDebug(this, "before setDataSource");
                    sMediaPlayer.setDataSource(url);
                    LogUtil.eWhenDebug(this, "setDataSource");
                    // The option set chosen depends on setLiveStream having been called earlier;
                    // mAVOptions feeds both branches.
                    if (isLiveStream) {
                        setLiveStreamingOptions();
                    }
                    else
                        setOptions();

                    mMediaMonitor = new MediaMonitor();
                    mMediaMonitor.task = new Runnable() {
                        @Override
                        public void run() {
                            if (isReleased() || mIsReleasing) {
                                return;
                            }

                            // A position at or past a known duration, e.g. 12000 of 12000, is only
                            // logged; updates go out only while the player is playing and neither
                            // complete nor in error.
                            if (sMediaPlayer != null && sMediaPlayer.getDuration() > 0 && sMediaPlayer.getCurrentPosition() >= sMediaPlayer.getDuration()) {
                                LogUtil.eWhenDebug("mSavedPosition", "for mSavedPosition:" + sMediaPlayer.getCurrentPosition());
                            } else if (sMediaPlayer != null && sMediaPlayer.isPlaying()
                                    && !mIsComplete
                                    && !mIsInError) {
                                final long currentPosition = sMediaPlayer.getCurrentPosition();
                                final long duration = sMediaPlayer.getDuration();
                                for (EventListener listener : getListeners()) {
                                    listener.onPositionUpdate(currentPosition, duration);
                                }
                            }
                        }
                    };

                    sMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
                            if (isReleased() || mIsReleasing) {
                                return true;
                            }

                            // Stops the monitor task from sending position updates until start
                            // clears the flag.
                            mIsInError = true;


                            final VitamioException exception = new VitamioException(what, extra);
                            // Listeners are notified on the Android main thread, whatever thread
                            // delivered the error.
                            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                @Override
                                public void call() {
                                    for (EventListener listener : getListeners()) {
                                        listener.onError(exception);
                                    }
                                }
                            });
                            // The shared player is released inside its own error callback and the
                            // field is nulled, so later calls find no player while mIsReleased
                            // stays false.
                            sMediaPlayer.setOnErrorListener(null);
                            sMediaPlayer.release();
                            sMediaPlayer=null;
                            return false;
                        }
                    });

                    sMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                            if (isReleased() || mIsReleasing) {
                                return;
                            }

                            for (EventListener listener : getListeners()) {
                                listener.onBuffering(percent);
                            }
                        }
                    });

                    sMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(IMediaPlayer mp) {
                            // mIsComplete turns repeated completion callbacks into no-ops until
                            // start clears it.
                            if (isReleased() || mIsReleasing || mIsComplete) {
                                return;
                            }

                            mIsComplete = true;
                            for (EventListener listener : getListeners()) {
                                listener.onPlayComplete();
                            }
                        }
                    });
                    sMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(IMediaPlayer mp) {
                            // Cleared before the release check so release's wait loop ends even
                            // while this instance is being torn down.
                            sIsPreparing = false;
                            if (isReleased()||mIsReleasing){
                                return;
                            }
                            // Applies any volume stored by setVolume before preparation finished.
                            mp.setVolume(mVolume1, mVolume2);
                            sIsPreparing = false;
                            mIsPrepared = true;
                            for (EventListener listener : getListeners()) {
                                listener.onPrepared();
                            }
                        }
                    });

                    sMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                            if (isReleased() || mIsReleasing) {
                                return false;
                            }

                            // end of buffering also counts as prepared if that was not reported yet
                            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                                if (!isPrepared()) {
                                    for (EventListener listener : getListeners()) {
                                        mIsPrepared = true;
                                        listener.onPrepared();
                                    }
                                }

                                for (EventListener listener : getListeners()) {
                                    listener.onBuffering(100);
                                }
                            }
                            return false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mIsInError = true;
                    // Any failure while building the player is reported as an unknown error with
                    // an IO extra, posted to the main thread like player errors.
                    final VitamioException exception = new VitamioException(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                    AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                        @Override
                        public void call() {
                            for (EventListener listener : getListeners()) {
                                listener.onError(exception);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (isReleased() || mIsReleasing) {
            return;
        }

        // Only the first non-null holder with a surface, given before preparation, is attached;
        // later holders are ignored because mSurfaceHolder stays set, and the shared player must
        // already exist.
        if (!isPrepared() && holder != null && holder.getSurface() != null && mSurfaceHolder == null) {
            mSurfaceHolder = holder;
            holder.setFormat(PixelFormat.RGBA_8888);

            sMediaPlayer.setDisplay(holder);
        }
    }

    /**
     * Unlike the holder overload, this one has no release or prepared check and simply skips a
     * null surface or a missing player.
     */
    public void setDisplay(Surface surface) {
        if (surface != null && sMediaPlayer != null) {
            sMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (sMediaPlayer != null) {
            if (isReleased() || mIsReleasing) {
                return;
            }
            this.speed = speed;
            sMediaPlayer.setPlayBackSpeed(speed);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        this.mVolume1 = leftVolume;
        this.mVolume2 = rightVolume;
        if (sMediaPlayer != null) {
            if (isReleased() || mIsReleasing) {
                return;
            }

            sMediaPlayer.setVolume(mVolume1, mVolume2);
        }
    }

    @Override
    public void start() {
        if (isReleased() || mIsReleasing) {
            return;
        }

        if (sMediaPlayer != null) {
            // After starting, listeners get onStart and then onBuffering(100) straight away.
            sMediaPlayer.start();

            for (EventListener listener : getListeners()) {
                listener.onStart();
            }

            for (EventListener listener : getListeners()) {
                listener.onBuffering(100);
            }
        }

        if (mMediaMonitor != null) {
            mMediaMonitor.start();
        }

        // Clearing these re-enables completion reporting and monitor updates for the new run.
        mIsComplete = false;
        mIsInError = false;
    }

    @Override
    public void stop() {
        if (isReleased() || mIsReleasing) {
            return;
        }

        if (sMediaPlayer != null) {
            sMediaPlayer.stop();

            for (EventListener listener : getListeners()) {
                listener.onStop();
            }
        }

        // The monitor is quit even when there is no player, which ends position updates.
        if (mMediaMonitor != null) {
            mMediaMonitor.quit();
        }
    }

    private void setLiveStreamingOptions() {
        Log.i("AudioPlayer", "setLiveStreamingOptions");
        // fflags is passed only when the caller supplied it; there is no default.
        if (mAVOptions != null && mAVOptions.containsKey("fflags")) {
            sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", mAVOptions.getString("fflags"));
        }
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1000L);
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 4096L);
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtmp_live", 1L);
        // Caller values replace the defaults: rtmp_buffer falls back to 100 and mediacodec to 1.
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtmp_buffer", mAVOptions != null && mAVOptions.containsKey("rtmp_buffer") ? mAVOptions.getInteger("rtmp_buffer") : 100L);
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "live-streaming", 1L);
        // A caller timeout is multiplied by 1000, e.g. 10 becomes 10000; without one the value is
        // 10 * 1000 * 1000 = 10000000.
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "get-av-frame-timeout", mAVOptions != null && mAVOptions.containsKey("get-av-frame-timeout") ? mAVOptions.getInteger("get-av-frame-timeout") * 1000 : 10 * 1000 * 1000);
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mAVOptions != null && mAVOptions.containsKey("mediacodec") ? mAVOptions.getInteger("mediacodec") : 1L);
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);
        // Unlike setOptions, live mode also sets rtmp_live, turns packet-buffering off and uses a
        // far shorter analyzeduration (1000 against 2000000).
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);
        sMediaPlayer.setKeepInBackground(true);
    }

    private void setOptions() {
        Log.i("AudioPlayer", "setOptions");
        // On-demand settings: live-streaming off and no fflags or rtmp options; timeout and
        // mediacodec follow the same AVOptions rules as live mode.
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 2000000L);
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 4096L);
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "live-streaming", 0L);
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "get-av-frame-timeout", mAVOptions != null && mAVOptions.containsKey("get-av-frame-timeout") ? mAVOptions.getInteger("get-av-frame-timeout") * 1000 : 10 * 1000 * 1000);
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mAVOptions != null && mAVOptions.containsKey("mediacodec") ? mAVOptions.getInteger("mediacodec") : 1L);
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);
        sMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1L);

        sMediaPlayer.setKeepInBackground(true);
    }

    public void setAVOptions(AVOptions options) {
        if (options == null) {
            // Rejects null; the options only take effect on the next setDataSource.
            throw new IllegalArgumentException("Illegal options:" + options);
        }

        mAVOptions = options;

    }

}
