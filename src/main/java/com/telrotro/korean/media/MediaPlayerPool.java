package com.telrotro.korean.media;

import android.media.AudioManager;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.telrotro.korean.core.MEApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Prepared players by file path, so a recording is prepared once and then replayed or measured
 * at once. A player stays pooled until release(path) or releaseAll().
 */
public class MediaPlayerPool {
    private static final Map<String, MediaPlayerCompat> sPlayers = new HashMap<>();

    /**
     * Emits the prepared player for the path on the main thread, or null when the file cannot be
     * prepared, then completes.
     */
    public static Observable<MediaPlayerCompat> getPreparedMedia(final String path) {
        return Observable.create(new Observable.OnSubscribe<MediaPlayerCompat>() {
            @Override
            public void call(final Subscriber<? super MediaPlayerCompat> subscriber) {
                MediaPlayerCompat pooled;
                synchronized (sPlayers) {
                    pooled = sPlayers.get(path);
                }
                if (pooled != null && pooled.isPrepared()) {
                    subscriber.onNext(pooled);
                    subscriber.onCompleted();
                    return;
                }
                release(path);
                final MediaPlayerCompat player = MediaPlayerCompat.sysMediaPlayerInstance();
                synchronized (sPlayers) {
                    sPlayers.put(path, player);
                }
                player.addListener(new MPCEvtListenerBase() {
                    @Override
                    public void onPrepared() {
                        player.removeListener(this);
                        subscriber.onNext(player);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Exception e) {
                        player.removeListener(this);
                        release(path);
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                });
                try {
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setDataSource(MEApplication.get(), path);
                    player.prepareAsync();
                } catch (Exception e) {
                    release(path);
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void release(String path) {
        MediaPlayerCompat player;
        synchronized (sPlayers) {
            player = sPlayers.remove(path);
        }
        if (player != null) {
            player.release();
        }
    }

    public static void releaseAll() {
        List<String> paths;
        synchronized (sPlayers) {
            paths = new ArrayList<>(sPlayers.keySet());
        }
        for (String path : paths) {
            release(path);
        }
    }
}
