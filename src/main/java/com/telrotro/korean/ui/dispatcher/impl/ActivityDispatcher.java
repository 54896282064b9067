package com.telrotro.korean.ui.dispatcher.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dto.PushMsg;
import com.telrotro.korean.ui.WebViewActivity;
import com.telrotro.korean.ui.dispatcher.BaseDispatcher;
import com.telrotro.korean.ui.dispatcher.MessageUtil;

import de.greenrobot.event.EventBus;

/**
 * Opens WebViewActivity on the pushed url unless toActivity names another activity.
 */
public class ActivityDispatcher extends BaseDispatcher {
    public ActivityDispatcher(Context context, PushMsg pushMsg) {
        super(context, pushMsg);
    }

    @Override
    protected Bundle getMsgDataForActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("activity", WebViewActivity.class.getName());
        if (!TextUtils.isEmpty(this.toActivity)) {
            bundle.putString("activity", this.toActivity);
        }
        if (pushMsg != null) {
            bundle.putString("action", "com.memory.me" + pushMsg.getId());
            // The push data must hold a "url" entry, or this throws.
            bundle.putString("url",pushMsg.getData().get("url").getAsString());
        }
        Context context = MEApplication.get();
        // The title is set even when there is no push message.
        bundle.putString("Title",context.getString(R.string.act_more_info));
        return bundle;
    }

    @Override
    protected void sendNotification(int is_notify_foreground, EventBus eventBus) {
		MessageUtil.sendNewMsgNotification(pushMsg, is_notify_foreground);
    }
}
