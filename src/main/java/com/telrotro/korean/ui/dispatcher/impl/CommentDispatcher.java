package com.telrotro.korean.ui.dispatcher.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrotro.korean.dto.PushMsg;
import com.telrotro.korean.ui.dispatcher.BaseDispatcher;
import com.telrotro.korean.ui.dispatcher.MessageUtil;
import com.telrotro.korean.ui.personal.MessageCenterActivity;

import de.greenrobot.event.EventBus;

/**
 * Opens MessageCenterActivity unless toActivity overrides it. Only the push id is passed on.
 */
public class CommentDispatcher extends BaseDispatcher {
    public CommentDispatcher(Context context, PushMsg pushMsg) {
        super(context, pushMsg);
    }

    @Override
    protected Bundle getMsgDataForActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("activity", MessageCenterActivity.class.getName());
        if (!TextUtils.isEmpty(this.toActivity)) {
            bundle.putString("activity", this.toActivity);
        }
        if (pushMsg != null) {
            // The action is unique per push id, matching the notification intents.
            bundle.putString("action", "com.memory.me" + pushMsg.getId());
        }
        return bundle;
    }

    @Override
    protected void sendNotification(int is_notify_foreground, EventBus eventBus) {
		MessageUtil.sendNewMsgNotification(pushMsg, is_notify_foreground);
    }
}
