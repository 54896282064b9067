// Stand-in for the lsjwzh audiofactory MP3Recorder: records the microphone through
// android.media.AudioRecord and encodes it to a 32 kbit/s mono MP3 file with the served pure-Java
// LAME port (de.sciss:jump3r). With append, it goes on writing the previous recording's file.
package com.lsjwzh.media.audiofactory;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder extends AudioRecorderBase {
    private static File sLastFile;

    private final boolean mAppend;
    private LameEncoder mEncoder;
    private OutputStream mOut;
    private byte[] mMp3Buffer;

    public MP3Recorder() {
        this(false);
    }

    public MP3Recorder(boolean append) {
        mAppend = append;
    }

    @Override
    protected File nextFile() {
        File file = mAppend && sLastFile != null ? sLastFile : Config.newFile(".mp3");
        sLastFile = file;
        return file;
    }

    @Override
    protected void open() throws IOException {
        mEncoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false), 32,
                LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_LOW, false);
        mMp3Buffer = new byte[mEncoder.getMP3BufferSize()];
        mOut = new FileOutputStream(mFile, mAppend);
    }

    @Override
    protected void write(short[] pcm, int count) throws IOException {
        byte[] bytes = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            bytes[2 * i] = (byte) pcm[i];
            bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        int chunk = mEncoder.getPCMBufferSize();
        for (int off = 0; off < bytes.length; off += chunk) {
            int n = mEncoder.encodeBuffer(bytes, off, Math.min(chunk, bytes.length - off), mMp3Buffer);
            mOut.write(mMp3Buffer, 0, n);
        }
    }

    @Override
    protected void close() throws IOException {
        if (mOut == null) {
            return;
        }
        try {
            mOut.write(mMp3Buffer, 0, mEncoder.encodeFinish(mMp3Buffer));
            mEncoder.close();
        } finally {
            mOut.close();
            mOut = null;
        }
    }
}
