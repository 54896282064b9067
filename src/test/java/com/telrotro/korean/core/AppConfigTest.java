package com.telrotro.korean.core;

import static org.junit.Assert.assertEquals;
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
    public void apiHostIsPersistedAndUrlsFollowIt() {
        AppConfig.setApiHost("http://127.0.0.1:18080/");
        assertEquals("http://127.0.0.1:18080/", AppConfig.getApiHost());
        assertTrue(AppConfig.getShareSectionUrl().startsWith("http://127.0.0.1:18080/"));
        assertTrue(AppConfig.getShareSectionUrl().endsWith("?"));
        assertTrue(AppConfig.getShareShowUrl().contains("?"));
    }

    @Test
    public void mediaDirsEndWithSeparatorAndExist() {
        String mediaDir = AppConfig.getMediaDir();
        assertTrue(mediaDir.endsWith("/"));
        assertTrue(new File(mediaDir + 12).getParentFile().isDirectory());
        assertTrue(mediaDir.startsWith(AppConfig.getCurrentRoot()));
        assertTrue(new File(AppConfig.getBufferDir()).isDirectory());
    }
}
