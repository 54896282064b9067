package com.telrotro.korean.ui.dispatcher.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrotro.korean.dto.PushMsg;
import com.telrotro.korean.ui.dispatcher.BaseDispatcher;
import com.telrotro.korean.ui.dispatcher.MessageUtil;

import de.greenrobot.event.EventBus;

/**
 * Fallback dispatcher. It names no target activity unless toActivity is set.
 */
public class DefaultDispatcher extends BaseDispatcher {
    public DefaultDispatcher(Context context, PushMsg pushMsg) {
        super(context, pushMsg);
    }

    @Override
    protected Bundle getMsgDataForActivity() {
        Bundle bundle = new Bundle();
        // Unlike the other dispatchers, this leaves "activity" unset when toActivity is empty.
        if (!TextUtils.isEmpty(this.toActivity)) {
            bundle.putString("activity", this.toActivity);
        }
        if (pushMsg != null) {
            bundle.putString("action", "com.memory.me" + pushMsg.getId());
        }
        return bundle;
    }

    @Override
    protected void sendNotification(int is_notify_foreground, EventBus eventBus) {
		MessageUtil.sendNewMsgNotification(pushMsg, is_notify_foreground);
    }
}
