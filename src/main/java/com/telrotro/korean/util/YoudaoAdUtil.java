/*
 * Creates a cached Youdao native-ad loader for one placement and sends taps on ordinary ads to the
 * app's own web page screen. The single static method builds request parameters, optionally
 * limited to the wanted assets. It preloads and then loads ads with the caller's network listener.
 * It turns off the SDK's own landing-page browser and installs an event listener that opens
 * WebViewActivity on clicks. The loader is returned so the caller can read its ads.
 */
package com.telrotro.korean.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telrotro.korean.ui.WebViewActivity;
import com.youdao.sdk.common.YouDaoAd;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.YouDaoCacheNative;
import com.youdao.sdk.nativeads.YouDaoNative;

import java.util.EnumSet;

public class YoudaoAdUtil {

    /**
     * Preloads and loads Youdao native ads; clicks on ads that are not APK downloads
     * open their landing page in the app's own web view.
     */
    public static YouDaoCacheNative loadAdCache(final Context context, String placementId,
                                       EnumSet<RequestParameters.NativeAdAsset> desiredAssets,
                                       YouDaoNative.YouDaoNativeNetworkListener networkListener) {
        RequestParameters mRequestParameters;
        final YouDaoCacheNative youdaoNative = new YouDaoCacheNative(placementId, context);
        // A null asset set falls back to a builder with no asset filter, so the SDK decides which
        // assets to return.
        if (desiredAssets != null) {
            mRequestParameters = new RequestParameters.Builder().desiredAssets(desiredAssets).build();
        } else {
            mRequestParameters = new RequestParameters.Builder().build();
        }
        youdaoNative.preLoadAds(mRequestParameters);
        youdaoNative.loadAds(mRequestParameters, networkListener, context);
        // With the SDK browser off, landing pages are opened by the click handler below.
        YouDaoAd.getYouDaoOptions().setSdkBrowserOpenLandpageEnabled(false);
        youdaoNative.setYoudaoNativeEventListener(new YouDaoNative.YouDaoNativeEventListener() {
            @Override
            public void onNativeImpression(View view, NativeResponse nativeResponse) {

            }

            @Override
            public void onNativeClick(View view, NativeResponse nativeResponse) {
                // Ads that download an APK start no web view; only the other ads pass the
                // destination URL in the "url" extra.
                if (!nativeResponse.isDownloadApk()) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", nativeResponse.getClickDestinationUrl());
                    context.startActivity(intent);
                }
            }
        });

        return youdaoNative;
    }
}
