/*
 * Plays lines slowly: playDialog sets the video to SLOW_SPEED, shows that speed in the host's
 * label and plays the line's span through a duration control. Unlike the other controllers,
 * takeOver leaves the speed alone; each playDialog sets it, and handOver puts it back to 1 and
 * clears the label.
 */
package com.telrotro.korean.ui.course.controller;

import com.mofun.utils.NestObjectWithWeakHost;
import com.telrotro.korean.dto.section.DialogItem;
import com.telrotro.korean.media.ILearningMediaController;
import com.telrotro.korean.media.MPDurationPlaybackControl;
import com.telrotro.korean.media.vitamio.VitamioMediaPlayerImpl;
import com.telrotro.korean.ui.course.LearningActivity;

/**
 * Controller for slow playback: a line's span plays at SLOW_SPEED, shown in the speed label.
 */
public class SlowStateController extends NestObjectWithWeakHost<LearningActivity> implements ILearningMediaController {
    /**
     * Shown in the label as 0.7x after the float is joined with "x".
     */
    public static final float SLOW_SPEED = 0.7f;

    /**
     * Created in takeOver and destroyed in handOver.
     */
    MPDurationPlaybackControl durationPlaybackControl;

    public SlowStateController(LearningActivity host) {
        super(host);
    }

    @Override
    public void takeOver() {
        VitamioMediaPlayerImpl video = getHost().mVideoLoader.getVideoPlayer();
        video.setPositionOffset(0L);
        video.removeListener(getHost().mpcListener);
        getHost().mpcListener = new MPCListenerForLearning(getHost());
        video.addListener(getHost().mpcListener);
        durationPlaybackControl = new MPDurationPlaybackControl(video);
    }

    @Override
    public void handOver() {
        VitamioMediaPlayerImpl video = getHost().mVideoLoader.getVideoPlayer();
        video.removeListener(getHost().mpcListener);
        video.setPlaybackSpeed(1f);
        // Clearing the label matches the speed reset to 1.
        getHost().mTvSpeed.setText("");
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
            playDialog(curDialogItem);
        }
    }

    /**
     * Public, so any line can be played slowly, not only the current one that start uses.
     */
    public void playDialog(DialogItem dialogItem) {
        getHost().mVideoLoader.getVideoPlayer().setPlaybackSpeed(SLOW_SPEED);
        getHost().mTvSpeed.setText(SLOW_SPEED + "x");
        // The control's end position is set to 0 before every new span is started.
        durationPlaybackControl.setEndPosition(0L);
        durationPlaybackControl.start(dialogItem.time_begin, dialogItem.time_end, null, null);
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
