/*
 * Reactive contract that sends one video-play statistics record per call.
 */
package com.telrotro.korean.server;

import com.telrotro.korean.dto.statistics.StatVideo;

import rx.Observable;

public interface IStatistics {
    Observable<Boolean> sendVideoPlayRecord(StatVideo stat);
}
