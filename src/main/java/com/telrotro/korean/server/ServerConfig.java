/*
 * Registers a connectivity broadcast receiver on the application context. Whenever the network is
 * found to be up, either on a connectivity change or once during init, it hands
 * OfflineHttpManager.sendAll to a background executor, which keeps the blocking replay off the
 * main thread.
 */
package com.telrotro.korean.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.telrotro.korean.core.AppConfig;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.util.NetworkUtil;

/**
 * 服务器连接的初始化:网络恢复时重发离线时保存的请求(OfflineHttpManager)。
 */
public class ServerConfig {
    private static Context sRegisteredOn;

    /**
     * 每个 Application 只注册一次。
     */
    public static synchronized void init() {
        // Compares by identity with the current application object, so a repeated call for the
        // same application returns before a second receiver is registered.
        if (sRegisteredOn == MEApplication.get()) return;
        sRegisteredOn = MEApplication.get();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetworkUtil.isNetConnecting()) {
                    sendOfflineRequests();
                }
            }
        };
        sRegisteredOn.registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (NetworkUtil.isNetConnecting()) {
            sendOfflineRequests();
        }
    }

    private static void sendOfflineRequests() {
        AppConfig.FULL_TASK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                new OfflineHttpManager().sendAll();
            }
        });
    }
}
