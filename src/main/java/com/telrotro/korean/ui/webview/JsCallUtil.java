package com.telrotro.korean.ui.webview;

import android.app.Activity;

import com.telrotro.korean.ui.WebViewFragment;
import com.telrotro.korean.ui.dispatcher.DispatcherActivityUtils;
import com.telrotro.korean.ui.dispatcher.DispatcherAnalysis;

/**
 * Calls from web pages into the app.
 */
public class JsCallUtil {

    /**
     * Opens the screen that an {"action":...,"data":{...}} call names, as push messages and links
     * do. Returns false, and opens nothing, when the action is unknown.
     */
    public static boolean handleJsCall(String actionJson, Activity activity) {
        if (DispatcherAnalysis.getBundle(activity, actionJson) == null) {
            return false;
        }
        DispatcherActivityUtils.startActivityForData(activity, actionJson);
        return true;
    }

    /**
     * "&user_id=..&v=android_..&token=.." for the app's own pages.
     */
    public static String buildMFAttachParams() {
        return WebViewFragment.buildMFAttachParams();
    }
}
