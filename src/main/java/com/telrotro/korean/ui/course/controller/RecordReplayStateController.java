/*
 * Replays the user's take of the current line. The line's span of the video plays muted while the
 * recording and the background audio sound over it. takeOver installs a learning listener and a
 * duration control bound to the video, and start and startWithReplayOriginalVoice both depend on
 * that control. start fetches the take for the current DialogItem from MediaPlayerPool, then plays
 * the span through the control. In the control's runnables, the take starts from 0 and the
 * background audio starts from the line's beginning. handOver pauses everything, restores the
 * volume and destroys the control, so takeOver must run again before the next start.
 */
package com.telrotro.korean.ui.course.controller;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.mofun.utils.NestObjectWithWeakHost;
import com.telrotro.korean.dto.section.DialogItem;
import com.telrotro.korean.media.ILearningMediaController;
import com.telrotro.korean.media.MPDurationPlaybackControl;
import com.telrotro.korean.media.MediaPlayerPool;
import com.telrotro.korean.media.vitamio.VitamioMediaPlayerImpl;
import com.telrotro.korean.ui.course.LearningActivity;
import com.telrotro.korean.util.SubscriberBase;

/**
 * Controller that plays back the user's take of the current line: the line's span of the video
 * plays muted while the recording and the background audio sound over it.
 */
public class RecordReplayStateController extends NestObjectWithWeakHost<LearningActivity> implements ILearningMediaController {

    /**
     * Created in takeOver and destroyed in handOver; both start methods use it without a null
     * check.
     */
    MPDurationPlaybackControl durationPlaybackControl;
    /**
     * Set when the pooled take arrives in start, and cleared in release.
     */
    private MediaPlayerCompat mTakePlayer;

    public RecordReplayStateController(LearningActivity host) {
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
        durationPlaybackControl = new MPDurationPlaybackControl(video);
    }

    @Override
    public void handOver() {
        // Video, take and background are all paused before the listener is removed and the volume
        // restored.
        pause();
        VitamioMediaPlayerImpl video = getHost().mVideoLoader.getVideoPlayer();
        video.removeListener(getHost().mpcListener);
        video.setVolume(1f, 1f);
        durationPlaybackControl.destroy();
    }

    @Override
    public boolean isPlaying() {
        // Counts as playing while either the video or the take is sounding.
        return getHost().mVideoLoader.getVideoPlayer().isPlaying()
                || (mTakePlayer != null && mTakePlayer.isPlaying());
    }

    /**
     * Plays the user's take of the current line.
     */
    @Override
    public void start() {
        final DialogItem dialogItem = getHost().getCurDialogItem();
        // With no current line there is nothing to replay.
        if (dialogItem == null) {
            return;
        }
        MediaPlayerPool.getPreparedMedia(dialogItem.getRecordFilePath()).subscribe(new SubscriberBase<MediaPlayerCompat>() {
            @Override
            public void doOnNext(MediaPlayerCompat take) {
                // A take delivered after another controller has taken over is ignored.
                if (take == null || getHost().mCurrentMediaController != RecordReplayStateController.this) {
                    return;
                }
                mTakePlayer = take;
                final MediaPlayerCompat bgAudio = getHost().mVideoLoader.getBgAudioMediaPlayer();
                // Muted so only the take and the background audio are heard over the line's
                // picture.
                getHost().mVideoLoader.getVideoPlayer().setVolume(0f, 0f);
                durationPlaybackControl.start(dialogItem.time_begin, dialogItem.time_end, new Runnable() {
                    @Override
                    public void run() {
                        mTakePlayer.seekTo(0);
                        mTakePlayer.start();
                        // The background audio is skipped while it is not prepared, and the take
                        // plays alone.
                        if (bgAudio.isPrepared()) {
                            // The background seeks on the video's timeline. For a line spanning
                            // 12000 to 15000, the background starts at 12000 while the take starts
                            // at its own 0.
                            bgAudio.seekTo(dialogItem.time_begin);
                            bgAudio.start();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (bgAudio.isPrepared()) {
                            bgAudio.pause();
                        }
                    }
                });
            }
        });
    }

    /**
     * Plays the original line first, then the user's take of it.
     */
    public void startWithReplayOriginalVoice() {
        DialogItem dialogItem = getHost().getCurDialogItem();
        if (dialogItem == null) {
            return;
        }
        // Sound is restored so the original voice is heard first; the chained start mutes the
        // video again.
        getHost().mVideoLoader.getVideoPlayer().setVolume(1f, 1f);
        // The second runnable chains into start, which fetches the take and replays the same span
        // muted.
        durationPlaybackControl.start(dialogItem.time_begin, dialogItem.time_end, null, new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
    }

    @Override
    public void pause() {
        getHost().mVideoLoader.getVideoPlayer().pause();
        if (mTakePlayer != null) {
            mTakePlayer.pause();
        }
        MediaPlayerCompat bgAudio = getHost().mVideoLoader.getBgAudioMediaPlayer();
        // The background player may be absent or not yet prepared, so it is checked before
        // pausing.
        if (bgAudio != null && bgAudio.isPrepared()) {
            bgAudio.pause();
        }
    }

    @Override
    public void release() {
        if (getHost().mVideoLoader.getVideoPlayer() != null) {
            getHost().mVideoLoader.getVideoPlayer().release();
        }
        if (getHost().mVideoLoader.getBgAudioMediaPlayer() != null) {
            getHost().mVideoLoader.getBgAudioMediaPlayer().release();
        }
        mTakePlayer = null;
    }
}
