// Binder interface of AudioMixService: register the listener first, then start or cancel the mix.
package com.telrotro.korean.service.aidl;

import com.telrotro.korean.service.aidl.MixServiceChangeListener;

interface MixServiceInterface {
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);
    void registerListener(MixServiceChangeListener listener);
    void startMix();
    void cancelMix();
}
