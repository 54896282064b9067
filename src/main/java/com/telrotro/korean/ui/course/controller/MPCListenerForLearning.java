/*
 * Reacts to media player events during normal learning playback by updating the LearningActivity
 * reached through getHost(). Preparation hides the loading dialog, binds the progress bar and
 * clears the speed text. The first preparation also switches the dialog card. Start, pause and
 * completion switch the title bar, the play indicator and the screen-on flag. Position updates add
 * the player's position offset before showing progress and time, and errors are passed to the
 * host.
 */
package com.telrotro.korean.ui.course.controller;

import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.mofun.utils.NestObjectWithWeakHost;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.ui.course.LearningActivity;
import com.telrotro.korean.util.DateUtil;
import com.telrotro.korean.util.LogUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

class MPCListenerForLearning extends NestObjectWithWeakHost<LearningActivity> implements MediaPlayerCompat.EventListener {
    private static final String TAG = "MPCListenerForLearning";
    /**
     * Stays true until the first onPrepared, so onSwitchDialogCard runs once per listener.
     * NormalStateController.takeOver creates a new listener each time, so this happens once per
     * takeOver.
     */
    boolean mIsFirstPrepare = true;

    public MPCListenerForLearning(LearningActivity host) {
        super(host);
    }

    @Override
    public void onPrepared() {
        getHost().hideLoadingDialog();
        getHost().bindDataForProgressBar();
        getHost().mTvSpeed.setText("");
        if (mIsFirstPrepare) {
            getHost().onSwitchDialogCard();
            mIsFirstPrepare = false;
        }
    }

    @Override
    public void onSeekComplete(long positionAfterSeek) {

    }

    @Override
    public void onStart() {
        // View updates must run on the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posts this same method to the main thread and returns. The re-run then passes the
            // looper check and updates the views.
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    onStart();
                }
            });
            return;
        }
        // Keeps the screen awake while the video plays. onPause clears this flag.
        getHost().mVideoSurface.setKeepScreenOn(true);
        getHost().mVideoControllerView.start();
        getHost().hideMaskImg();
        getHost().animHideTitleBar();
        getHost().hidePlayIndicator();
    }

    @Override
    public void onPlayComplete() {
        getHost().mVideoControllerView.stop();
        getHost().animShowTitleBar();
        getHost().showPlayIndicator();
        if (AppConfig.DEBUG) {
            Log.e(TAG, "set mIsVideoComplete = true");
        }
        // The favourite wrapper is checked for null, since the host may not have it.
        if (getHost().mFavSectionWrapper != null) {
            getHost().mFavSectionWrapper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        getHost().mVideoControllerView.stop();
        getHost().animShowTitleBar();
        getHost().showPlayIndicator();
        getHost().mVideoSurface.setKeepScreenOn(false);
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

    @Override
    public void onPositionUpdate(long position, long duration) {
        // The reported position is offset by the player's position offset to get the shown time.
        // For example, offset 30000 and position 5000 put the progress at 35000 ms. The duration
        // is shown without the offset, and NormalStateController sets the offset to 0, so in that
        // state the two agree.
        LogUtil.eWhenDebug(TAG, "onPositionUpdate position:" + ((int) getHost().mVideoLoader.getVideoPlayer().getPositionOffset() + (int) position));
        getHost().mVideoControllerView.mVideoControllerProgress.setProgress(
                (int) getHost().mVideoLoader.getVideoPlayer().getPositionOffset() + (int) position);
        getHost().mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString(
                (int) getHost().mVideoLoader.getVideoPlayer().getPositionOffset() + (int) position));
        getHost().mVideoControllerView.mVideoControllerDuration.setText(DateUtil.msToFormatString((int) duration));

    }

    @Override
    public void onVolumeChanged(float leftVolume, float rightVolume) {

    }

    @Override
    public void onBuffering(int percentage) {

    }

    @Override
    public void onError(Exception e) {
        if (AppConfig.DEBUG) {
            Log.e(TAG, "doOnError" + e.getMessage());
        }
        // Errors are handled by the host, not here.
        getHost().onError(e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }
}
