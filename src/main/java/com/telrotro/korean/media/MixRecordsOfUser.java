/*
 * Decodes the video's audio and the background track to mono 16-bit samples at SAMPLE_RATE. Then,
 * for each dialog line of the role, it overwrites the line's span with background samples and adds
 * the user's take from the span's start, clamping to the 16-bit range. The WAV goes to the folder
 * of the last take handled. decodeMono, readWav and writeWav are static helpers that carry no
 * state between calls.
 */
package com.telrotro.korean.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;

import com.telrotro.korean.dto.section.DialogItem;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.List;

/**
 * Mixes the user's takes into the section's sound track and writes the result as a WAV file
 * (16 bit mono, SAMPLE_RATE) beside the takes. The track is the sound of the video (mp4), whose
 * spans of the user's lines are replaced by the background audio (bgMp3, the track without
 * voices) with the user's take laid over it. Progress is published in percent; the result is
 * null when mixing fails.
 */
public class MixRecordsOfUser extends AsyncTask<Void, Integer, File> {
    public static final int SAMPLE_RATE = 44100;
    public static final String MIX_FILE_NAME = "mix.wav";

    private final String mMp4FilePath;
    private final String mBgMp3FilePath;
    private final long mRoleId;
    private final List<DialogItem> mDialogList;

    public MixRecordsOfUser(String mp4FilePath, String bgMp3FilePath, long roleId, List<DialogItem> dialogList) {
        mMp4FilePath = mp4FilePath;
        mBgMp3FilePath = bgMp3FilePath;
        mRoleId = roleId;
        mDialogList = dialogList;
    }

    @Override
    protected File doInBackground(Void... params) {
        try {
            // The whole track is held in memory: at 44100 samples a second, a 3 minute video takes
            // about 7.9 million shorts.
            short[] mix = decodeMono(mMp4FilePath);
            publishProgress(30);
            // Without the background file, bg is empty and the role's spans are filled with
            // silence.
            short[] bg = new File(mBgMp3FilePath).exists() ? decodeMono(mBgMp3FilePath) : new short[0];
            publishProgress(60);
            File outDir = null;
            for (int i = 0; i < mDialogList.size() && !isCancelled(); i++) {
                DialogItem item = mDialogList.get(i);
                if (!item.isBelongToRole(mRoleId)) {
                    continue;
                }
                // begin is not clamped. For a line past the track's end, end ends up at or below
                // begin and neither loop writes anything. For example, time_begin 1500 ms gives
                // sample 66150.
                int begin = toSample(item.time_begin), end = Math.min(toSample(item.time_end), mix.length);
                for (int s = begin; s < end; s++) {
                    mix[s] = s < bg.length ? bg[s] : 0;
                }
                File take = new File(item.getRecordFilePath());
                // Each take overwrites outDir, so the last line of the role decides the folder. If
                // the role has no line, outDir stays null and nothing is written.
                outDir = take.getParentFile();
                short[] voice = readWav(take);
                for (int s = 0; s < voice.length && begin + s < mix.length; s++) {
                    // Only the take's length and the track's end bound this loop, so a take can
                    // run past time_end into the following audio. Sums are clamped: 30000 + 10000
                    // gives 32767 instead of wrapping negative.
                    mix[begin + s] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mix[begin + s] + voice[s]));
                }
                // Integer math: with 4 lines and i = 1 this gives 60 + 140 / 4 = 95. Lines of
                // other roles publish nothing, so progress can jump.
                publishProgress(60 + 35 * (i + 1) / mDialogList.size());
            }
            if (isCancelled() || outDir == null) {
                return null;
            }
            File out = new File(outDir, MIX_FILE_NAME);
            writeWav(out, mix);
            publishProgress(100);
            return out;
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int toSample(long ms) {
        // The product is taken in long before dividing, so 2000 ms gives 88200 without overflow.
        return (int) (ms * SAMPLE_RATE / 1000);
    }

    /**
     * Decodes the first audio track of a media file to mono samples at SAMPLE_RATE.
     */
    static short[] decodeMono(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    format = extractor.getTrackFormat(i);
                    extractor.selectTrack(i);
                }
            }
            if (format == null) {
                throw new IOException("no audio track in " + path);
            }
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            // Starts at 65536 samples and doubles when full, so the decoded length need not be
            // known beforehand.
            ShortBuffer pcm = ShortBuffer.allocate(1 << 16);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    // Timeouts are in microseconds, so each wait lasts at most 10 ms. Input and
                    // output alternate until an output buffer carries the end-of-stream flag.
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        // A negative size marks the end of the track and is queued as an empty
                        // buffer flagged END_OF_STREAM.
                        inputDone = size < 0;
                        codec.queueInputBuffer(in, 0, Math.max(size, 0), inputDone ? 0 : extractor.getSampleTime(),
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        extractor.advance();
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    ShortBuffer samples = codec.getOutputBuffer(out).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    while (samples.remaining() >= channels) {
                        int sum = 0;
                        for (int c = 0; c < channels; c++) {
                            sum += samples.get();
                        }
                        if (!pcm.hasRemaining()) {
                            ShortBuffer bigger = ShortBuffer.allocate(pcm.capacity() * 2);
                            // flip makes the filled part readable, so it is copied to the front of
                            // the doubled buffer.
                            pcm.flip();
                            pcm = bigger.put(pcm);
                        }
                        // Channels are averaged: stereo 1000 and -200 give 400.
                        pcm.put((short) (sum / channels));
                    }
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            // nearest-sample rate conversion to SAMPLE_RATE
            short[] ret = new short[(int) ((long) pcm.position() * SAMPLE_RATE / rate)];
            // Nearest earlier sample. For 48000 Hz input, 48000 decoded samples become 44100, and
            // output 100 reads input 100 * 48000 / 44100 = 108.
            for (int i = 0; i < ret.length; i++) {
                ret[i] = pcm.get((int) ((long) i * rate / SAMPLE_RATE));
            }
            return ret;
        } finally {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }

    /**
     * Reads the samples of a 16 bit PCM WAV file (channels averaged); an absent file has none.
     */
    static short[] readWav(File file) throws IOException {
        if (!file.exists()) {
            return new short[0];
        }
        byte[] bytes = new byte[(int) file.length()];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.readFully(bytes);
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The channel count is read from byte 22, where the canonical WAV header keeps it. A zero
        // there is taken as mono, so the division below never divides by zero.
        int channels = Math.max(1, buffer.getShort(22));
        int pos = 12;
        // Chunks are walked from byte 12, past the RIFF header and WAVE tag. Each chunk is a
        // 4-byte id, a 4-byte size and its body, and the walk stops at the data chunk.
        while (pos + 8 <= bytes.length && !new String(bytes, pos, 4, "US-ASCII").equals("data")) {
            pos += 8 + buffer.getInt(pos + 4);
        }
        pos += 8;
        // If no data chunk is found, pos lies past the end and the result is empty instead of
        // negative.
        short[] ret = new short[Math.max(0, (bytes.length - pos) / 2 / channels)];
        for (int i = 0; i < ret.length; i++) {
            int sum = 0;
            for (int c = 0; c < channels; c++) {
                sum += buffer.getShort(pos + 2 * (i * channels + c));
            }
            ret[i] = (short) (sum / channels);
        }
        return ret;
    }

    static void writeWav(File file, short[] samples) throws IOException {
        ByteBuffer wav = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own first 8 bytes: 44100 samples give 88200
        // data bytes and a RIFF size of 88236. The fmt fields are PCM, one channel, SAMPLE_RATE,
        // byte rate SAMPLE_RATE * 2, block align 2 and 16 bits.
        wav.put("RIFF".getBytes("US-ASCII")).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes("US-ASCII"))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes("US-ASCII")).putInt(samples.length * 2);
        // The short view starts at position 44 and keeps the little-endian order, so samples land
        // right after the header.
        wav.asShortBuffer().put(samples);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(wav.array());
        }
    }
}
