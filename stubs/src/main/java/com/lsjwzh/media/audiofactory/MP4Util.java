// Stand-in for the lsjwzh audiofactory MP4Util: writes the MP4 file's video with the ADTS AAC file
// as its sound track into a new MP4 file, with the served MP4 parser
// (com.googlecode.mp4parser:isoparser).
package com.lsjwzh.media.audiofactory;

import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP4Util {

    public static void mergeAACIntoMP4(File aac, File mp4, File out) throws IOException {
        AACUtil.requireHeader(mp4, 4, "ftyp");
        byte[] adts = new byte[2];
        FileInputStream in = new FileInputStream(aac);
        try {
            // ADTS sync word and layer 0 (an MP3 frame has the same sync word but another layer)
            if (in.read(adts) != 2 || (adts[0] & 0xFF) != 0xFF || (adts[1] & 0xF6) != 0xF0) {
                throw new IOException("not an ADTS AAC file: " + aac);
            }
        } finally {
            in.close();
        }
        FileDataSourceImpl video = new FileDataSourceImpl(mp4);
        FileDataSourceImpl audio = new FileDataSourceImpl(aac);
        try {
            Movie movie = new Movie();
            for (Track track : MovieCreator.build(video).getTracks()) {
                if (!"soun".equals(track.getHandler())) {
                    // the whole track, without the source's edit list (the builder rescales it wrongly)
                    movie.addTrack(new CroppedTrack(track, 0, track.getSamples().size()));
                }
            }
            movie.addTrack(new AACTrackImpl(audio));
            FileOutputStream stream = new FileOutputStream(out);
            try {
                new DefaultMp4Builder().build(movie).writeContainer(stream.getChannel());
            } finally {
                stream.close();
            }
        } catch (RuntimeException e) {
            throw new IOException("cannot merge " + aac + " into " + mp4, e);
        } finally {
            video.close();
            audio.close();
        }
    }
}
