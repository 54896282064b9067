package com.telrotro.korean.provider.downloader;

import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.dto.section.SectionItem;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Queue of sections chosen for offline use. Sections download one at a time, in the order added,
 * through their SectionDownloader; a finished section has its detail saved beside its files and
 * leaves the queue. After an error the queue stops, with the section still first, until start().
 */
public class SectionDownloadQueueManager {
    private static SectionDownloadQueueManager sInstance;

    private final List<SectionDetail> mQueue = new ArrayList<>();
    private SectionDownloader mCurrent;

    public static synchronized SectionDownloadQueueManager get() {
        if (sInstance == null) {
            sInstance = new SectionDownloadQueueManager();
        }
        return sInstance;
    }

    /**
     * Queues the section unless it is queued already, and starts the queue when idle.
     */
    public synchronized void addToQueue(SectionItem item) {
        for (SectionDetail queued : mQueue) {
            if (queued.section_id == item.section_id) {
                return;
            }
        }
        mQueue.add(toDetail(item));
        start();
    }

    /**
     * Drops the section; if it was downloading, its download stops and the next one starts.
     */
    public synchronized void removeFromQueue(long sectionId) {
        for (Iterator<SectionDetail> it = mQueue.iterator(); it.hasNext(); ) {
            if (it.next().section_id == sectionId) {
                it.remove();
            }
        }
        if (mCurrent != null && mCurrent.getSectionId() == sectionId) {
            mCurrent.getEventBus().unregister(this);
            mCurrent.pause();
            mCurrent = null;
            start();
        }
    }

    /**
     * Starts the first queued section unless a download is running.
     */
    public synchronized void start() {
        if (isDownloading() || mQueue.isEmpty()) {
            return;
        }
        mCurrent = SectionDownloader.get(mQueue.get(0).section_id);
        if (!mCurrent.getEventBus().isRegistered(this)) {
            mCurrent.getEventBus().register(this);
        }
        mCurrent.start();
    }

    public synchronized boolean isDownloading() {
        return mCurrent != null && mCurrent.isDownloading();
    }

    /**
     * A copy of the queue, first to download first.
     */
    public synchronized List<SectionDetail> getSectionsInQueue() {
        return new ArrayList<>(mQueue);
    }

    public void onEvent(SectionDownloader.CompleteEvent event) {
        try {
            event.sender.saveSectionDetailToLocal();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            synchronized (this) {
                event.sender.getEventBus().unregister(this);
                if (mCurrent == event.sender) {
                    mCurrent = null;
                }
            }
            return;
        }
        synchronized (this) {
            event.sender.getEventBus().unregister(this);
            if (mCurrent == event.sender) {
                mCurrent = null;
            }
            removeFromQueue(event.sender.getSectionId());
            start();
        }
    }

    private static SectionDetail toDetail(SectionItem item) {
        SectionDetail detail = new SectionDetail();
        detail.section_id = item.section_id;
        detail.course_id = item.course_id;
        detail.course_name = item.course_name;
        detail.name = item.name;
        detail.intro = item.intro;
        detail.movie_name = item.movie_name;
        detail.time_length = item.time_length;
        detail.video = item.video;
        detail.video_byte = item.video_byte;
        detail.bg_audio_file = item.bg_audio_file;
        detail.bg_audio_byte = item.bg_audio_byte;
        detail.bg_audio = item.bg_audio == 1;
        detail.multi_role = item.multi_role == 1;
        detail.has_card = item.has_card == 1;
        detail.is_fav = item.is_fav == 1;
        detail.thumbnail = item.thumbnail;
        detail.role_list = item.role_list;
        detail.preview_count = item.preview_count;
        detail.view_count = item.view_count;
        detail.difficulty_level = item.difficulty_level;
        return detail;
    }
}
