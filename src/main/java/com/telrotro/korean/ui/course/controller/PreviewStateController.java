/*
 * Plays a preview of a mixed dub: the video plays muted and the mix file at mDubPreviewFilePath
 * plays beside it at the same position. takeOver sets the speed and offset back to normal, swaps
 * the host's listener for a preview one, mutes and rewinds the video, and drops any pooled player
 * for the mix. start obtains a prepared mix player asynchronously, then starts both players from
 * the video's position. pause and seekTo keep the two players together, and handOver restores the
 * video volume. The host's mCurrentMediaController is checked so a player that arrives after
 * another controller has taken over is ignored.
 */
package com.telrotro.korean.ui.course.controller;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.mofun.utils.NestObjectWithWeakHost;
import com.telrotro.korean.media.ILearningMediaController;
import com.telrotro.korean.media.MediaPlayerPool;
import com.telrotro.korean.media.vitamio.VitamioMediaPlayerImpl;
import com.telrotro.korean.ui.course.LearningActivity;
import com.telrotro.korean.util.SubscriberBase;

/**
 * Controller for the preview of a mixed dub. The video plays muted from the beginning while the
 * mixed recording (LearningActivity.mDubPreviewFilePath) plays in step with it.
 */
public class PreviewStateController extends NestObjectWithWeakHost<LearningActivity> implements ILearningMediaController {

    /**
     * Null until start's callback delivers a player; takeOver and release clear it so the mix is
     * prepared again.
     */
    private MediaPlayerCompat mDubPlayer;

    public PreviewStateController(LearningActivity host) {
        super(host);
    }

    @Override
    public void takeOver() {
        VitamioMediaPlayerImpl video = getHost().mVideoLoader.getVideoPlayer();
        video.setPlaybackSpeed(1f);
        video.setPositionOffset(0L);
        // The old listener is removed before the host field is replaced, so only the preview
        // listener stays attached.
        video.removeListener(getHost().mpcListener);
        getHost().mpcListener = new MPCListenerForPreview(getHost());
        video.addListener(getHost().mpcListener);
        video.setVolume(0f, 0f);
        video.seekTo(0);
        // a new mix may have been written to the same path, so it is prepared again
        MediaPlayerPool.release(getHost().mDubPreviewFilePath);
        mDubPlayer = null;
    }

    @Override
    public void handOver() {
        VitamioMediaPlayerImpl video = getHost().mVideoLoader.getVideoPlayer();
        video.removeListener(getHost().mpcListener);
        video.pause();
        video.setVolume(1f, 1f);
        if (mDubPlayer != null) {
            mDubPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        // Only the video's state is reported; the mix follows it through start, pause and seekTo.
        return getHost().mVideoLoader.getVideoPlayer().isPlaying();
    }

    /**
     * Plays on from the video's position, with the mix moved to the same position.
     */
    @Override
    public void start() {
        MediaPlayerPool.getPreparedMedia(getHost().mDubPreviewFilePath).subscribe(new SubscriberBase<MediaPlayerCompat>() {
            @Override
            public void doOnNext(MediaPlayerCompat dubPlayer) {
                // A player delivered after the host has switched controllers is dropped without
                // starting anything.
                if (dubPlayer == null || getHost().mCurrentMediaController != PreviewStateController.this) {
                    return;
                }
                mDubPlayer = dubPlayer;
                VitamioMediaPlayerImpl video = getHost().mVideoLoader.getVideoPlayer();
                // Any negative position is clamped to 0 before the mix seeks.
                mDubPlayer.seekTo(Math.max(0, video.getCurrentPosition()));
                mDubPlayer.start();
                video.start();
            }
        });
    }

    @Override
    public void pause() {
        getHost().mVideoLoader.getVideoPlayer().pause();
        if (mDubPlayer != null) {
            mDubPlayer.pause();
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
        // Releases the pooled mix so a later preview prepares it again.
        MediaPlayerPool.release(getHost().mDubPreviewFilePath);
        mDubPlayer = null;
    }

    /**
     * Moves video and mix together; a stopped video leaves the mix paused.
     */
    public void seekTo(int position) {
        VitamioMediaPlayerImpl video = getHost().mVideoLoader.getVideoPlayer();
        video.seekTo(position);
        if (mDubPlayer != null) {
            mDubPlayer.seekTo(position);
            if (!video.isPlaying()) {
                mDubPlayer.pause();
            }
        }
    }
}
