// Stand-in for the Youdao ad SDK's YouDaoCacheNative (a caching native ad loader). No ad service
// is called: every load reports "no fill" to its listener on the main thread.
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class YouDaoCacheNative {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private YouDaoNative.YouDaoNativeEventListener mEventListener;

    public YouDaoCacheNative(String placementId, Context context) {
    }

    public void preLoadAds(RequestParameters requestParameters) {
    }

    public void loadAds(RequestParameters requestParameters, final YouDaoNative.YouDaoNativeNetworkListener listener, Context context) {
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    public void setYoudaoNativeEventListener(YouDaoNative.YouDaoNativeEventListener listener) {
        mEventListener = listener;
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mEventListener = null;
    }
}
