package com.telrotro.korean.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lsjwzh.media.audiofactory.AudioRecorderBase;
import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.mofun.utils.FileUtil;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEException;
import com.telrotro.korean.util.DateUtil;

import java.io.File;

/**
 * MP3 recording panel: the record button starts, pauses and resumes (a resumed recording goes on
 * in the same file), the done button or stop() ends it. The finished file is moved to the path
 * set by setRecordFilePath (a name in the record folder, ".mp3" added) and handed to the
 * listener; a recording under MIN_RECORD_MS is deleted and reported as an error.
 * It can be used as a fragment (no-arg constructor) or as a plain view holder made with a
 * Context, whose getViewRoot() the host places itself.
 */
public class MSRecorderPanel extends Fragment {

    public interface EventListener {
        /** Before each start; isAppend() tells whether it resumes a paused recording. */
        void OnRecordBeforeStart();

        void OnRecordStarted();

        void OnRecordPause(File recordFile);

        void OnRecordStop(File recordFile);

        void OnRecordError(MEException.MEUserFriendlyException e);

        /** Milliseconds recorded so far, pauses left out. */
        void OnUpdateRecordPosition(long position);
    }

    private static final long MIN_RECORD_MS = 1000;

    private View mViewRoot;
    private TextView mTime;
    private ImageButton mRecordButton;
    private EventListener mEventListener;
    private MP3Recorder mRecorder;
    private File mRecordFile;
    private boolean mAppend = false;
    private boolean mFinishing = false;
    private long mRecordedMs = 0;
    private long mSegmentMs = 0;

    public MSRecorderPanel() {
    }

    public MSRecorderPanel(Context context) {
        initView(LayoutInflater.from(context));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mViewRoot == null) {
            initView(inflater);
        } else if (mViewRoot.getParent() != null) {
            ((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
        }
        return mViewRoot;
    }

    private void initView(LayoutInflater inflater) {
        mViewRoot = inflater.inflate(R.layout.widget_ms_recorder_panel, null);
        mTime = (TextView) mViewRoot.findViewById(R.id.rp_time);
        mRecordButton = (ImageButton) mViewRoot.findViewById(R.id.rp_record);
        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecorder != null && mRecorder.isRecording()) {
                    pause();
                } else {
                    start();
                }
            }
        });
        mViewRoot.findViewById(R.id.rp_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
    }

    public View getViewRoot() {
        return mViewRoot;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public void setRecordFilePath(String name) {
        mRecordFile = new File(AppConfig.getRecordDir(), name + ".mp3");
    }

    /** True while a paused recording waits to be resumed. */
    public boolean isAppend() {
        return mAppend;
    }

    private void start() {
        if (mEventListener != null) {
            mEventListener.OnRecordBeforeStart();
        }
        mFinishing = false;
        mSegmentMs = 0;
        final MP3Recorder recorder = new MP3Recorder(mAppend);
        mRecorder = recorder;
        recorder.setOnRecordTickListener(new AudioRecorderBase.OnRecordTickListener() {
            @Override
            public void tick(long recordedMillis) {
                mSegmentMs = recordedMillis;
                mTime.setText(DateUtil.msToFormatString((int) (mRecordedMs + mSegmentMs)));
                if (mEventListener != null) {
                    mEventListener.OnUpdateRecordPosition(mRecordedMs + mSegmentMs);
                }
            }
        });
        recorder.setOnStopListener(new AudioRecorderBase.OnStopListener() {
            @Override
            public void onStop(String filePath) {
                mRecordedMs += mSegmentMs;
                mSegmentMs = 0;
                mAppend = true;
                if (mFinishing) {
                    finish(recorder.getFile());
                } else if (mEventListener != null) {
                    mEventListener.OnRecordPause(recorder.getFile());
                }
            }
        });
        recorder.start();
        mRecordButton.setImageResource(android.R.drawable.ic_media_pause);
        if (mEventListener != null) {
            mEventListener.OnRecordStarted();
        }
    }

    private void pause() {
        mRecordButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        mRecorder.stop();
    }

    /**
     * Ends the recording, whether it runs or is paused. Without one, nothing happens.
     */
    public void stop() {
        mRecordButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        if (mRecorder != null && mRecorder.isRecording()) {
            mFinishing = true;
            mRecorder.stop();
        } else if (mAppend) {
            finish(mRecorder.getFile());
        }
    }

    private void finish(File recorded) {
        long length = mRecordedMs;
        mRecorder = null;
        mAppend = false;
        mFinishing = false;
        mRecordedMs = 0;
        mTime.setText(DateUtil.msToFormatString(0));
        if (length < MIN_RECORD_MS) {
            recorded.delete();
            if (mEventListener != null) {
                mEventListener.OnRecordError(new MEException.MEUserFriendlyException(
                        mViewRoot.getContext().getString(R.string.record_alert_need_more_time)));
            }
            return;
        }
        File result = recorded;
        if (mRecordFile != null && FileUtil.move(recorded, mRecordFile)) {
            result = mRecordFile;
        }
        if (mEventListener != null) {
            mEventListener.OnRecordStop(result);
        }
    }
}
