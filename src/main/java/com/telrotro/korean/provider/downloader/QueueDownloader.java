package com.telrotro.korean.provider.downloader;

import com.telrotro.korean.dto.DownloadEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Downloads its entries one after another, in the order added, each to its storePath. A file is
 * written as storePath + ".part" and renamed when complete, so an existing storePath means
 * downloaded; after pause, start goes on from the bytes already in the part file.
 */
public class QueueDownloader {
    private static final String PART = ".part";

    private final List<DownloadEntry> mEntries = new ArrayList<>();
    // each start or pause begins a new run; a run that is no longer current stops
    private final AtomicInteger mRun = new AtomicInteger();

    public synchronized void addLast(DownloadEntry entry) {
        mEntries.add(entry);
    }

    private synchronized List<DownloadEntry> entries() {
        return new ArrayList<>(mEntries);
    }

    /**
     * Downloads on an io thread. Emits {total, downloaded} bytes as data arrives and completes when
     * every entry is downloaded; after pause() it stops without completing.
     */
    public Observable<Long[]> start() {
        final int run = mRun.incrementAndGet();
        return Observable.create(new Observable.OnSubscribe<Long[]>() {
            @Override
            public void call(Subscriber<? super Long[]> subscriber) {
                try {
                    for (DownloadEntry entry : entries()) {
                        if (run != mRun.get() || subscriber.isUnsubscribed()) {
                            return;
                        }
                        if (!new File(entry.storePath).exists()) {
                            download(entry, run, subscriber);
                        }
                    }
                    if (run == mRun.get()) {
                        subscriber.onCompleted();
                    }
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private void download(DownloadEntry entry, int run, Subscriber<? super Long[]> subscriber) throws IOException {
        File target = new File(entry.storePath);
        File part = new File(entry.storePath + PART);
        target.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(entry.url).openConnection();
        if (part.length() > 0) {
            connection.setRequestProperty("Range", "bytes=" + part.length() + "-");
        }
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + entry.url);
        }
        byte[] buffer = new byte[16 * 1024];
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(part, code == HttpURLConnection.HTTP_PARTIAL)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                if (run != mRun.get()) {
                    return;
                }
                subscriber.onNext(new Long[]{getTotalDataLength(), getCurrentDataLength()});
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot write " + target);
        }
    }

    public void pause() {
        mRun.incrementAndGet();
    }

    public boolean hasDownloaded() {
        for (DownloadEntry entry : entries()) {
            if (!new File(entry.storePath).exists()) {
                return false;
            }
        }
        return true;
    }

    public long getTotalDataLength() {
        long total = 0;
        for (DownloadEntry entry : entries()) {
            total += entry.fileLength;
        }
        return total;
    }

    public long getCurrentDataLength() {
        long current = 0;
        for (DownloadEntry entry : entries()) {
            File target = new File(entry.storePath);
            current += target.exists() ? target.length() : new File(entry.storePath + PART).length();
        }
        return current;
    }
}
