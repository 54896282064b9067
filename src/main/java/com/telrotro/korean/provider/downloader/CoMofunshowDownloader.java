/*
 * Downloads the files a course section needs through two QueueDownloaders, one holding two video
 * files and one holding dialog attachments and background audio, and reports its lifecycle on a
 * private EventBus. start() loads the SectionDetail once, posts PreparedEvent, fills the queues in
 * init() and then either reports completion at once or starts both queues. Both queue observers
 * push progress into one stream sampled every 300 ms, which posts summed byte counts as
 * ProgressUpdateEvent. CompleteEvent needs both queues finished and is guarded by completeLock;
 * pause(), errors and completion clear isDownloading so start() can run again.
 */
package com.telrotro.korean.provider.downloader;

import android.text.TextUtils;
import android.util.Log;

import com.mofun.rx.SubscriberWithWeakHost;
import com.mofun.utils.FileUtil;
import com.telrotro.korean.R;
import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.EventBase;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dto.DownloadEntry;
import com.telrotro.korean.dto.section.SectionDetail;
import com.telrotro.korean.util.LogUtil;
import com.telrotro.korean.util.SubscriberBase;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class CoMofunshowDownloader {
    private static final String TAG = CoMofunshowDownloader.class.getSimpleName();

    public static class ProgressUpdateEvent extends EventBase<CoMofunshowDownloader, Long[]> {
    }

    public static class PauseEvent extends EventBase<CoMofunshowDownloader, Object> {
    }

    public static class StartEvent extends EventBase<CoMofunshowDownloader, Object> {
    }

    public static class CompleteEvent extends EventBase<CoMofunshowDownloader, Object> {
    }

    public static class ErrorEvent extends EventBase<CoMofunshowDownloader, Throwable> {
    }

    public static class PreparedEvent extends EventBase<CoMofunshowDownloader, Object> {
    }

    private SectionDetail mSectionDetail;
    QueueDownloader mVideoDownloader;
    QueueDownloader mAttachDownloader;

    /**
     * Guards start() against re-entry; cleared by pause(), errors and completion so a later
     * start() is accepted.
     */
    private boolean isDownloading;
    /**
     * Set when CompleteEvent is posted and reset by start(); the observers read it under
     * completeLock so completion is posted at most once per run.
     */
    private boolean isisAllComplete;
    /**
     * Emitter captured when the sampled progress Observable is subscribed in start(); the queue
     * observers push into it, and sampling turns bursts into at most one ProgressUpdateEvent per
     * 300 ms window.
     */
    private Subscriber<? super Long[]> mProgressSubscriber;

    private final long mSectionId;
    private Object completeLock = new Object();
    /**
     * Each instance has its own EventBus, so listeners must register on getEventBus() of the
     * downloader they follow.
     */
    private EventBus mEventBus = new EventBus();
    private final String mMsfVideoUrl;
    private long mMsfVideoSize;

    public CoMofunshowDownloader(long sectionId, String m_url, long m_length) {
        mSectionId = sectionId;
        mMsfVideoUrl = m_url;
        mMsfVideoSize = m_length;

        mVideoDownloader = new QueueDownloader();
        mAttachDownloader = new QueueDownloader();
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    public synchronized void start() {
        if (isDownloading) return;
        isDownloading = true;
        isisAllComplete = false;

        // init() runs only in this branch because a non-null mSectionDetail means the queues were
        // already filled, and calling addLast again would queue every entry a second time.
        if (mSectionDetail == null) {
            SectionDetail.getSectionDetail(
                    mSectionId).subscribe(new SubscriberBase<SectionDetail>() {
                @Override
                public void doOnError(Throwable e) {
                    CoMofunshowDownloader.this.handleError(e);
                }

                @Override
                public void doOnNext(SectionDetail item) {
                    mSectionDetail = item;
                    PreparedEvent evt = new PreparedEvent();
                    evt.sender = CoMofunshowDownloader.this;
                    evt.arg = item;
                    getEventBus().post(evt);

                    // init() must come before startInterner() so hasDownloaded() and the queue
                    // starts see the entries; if init() throws for an empty video URL,
                    // startInterner() is not reached.
                    init();
                    startInterner();
                }
            });
        } else {
            PreparedEvent preparedEvent = new PreparedEvent();
            preparedEvent.sender = this;
            preparedEvent.arg = mSectionDetail;
            getEventBus().post(preparedEvent);

            // Deferring to the main-thread scheduler means that, when start() is called on the
            // main thread, StartEvent is posted before any CompleteEvent for an already finished
            // section.
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    startInterner();
                }
            });
        }

        // Built once per instance; Observable.create runs the OnSubscribe when subscribe() is
        // called, which is what stores the emitter in mProgressSubscriber.
        if (mProgressSubscriber == null) {

            Observable.create(new Observable.OnSubscribe<Long[]>() {
                @Override
                public void call(Subscriber<? super Long[]> subscriber) {
                    mProgressSubscriber = subscriber;
                }
            }).sample(300, TimeUnit.MILLISECONDS).subscribe(new SubscriberBase<Long[]>() {
                @Override
                public void doOnNext(Long[] item) {
                    ProgressUpdateEvent evt = new ProgressUpdateEvent();
                    evt.sender = CoMofunshowDownloader.this;
                    // The sampled item itself is ignored; progress is recomputed as {total bytes,
                    // current bytes} over both queues, e.g. totals 800 and 200 with 100 and 50
                    // done give {1000, 150}.
                    Long[] progress = new Long[]{
                            mAttachDownloader.getTotalDataLength() + mVideoDownloader.getTotalDataLength(),
                            mVideoDownloader.getCurrentDataLength() + mAttachDownloader.getCurrentDataLength()
                    };
                    evt.arg = progress;
                    getEventBus().post(evt);
                }
            });
        }

        // StartEvent is posted last; if getSectionDetail emits synchronously, PreparedEvent and
        // even CompleteEvent may already have been posted.
        StartEvent evt_ready = new StartEvent();
        evt_ready.sender = this;
        getEventBus().post(evt_ready);
    }

    /**
     * Keeps mSectionDetail and the filled queues, so a following start() skips loading and only
     * restarts the queues.
     */
    public synchronized void pause() {
        isDownloading = false;
        pauseDownloadVideo();
        pauseDownloadAttach();
        PauseEvent event_pause = new PauseEvent();
        event_pause.sender = this;
        getEventBus().post(event_pause);
    }

    /**
     * When both queues already report downloaded, CompleteEvent is posted without starting any
     * transfer; otherwise both queues are started.
     */
    void startInterner() {
        boolean alreayDown = hasDownloaded();
        if (alreayDown) {
            onDownloaded();
        } else {
            startDownloadVideo();
            startDownloadAttach();
        }
    }


    /**
     * Used when loading section details fails; clearing isDownloading lets start() retry the load,
     * since mSectionDetail is still null.
     */
    private void handleError(Throwable e) {
        isDownloading = false;
        ErrorEvent error = new ErrorEvent();
        error.sender = this;
        error.arg = e;
        getEventBus().post(error);
    }

    private void onDownloaded() {
        isisAllComplete = true;
        isDownloading = false;
        CompleteEvent evt = new CompleteEvent();
        evt.sender = this;
        getEventBus().post(evt);
    }

    void pauseDownloadVideo() {
        mVideoDownloader.pause();
    }

    void pauseDownloadAttach() {
        mAttachDownloader.pause();
    }

    @DebugLog
    private void init() {

        // An empty video URL aborts init() with the localized message before any entry is queued.
        if (TextUtils.isEmpty(mSectionDetail.video)) {
            throw new IllegalStateException(String.format(MEApplication.get().getString(
                    R.string.valid_video_url), mSectionDetail.video));
        }

        // The video queue gets two entries in order: the URL and size passed to the constructor,
        // stored in the buffer directory, then the section's own video, stored in its store
        // directory.
        DownloadEntry vedio_msf = new DownloadEntry();
        vedio_msf.url = mMsfVideoUrl;
        vedio_msf.fileLength = mMsfVideoSize;
        vedio_msf.storePath = AppConfig.getBufferDir() + FileUtil.extractFileNameFromURI(mMsfVideoUrl);
        mVideoDownloader.addLast(vedio_msf);

        DownloadEntry vedio_copy = new DownloadEntry();
        vedio_copy.url = mSectionDetail.video;
        vedio_copy.fileLength = mSectionDetail.video_byte;
        vedio_copy.storePath = mSectionDetail.getStoreDir() + File.separator + FileUtil.extractFileNameFromURI(mSectionDetail.video);
        mVideoDownloader.addLast(vedio_copy);

        for (int i = 0; i < mSectionDetail.dialog_list.size(); i++) {
            //有些是 "fea_v2": "false",
            if (!TextUtils.isEmpty(mSectionDetail.dialog_list.get(i).fea_v2) && !"false".equals(mSectionDetail.dialog_list.get(i).fea_v2))
                mAttachDownloader.addLast(buildDownloadEntry(mSectionDetail.dialog_list.get(i).fea_v2, mSectionDetail.dialog_list.get(i).fea_v2_byte));
        }

        // Background audio is queued only when its URL is non-empty, not the text "false", and its
        // byte size is above zero; dialog files have no size check.
        if(!TextUtils.isEmpty(mSectionDetail.bg_audio_file)&& !"false".equals(mSectionDetail.bg_audio_file))
            if(mSectionDetail.bg_audio_byte>0)
             mAttachDownloader.addLast(buildDownloadEntry(mSectionDetail.bg_audio_file, mSectionDetail.bg_audio_byte));
    }

    /**
     * Attachment files go under the media directory in a folder named by section id; with file
     * name f extracted by FileUtil, section 12 gives getMediaDir() + "12/" + f.
     */
    private DownloadEntry buildDownloadEntry(String feaV21, long feaV2Byte1) {
        DownloadEntry entry = new DownloadEntry();
        entry.url = feaV21;
        entry.fileLength = feaV2Byte1;
        entry.storePath = AppConfig.getMediaDir() + mSectionDetail.section_id +"/"+ FileUtil.extractFileNameFromURI(feaV21);
        return entry;
    }

    @DebugLog
    public boolean hasDownloaded() {
        // Both queues must report downloaded; startInterner() and each observer's completion check
        // rely on this.
        return mVideoDownloader.hasDownloaded() && mAttachDownloader.hasDownloaded();
    }

    void startDownloadVideo() {
        mVideoDownloader.start()
                .subscribe(new VideoDownloaderObserver(this));
    }

    void startDownloadAttach() {
        mAttachDownloader.start()
                .subscribe(new AttachDownloaderObserver(this));
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public long getSectionId() {
        return mSectionId;
    }

    /**
     * Holds the downloader only weakly; forwards progress ticks into the sampled stream and posts
     * ErrorEvent when the video queue fails.
     */
    private static class VideoDownloaderObserver extends SubscriberWithWeakHost<Long[], CoMofunshowDownloader> {
        public VideoDownloaderObserver(CoMofunshowDownloader host) {
            super(host);
        }

        @Override
        public void doOnError(Throwable e) {
            getHost().isDownloading = false;
            ErrorEvent evt = new ErrorEvent();
            evt.sender = getHost();
            evt.arg = e;
            getHost().getEventBus().post(evt);
        }

        @Override
        public void doOnNext(Long[] progress) {
            getHost().mProgressSubscriber.onNext(progress);
        }

        @Override
        public void doOnCompleted() {
            if (AppConfig.DEBUG) Log.d(TAG, " VideoDownloaded");
            if(!isHostExist())return;

            // Whichever queue finishes second sees the other already downloaded and posts
            // CompleteEvent; the isisAllComplete check under the lock stops a second post when
            // both see each other done.
            synchronized (getHost().completeLock) {
                if (getHost().isisAllComplete) return;
                LogUtil.dWhenDebug(TAG, " mAttachDownloader downloaded ");
                if (getHost().mAttachDownloader.hasDownloaded()) {
                    if (AppConfig.DEBUG) Log.d(TAG, "VideoDownloaderObserver: DownloadComplete");
                    getHost().onDownloaded();
                }
            }
        }
    }

    /**
     * Same handling as VideoDownloaderObserver with the roles of the two queues swapped.
     */
    private static class AttachDownloaderObserver extends SubscriberWithWeakHost<Long[], CoMofunshowDownloader> {
        public AttachDownloaderObserver(CoMofunshowDownloader host) {
            super(host);
        }

        @Override
        public void doOnError(Throwable e) {
            getHost().isDownloading = false;
            ErrorEvent evt = new ErrorEvent();
            evt.sender = getHost();
            evt.arg = e;
            getHost().getEventBus().post(evt);
        }

        @Override
        public void doOnNext(Long[] progress) {
            getHost().mProgressSubscriber.onNext(progress);
        }

        @Override
        public void doOnCompleted() {
            LogUtil.dWhenDebug(TAG, " AttachDownloaded");
            // Nothing is completed once the weak reference no longer holds a downloader.
            if(!isHostExist()){
                LogUtil.dWhenDebug(TAG, " AttachDownloaded isHostExist false");
                return;
            }

            synchronized (getHost().completeLock) {
                if (getHost().isisAllComplete) return;
                LogUtil.dWhenDebug(TAG, " mVideoDownloader downloaded ");
                if (getHost().mVideoDownloader.hasDownloaded()) {
                    if (AppConfig.DEBUG) Log.d(TAG, "AttachDownloaderObserver: DownloadComplete");
                    getHost().onDownloaded();
                }
            }
        }
    }
}
