package com.telrotro.korean.ui.dispatcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telrotro.korean.host.AppHost;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages through the MiPush stand-in to PushMsgReceiver and DispatcherAnalysis. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	/** Delivers a push as the MiPush service would; tapped: the user opened its system notification. */
	public static void push(String action, int id, String data, boolean tapped) {
		MiPushMessage message = new MiPushMessage();
		message.setContent("{\"action\":\"" + action + "\",\"id\":" + id + ",\"title\":\"알림\",\"content\":\"새 소식이 있어요\",\"data\":" + data + "}");
		message.getExtra().put("notify_foreground", "1");
		message.setNotified(tapped);
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.KEY_MESSAGE, message));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
