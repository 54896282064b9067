package com.telrotro.korean.host;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix: RxJava reads the Android API level through the system class loader, where android.os.Build
 * cannot initialise outside Robolectric's sandbox (native SystemProperties). Read it from the sandbox.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {
    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
