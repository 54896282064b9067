// Stand-in for the sharekit (smartkit) Weibo share API. Weibo is not available here: a share is
// reported to its listener as cancelled.
package com.sharekit.smartkit.core;

import android.content.Intent;

import com.sharekit.smartkit.params.SinaWeiboParams;

public class SinaWeibo {

    public void shareSinaWeibo(SinaWeiboParams params, int type, BaseIUListener listener) {
        listener.onCancel();
    }

    public void onNewIntent(Intent intent) {
    }
}
