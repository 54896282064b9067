/*
 * Downloads all media for one course section and reports progress through events. One instance
 * exists per section id, kept in a static pool. start() loads the section detail once and fills
 * two queues: the main video, and the attachments made of dialog audio and background audio. It
 * then runs both queues and posts every state change on the instance's own EventBus. Progress from
 * both queues goes into one sampled stream. The section counts as complete only when whichever
 * queue finishes second sees that the other is already done, checked under completeLock.
 */
package com.telrotro.korean.provider.downloader;

import android.support.annotation.Nullable;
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

import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class SectionDownloader {
    /**
     * Shared pool keyed by section id, so callers asking for the same section get the same
     * downloader and its progress. Nothing in this class removes entries.
     */
    static Hashtable<Long, SectionDownloader> sDownloaderPool = new Hashtable<>();
    private static final String TAG = SectionDownloader.class.getSimpleName();
    private final long mSectionId;
    /**
     * isisAllComplete guards against posting CompleteEvent twice; isDownloading keeps a repeated
     * start() from launching the queues again.
     */
    private boolean isisAllComplete, isDownloading;
    /**
     * Lock both queue observers take before checking isisAllComplete, so only one of them can
     * declare the whole section done.
     */
    private Object completeLock = new Object();
    private SectionDetail mSectionDetail;
    private EventBus mEventBus = new EventBus();
    QueueDownloader mVideoDownloader, mAttachDownloader;
    /**
     * Emitter of the sampled progress stream, captured when that stream is first subscribed in
     * start(). Both queue observers push raw progress into it.
     */
    private Subscriber<? super Long[]> mProgressSubscriber;

    private SectionDownloader(long id) {
        mSectionId = id;
        mVideoDownloader = new QueueDownloader();
        mAttachDownloader = new QueueDownloader();
    }

    /**
     * Synchronized so two threads asking for a new id cannot create two instances. The first call
     * creates and stores one, and later calls return that stored instance.
     */
    @Nullable
    public static synchronized SectionDownloader get(long sectionId) {
        if (sDownloaderPool.get(sectionId) == null) {
            sDownloaderPool.put(sectionId, new SectionDownloader(sectionId));
        }
        return sDownloaderPool.get(sectionId);
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    /**
     * Does nothing while already downloading. Otherwise it posts PreparedEvent, starts or resumes
     * both queues and posts StartEvent, and sets up the progress stream on the first call only.
     */
    public synchronized void start() {
        if (!isDownloading) {
            isDownloading = true;
            isisAllComplete = false;
            // First start: the detail is fetched, then init() fills the queues. This path runs
            // only once per instance, because pause() keeps mSectionDetail and so the queues are
            // never filled a second time.
            if (mSectionDetail == null) {
                SectionDetail.getSectionDetail(mSectionId)
                        .subscribe(new SubscriberBase<SectionDetail>() {
                            @Override
                            public void doOnError(Throwable e) {
                                handleError(e);
                            }

                            @Override
                            public void doOnNext(SectionDetail item) {
                                mSectionDetail = item;
                                PreparedEvent preparedEvent = new PreparedEvent();
                                preparedEvent.sender = SectionDownloader.this;
                                preparedEvent.arg = item;
                                getEventBus().post(preparedEvent);

                                init();
                                startInterner();
                            }
                        });
            } else {
                PreparedEvent preparedEvent = new PreparedEvent();
                preparedEvent.sender = SectionDownloader.this;
                preparedEvent.arg = mSectionDetail;
                getEventBus().post(preparedEvent);

                // The detail is already known, so the queues are resumed on a main-thread worker
                // instead of inline inside this synchronized method.
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        startInterner();
                    }
                });
            }

            if (mProgressSubscriber == null) {
                // Observable.create runs this callback when subscribe() is called just below,
                // which is what makes mProgressSubscriber non-null.
                Observable.create(new Observable.OnSubscribe<Long[]>() {
                    @Override
                    public void call(Subscriber<? super Long[]> subscriber) {
                        mProgressSubscriber = subscriber;
                    }
                }).sample(300, TimeUnit.MILLISECONDS)
                        .subscribe(new SubscriberBase<Long[]>() {
                            @Override
                            public void doOnNext(Long[] item) {
                                ProgressUpdateEvent progressUpdateEvent = new ProgressUpdateEvent();
                                progressUpdateEvent.sender = SectionDownloader.this;
                                // The sampled item is only a trigger. The event carries fresh sums
                                // as {total, downloaded}; for example, video 100/30 and
                                // attachments 50/10 give {150, 40}.
                                progressUpdateEvent.arg = new Long[]{
                                        mAttachDownloader.getTotalDataLength() + mVideoDownloader.getTotalDataLength()
                                        , mVideoDownloader.getCurrentDataLength() + mAttachDownloader
                                        .getCurrentDataLength()};
                                getEventBus().post(progressUpdateEvent);
                            }
                        });
            }

            StartEvent startEvent = new StartEvent();
            startEvent.sender = this;
            getEventBus().post(startEvent);
        }
    }

    /**
     * Pauses both queues and marks the downloader idle. The loaded section detail and the queue
     * contents stay, so a later start() resumes rather than rebuilds.
     */
    public synchronized void pause() {
        isDownloading = false;
        pauseDownloadVideo();
        pauseDownloadAttach();

        PauseEvent pauseEvent = new PauseEvent();
        pauseEvent.sender = SectionDownloader.this;
        getEventBus().post(pauseEvent);
    }

    /**
     * If both queues report they are already downloaded, the section completes immediately without
     * starting any transfer.
     */
    void startInterner() {
        if (hasDownloaded()) {
            onDownloaded();
        } else {
            startDownloadVideo();
            startDownloadAttach();
        }
    }

    /**
     * Failure while fetching the section detail. The downloader becomes startable again and the
     * throwable travels in the ErrorEvent.
     */
    private void handleError(Throwable e) {
        isDownloading = false;
        ErrorEvent event = new ErrorEvent();
        event.sender = this;
        event.arg = e;
        getEventBus().post(event);
    }

    /**
     * Sets the complete flag before clearing isDownloading and posting CompleteEvent, so an
     * observer that checks the flag afterwards will not post completion again.
     */
    private void onDownloaded() {
        isisAllComplete = true;
        isDownloading = false;

        CompleteEvent completeEvent = new CompleteEvent();
        completeEvent.sender = this;
        getEventBus().post(completeEvent);
    }

    void pauseDownloadVideo() {
        mVideoDownloader.pause();
    }

    void pauseDownloadAttach() {
        mAttachDownloader.pause();
    }

    /**
     * Requires mSectionDetail to be set. A blank video url throws IllegalStateException, using a
     * localized message. Attachments are optional.
     */
    @DebugLog
    private void init() {
        // init download video queue
        if (TextUtils.isEmpty(mSectionDetail.video)) {
            throw new IllegalStateException(String.format(MEApplication.get()
                    .getString(R.string.valid_video_url), mSectionDetail.video));
        }
        mVideoDownloader.addLast(buildDownloadEntry(mSectionDetail.section_id,
                mSectionDetail.video, mSectionDetail.video_byte));

        // A dialog audio entry is queued only if its url is non-empty, is not the literal text
        // "false", and has a positive byte count; an entry with fea_v2 "false" is skipped.
        for (int i = 0; i < mSectionDetail.dialog_list.size(); i++) {
            if (!TextUtils.isEmpty(mSectionDetail.dialog_list.get(i).fea_v2)
                    && !"false".equals(mSectionDetail.dialog_list.get(i).fea_v2)
                    && mSectionDetail.dialog_list.get(i).fea_v2_byte > 0) {
                mAttachDownloader.addLast(buildDownloadEntry(mSectionDetail.section_id,
                        mSectionDetail.dialog_list.get(i).fea_v2, mSectionDetail.dialog_list.get
                                (i).fea_v2_byte));
            }
        }
        // The background audio follows the same three checks and is queued after all dialog audio.
        if (!TextUtils.isEmpty(mSectionDetail.bg_audio_file)
                && !"false".equals(mSectionDetail.bg_audio_file)
                && mSectionDetail.bg_audio_byte > 0) {
            mAttachDownloader.addLast(buildDownloadEntry(mSectionDetail.section_id,
                    mSectionDetail.bg_audio_file, mSectionDetail.bg_audio_byte));
        }
    }

    /**
     * Files land in a folder per section under the media dir. For example, section 12 with a url
     * ending in "a.mp3" stores to mediaDir + "12/a.mp3", so two urls with the same file name in
     * one section share a path.
     */
    private DownloadEntry buildDownloadEntry(long sectionId, String url, long length) {
        DownloadEntry downloadEntry = new DownloadEntry();
        downloadEntry.url = url;
        downloadEntry.sectionId = sectionId;
        downloadEntry.fileLength = length;
        downloadEntry.storePath = AppConfig.getMediaDir() + mSectionDetail.section_id + "/"
                + FileUtil.extractFileNameFromURI(url);
        return downloadEntry;
    }

    /**
     * True only when both queues report done, so an attachment queue with nothing in it does not
     * by itself decide the result.
     */
    @DebugLog
    public boolean hasDownloaded() {
        return mVideoDownloader.hasDownloaded() && mAttachDownloader.hasDownloaded();
    }

    public long getTotalLength() {
        return mVideoDownloader.getTotalDataLength() + mAttachDownloader.getTotalDataLength();
    }

    /**
     * Sum of bytes received so far by both queues; pairs with getTotalLength() for a percentage.
     */
    public long getDonloadedLength() {
        return mVideoDownloader.getCurrentDataLength() + mAttachDownloader.getCurrentDataLength();
    }

    /**
     * Each start() subscribes a new observer to the stream the queue returns, so progress and
     * completion reach this instance through it.
     */
    void startDownloadVideo() {
        mVideoDownloader.start().subscribe(new VideoDownloaderObserver(this));
    }

    void startDownloadAttach() {
        mAttachDownloader.start().subscribe(new AttachDownloaderObserver(this));
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public long getSectionId() {
        return mSectionId;
    }

    public void saveSectionDetailToLocal() throws FileNotFoundException {
        if (mSectionDetail != null) {
            mSectionDetail.saveToLocal();
        }
    }

    /**
     * Holds the downloader only through a weak host, so the queue subscription alone does not keep
     * a discarded downloader alive.
     */
    private static class VideoDownloaderObserver extends
            SubscriberWithWeakHost<Long[], SectionDownloader> {

        public VideoDownloaderObserver(SectionDownloader host) {
            super(host);
        }

        /**
         * Any video failure stops the whole section: isDownloading is cleared and an ErrorEvent is
         * posted.
         */
        @Override
        public void doOnError(Throwable e) {
            getHost().isDownloading = false;

            ErrorEvent event = new ErrorEvent();
            event.sender = getHost();
            event.arg = e;
            getHost().getEventBus().post(event);
        }

        /**
         * Forwards raw progress into the shared sampled stream instead of posting events directly.
         */
        @Override
        public void doOnNext(Long[] progress) {
            getHost().mProgressSubscriber.onNext(progress);
        }

        /**
         * When the video finishes, completion is declared only if the attachment queue is already
         * done. Otherwise the attachment observer will declare it when it finishes.
         */
        @Override
        public void doOnCompleted() {
            if (AppConfig.DEBUG) {
                Log.d(TAG, " VideoDownloaded");
            }
            if (isHostExist()) {
                synchronized (getHost().completeLock) {
                    if (!getHost().isisAllComplete) {
                        LogUtil.dWhenDebug(TAG, " mAttachDownloader downloaded ");
                        if (getHost().mAttachDownloader.hasDownloaded()) {
                            if (AppConfig.DEBUG) {
                                Log.d(TAG, "VideoDownloaderObserver: DownloadComplete");
                            }
                            getHost().onDownloaded();
                        }

                    }
                }
            }
        }
    }

    /**
     * Mirror of the video observer for the attachment queue, with the roles of the two queues
     * swapped in the completion check.
     */
    private static class AttachDownloaderObserver extends SubscriberWithWeakHost<Long[],
            SectionDownloader> {

        public AttachDownloaderObserver(SectionDownloader host) {
            super(host);
        }

        @Override
        public void doOnError(Throwable e) {
            getHost().isDownloading = false;

            ErrorEvent event = new ErrorEvent();
            event.sender = getHost();
            event.arg = e;
            getHost().getEventBus().post(event);
        }

        @Override
        public void doOnNext(Long[] progress) {
            getHost().mProgressSubscriber.onNext(progress);
        }

        /**
         * Same completion handshake as the video observer: under completeLock, completion is
         * declared only if the flag is unset and the video queue is already done.
         */
        @Override
        public void doOnCompleted() {
            LogUtil.dWhenDebug(TAG, " AttachDownloaded");
            if (!isHostExist()) {
                LogUtil.dWhenDebug(TAG, " AttachDownloaded isHostExist false");
            } else if (isHostExist()) {
                synchronized (getHost().completeLock) {
                    if (!getHost().isisAllComplete) {
                        LogUtil.dWhenDebug(TAG, " mVideoDownloader downloaded ");
                        if (getHost().mVideoDownloader.hasDownloaded()) {
                            if (AppConfig.DEBUG) {
                                Log.d(TAG, "AttachDownloaderObserver: DownloadComplete");
                            }
                            getHost().onDownloaded();
                        }
                    }
                }
            }
        }
    }

    public static class PreparedEvent extends EventBase<SectionDownloader, Object> {
    }

    public static class StartEvent extends EventBase<SectionDownloader, Object> {
    }

    public static class PauseEvent extends EventBase<SectionDownloader, Object> {
    }

    public static class CompleteEvent extends EventBase<SectionDownloader, Object> {
    }

    /**
     * arg is a two-element array: {total bytes, downloaded bytes}.
     */
    public static class ProgressUpdateEvent extends EventBase<SectionDownloader, Long[]> {
    }

    /**
     * arg is the throwable from the detail fetch or from either queue.
     */
    public static class ErrorEvent extends EventBase<SectionDownloader, Throwable> {
    }
}
