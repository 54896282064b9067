// Callback of AudioMixService: a mix has started, moved on (percent), or finished (path of the
// mixed file, null when mixing failed).
package com.telrotro.korean.service.aidl;

interface MixServiceChangeListener {
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString);
    void onStart();
    void onChange(int value);
    void onComplete(String path);
}
