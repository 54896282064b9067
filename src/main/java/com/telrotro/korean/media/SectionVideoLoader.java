package com.telrotro.korean.media;

import android.media.AudioManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.mofun.utils.FileUtil;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.media.vitamio.VitamioMediaPlayerImpl;

import java.io.File;

/**
 * Loads a downloaded section into two players: the video, shown on the given surface, and the
 * background audio track (music without voices), when the section has one. Both players exist
 * from construction on, so listeners can be added before loadSection.
 */
public class SectionVideoLoader {
    private final SurfaceHolder mSurfaceHolder;
    private final VitamioMediaPlayerImpl mVideoPlayer = new VitamioMediaPlayerImpl();
    private final MediaPlayerCompat mBgAudioMediaPlayer = MediaPlayerCompat.sysMediaPlayerInstance();

    public SectionVideoLoader(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
    }

    /**
     * Plays the section's own video from its store dir.
     */
    public void loadSection(SectionDetail sectionDetail) {
        loadSection(sectionDetail, sectionDetail.getStoreDir() + File.separator
                + FileUtil.extractFileNameFromURI(sectionDetail.video));
    }

    /**
     * Plays the given video file (for a co-dub, the partner's merged video) with the section's
     * background audio.
     */
    public void loadSection(SectionDetail sectionDetail, String videoPath) {
        mVideoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mVideoPlayer.setDataSource(MEApplication.get(), videoPath);
        mVideoPlayer.setDisplay(mSurfaceHolder);
        mVideoPlayer.prepareAsync();

        if (!TextUtils.isEmpty(sectionDetail.bg_audio_file) && !"false".equals(sectionDetail.bg_audio_file)) {
            String bgAudioPath = sectionDetail.getStoreDir() + File.separator
                    + FileUtil.extractFileNameFromURI(sectionDetail.bg_audio_file);
            if (new File(bgAudioPath).exists()) {
                mBgAudioMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mBgAudioMediaPlayer.setDataSource(MEApplication.get(), bgAudioPath);
                mBgAudioMediaPlayer.prepareAsync();
            }
        }
    }

    public VitamioMediaPlayerImpl getVideoPlayer() {
        return mVideoPlayer;
    }

    public MediaPlayerCompat getBgAudioMediaPlayer() {
        return mBgAudioMediaPlayer;
    }

    /**
     * Length of the loaded video in ms, 0 before it is prepared.
     */
    public long getRealDuration() {
        return mVideoPlayer.getDuration();
    }
}
