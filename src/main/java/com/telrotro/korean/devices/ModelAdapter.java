/*
 * Records in Database's shared preferences, with a synchronous commit, whether the Vitamio player
 * should be used.
 */
package com.telrotro.korean.devices;

import com.telrotro.korean.core.Database;

/**
 * 按机型的播放器选择。
 */
public class ModelAdapter {
    private static final String KEY_USE_VITAMIO_PLAYER = "ModelAdapter_UseVitamioPlayer";

    public static void setUseVitamioPlayer(boolean useVitamioPlayer) {
        Database.getSharedPreferences().edit().putBoolean(KEY_USE_VITAMIO_PLAYER, useVitamioPlayer).commit();
    }
}
