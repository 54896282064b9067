// Stand-in for the lsjwzh audiofactory WAVRecorder: records the microphone through
// android.media.AudioRecord into a WAV file (44-byte header + 16-bit mono PCM at 44.1 kHz) under
// Config's root folder.
package com.lsjwzh.media.audiofactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class WAVRecorder extends AudioRecorderBase {
    private OutputStream mOut;
    private long mDataBytes;

    @Override
    protected File nextFile() {
        return Config.newFile(".wav");
    }

    @Override
    protected void open() throws IOException {
        mOut = new FileOutputStream(mFile);
        mDataBytes = 0;
        mOut.write(WavUtil.header(SAMPLE_RATE, 1, 0));
    }

    @Override
    protected void write(short[] pcm, int count) throws IOException {
        byte[] bytes = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            bytes[2 * i] = (byte) pcm[i];
            bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        mOut.write(bytes);
        mDataBytes += bytes.length;
    }

    @Override
    protected void close() throws IOException {
        if (mOut == null) {
            return;
        }
        mOut.close();
        mOut = null;
        RandomAccessFile raf = new RandomAccessFile(mFile, "rw");
        try {
            raf.write(WavUtil.header(SAMPLE_RATE, 1, mDataBytes));
        } finally {
            raf.close();
        }
    }
}
