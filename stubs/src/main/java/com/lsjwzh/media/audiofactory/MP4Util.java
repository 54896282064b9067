// Stand-in for the lsjwzh audiofactory MP4Util. No MP4 muxer runs here, so mergeAACIntoMP4 writes
// the video file to the output unchanged (keeping its own sound track) once the AAC file exists.
package com.lsjwzh.media.audiofactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MP4Util {

    public static void mergeAACIntoMP4(File aac, File mp4, File out) throws IOException {
        if (!aac.exists()) {
            throw new FileNotFoundException(aac.getPath());
        }
        Files.copy(mp4.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
