/*
 * Checks decodeUrlParams, which reads a URL's query into a HashMapExt. Values convert on request,
 * for example "12" to Integer 12, and the fragment after # does not stick to the last value.
 */
package com.mofun.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UrlUtilTest {
    @Test
    public void queryParamsAreReadAndTyped() {
        HashMapExt p = UrlUtil.decodeUrlParams(
                "http://localhost/index?target_id=12&target_type=2&user_name=%EA%B9%80&mdl=home#top");
        assertEquals(Integer.valueOf(12), p.getValue("target_id", Integer.class));
        // Percent escapes are kept exactly as written, not decoded.
        assertEquals("%EA%B9%80", p.getValue("user_name", String.class));
        assertEquals("home", p.get("mdl"));
        assertNull(p.getValue("msg_id", Integer.class));
        // A URL with no query gives an empty map, while a null URL gives null.
        assertEquals(0, UrlUtil.decodeUrlParams("http://localhost/index").size());
        assertNull(UrlUtil.decodeUrlParams(null));
    }
}
