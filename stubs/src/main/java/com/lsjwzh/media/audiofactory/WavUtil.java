// Stand-in for the lsjwzh audiofactory WavUtil. No AAC encoder runs here, so wavToaac writes the
// WAV's audio into the destination unencoded; header() builds the 44-byte WAV header the
// recorders use.
package com.lsjwzh.media.audiofactory;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class WavUtil {

    public static void wavToaac(AudioParamBase param, File wav, File aac) throws IOException {
        Files.copy(wav.toPath(), aac.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static byte[] header(int sampleRate, int channels, long dataBytes) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        b.putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        b.put("data".getBytes()).putInt((int) dataBytes);
        return b.array();
    }
}
