// Stand-in for the lsjwzh audiofactory AACUtil: copies the AAC sound track of an MP4 file into an
// ADTS .aac file, with the served MP4 parser (com.googlecode.mp4parser:isoparser).
package com.lsjwzh.media.audiofactory;

import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.AudioSpecificConfig;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public class AACUtil {

    public static void extractAACFromMp4(String mp4Path, String aacPath) throws IOException {
        requireHeader(new File(mp4Path), 4, "ftyp");
        FileDataSourceImpl source = new FileDataSourceImpl(mp4Path);
        try {
            Track audio = null;
            for (Track track : MovieCreator.build(source).getTracks()) {
                if ("soun".equals(track.getHandler())) {
                    audio = track;
                }
            }
            if (audio == null) {
                throw new IOException("no sound track in " + mp4Path);
            }
            AudioSampleEntry entry = (AudioSampleEntry) audio.getSampleDescriptionBox().getSampleEntry();
            AudioSpecificConfig config = entry.getBoxes(ESDescriptorBox.class).get(0).getEsDescriptor()
                    .getDecoderConfigDescriptor().getAudioSpecificInfo();
            int profile = config.audioObjectType - 1;
            int frequency = config.samplingFrequencyIndex;
            int channels = config.channelConfiguration;
            FileChannel out = new FileOutputStream(aacPath).getChannel();
            try {
                for (Sample sample : audio.getSamples()) {
                    ByteBuffer data = sample.asByteBuffer();
                    int length = data.remaining() + 7;
                    // ADTS header without CRC
                    out.write(ByteBuffer.wrap(new byte[]{(byte) 0xFF, (byte) 0xF1,
                            (byte) ((profile << 6) | (frequency << 2) | (channels >> 2)),
                            (byte) (((channels & 3) << 6) | (length >> 11)), (byte) (length >> 3),
                            (byte) (((length & 7) << 5) | 0x1F), (byte) 0xFC}));
                    out.write(data);
                }
            } finally {
                out.close();
            }
        } catch (RuntimeException e) {
            throw new IOException("cannot read " + mp4Path, e);
        } finally {
            source.close();
        }
    }

    /** The parser can spin on a file of another kind, so the file's type mark is checked first. */
    static void requireHeader(File file, int offset, String mark) throws IOException {
        byte[] head = new byte[offset + mark.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(head);
        } catch (EOFException e) {
            throw new IOException("too short: " + file);
        } finally {
            in.close();
        }
        if (!new String(head, offset, mark.length(), StandardCharsets.ISO_8859_1).equals(mark)) {
            throw new IOException("not the expected kind of file: " + file);
        }
    }
}
