/*
 * Plays the current line's span while the user records, with the video muted in takeOver so only
 * the user's voice reaches the microphone. takeOver also installs a learning listener and a
 * duration control, handOver undoes all three, and start only runs a span when there is a current
 * DialogItem.
 */
package com.telrotro.korean.ui.course.controller;

import com.mofun.utils.NestObjectWithWeakHost;
import com.telrotro.korean.dto.section.DialogItem;
import com.telrotro.korean.media.ILearningMediaController;
import com.telrotro.korean.media.MPDurationPlaybackControl;
import com.telrotro.korean.media.vitamio.VitamioMediaPlayerImpl;
import com.telrotro.korean.ui.course.LearningActivity;

/**
 * Controller while the user records a line: the current line's span plays with the video muted,
 * so the microphone takes only the user's voice.
 */
public class RecordingStateController extends NestObjectWithWeakHost<LearningActivity> implements ILearningMediaController {

    /**
     * Created in takeOver and destroyed in handOver, so start needs takeOver to have run first.
     */
    MPDurationPlaybackControl durationPlaybackControl;

    public RecordingStateController(LearningActivity host) {
        super(host);
    }

    @Override
    public void takeOver() {
        VitamioMediaPlayerImpl video = getHost().mVideoLoader.getVideoPlayer();
        video.setPlaybackSpeed(1f);
        video.setPositionOffset(0L);
        video.removeListener(getHost().mpcListener);
        getHost().mpcListener = new MPCListenerForLearning(getHost());
        video.addListener(getHost().mpcListener);
        // Muting here rather than in start keeps every span played in this state silent.
        video.setVolume(0f, 0f);
        durationPlaybackControl = new MPDurationPlaybackControl(video);
    }

    @Override
    public void handOver() {
        VitamioMediaPlayerImpl video = getHost().mVideoLoader.getVideoPlayer();
        video.removeListener(getHost().mpcListener);
        // Volume goes back to full so the next controller starts audible.
        video.setVolume(1f, 1f);
        durationPlaybackControl.destroy();
    }

    @Override
    public boolean isPlaying() {
        return getHost().mVideoLoader.getVideoPlayer().isPlaying();
    }

    @Override
    public void start() {
        DialogItem curDialogItem = getHost().getCurDialogItem();
        if (curDialogItem != null) {
            // No begin or end callbacks are passed; only the span is played.
            durationPlaybackControl.start(curDialogItem.time_begin, curDialogItem.time_end, null, null);
        }
    }

    @Override
    public void pause() {
        getHost().mVideoLoader.getVideoPlayer().pause();
    }

    @Override
    public void release() {
        if (getHost().mVideoLoader.getVideoPlayer() != null) {
            getHost().mVideoLoader.getVideoPlayer().release();
        }
        if (getHost().mVideoLoader.getBgAudioMediaPlayer() != null) {
            getHost().mVideoLoader.getBgAudioMediaPlayer().release();
        }
    }
}
