// Stand-in for the Youdao ad SDK's YouDaoAd: holds the SDK options; no ad service is called.
package com.youdao.sdk.common;

public class YouDaoAd {
    private static final YouDaoOptions sOptions = new YouDaoOptions();

    public static YouDaoOptions getYouDaoOptions() {
        return sOptions;
    }
}
