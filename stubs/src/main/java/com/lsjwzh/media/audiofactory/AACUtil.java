// Stand-in for the lsjwzh audiofactory AACUtil. No MP4 demuxer runs here, so extractAACFromMp4
// copies the source file, audio track and all, to the destination path.
package com.lsjwzh.media.audiofactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AACUtil {

    public static void extractAACFromMp4(String mp4Path, String aacPath) throws IOException {
        Files.copy(new File(mp4Path).toPath(), new File(aacPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
