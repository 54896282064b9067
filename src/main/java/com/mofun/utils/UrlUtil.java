package com.mofun.utils;

public class UrlUtil {
    /**
     * 取出 url 中 "?" 之后(到 "#" 为止)的参数。值保持原样,不做 URL 解码;没有 "=" 的参数值为 ""。
     * url 为 null 时返回 null。
     */
    public static HashMapExt decodeUrlParams(String url) {
        if (url == null) return null;
        HashMapExt params = new HashMapExt();
        int start = url.indexOf('?');
        if (start < 0) return params;
        int end = url.indexOf('#', start);
        String query = url.substring(start + 1, end < 0 ? url.length() : end);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            if (eq < 0) params.put(pair, "");
            else params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return params;
    }
}
