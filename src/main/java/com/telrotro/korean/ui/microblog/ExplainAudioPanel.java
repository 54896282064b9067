/*
 * Runs a record-and-playback panel for an audio explanation. It inflates its layout, binds views,
 * records MP3 through MP3Recorder and plays the result with MediaPlayerCompat. Button clicks drive
 * startRecord, pauseRecord, stopRecord, play and deleteAudioResource; these share the recorder,
 * the player, the append flag and the accumulated duration, and they switch which controls are
 * visible. Visibility changes are chained through showComponentAnimation, whose end callback
 * performs follow-up steps keyed by an animation constant. The host supplies an EventListener
 * before use, reads the recording through getAudioResource, and calls releaseRecord or
 * stopAllAudioResource when done.
 */
package com.telrotro.korean.ui.microblog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.mofun.widget.SmoothlySeekBar;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;
import com.nineoldandroids.animation.Animator;

import java.io.File;
import java.util.Date;

@Deprecated
public class ExplainAudioPanel {

    /**
     * Keys passed to showComponentAnimation. Only five of them have a case in its end switch; the
     * others play their animation with no follow-up step.
     */
    private static final int ANIM_SHOW_RECORD_PAUSE_BUTTON = 0x00040002;//262146
    private static final int ANIM_SHOW_RECORD_STOP_BUTTON = 0x00040003;//262147
    private static final int ANIM_SHOW_PLAY_START_BUTTON = 0x00040004;//262148
    private static final int ANIM_SHOW_RECORD_DURATION_LABEL = 0x00040006;//262150
    private static final int ANIM_SHOW_PLAY_CONTROLLER = 0x00040007;//262151
    private static final int ANIM_SHOW_RECORD_CONTROLLER = 0x00040008;//262152
    private static final int ANIM_HIDE_RECORD_PAUSE_BUTTON = 0x00050002;//327682
    private static final int ANIM_HIDE_RECORD_STOP_BUTTON = 0x00050003;//327683
    private static final int ANIM_HIDE_PLAY_START_BUTTON = 0x00050004;//327684
    private static final int ANIM_HIDE_RECORD_DURATION_LABEL = 0x00050006;//327686
    private static final int ANIM_HIDE_PLAY_CONTROLLER = 0x00050007;//327687
    private static final int ANIM_HIDE_RECORD_CONTROLLER = 0x00050008;//327688
    private static final int ANIM_DELETE_AUDIO_RESOURCE = 0x00060001;//393217
    /**
     * Values for mRecordState. Only touchEditText sets RECORD_PAUSE, and only managerRecordPanel
     * sets RECORD_START.
     */
    private static final int RECORD_START = 0x00030001;//196609
    private static final int RECORD_PAUSE = 0x00030002;//196610
    /**
     * ButterKnife.inject in the constructor assigns these from the layout ids. They stay non-null
     * from then on unless the injector's reset clears them.
     */
    @InjectView(R.id.switchRecordPanel)
    ImageButton mSwitchRecordPanel;
    @InjectView(R.id.audioRecordDuraton)
    TextView mAudioRecordDuraton;
    @InjectView(R.id.audioCurrentPlayTime)
    TextView mAudioCurrentPlayTime;
    @InjectView(R.id.audioSeekBar)
    SmoothlySeekBar mAudioSeekBar;
    @InjectView(R.id.audioTotalDuration)
    TextView mAudioTotalDuration;
    @InjectView(R.id.audioDeleteButton)
    ImageButton mAudioDeleteButton;
    @InjectView(R.id.audioDeleteWrapper)
    LinearLayout mAudioDeleteWrapper;
    @InjectView(R.id.audioPlayWrapper)
    LinearLayout mAudioPlayWrapper;
    @InjectView(R.id.playAudio)
    Button mPlayAudio;
    @InjectView(R.id.audioStartRecord)
    ImageButton mAudioStartRecord;
    @InjectView(R.id.audioPauseRecord)
    ImageButton mAudioPauseRecord;
    @InjectView(R.id.stopRecord)
    ImageButton mStopRecord;
    @InjectView(R.id.recordPanel)
    LinearLayout mRecordPanel;
    @InjectView(R.id.audioMaxLengthNotice)
    TextView mAudioMaxLengthNotice;


    /**
     * Inflated without a parent; the host adds it to its own hierarchy through getViewRoot.
     */
    private View view_root;
    private Context context;
    /**
     * Replaced by a new instance on every startRecord. Its file is what playback, deletion and
     * getAudioResource operate on.
     */
    private MP3Recorder mMp3Recorder;
    /**
     * Created on demand in play. touchEditText and deleteRecordResoureAnimtion release it and set
     * it back to null.
     */
    private MediaPlayerCompat mMediaPlayer;
    /**
     * Starts at 0, which matches neither record constant, so the first panel opening with a file
     * shows the play panel.
     */
    private int mRecordState;
    private int mPlayState;
    /**
     * True while the record panel is open. managerRecordPanel toggles it, and touchEditText clears
     * it.
     */
    private boolean mIsShowRecordPanel=false;
    /**
     * Passed to the next MP3Recorder constructor. pauseRecord sets it so a resumed recording
     * appends, and showPlayPanel clears it after a stop.
     */
    private boolean mIsAppend = false;
    /**
     * True only while the user drags the seek bar. Progress set by playback updates therefore
     * never calls seekTo.
     */
    private boolean mIsTouchSeek = false;
    /**
     * onPlayComplete sets it and onStart clears it. While it is set, position updates cannot
     * overwrite the 00:00 shown after completion.
     */
    private boolean mIsPlayComplete = false;
    /**
     * Set just after start(). onStop compares against it to reject a recording of one second or
     * less.
     */
    private Date mStartRecTime;
    /**
     * Milliseconds shown on the record timer. It is summed from tick deltas across pauses and
     * reset to 0 only by showPlayPanel.
     */
    private long mRecordTotalDuration=0;
    /**
     * Time of the previous tick. It is never reset, so a new recorder's first tick adds its
     * difference only when that difference is positive.
     */
    private long mLastTime=0;
    boolean mIsFlash=false;//录音计时器是否正在闪烁
    /**
     * Event监听
     */
    public interface EventListener {
        void OnRecordError(MEException.MEUserFriendlyException error);
        void OnUpdateRecordPosition(long newPosition);
        void OnShowSoftInput(EditText editText);
        void OnHideSoftInput();
        void OnHideDownCountPanel();
        void OnAudioResourceDeleted();
    }

    /**
     * Must be set before recording, toggling the panel, editing text or deleting, because those
     * paths call getEventListener() without a null check.
     */
    private EventListener mEventListener;

    public View getViewRoot(){
        return view_root;
    }
    /**
     * ButterKnife.inject has to run before the seek bar listener is attached, because it is what
     * assigns mAudioSeekBar.
     */
    public ExplainAudioPanel(Context ctx){
        context=ctx;
        view_root = LayoutInflater.from(context).inflate(R.layout.explain_audio_panel, null);
        ButterKnife.inject(this, view_root);
        mAudioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek bar units are whole seconds, since onPrepared sets max to duration/1000.
                // For example, dragging to 45 shows 00:45 and seeks to 45000 ms. A drag while
                // paused moves the thumb but does not seek.
                if (mIsTouchSeek && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mAudioCurrentPlayTime.setText(formatLongToTimeStr(progress * 1000l));
                    mAudioSeekBar.setProgress(progress);
                    mAudioSeekBar.refreshDrawableState();
                    mMediaPlayer.seekTo(progress * 1000l);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsTouchSeek = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsTouchSeek = false;
            }
        });
    }
    /**
     * 删除录音资源并播放删除动画
     */
    public void deleteRecordResoureAnimtion(){
        showComponentAnimation(ANIM_DELETE_AUDIO_RESOURCE, Techniques.Shake, 1000, mAudioDeleteButton);
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The recorder's file is deleted 200 ms later through a Handler on the calling thread's
        // Looper. The recorder object itself is kept.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mMp3Recorder != null) {
                    mMp3Recorder.delete();
                }
            }
        }, 200);
        mAudioRecordDuraton.setText("00:00");
        mPlayAudio.setEnabled(false);
        mPlayAudio.setBackgroundResource(R.drawable.explain_play_button);

        showComponentAnimation(ANIM_HIDE_PLAY_START_BUTTON, Techniques.ZoomOut, 300, mPlayAudio);
        showComponentAnimation(ANIM_HIDE_RECORD_STOP_BUTTON, Techniques.ZoomOut, 300, mStopRecord);
        mAudioMaxLengthNotice.setVisibility(View.VISIBLE);
        getEventListener().OnAudioResourceDeleted();
    }
    /**
     * Called when the text editor is touched; v must be an EditText, or the cast at the listener
     * call throws ClassCastException. Closes the record panel, rewinds the play display, discards
     * the player and pauses any active recording.
     */
    public void touchEditText(View v){
        mAudioCurrentPlayTime.setText("00:00");
        if(mIsShowRecordPanel){
            mRecordPanel.setVisibility(View.GONE);
            mIsShowRecordPanel=false;
            mAudioMaxLengthNotice.setVisibility(View.GONE);
        }
        // Playback is re-enabled only when a recorded file exists on disk.
        if( mMp3Recorder!=null && mMp3Recorder.getFile().exists()){
            mPlayAudio.setEnabled(true);
        }
        mPlayAudio.setBackgroundResource(R.drawable.explain_play_button);
        if(mMediaPlayer!=null ){
            if(mMediaPlayer.isPlaying()){
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer=null;
        }
        if(mMp3Recorder!=null){
            //打开编辑文本编辑的时候触发暂停事件
            if(mMp3Recorder.isRecording()){
                // A running recording is paused through pauseRecord, which sets mIsAppend.
                // RECORD_PAUSE then makes the next panel opening stay in record mode instead of
                // showing the play panel.
                pauseRecord();
                mRecordState = RECORD_PAUSE;
            }else{
                mMp3Recorder.stop();
            }

        }
        getEventListener().OnShowSoftInput((EditText) v);
       showComponentAnimation(ANIM_HIDE_PLAY_CONTROLLER, Techniques.FadeOutRight, 300, mAudioPlayWrapper);
        mAudioPlayWrapper.setVisibility(View.GONE);
    }
    /**
     * 是否存在录音资源
     * @return true 存在  false 不存在
     */
    public boolean isAudioResourceExists(){
        // Checks the file at its absolute path. Returns false before anything has been recorded.
        return  (mMp3Recorder!=null) ? mMp3Recorder.getFile().getAbsoluteFile().exists(): false;
    }
    /**
     * Returns the recorder's file even after it has been deleted. Returns null before the first
     * recording.
     */
    public File getAudioResource(){
        return (mMp3Recorder!=null) ? mMp3Recorder.getFile(): null;
    }
    /**
     * 确保录音和播放的操作全部停止
     */
    public void stopAllAudioResource(){
        if(mMp3Recorder!=null && mMp3Recorder.isRecording()){
            mMp3Recorder.stop();
        }
        if(mMediaPlayer!=null && mMediaPlayer.isPlaying()){
            mMediaPlayer.stop();
        }
    }
    /**
     * 控制录音面板的显示或隐藏
     */
    @OnClick(R.id.switchRecordPanel)
    public void managerRecordPanel(){
        // Closing the panel hides the notice, the panel, the timer and the play controls, and
        // re-enables the record button.
        if(mIsShowRecordPanel){
            mAudioMaxLengthNotice.setVisibility(View.GONE);
            mIsShowRecordPanel=false;
            mAudioStartRecord.setEnabled(true);
            showComponentAnimation(ANIM_HIDE_RECORD_CONTROLLER, Techniques.SlideOutDown, 200, mRecordPanel);
            mRecordPanel.setVisibility(View.GONE);
            showComponentAnimation(ANIM_HIDE_RECORD_DURATION_LABEL, Techniques.FadeOutLeft, 200, mAudioRecordDuraton);
            showComponentAnimation(ANIM_HIDE_PLAY_CONTROLLER, Techniques.FadeOutRight, 200, mAudioPlayWrapper);
        }else{
            // Opening the panel hides the soft keyboard through the listener and slides the panel
            // up.
            mIsShowRecordPanel=true;
            mAudioMaxLengthNotice.setVisibility(View.VISIBLE);
            getEventListener().OnHideSoftInput();
            showComponentAnimation(ANIM_SHOW_RECORD_CONTROLLER, Techniques.SlideInUp, 200, mRecordPanel);

            //录音暂停的情况下，切换面板不显示播放面板
            if (mMp3Recorder!=null && mMp3Recorder.getFile().exists()) {
                // If a file exists and the state is RECORD_PAUSE (set by touchEditText), the panel
                // stays in record mode and the state flips to RECORD_START, so the next opening
                // shows the play panel. Any other state shows the play panel straight away.
                if (mRecordState!= RECORD_PAUSE) {
                    showPlayPanel();
                } else {
                    mRecordPanel.setVisibility(View.VISIBLE);
                    mRecordState = RECORD_START;
                }
            }
            mRecordPanel.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Switches to playback mode after a recording ends. Clears the timer and sets the append flag
     * to false for the next recorder, enables play, shows the play controls, and disables the
     * record and stop buttons.
     */
    private void showPlayPanel() {
        mRecordTotalDuration = 0;
        mIsAppend = false;
        mAudioRecordDuraton.setText("00:00");
        mPlayAudio.setEnabled(true);
        mPlayAudio.setBackgroundResource(R.drawable.explain_play_button);
        mAudioSeekBar.setProgress(0);
        showComponentAnimation(ANIM_SHOW_PLAY_CONTROLLER, Techniques.FadeInRight, 300, mAudioPlayWrapper);
        mAudioPlayWrapper.setVisibility(View.VISIBLE);

        showComponentAnimation(ANIM_HIDE_RECORD_DURATION_LABEL, Techniques.FadeOutLeft, 300, mAudioRecordDuraton);
        mAudioRecordDuraton.setVisibility(View.GONE);

        mAudioStartRecord.setVisibility(View.VISIBLE);
        mAudioStartRecord.setEnabled(false);
        mAudioStartRecord.setBackgroundResource(R.drawable.explain_start_record_button);
        showComponentAnimation(ANIM_HIDE_RECORD_PAUSE_BUTTON, Techniques.ZoomOut, 300, mAudioPauseRecord);
        mStopRecord.setEnabled(false);
        mStopRecord.setBackgroundResource(R.drawable.explain_stop_record_button);

        mAudioPauseRecord.setVisibility(View.GONE);

        getEventListener().OnHideDownCountPanel();
    }
    /**
     * 开始录音
     */
    @OnClick(R.id.audioStartRecord)
    public void startRecord(){
        mAudioMaxLengthNotice.setVisibility(View.VISIBLE);

        showComponentAnimation(ANIM_SHOW_RECORD_PAUSE_BUTTON, Techniques.ZoomIn, 300, mAudioPauseRecord);
        mAudioPauseRecord.setVisibility(View.VISIBLE);
        showComponentAnimation(ANIM_SHOW_RECORD_DURATION_LABEL, Techniques.FadeInLeft, 300, mAudioRecordDuraton);
        mAudioRecordDuraton.setVisibility(View.VISIBLE);
        showComponentAnimation(ANIM_HIDE_PLAY_CONTROLLER, Techniques.FadeOutRight, 300, mAudioPlayWrapper);
        mAudioPlayWrapper.setVisibility(View.GONE);

        mMp3Recorder = new MP3Recorder(mIsAppend);
        mMp3Recorder.setOnStopListener(new MP3Recorder.OnStopListener() {
            @Override
            public void onStop(String filePath) {
                Date d = new Date();
                // A recording stopped within 1000 ms of its start is deleted and reported through
                // the listener. For example, a pause 800 ms in produces the need-more-time error.
                if (d.getTime() - mStartRecTime.getTime() <= 1000) {
                    if (mMp3Recorder != null) {
                        mMp3Recorder.delete();
                    }
                    getEventListener().OnRecordError(new MEException.MEUserFriendlyException(context.getResources().getString(R.string.record_alert_need_more_time)));
                } else {
                    if(mMp3Recorder!=null){
                        //不做删除操作
                    }
                }
            }
        });

        mMp3Recorder.setOnRecordTickListener(new MP3Recorder.OnRecordTickListener() {
            @Override
            public void tick(long currentTime) {
                // Only positive deltas count. With mLastTime at 500, a tick at 1500 adds 1000 ms,
                // while a tick below mLastTime adds 0, so the timer never runs backward.
                mRecordTotalDuration += (currentTime - mLastTime > 0) ? currentTime - mLastTime : 0;
                mAudioRecordDuraton.setText(formatLongToTimeStr(mRecordTotalDuration));
                getEventListener().OnUpdateRecordPosition(mRecordTotalDuration) ;
                mLastTime = currentTime;

            }
        });
        mMp3Recorder.start();
        mStartRecTime = new Date();
    }
    /**
     * 暂停录音
     */
    @OnClick(R.id.audioPauseRecord)
    public void pauseRecord(){
        //暂停录音是播放效果取消,且完成录音才使用
        mPlayAudio.setEnabled(false);
        mAudioPauseRecord.setEnabled(true);
        mAudioStartRecord.setVisibility(View.VISIBLE);

        showComponentAnimation(ANIM_HIDE_RECORD_PAUSE_BUTTON, Techniques.ZoomOut, 300, mAudioPauseRecord);

        // Flashes the timer once over 1000 ms. mIsFlash is true from the flash's start until its
        // end.
        YoYo.with(Techniques.Flash)
                .duration(1000)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mIsFlash=true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIsFlash=false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .playOn(mAudioRecordDuraton);
        if(mMp3Recorder!=null){
            mIsAppend = true;
            mMp3Recorder.stop();
        }
    }
    /**
     * 录音完成
     */
    @OnClick(R.id.stopRecord)
    public void stopRecord(){
        // 显示上一次录音存在的资源
        mAudioTotalDuration.setText("00:00");
        mAudioCurrentPlayTime.setText("00:00");
        if (mMp3Recorder != null) {
            // 按文件大小估算录音时长，最长120秒
            double duration = ((double) mMp3Recorder.getFile().length()) * 11.5 / 44100;
            if (duration > 120) {
                duration = 120;
            }
            // Example: a 441000-byte file gives 441000 * 11.5 / 44100 = 115 s, which is 115000 ms
            // and is shown as 01:55. Any file above 460174 bytes shows 02:00.
            duration = duration * 1000;
            mAudioTotalDuration.setText(formatLongToTimeStr((long) duration));
            // The file length is read before the stop, so a still-running recording is measured by
            // what it has written so far.
            if (mMp3Recorder.isRecording()) {
                mMp3Recorder.stop();
            }
        }

        // showPlayPanel then clears the append flag and the record timer.
        showPlayPanel();

        mAudioMaxLengthNotice.setVisibility(View.GONE);
    }
    /**
     * 播放音频
     */
    @OnClick(R.id.playAudio)
    public void play(){
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mPlayAudio.setEnabled(true);
            mPlayAudio.setBackgroundResource(R.drawable.explain_play_button);
            mMediaPlayer.pause();
        } else {

            if (mMp3Recorder != null) {
                //如果mediaPlayer已经存在，直接或取焦点重新播放
                if(mMediaPlayer !=null){
                    // Resumes the kept player without preparing it again.
                    mMediaPlayer.start();
                    mPlayAudio.setBackgroundResource(R.drawable.btn_teachpublish_record_stop_valid);
                }else{
                    File _file = mMp3Recorder.getFile().getAbsoluteFile();
                    if (_file.exists()) {
                        if(mMediaPlayer!=null){
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                        }
                        mPlayAudio.setBackgroundResource(R.drawable.btn_teachpublish_record_stop_valid);
                        mPlayAudio.setEnabled(true);
                        mMediaPlayer = MediaPlayerCompat.sysMediaPlayerInstance();
                        mMediaPlayer.addListener(new MediaPlayerCompat
                                .EventListener() {
                            public void onPrepared() {
                                mMediaPlayer.start();
                                long duration = mMediaPlayer.getDuration();

                                // The seek bar max is in whole seconds. For example, a 95400 ms
                                // file gives max 95 and the label 01:35.
                                mAudioSeekBar.setMax((int) (duration / 1000));

                                // Only the total-time label is capped at 120 s; the seek bar max
                                // keeps the full length.
                                if (duration > 120 * 1000) {
                                    duration = 120 * 1000;
                                }
                                mAudioTotalDuration.setText(formatLongToTimeStr(duration));
                            }

                            public void onSeekComplete(long positionAfterSeek) {
                            }

                            public void onPositionUpdate(long position, long duration) {
                                if (!mIsPlayComplete) {
                                    mAudioCurrentPlayTime.setText(formatLongToTimeStr(position));
                                    // Converts the position from milliseconds to seek bar seconds.
                                    // For example, 61800 ms sets progress 61 and the label 01:01.
                                    mAudioSeekBar.setProgress((int) (position / 1000));
                                }
                            }

                            public void onPlayComplete() {
                                mIsPlayComplete = true;
                                mAudioSeekBar.setProgress(0);
                                mAudioCurrentPlayTime.setText("00:00");
                                mPlayAudio.setBackgroundResource(R.drawable.explain_play_button);
                            }

                            public void onError(Exception e) {
                            }

                            public void onPause() {
                            }

                            public void onVolumeChanged(float newV1, float newV2) {
                            }

                            public void onVideoSizeChanged(int width, int height) {
                            }

                            public void onStart() {
                                mIsPlayComplete = false; // 还原完成状态
                            }

                            public void onBuffering(int loadedPercentage) {
                            }

                            public void onReset() {
                            }

                            public void onRelease() {
                            }

                            public void onStop() {
                            }
                        });
                        mMediaPlayer.setDataSource(context, _file.getPath());
                        // Preparation is asynchronous, and onPrepared starts playback.
                        mMediaPlayer.prepareAsync();

                    }
                }
            }

        }

    }
    /**
     * 删除录音文件
     */
    @OnClick(R.id.audioDeleteWrapper)
    public void deleteAudioResource(){
        if (isAudioResourceExists()) {
            new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.delete_audio_resouce_confirm)).setPositiveButton(context.getResources().getString(R.string.do_delete), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                    }
                    deleteRecordResoureAnimtion();
                }
            }).setNegativeButton(MEApplication.get().getString(R.string.common_alert_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
            ;
        }else {
            deleteRecordResoureAnimtion();
        }
    }


    /**
     * 格式化time
     */
    public String formatLongToTimeStr(Long longTime) {
        int min = 0;
        int second = (longTime.intValue()) / 1000;
        if (second >= 60) {
            min = second / 60;
            second = second % 60;
        }
        return (min < 10 ? ("0" + min) : min) + ":" + (second < 10 ? ("0" + second) : second);
    }
    /**
     * Plays anim on mViewOn for duration ms. When it ends, transform selects the follow-up
     * visibility changes, some of which start further animations, so steps such as delete and then
     * hide run one after another.
     */
    private void showComponentAnimation(final int transform, Techniques anim, int duration, View mViewOn) {
        YoYo.with(anim).duration(duration).withListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switch (transform) {
                    // After the pause button zooms in, the play and stop buttons zoom in and the
                    // start button is hidden. Pause, stop and play are then visible while
                    // recording.
                    case ANIM_SHOW_RECORD_PAUSE_BUTTON:
                        showComponentAnimation(ANIM_SHOW_PLAY_START_BUTTON, Techniques.ZoomIn, 300, mPlayAudio);
                        showComponentAnimation(ANIM_SHOW_RECORD_STOP_BUTTON, Techniques.ZoomIn, 300, mStopRecord);
                        mAudioStartRecord.setVisibility(View.GONE);
                        mAudioRecordDuraton.setVisibility(View.VISIBLE);
                        mStopRecord.setVisibility(View.VISIBLE);
                        mPlayAudio.setVisibility(View.VISIBLE);
                        break;
                    case ANIM_HIDE_RECORD_PAUSE_BUTTON:
                        mAudioPauseRecord.setVisibility(View.GONE);
                        break;
                    case ANIM_HIDE_RECORD_DURATION_LABEL:
                        mAudioRecordDuraton.setVisibility(View.GONE);
                        break;
                    case ANIM_HIDE_PLAY_CONTROLLER:
                        mAudioPlayWrapper.setVisibility(View.GONE);
                        break;
                    // Runs after the delete shake. Restores and enables the start button,
                    // re-enables stop, hides pause, and fades out the play parts again.
                    case ANIM_DELETE_AUDIO_RESOURCE:
                        mAudioStartRecord.setEnabled(true);
                        mStopRecord.setEnabled(true);
                        mAudioStartRecord.setVisibility(View.VISIBLE);
                        mAudioPauseRecord.setVisibility(View.GONE);
                        showComponentAnimation(ANIM_HIDE_PLAY_START_BUTTON, Techniques.ZoomOut, 300, mPlayAudio);
                        showComponentAnimation(ANIM_HIDE_RECORD_DURATION_LABEL, Techniques.FadeOutLeft, 300, mAudioRecordDuraton);
                        showComponentAnimation(ANIM_HIDE_PLAY_CONTROLLER, Techniques.FadeOutRight, 300, mAudioPlayWrapper);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        }).playOn(mViewOn);
    }
    /**
     * 释放录音和播放器资源,由外围页面控制资源释放
     */
    public void releaseRecord(){
        //销毁录音器
        if(mMp3Recorder!=null){
            mMp3Recorder.stop();
            mMp3Recorder.delete();
        }

        if(mMediaPlayer!=null){
            mMediaPlayer.stop();;
            mMediaPlayer.release();
        }
    }
    /**
     * Returns null until setEventListener has been called.
     */
    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }
}
