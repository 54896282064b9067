package com.telrotro.korean.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MEApplication.class)
public class GlobalSettingsTest {

    @Test
    public void displayChineseIsOnUntilTurnedOff() {
        assertEquals(true, GlobalSettings.get().isDisplayChinese());
        GlobalSettings.get().setDisplayChinese(false);
        assertEquals(false, GlobalSettings.get().isDisplayChinese());
    }
}
