package com.telrotro.korean.provider.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.dto.section.SectionItem;
import com.telrotro.korean.host.AppHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SectionDownloadQueueManagerTest {

    private static SectionItem item(long sectionId) {
        SectionItem item = new SectionItem();
        item.section_id = sectionId;
        return item;
    }

    private static List<Long> queued() {
        List<Long> ids = new ArrayList<>();
        for (SectionDetail detail : SectionDownloadQueueManager.get().getSectionsInQueue()) {
            ids.add(detail.section_id);
        }
        return ids;
    }

    @Test
    public void queuedSectionsDownloadOneAfterAnotherAndStayOffline() throws Exception {
        AppHost.start();
        SectionDownloadQueueManager manager = SectionDownloadQueueManager.get();
        manager.addToQueue(item(1101));
        manager.addToQueue(item(1102));
        manager.addToQueue(item(1101));
        assertEquals(Arrays.asList(1101L, 1102L), queued());
        assertTrue(SectionDownloader.get(1101).isDownloading());
        assertFalse(SectionDownloader.get(1102).isDownloading());

        for (int i = 0; i < 1000 && !queued().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(queued().isEmpty());
        assertFalse(manager.isDownloading());
        for (long id : new long[]{1101, 1102}) {
            assertEquals(id, SectionDetail.syncRestoreFromFile(id).section_id);
            assertEquals(36052, new File(AppConfig.getMediaDir() + id + "/sample.mp4").length());
            assertEquals(32109, new File(AppConfig.getMediaDir() + id + "/sample.mp3").length());
        }
    }
}
