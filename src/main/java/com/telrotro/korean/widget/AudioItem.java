package com.telrotro.korean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.util.DateUtil;
import com.telrotro.korean.util.ToastUtils;

/**
 * A voice clip row: play icon and clip length. It plays through a CustomAudioPlayer shared by the
 * list, so starting one clip stops the other. isPlay is PLAY while the clip plays, STOP when it is
 * idle and NONE while it starts or stops. In a recycled list the playing state can be shown on
 * another AudioItem (setStatePlayAudioItem) than the one that started it.
 */
public class AudioItem extends LinearLayout {

    public static final int PLAY = 1;
    public static final int STOP = 2;
    public static final int NONE = 3;

    public int isPlay = STOP;

    private final ImageView mIcon;
    private final TextView mTime;
    private String mMediaPath;
    private CustomAudioPlayer mAudioPlayer;
    /** The item that shows this item's playing state; itself until a recycled view takes over. */
    private AudioItem mStateItem = this;

    public AudioItem(Context context) {
        this(context, null);
    }

    public AudioItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad * 2, pad);
        mIcon = new ImageView(context);
        mIcon.setImageResource(android.R.drawable.ic_media_play);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTime = new TextView(context);
        mTime.setPadding(pad, 0, 0, 0);
        addView(mTime, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAudioTime(long timeLength) {
        mTime.setText(DateUtil.msToFormatString((int) timeLength));
    }

    public void setMediaPath(String mediaPath) {
        mMediaPath = mediaPath;
    }

    public void setAudioPlayer(CustomAudioPlayer audioPlayer) {
        mAudioPlayer = audioPlayer;
    }

    public void setAudioClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setBackGround(int resId) {
        setBackgroundResource(resId);
    }

    public void setStatePlayAudioItem(AudioItem stateItem) {
        mStateItem = stateItem;
    }

    /** Shows the playing look on the item that carries this item's state. */
    public void startStatePlayAudio() {
        mStateItem.mIcon.setImageResource(android.R.drawable.ic_media_pause);
    }

    /** Shows the idle look; playback itself is left alone. */
    public void stopState() {
        mStateItem.mIcon.setImageResource(android.R.drawable.ic_media_play);
        if (mStateItem != this) {
            mIcon.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    public void startPlay() {
        if (mMediaPath == null || mMediaPath.equals("")) {
            ToastUtils.showWhenDebug(MEApplication.get().getString(R.string.not_set_audio_path), 1000);
            return;
        }
        if (mAudioPlayer == null) {
            ToastUtils.showWhenDebug(MEApplication.get().getString(R.string.not_set_player), 1000);
            return;
        }
        isPlay = NONE;
        mStateItem = this;
        mAudioPlayer.stop();
        mAudioPlayer.setDataSourse(mMediaPath);
        mAudioPlayer.play(new MediaPlayerCompat.EventListener() {
            @Override
            public void onPrepared() {
                mAudioPlayer.getMediaPlayerCompat().start();
            }

            @Override
            public void onSeekComplete(long positionAfterSeek) {
            }

            @Override
            public void onStart() {
                isPlay = PLAY;
                startStatePlayAudio();
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
                stopState();
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onRelease() {
                isPlay = STOP;
                stopState();
            }

            @Override
            public void onPositionUpdate(long position, long duration) {
            }

            @Override
            public void onVolumeChanged(float newV1, float newV2) {
            }

            @Override
            public void onBuffering(int loadedPercentage) {
            }

            @Override
            public void onError(Exception e) {
                stopPlay();
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
            }

            @Override
            public void onPlayComplete() {
                stopPlay();
            }
        });
    }

    /**
     * Stops the shared player. With a player still present isPlay stays NONE until its release
     * sets STOP.
     */
    public void stopPlay() {
        isPlay = mAudioPlayer.getMediaPlayerCompat() == null ? STOP : NONE;
        stopState();
        mAudioPlayer.stop();
    }
}
