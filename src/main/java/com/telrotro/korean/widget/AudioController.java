/*
 * Provides an audio bar whose seek-bar thumb also acts as play/pause and loading button, driving a
 * CustomAudioPlayer that the caller supplies. init inflates and binds the layout, then installs
 * the seek and thumb listeners. startPlay restarts the player on mediaPath with an event listener.
 * That listener feeds the bar position percent (0–100), elapsed and total time, buffered percent
 * and the thumb icons. Callers must set the player and the media path before a tap can start
 * playback; otherwise only a debug toast appears. isPlay and isTouching are shared between the
 * listeners and the playback callbacks.
 */
package com.telrotro.korean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.mofun.widget.SmoothlySeekBar;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.util.DateUtil;
import com.telrotro.korean.util.ToastUtils;

public class AudioController extends FrameLayout {

    public static final int PLAY = 1;
    public static final int STOP = 2;
    public static final int NONE = 3;
    public static String TAG = "AudioControllerBar";
    /**
     * NONE while starting or stopping, PLAY once onStart fires, STOP after onRelease or when
     * stopPlay finds no media player.
     */
    public int isPlay = STOP; // one of PLAY, STOP, NONE
    private View mRoot;
    @InjectView(R.id.audio_seek_bar)
    SmoothlySeekBar mAudioSeekBar;
    @InjectView(R.id.progress_time)
    TextView mProgressTime;
    @InjectView(R.id.time_split)
    TextView mTimeSplit;
    @InjectView(R.id.whole_time)
    TextView mWholeTime;
    @InjectView(R.id.loading_wrapper)
    RelativeLayout mLoadingWrapper;

    private Context mContext;
    private String mediaPath;
    private CustomAudioPlayer audioPlayer;
    private int audioTime = 0;
    /**
     * Last position and duration from onPositionUpdate; the duration turns a dragged percent back
     * into a seek position.
     */
    private long current_position=0;
    private long current_duration=0;
    private VideoControlListener videoControlListener;

    public void setAudioPlayer(CustomAudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void setVideoControlListener(VideoControlListener videoControlListener) {
        this.videoControlListener = videoControlListener;
    }

    public void setEnable(boolean flag) {
        mAudioSeekBar.setEnabled(flag);
    }


    public AudioController(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public AudioController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Clears any children first, so the control only ever holds the one inflated controller
        // view.
        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
        initProgressButton();

    }

    /**
     * While true, onPositionUpdate leaves the bar alone so a drag is not overwritten. Thumb
     * touch-down sets it; touch-up, cancel, click and stop-tracking clear it.
     */
    private boolean isTouching = false;

    @SuppressWarnings("deprecation")
    private void initProgressButton() {

        mAudioSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Aligns the loading overlay with the thumb: track width without padding,
                        // scaled by the percent; e.g. width 500, padding 20 each side, progress 50
                        // gives a left margin of 230.
                        int wholeLength = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
                        RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        int left = (int) ((wholeLength / 100f) * progress);
                        paramsStrength.leftMargin = left;
                        mLoadingWrapper.setLayoutParams(paramsStrength);

                        // Runs on every change, including those from playback updates, so the
                        // overlay is hidden and the stop icon shown again.
                        mLoadingWrapper.setVisibility(View.INVISIBLE);
                        mAudioSeekBar.setThumb(getResources().getDrawable(R.drawable.btn_expl_edit_voice_stop));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        Log.e(TAG, "start:"+String.valueOf(seekBar.getProgress()));

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // With no media player yet, a drag starts playback from the beginning
                        // rather than seeking.
                        if (audioPlayer == null || audioPlayer.getMediaPlayerCompat() == null) {
                            startPlay();
                            seekBar.setProgress(0);
                        } else {
                            // Long division first, then multiply; e.g. duration 185050 ms at 40%
                            // gives 1850 × 40 = 74000 ms, and the remainder below 100 is lost. A
                            // paused player also resumes.
                            audioPlayer.getMediaPlayerCompat().seekTo((current_duration/100)*seekBar.getProgress());
                            if (!audioPlayer.getMediaPlayerCompat().isPlaying()) {
                                audioPlayer.getMediaPlayerCompat().start();
                            }
                        }
                        Log.e(TAG, "stop:"+String.valueOf(seekBar.getProgress()));
                        isTouching = false;
                    }
                });
        SmoothlySeekBar.ThumbClickListener thumbListener=new SmoothlySeekBar.ThumbClickListener() {
            @Override
            public void onClick(SmoothlySeekBar view) {
                // First tap: show the loading overlay and try to start. If startPlay returned
                // early for lack of player or path, the play icon is restored.
                if (audioPlayer == null || audioPlayer.getMediaPlayerCompat() == null) {
                    mLoadingWrapper.setVisibility(View.VISIBLE);
                    view.setThumb(getResources().getDrawable(R.drawable.btn_expl_edit_voice_loading));
                    Log.e(TAG, "Thumb : click");
                    startPlay();
                    if (audioPlayer == null || getMediaPath() == null || getMediaPath().equals("")) {
                        mLoadingWrapper.setVisibility(View.INVISIBLE);
                        view.setThumb(getResources().getDrawable(R.drawable.btn_expl_edit_voice_play));
                    }
                } else {
                    // The thumb icon shows the action the next tap will do: play while paused,
                    // stop while playing.
                    if (audioPlayer.getMediaPlayerCompat().isPlaying()) {
                        view.setThumb(getResources().getDrawable(R.drawable.btn_expl_edit_voice_play));
                        audioPlayer.getMediaPlayerCompat().pause();
                    } else {
                        view.setThumb(getResources().getDrawable(R.drawable.btn_expl_edit_voice_stop));
                        audioPlayer.getMediaPlayerCompat().start();
                    }
                }

                // The listener is told about every tap, whichever branch ran.
                if (videoControlListener != null) {
                    videoControlListener.onThumbClick(AudioController.this);
                }
                isTouching = false;
            }

            @Override
            public void onTouchDown(SmoothlySeekBar view) {
                isTouching = true;
            }

            @Override
            public void onTouchCancel(SmoothlySeekBar view) {
                isTouching = false;
            }

            @Override
            public void onTouchUp(SmoothlySeekBar view) {
                isTouching = false;
            }
        };
        mAudioSeekBar.setThumbListener(thumbListener);
    }

    protected View makeControllerView() {
        // Inflated without attaching, because init adds it with its own layout params.
        mRoot = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.expl_show_audio_controller, this, false);
        ButterKnife.inject(this, mRoot);
        return mRoot;
    }

    public void setProgress(int progress) {
        mAudioSeekBar.setProgress(progress);
    }

    public void setProgressTime(int progress_time) {
        // The elapsed text colour is set again on each update.
        mProgressTime.setText(DateUtil.msToFormatString(progress_time));
        mProgressTime.setTextColor(getResources().getColor(R.color.audio_player_progress_time));
    }

    public void setProgressTimeText(String progress_time_text) {
        mProgressTime.setText(progress_time_text);
    }

    public void setWholeTime(int whole_time) {
        mWholeTime.setText(DateUtil.msToFormatString(whole_time));
    }

    public void setWholeTimeText(String whole_time_text) {
        mWholeTime.setText(whole_time_text);
    }


    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public interface VideoControlListener {
        public abstract void onThumbClick(AudioController VideoView);
    }

    public void startPlay() {
        // A null or empty path, or no player, gives only a debug toast and leaves isPlay
        // unchanged.
        if (getMediaPath() == null || getMediaPath().equals("")) {
            ToastUtils.showWhenDebug(MEApplication.get().getString(R.string.not_set_audio_path), 1000);
            return;
        }
        if (audioPlayer == null) {
            ToastUtils.showWhenDebug(MEApplication.get().getString(R.string.not_set_player), 1000);
            return;
        }
        isPlay = NONE;
        // Stops any earlier track before the new data source is set.
        audioPlayer.stop();
        audioPlayer.setDataSourse(getMediaPath());
        audioPlayer.play(new MediaPlayerCompat.EventListener() {
            @Override
            public void onPrepared() {
                // Playback is started here by hand once the player is prepared.
                audioPlayer.getMediaPlayerCompat().start();
            }

            @Override
            public void onSeekComplete(long positionAfterSeek) {

            }

            @Override
            public void onStart() {
                isPlay = AudioController.PLAY;
                mLoadingWrapper.setVisibility(View.INVISIBLE);
                mAudioSeekBar.setThumb(getResources().getDrawable(R.drawable.btn_expl_edit_voice_stop));
            }

            @Override
            public void onPause() {

            }

            /**
             * 播放停止
             */
            @Override
            public void onStop() {
                // After a stop, the played and buffered bars are reset and the play icon shown.
                mAudioSeekBar.setProgress(0);
                mAudioSeekBar.setThumb(getResources().getDrawable(R.drawable.btn_expl_edit_voice_play));
                mAudioSeekBar.setSecondaryProgressSmoothly(0);
            }

            @Override
            public void onReset() {

            }

            /**
             * 播放逻辑结束
             */
            @Override
            public void onRelease() {
                isPlay = AudioController.STOP;
            }

            @Override
            public void onPositionUpdate(long position, long duration) {
                current_position=position;
                current_duration=duration;
                if (!isTouching) {
                    // Percent played, e.g. 30000 of 120000 ms gives 25; it is skipped while the
                    // user is touching the bar.
                    setProgress((int)((position / (float)duration) *100));
                }
                setProgressTime((int)position);
                setWholeTime((int)duration);
            }

            @Override
            public void onVolumeChanged(float newV1, float newV2) {

            }

            @Override
            public void onBuffering(int loadedPercentage) {
                // When the played percent equals the buffered percent, playback has reached the
                // buffer edge, so the loading overlay and icon are shown.
                mAudioSeekBar.setSecondaryProgressSmoothly(loadedPercentage);

                if(mAudioSeekBar.getProgress()==loadedPercentage) {
                    mLoadingWrapper.setVisibility(View.VISIBLE);
                    if (mAudioSeekBar != null)
                        mAudioSeekBar.setThumb(getResources().getDrawable(R.drawable.btn_expl_edit_voice_loading));
                }
            }

            @Override
            public void onError(Exception e) {
                // On error the media player is reset and the bar returns to its idle look.
                audioPlayer.getMediaPlayerCompat().reset();
                mAudioSeekBar.setProgress(0);
                mAudioSeekBar.setThumb(getResources().getDrawable(R.drawable.btn_expl_edit_voice_play));
                mAudioSeekBar.setSecondaryProgressSmoothly(0);
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }

            @Override
            public void onPlayComplete() {
                mAudioSeekBar.setProgress(0);
                mAudioSeekBar.setThumb(getResources().getDrawable(R.drawable.btn_expl_edit_voice_play));
                mAudioSeekBar.setSecondaryProgressSmoothly(0);
                // The bar is reset before stopPlay, which then updates isPlay and stops the
                // player.
                stopPlay();
            }
        });
    }

    public void stopPlay() {
        // audioPlayer must be set here. isPlay is STOP when no media player exists, otherwise NONE
        // until onRelease sets STOP.
        if (audioPlayer.getMediaPlayerCompat() == null) {
            isPlay = STOP;
        } else {
            isPlay = NONE;
        }
        audioPlayer.stop();
    }
}
