// Stand-in for the lsjwzh audiofactory Config: the folder the recorders write their files into
// (the system temporary folder until the app sets one).
package com.lsjwzh.media.audiofactory;

import java.io.File;

public class Config {
    private static String sRootPath;

    public static void setRootPath(String rootPath) {
        sRootPath = rootPath;
    }

    static File newFile(String extension) {
        File dir = new File(sRootPath != null ? sRootPath : System.getProperty("java.io.tmpdir"));
        dir.mkdirs();
        return new File(dir, "rec_" + System.currentTimeMillis() + extension);
    }
}
