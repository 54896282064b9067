/*
 * Collects request parameters in insertion order and writes them as one URL-encoded string of
 * key=value pairs joined by ampersands. A null key or value is dropped on put. A repeated key
 * replaces the value but keeps its first position.
 */
package com.telrotro.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数,按加入顺序发送。值为 null 的参数不发送。
 * 可以用 Gson 序列化(离线请求队列保存的就是它的 JSON)。
 */
public class RequestParams {
    private LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        // The int and long overloads also pass through here after String.valueOf, so only a null
        // key can drop them.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    /**
     * URL 编码后的 "a=1&b=2",GET 的查询串与 POST 的表单体都用它。
     */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                // The separator goes before every pair except the first, so one parameter gives
                // "a=1" and none gives an empty string.
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
