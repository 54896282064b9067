// Part of the stand-in for the lsjwzh audiofactory recorders: records 16-bit mono PCM at 44.1 kHz
// from android.media.AudioRecord on a background thread into a file written by the subclass, and
// reports start, ticks, stop, abort and errors on the main thread.
package com.lsjwzh.media.audiofactory;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

public abstract class AudioRecorderBase {
    static final int SAMPLE_RATE = 44100;
    private static final long TICK_MS = 100;

    public interface OnStartListener {
        void onBeforeStart();

        void onStart();
    }

    public interface OnStopListener {
        void onStop(String filePath);
    }

    public interface OnAbortListener {
        void onAbort();
    }

    public interface OnErrorListener {
        void onError(Exception e);
    }

    public interface OnRecordTickListener {
        void tick(long recordedMillis);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnStartListener mOnStartListener;
    private OnStopListener mOnStopListener;
    private OnAbortListener mOnAbortListener;
    private OnErrorListener mOnErrorListener;
    private OnRecordTickListener mOnRecordTickListener;

    protected File mFile;
    private Thread mThread;
    private volatile boolean mRecording;
    private volatile boolean mAborted;
    private volatile int mMaxAmplitude;

    /** Opens the output for {@link #mFile}. */
    protected abstract void open() throws IOException;

    protected abstract void write(short[] pcm, int count) throws IOException;

    /** Finishes and closes the output. */
    protected abstract void close() throws IOException;

    /** The file for a new recording. */
    protected abstract File nextFile();

    public void setOnStartListener(OnStartListener l) {
        mOnStartListener = l;
    }

    public void setOnStopListener(OnStopListener l) {
        mOnStopListener = l;
    }

    public void setOnAbortListener(OnAbortListener l) {
        mOnAbortListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnRecordTickListener(OnRecordTickListener l) {
        mOnRecordTickListener = l;
    }

    public File getFile() {
        return mFile;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** The highest 16-bit sample level since the last call. */
    public int getMaxAmplitude() {
        int max = mMaxAmplitude;
        mMaxAmplitude = 0;
        return max;
    }

    public void delete() {
        if (mFile != null) {
            mFile.delete();
        }
    }

    public synchronized void start() {
        if (mRecording) {
            return;
        }
        if (mOnStartListener != null) {
            mOnStartListener.onBeforeStart();
        }
        mFile = nextFile();
        mAborted = false;
        mRecording = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "AudioRecorder");
        mThread.start();
    }

    public void stop() {
        finish(false);
    }

    public void abort() {
        finish(true);
    }

    private void finish(boolean abort) {
        Thread thread;
        synchronized (this) {
            if (!mRecording) {
                return;
            }
            mAborted = abort;
            mRecording = false;
            thread = mThread;
            mThread = null;
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record() {
        AudioRecord record = null;
        try {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            int bufferBytes = Math.max(minBuffer, SAMPLE_RATE / 5);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferBytes);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("AudioRecord could not be initialized");
            }
            open();
            record.startRecording();
            post(new Runnable() {
                @Override
                public void run() {
                    if (mOnStartListener != null) {
                        mOnStartListener.onStart();
                    }
                }
            });
            short[] buffer = new short[SAMPLE_RATE / 20];
            long begin = System.currentTimeMillis();
            long samples = 0;
            long lastTick = 0;
            while (mRecording) {
                int n = record.read(buffer, 0, buffer.length);
                if (n < 0) {
                    throw new IOException("AudioRecord read error " + n);
                }
                int max = 0;
                for (int i = 0; i < n; i++) {
                    max = Math.max(max, Math.abs((int) buffer[i]));
                }
                mMaxAmplitude = Math.max(mMaxAmplitude, max);
                write(buffer, n);
                samples += n;
                final long recorded = samples * 1000 / SAMPLE_RATE;
                if (recorded - lastTick >= TICK_MS) {
                    lastTick = recorded;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnRecordTickListener != null) {
                                mOnRecordTickListener.tick(recorded);
                            }
                        }
                    });
                }
                // never write faster than real time (a device's read blocks; a host's may not)
                long ahead = recorded - (System.currentTimeMillis() - begin);
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
            record.stop();
            close();
            final File file = mFile;
            if (mAborted) {
                file.delete();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnAbortListener != null) {
                            mOnAbortListener.onAbort();
                        }
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnStopListener != null) {
                            mOnStopListener.onStop(file.getAbsolutePath());
                        }
                    }
                });
            }
        } catch (final Exception e) {
            mRecording = false;
            try {
                close();
            } catch (Exception ignored) {
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(e);
                    }
                }
            });
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }

    private void post(Runnable r) {
        mMainHandler.post(r);
    }
}
