// Stand-in for the Youdao ad SDK's NativeErrorCode: why no native ad was loaded.
package com.youdao.sdk.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
