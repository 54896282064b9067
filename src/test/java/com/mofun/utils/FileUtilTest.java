/*
 * Checks FileUtil on a temporary folder. It covers moving a file into a folder or onto another
 * file, summing sizes with and without a filter, deleting a folder tree, and taking a file name
 * from a URL.
 */
package com.mofun.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileFilter;

public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void moveIntoFolderOrOntoFile() throws Exception {
        File a = tmp.newFile("a.wav");
        FileUtil.writeJsonFile(a.getPath(), "{}");
        File dir = tmp.newFolder("12");
        // A folder target receives the file under its own name inside it.
        FileUtil.move(a, dir);
        assertTrue(new File(dir, "a.wav").exists());
        assertFalse(a.exists());

        File target = tmp.newFile("b.wav");
        // A file target is replaced; reading "{}" back shows the move carried the content.
        FileUtil.move(new File(dir, "a.wav"), target);
        assertEquals("{}", FileUtil.readJsonFile(target.getPath()));
    }

    @Test
    public void sizeSkipsWhatTheFilterRejects() throws Exception {
        File media = tmp.newFolder("media");
        File offline = new File(media, "1");
        File buffer = new File(media, "2");
        offline.mkdirs();
        buffer.mkdirs();
        FileUtil.writeJsonFile(new File(offline, "d.flv").getPath(), "12345");
        FileUtil.writeJsonFile(new File(buffer, "v.mp4").getPath(), "123");
        // The filter is asked about folders too. It rejects folder 1, which holds d.flv, so only
        // the 3 bytes of v.mp4 count, while the unfiltered total below is 5 + 3 = 8.
        long size = FileUtil.getFileSize(media, new FileFilter() {
            public boolean accept(File f) {
                return !new File(f, "d.flv").exists();
            }
        });
        assertEquals(3, size);
        assertEquals(8, FileUtil.getFileSize(media));
        FileUtil.delFolder(media.getPath());
        assertFalse(media.exists());
    }

    @Test
    public void fileNameIsTheLastPathSegment() {
        // The query after the last path segment is dropped from the name.
        assertEquals("a.mp4", FileUtil.extractFileNameFromURI("http://127.0.0.1/v/a.mp4?t=1"));
    }
}
