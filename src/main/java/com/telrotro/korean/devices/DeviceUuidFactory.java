/*
 * Computes the device UUID once per process and keeps it in a static field. A class lock makes
 * concurrent constructors compute it only once. A stored value is reused. Otherwise the UUID is
 * derived by name from ANDROID_ID, or made random when that ID is missing or equals the known bad
 * value, and the result is saved.
 */
package com.telrotro.korean.devices;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备的唯一标识(游客账号绑定用)。第一次由 ANDROID_ID 生成(没有时随机生成),之后从存储读出。
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    /** 部分设备共用的错误 ANDROID_ID */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    private static UUID sUuid;

    public DeviceUuidFactory(Context context) {
        synchronized (DeviceUuidFactory.class) {
            // Later constructors return at once, so getDeviceUuid gives the same value for every
            // instance.
            if (sUuid != null) return;
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String id = prefs.getString(PREFS_DEVICE_ID, null);
            if (id != null) {
                sUuid = UUID.fromString(id);
                return;
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                // nameUUIDFromBytes builds a version-3 UUID, so the same ANDROID_ID always yields
                // the same UUID, even after the preference is cleared.
                sUuid = androidId != null && !BAD_ANDROID_ID.equals(androidId)
                        ? UUID.nameUUIDFromBytes(androidId.getBytes("utf8"))
                        : UUID.randomUUID();
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            prefs.edit().putString(PREFS_DEVICE_ID, sUuid.toString()).commit();
        }
    }

    public UUID getDeviceUuid() {
        return sUuid;
    }
}
