// Stand-in for the Youdao ad SDK's options; no ad service is called.
package com.youdao.sdk.common;

public class YouDaoOptions {
    private boolean mSdkBrowserOpenLandpageEnabled = true;

    public void setSdkBrowserOpenLandpageEnabled(boolean enabled) {
        mSdkBrowserOpenLandpageEnabled = enabled;
    }
}
