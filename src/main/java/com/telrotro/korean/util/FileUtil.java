/*
 * Downloads a URL to a file on the shared executor and reports start, progress, completion or
 * failure through one listener, with each event posted to the main thread. The body is written to
 * path plus ".tmp" and renamed to path only after it has been fully read, so the target file is
 * never partly written. The listener is looked up when each event runs, not when it is posted.
 */
package com.telrotro.korean.util;

import android.os.Handler;
import android.os.Looper;

import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台下载文件,下载事件在主线程回调。
 */
public class FileUtil {
    public interface OnFileDownloadEvent {
        void OnStart();

        void OnProgress(int progress, int total);

        void OnComplete();

        void OnError(MEException.MEUserFriendlyException exception);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read on the main thread when each posted event runs; replacing it mid-download sends the
     * remaining events to the new listener.
     */
    private OnFileDownloadEvent mListener;

    public void setOnFileDownloadEventListener(OnFileDownloadEvent listener) {
        mListener = listener;
    }

    public void download(final String url, final String path) {
        AppConfig.FULL_TASK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    public void run() { mListener.OnStart(); }
                });
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // Codes of 400 and above become an IOException and reach OnError like any
                        // network failure.
                        if (conn.getResponseCode() >= 400) {
                            throw new IOException("HTTP " + conn.getResponseCode() + ": " + url);
                        }
                        // HttpURLConnection returns -1 when the server sends no length, and that
                        // -1 is passed on as total to OnProgress.
                        final int total = conn.getContentLength();
                        File tmp = new File(path + ".tmp");
                        InputStream in = conn.getInputStream();
                        try {
                            OutputStream out = new FileOutputStream(tmp);
                            try {
                                byte[] buf = new byte[8192];
                                int n, done = 0;
                                // Each chunk of up to 8192 bytes posts its own progress event
                                // carrying the running byte count.
                                while ((n = in.read(buf)) > 0) {
                                    out.write(buf, 0, n);
                                    done += n;
                                    // Copied into a final local because the posted Runnable
                                    // captures it while done keeps changing.
                                    final int progress = done;
                                    post(new Runnable() {
                                        public void run() { mListener.OnProgress(progress, total); }
                                    });
                                }
                            } finally {
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                        // renameTo reports failure by returning false rather than throwing, so it
                        // is turned into an IOException here so that OnError sees it.
                        if (!tmp.renameTo(new File(path))) throw new IOException("rename failed: " + path);
                    } finally {
                        conn.disconnect();
                    }
                    post(new Runnable() {
                        public void run() { mListener.OnComplete(); }
                    });
                } catch (final IOException e) {
                    // Only IOException is caught, and it is wrapped as a user-friendly exception
                    // for the listener.
                    post(new Runnable() {
                        public void run() { mListener.OnError(new MEException.MEUserFriendlyException(e)); }
                    });
                }
            }
        });
    }

    /** 在主线程回调(没有设置监听时不回调) */
    private void post(final Runnable event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) event.run();
            }
        });
    }
}
