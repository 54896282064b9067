package com.mofun.utils;

import java.util.HashMap;

/**
 * 字符串键值表,可按类型取值。
 */
public class HashMapExt extends HashMap<String, String> {

    /**
     * 取 key 的值并转换为 type(String、Integer、Long、Float、Double、Boolean);没有该键时为 null。
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, Class<T> type) {
        String value = get(key);
        if (value == null || type == String.class) return (T) value;
        if (type == Integer.class) return (T) Integer.valueOf(value.trim());
        if (type == Long.class) return (T) Long.valueOf(value.trim());
        if (type == Float.class) return (T) Float.valueOf(value.trim());
        if (type == Double.class) return (T) Double.valueOf(value.trim());
        if (type == Boolean.class) return (T) Boolean.valueOf(value.trim());
        throw new IllegalArgumentException("unsupported type " + type);
    }
}
