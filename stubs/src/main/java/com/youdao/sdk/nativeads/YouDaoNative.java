// Stand-in for the Youdao ad SDK's YouDaoNative: its listener types.
package com.youdao.sdk.nativeads;

import android.view.View;

public class YouDaoNative {
    public interface YouDaoNativeNetworkListener {
        void onNativeLoad(NativeResponse nativeResponse);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public interface YouDaoNativeEventListener {
        void onNativeImpression(View view, NativeResponse nativeResponse);

        void onNativeClick(View view, NativeResponse nativeResponse);
    }
}
