package com.telrotro.korean.ui.share;

import android.content.Intent;

import com.sharekit.smartkit.core.BaseIUListener;
import com.sharekit.smartkit.core.QQ;
import com.sharekit.smartkit.core.SinaWeibo;
import com.sharekit.smartkit.core.WeChat;
import com.sharekit.smartkit.params.QQParams;
import com.sharekit.smartkit.params.SinaWeiboParams;
import com.sharekit.smartkit.params.WeChatParams;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The share SDKs as a user who finishes every share would see them: WeChat is installed, QQ and Weibo
 * report the share done, WeChat's answer reaches its entry activity. Each keeps what the app handed it.
 */
public final class ShareKitShadows {
	public static final List<Object> shared = new ArrayList<>();

	/** A text field of the last params handed to any SDK. */
	public static String last(String field) {
		return ReflectionHelpers.getField(shared.get(shared.size() - 1), field);
	}

	@Implements(QQ.class)
	public static class ShadowQQ {
		@Implementation
		public void shareQQ(QQParams params, int type, BaseIUListener listener) {
			shared.add(params);
			listener.onComplete(null);
		}

		@Implementation
		public void shareQQZone(QQParams params, int type, BaseIUListener listener) {
			shareQQ(params, type, listener);
		}
	}

	@Implements(SinaWeibo.class)
	public static class ShadowSinaWeibo {
		@Implementation
		public void shareSinaWeibo(SinaWeiboParams params, int type, BaseIUListener listener) {
			shared.add(params);
			listener.onComplete(null);
		}
	}

	@Implements(WeChat.class)
	public static class ShadowWeChat {
		@Implementation
		public void shareWeChatSession(WeChatParams params, int type) {
			shared.add(params);
		}

		@Implementation
		public void shareWeChatTimeline(WeChatParams params, int type) {
			shared.add(params);
		}

		@Implementation
		public void shareWeChatFavourite(WeChatParams params, int type) {
			shared.add(params);
		}
	}

	@Implements(IWXAPI.class)
	public static class ShadowIWXAPI {
		@Implementation
		public boolean isWXAppInstalled() {
			return true;
		}

		@Implementation
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			handler.onResp(new BaseResp() {
			});
			return true;
		}
	}
}
