// Stand-in for the lsjwzh exoplayercompat MediaMonitor: runs its task every 100 ms on the main
// thread while started, so players can report the playback position.
package com.lsjwzh.media.exoplayercompat;

import android.os.Handler;
import android.os.Looper;

public class MediaMonitor {
    private static final long INTERVAL_MS = 100;

    public Runnable task;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRunning;
    private final Runnable mLoop = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            if (task != null) {
                task.run();
            }
            mHandler.postDelayed(this, INTERVAL_MS);
        }
    };

    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mHandler.post(mLoop);
    }

    public void pause() {
        mRunning = false;
        mHandler.removeCallbacks(mLoop);
    }

    public void quit() {
        pause();
        task = null;
    }
}
