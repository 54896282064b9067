// Stand-in for the uraroji garage LAME Encoder (a native lame build): encodes a 16-bit PCM WAV
// file to an MP3 file beside it (same name, ".mp3") with the served pure-Java LAME port
// (de.sciss:jump3r).
package com.uraroji.garage.android.lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.sound.sampled.AudioFormat;

public class Encoder {

    public static class EncodeParam {
        /** Bit rate in kbit/s. */
        public int byteRate = 32;
        public int channel = 1;
        public int sample = 44100;
    }

    public static class EncodeFailException extends Exception {
        public EncodeFailException(String message) {
            super(message);
        }
    }

    public static class NeedMoreMemoryException extends Exception {
        public NeedMoreMemoryException(Throwable cause) {
            super(cause);
        }
    }

    public static void encode(String wavPath, EncodeParam param) throws IOException, EncodeFailException, NeedMoreMemoryException {
        byte[] wav = Files.readAllBytes(new File(wavPath).toPath());
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.length < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) {
            throw new EncodeFailException("not a WAV file: " + wavPath);
        }
        int channels = param.channel;
        int rate = param.sample;
        int dataOff = -1;
        int dataLen = 0;
        // walk the RIFF chunks for "fmt " and "data"
        for (int p = 12; p + 8 <= wav.length; ) {
            int id = b.getInt(p);
            int len = b.getInt(p + 4);
            if (id == 0x20746d66) {
                if (b.getShort(p + 8) != 1 || b.getShort(p + 22) != 16) {
                    throw new EncodeFailException("not 16-bit PCM: " + wavPath);
                }
                channels = b.getShort(p + 10);
                rate = b.getInt(p + 12);
            } else if (id == 0x61746164) {
                dataOff = p + 8;
                dataLen = Math.min(len, wav.length - dataOff);
                break;
            }
            p += 8 + len + (len & 1);
        }
        if (dataOff < 0) {
            throw new EncodeFailException("no audio data: " + wavPath);
        }
        try {
            LameEncoder encoder = new LameEncoder(new AudioFormat(rate, 16, channels, true, false), param.byteRate,
                    param.channel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                    LameEncoder.QUALITY_LOW, false);
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int chunk = encoder.getPCMBufferSize();
            OutputStream out = new FileOutputStream(wavPath.replaceAll("\\.wav$", "") + ".mp3");
            try {
                for (int off = 0; off < dataLen; off += chunk) {
                    out.write(mp3, 0, encoder.encodeBuffer(wav, dataOff + off, Math.min(chunk, dataLen - off), mp3));
                }
                out.write(mp3, 0, encoder.encodeFinish(mp3));
            } finally {
                out.close();
                encoder.close();
            }
        } catch (OutOfMemoryError e) {
            throw new NeedMoreMemoryException(e);
        } catch (RuntimeException e) {
            throw new EncodeFailException(String.valueOf(e));
        }
    }
}
