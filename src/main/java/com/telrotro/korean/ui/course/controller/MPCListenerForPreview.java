/*
 * Reacts to media player events during preview playback by updating the LearningActivity reached
 * through getHost(). Start and pause switch the title bar, the play indicator and the screen-on
 * flag. At the end of playback it rewinds a PreviewStateController to 0 and clears the subtitles.
 * Each position update sets the progress and time, then shows the dialog line found for that time,
 * with the Chinese line only when the setting allows it.
 */
package com.telrotro.korean.ui.course.controller;

import android.os.Looper;
import android.view.View;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.mofun.utils.NestObjectWithWeakHost;
import com.telrotro.korean.core.GlobalSettings;
import com.telrotro.korean.dto.section.DialogItem;
import com.telrotro.korean.ui.course.LearningActivity;
import com.telrotro.korean.util.DateUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

class MPCListenerForPreview extends NestObjectWithWeakHost<LearningActivity> implements MediaPlayerCompat.EventListener {
    private DialogItem preDialogItem;

    public MPCListenerForPreview(LearningActivity host) {
        super(host);
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onSeekComplete(long positionAfterSeek) {

    }

    @Override
    public void onStart() {
        // View updates must run on the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posts this same method to the main thread and returns. The re-run then passes the
            // looper check.
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    onStart();
                }
            });
            return;
        }
        getHost().mVideoSurface.setKeepScreenOn(true);
        getHost().mVideoControllerView.start();
        getHost().hideMaskImg();
        getHost().animHideTitleBar();
        getHost().hidePlayIndicator();
    }

    @Override
    public void onPlayComplete() {
        // Only a PreviewStateController is rewound, so the next start plays the preview from the
        // beginning.
        if (getHost().mCurrentMediaController != null && getHost().mCurrentMediaController instanceof PreviewStateController) {
            ((PreviewStateController) getHost().mCurrentMediaController).seekTo(0);
        }
        getHost().mVideoControllerView.stop();
        getHost().animShowTitleBar();
        getHost().showPlayIndicator();
        if (getHost().mFavSectionWrapper != null) {
            getHost().mFavSectionWrapper.setVisibility(View.VISIBLE);
        }
        // Both subtitle lines are cleared, so no line stays on screen after playback ends.
        getHost().mVideoSubtitleEn.setText("");
        getHost().mVideoSubtitleCn.setText("");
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
        // The position is used as reported, with no position offset added.
        getHost().mVideoControllerView.mVideoControllerProgress.setProgress((int) position);
        getHost().mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString((int) position));
        getHost().mVideoControllerView.mVideoControllerDuration.setText(DateUtil.msToFormatString((int) duration));
        if (preDialogItem != null) {
            if (position >= preDialogItem.time_end && position <= preDialogItem.time_begin)
                return;
            getHost().mVideoSubtitleEn.setText("");
            getHost().mVideoSubtitleCn.setText("");
        }
        // The host looks up the dialog line covering this time in ms. A null result clears both
        // subtitle lines.
        DialogItem curDialogItem = getHost().findDialogByTime((int) position);
        if (curDialogItem == null) {
            getHost().mVideoSubtitleEn.setText("");
            getHost().mVideoSubtitleCn.setText("");
        } else {
            getHost().mVideoSubtitleEn.setText(curDialogItem.content_en);
            // When Chinese display is off, the Chinese text view is not changed here.
            if (GlobalSettings.get().isDisplayChinese()) {
                getHost().mVideoSubtitleCn.setText(curDialogItem.content_cn);
            }
        }
    }

    @Override
    public void onVolumeChanged(float leftVolume, float rightVolume) {

    }

    @Override
    public void onBuffering(int percentage) {

    }

    @Override
    public void onError(Exception e) {
        // Errors are handled by the host, not here.
        getHost().onError(e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }
}
