/*
 * Drives normal learning playback, where one dialog line at a time is played as a segment of the
 * video. takeOver sets speed 1 and offset 0, installs MPCListenerForLearning in place of the
 * host's previous listener, and wraps the player in an MPDurationPlaybackControl. handOver undoes
 * the listener and control. start resumes inside the current line's span or replays that line.
 * takeOver must run before start, playDialog or seekTo, since they use the control it creates.
 */
package com.telrotro.korean.ui.course.controller;

import com.mofun.utils.NestObjectWithWeakHost;
import com.telrotro.korean.dto.section.DialogItem;
import com.telrotro.korean.media.ILearningMediaController;
import com.telrotro.korean.media.MPDurationPlaybackControl;
import com.telrotro.korean.ui.course.LearningActivity;

public class NormalStateController extends NestObjectWithWeakHost<LearningActivity> implements ILearningMediaController {

    /**
     * Created in takeOver and destroyed in handOver.
     */
    MPDurationPlaybackControl durationPlaybackControl;

    public NormalStateController(LearningActivity host) {
        super(host);
    }

    @Override
    public void takeOver() {
        getHost().bindVideoClickEventForLearning();
        getHost().mVideoLoader.getVideoPlayer().setPlaybackSpeed(1f);
        getHost().mVideoLoader.getVideoPlayer().setPositionOffset(0L);
        // The old listener is removed before the field is replaced, so the player does not send
        // events to both listeners.
        getHost().mVideoLoader.getVideoPlayer().removeListener(getHost().mpcListener);
        getHost().mpcListener = new MPCListenerForLearning(getHost());
        getHost().mVideoLoader.getVideoPlayer().addListener(getHost().mpcListener);
        durationPlaybackControl = new MPDurationPlaybackControl(getHost().mVideoLoader.getVideoPlayer());
    }

    @Override
    public void handOver() {
        getHost().mVideoLoader.getVideoPlayer().removeListener(getHost().mpcListener);
        durationPlaybackControl.destroy();
    }

    @Override
    public boolean isPlaying() {
        return getHost().mVideoLoader.getVideoPlayer().isPlaying();
    }

    @Override
    public void start() {
        final DialogItem curDialogItem = getHost().getCurDialogItem();
        if (curDialogItem != null) {
            long pos = getHost().mVideoLoader.getVideoPlayer().getCurrentPosition();
            // Playback resumes only when an end position is set and the position lies strictly
            // inside the current line. For example, with begin 2000 and end 5000, position 3000
            // resumes, while 5000 replays from 2000.
            if (durationPlaybackControl.getEndPosition() > 0 && pos < curDialogItem.time_end && pos > curDialogItem.time_begin) {
                getHost().mVideoLoader.getVideoPlayer().start();
            } else {
                playDialog(curDialogItem);
            }
        }
    }

    public void playDialog(DialogItem dialogItem) {
        long startTime = dialogItem.time_begin;
        long endTime = dialogItem.time_end;
        // The end position is cleared before a new segment starts from the line's begin and end
        // times.
        durationPlaybackControl.setEndPosition(0L);
        durationPlaybackControl.start(startTime, endTime, null, null);
    }

    @Override
    public void pause() {
        getHost().mVideoLoader.getVideoPlayer().pause();
    }

    @Override
    public void release() {
        // Each player is released only when the loader has one.
        if (getHost().mVideoLoader.getVideoPlayer() != null) {
            getHost().mVideoLoader.getVideoPlayer().release();
        }
        if (getHost().mVideoLoader.getBgAudioMediaPlayer() != null) {
            getHost().mVideoLoader.getBgAudioMediaPlayer().release();
        }
    }

    /**
     * Seeking goes through the duration control, so takeOver must have run first.
     */
    public void seekTo(int progress, Runnable runnable) {
        durationPlaybackControl.seekTo(progress, runnable);
    }
}
