/*
 * Sends a video play record through CommonApi and moves delivery of the result to the Android main
 * thread; which thread the request runs on is left to the Observable CommonApi returns.
 */
package com.telrotro.korean.server.impl;

import com.telrotro.korean.dto.statistics.StatVideo;
import com.telrotro.korean.server.IStatistics;
import com.telrotro.korean.server.api3.CommonApi;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 视频播放统计,与 CommonApi.sendVideoPlayRecord 相同的接口。
 */
public class StatisticsImpl implements IStatistics {
    @Override
    public Observable<Boolean> sendVideoPlayRecord(StatVideo stat) {
        return CommonApi.sendVideoPlayRecord(stat).observeOn(AndroidSchedulers.mainThread());
    }
}
