/*
 * Stores player options in a map and reads each value back as text or int, whatever type was put.
 */
package com.telrotro.korean.media.vitamio;

import java.util.HashMap;

/**
 * Player options by name, set before setDataSource (see VitamioMediaPlayerImpl.setAVOptions).
 */
public class AVOptions extends HashMap<String, Object> {

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getInteger(String key) {
        Object value = get(key);
        // Numbers are truncated, so 2.9 gives 2. Other values are parsed as decimal text.
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }
}
