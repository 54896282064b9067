package com.telrotro.korean;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {
	@Test
	public void appResourcesLoad() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("com.telrotro.korean", context.getPackageName());
		assertEquals("한국어", context.getString(R.string.app_name));
	}
}
