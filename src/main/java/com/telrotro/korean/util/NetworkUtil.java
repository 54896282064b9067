/*
 * Answers connectivity questions through the application's ConnectivityManager, looking up the
 * active network afresh on each call.
 */
package com.telrotro.korean.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telrotro.korean.core.MEApplication;

public class NetworkUtil {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) MEApplication.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which both checks treat as not connected.
        return cm.getActiveNetworkInfo();
    }

    /** 是否有可用的网络连接 */
    public static boolean isNetConnecting() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** 当前连接是否为 Wi-Fi */
    public static boolean isWifiConnecting() {
        NetworkInfo info = activeNetwork();
        // Mobile data or any other network type returns false, even when it is connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
