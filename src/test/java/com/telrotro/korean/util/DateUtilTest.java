/*
 * Checks msToFormatString's zero-padded minutes and seconds: leftover milliseconds are dropped
 * (125999 gives 02:05), and minutes may pass 99.
 */
package com.telrotro.korean.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {
    @Test
    public void playTimeIsMinutesAndSeconds() {
        assertEquals("00:00", DateUtil.msToFormatString(0));
        assertEquals("02:05", DateUtil.msToFormatString(125999));
        assertEquals("100:00", DateUtil.msToFormatString(6000000));
    }
}
