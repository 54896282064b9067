package com.mofun.utils;

/**
 * Base64 编解码,flags 与 android.util.Base64 相同(0 = DEFAULT)。
 */
public class Base64 {
    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return android.util.Base64.decode(input, flags);
    }
}
