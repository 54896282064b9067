/*
 * The Android application object publishes itself through a static instance when onCreate runs. It
 * holds state shared across screens: video fields passed between a list item and full-screen
 * playback, and the set of sections whose preview was already counted. onCreate resets the video
 * fields, initialises the Sprinkles database and then the entity Gson parser. Static helpers
 * return the package info and a lazily created WeChat API. Instance helpers read resources, the
 * locale and manifest meta-data, or report a share to the server.
 */
package com.telrotro.korean.core;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.telrotro.korean.parser.EntityParser;
import com.telrotro.korean.server.api3.CommonApi;
import com.telrotro.korean.util.SubscriberBase;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import se.emilsjolander.sprinkles.Sprinkles;

public class MEApplication extends Application {
    public static final String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";

    private static MEApplication sInstance;
    private static IWXAPI sWeixinApi;

    // 列表视频与全屏播放之间传递的全局状态,由 resetGlobalVideoVal() 复位
    /** 正在播放的条目位置,-1 表示没有 */
    public int gSelectedItemPosition;
    /** 播放进度(毫秒),-1 按 0 处理 */
    public long gSelectedPlayPosition;
    /** 收藏状态:1 已收藏,0 未收藏,-1 未知 */
    public int gSelectedSectionFavState;
    /** 播放状态,1(VIDEO_START) 表示准备好后开始播放 */
    public int gVideoPlayState;
    public Object gViewHolder;
    /** 本次列表中已统计过预览的课程 id */
    public Set<Long> gPreviewedSections = new HashSet<>();

    public static MEApplication get() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first because getPackageInfo and getWeixinApi dereference sInstance; calling
        // them before onCreate would throw a NullPointerException.
        sInstance = this;
        resetGlobalVideoVal();
        Sprinkles.init(this);
        // 必须在使用 Api 的 Gson 之前执行
        EntityParser.initEntityGsonParser();
    }

    public static PackageInfo getPackageInfo() {
        try {
            return sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The API is created and registered with WEIXIN_APP_ID on the first call; later calls return
     * the same instance.
     */
    public static IWXAPI getWeixinApi() {
        if (sWeixinApi == null) {
            sWeixinApi = WXAPIFactory.createWXAPI(sInstance, WEIXIN_APP_ID, true);
            sWeixinApi.registerApp(WEIXIN_APP_ID);
        }
        return sWeixinApi;
    }

    public String getResourceString(int resId) {
        return getResources().getString(resId);
    }

    /** 语言与地区,如 "zh-TW"、"en-US" */
    public String getCountry() {
        Locale locale = getResources().getConfiguration().locale;
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /** AndroidManifest 中 application 的 meta-data 值,没有时为 null */
    public String getAppMetaData(String key) {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing bundle or an absent key both yield null rather than the text "null" that
            // String.valueOf would give.
            if (metaData == null || metaData.get(key) == null) return null;
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 通知服务器课程已被分享 */
    public void shareCallBack(long sectionId) {
        CommonApi.shareCallBack(sectionId).subscribe(new SubscriberBase<HashMap>());
    }

    /**
     * Restores the "nothing selected" values: no item, unknown play position, unknown favourite
     * state, and play-on-ready (1).
     */
    public void resetGlobalVideoVal() {
        gSelectedItemPosition = -1;
        gSelectedPlayPosition = -1;
        gSelectedSectionFavState = -1;
        gVideoPlayState = 1;
    }
}
