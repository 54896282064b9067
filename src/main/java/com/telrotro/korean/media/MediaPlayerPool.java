/*
 * Keeps one system media player per file path in a static map. getPreparedMedia does one of three
 * things: it creates and prepares a player for a new path, hands back a pooled player that is
 * already prepared, or lets the caller wait on a prepare already under way. A failed prepare drops
 * the player from the map, releases it and emits null. release and releaseAll take players out of
 * the map while holding its lock and release them after letting go of it.
 */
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
    /**
     * Every read and write of this map holds the map's own lock.
     */
    private static final Map<String, MediaPlayerCompat> sPlayers = new HashMap<>();

    /**
     * Emits the prepared player for the path on the main thread, or null when the file cannot be
     * prepared, then completes.
     */
    public static Observable<MediaPlayerCompat> getPreparedMedia(final String path) {
        return Observable.create(new Observable.OnSubscribe<MediaPlayerCompat>() {
            @Override
            public void call(final Subscriber<? super MediaPlayerCompat> subscriber) {
                final MediaPlayerCompat player;
                boolean isNew = false;
                // Lookup and insert happen under one lock, so two subscribers for the same path
                // cannot both create a player. Only the one that inserted it sees isNew.
                synchronized (sPlayers) {
                    if (!sPlayers.containsKey(path)) {
                        sPlayers.put(path, MediaPlayerCompat.sysMediaPlayerInstance());
                        isNew = true;
                    }
                    player = sPlayers.get(path);
                }
                if (player.isPrepared()) {
                    subscriber.onNext(player);
                    subscriber.onCompleted();
                    return;
                }
                // a player still preparing is shared: every subscriber waits for the same prepare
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
                        synchronized (sPlayers) {
                            // The entry is removed only if the map still holds this player, so a
                            // newer player stored under the path after a release is left alone.
                            if (sPlayers.get(path) == player) {
                                sPlayers.remove(path);
                            }
                        }
                        player.release();
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }
                });
                // Only the creating subscriber sets the source and starts preparing, after its
                // listener is added, so the prepared callback finds it registered. Later
                // subscribers only wait.
                if (isNew) {
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setDataSource(MEApplication.get(), path);
                    player.prepareAsync();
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
            // Keys are copied under the lock and each goes through release, so the map is never
            // iterated while entries are being removed.
            paths = new ArrayList<>(sPlayers.keySet());
        }
        for (String path : paths) {
            release(path);
        }
    }
}
