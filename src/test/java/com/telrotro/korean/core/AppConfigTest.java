/*
 * Runs under Robolectric with the app's own application class. Checks that the media folder path
 * ends with a slash, lies under the current root and exists, and that the buffer folder exists.
 */
package com.telrotro.korean.core;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = MEApplication.class)
public class AppConfigTest {

    @Test
    public void mediaDirsEndWithSeparatorAndExist() {
        String mediaDir = AppConfig.getMediaDir();
        assertTrue(mediaDir.endsWith("/"));
        // A name such as 12 appended straight to the path lands inside the media folder only
        // because of the trailing slash.
        assertTrue(new File(mediaDir + 12).getParentFile().isDirectory());
        assertTrue(mediaDir.startsWith(AppConfig.getCurrentRoot()));
        assertTrue(new File(AppConfig.getBufferDir()).isDirectory());
    }
}
