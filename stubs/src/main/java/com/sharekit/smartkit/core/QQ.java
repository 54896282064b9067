// Stand-in for the sharekit (smartkit) QQ share API. QQ is not available here: a share is reported
// to its listener as cancelled.
package com.sharekit.smartkit.core;

import com.sharekit.smartkit.params.QQParams;

public class QQ {

    public void shareQQ(QQParams params, int type, BaseIUListener listener) {
        listener.onCancel();
    }

    public void shareQQZone(QQParams params, int type, BaseIUListener listener) {
        listener.onCancel();
    }
}
