// Stand-in for the Youdao ad SDK's NativeResponse, one loaded native ad. The stand-in loader never
// loads one.
package com.youdao.sdk.nativeads;

public class NativeResponse {
    private final String mClickDestinationUrl;
    private final boolean mDownloadApk;

    NativeResponse(String clickDestinationUrl, boolean downloadApk) {
        mClickDestinationUrl = clickDestinationUrl;
        mDownloadApk = downloadApk;
    }

    public boolean isDownloadApk() {
        return mDownloadApk;
    }

    public String getClickDestinationUrl() {
        return mClickDestinationUrl;
    }
}
