package com.telrotro.korean.ui.dispatcher.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrotro.korean.dto.PushMsg;
import com.telrotro.korean.event.NewPrimsgEvent;
import com.telrotro.korean.ui.dispatcher.BaseDispatcher;
import com.telrotro.korean.ui.dispatcher.MessageUtil;
import com.telrotro.korean.ui.primsg.PriMsgsDetailsActivity;

import de.greenrobot.event.EventBus;

/**
 * Opens the private-message conversation with the sender.
 */
public class PrimsgDispatcher extends BaseDispatcher {
    public PrimsgDispatcher(Context context, PushMsg pushMsg) {
        super(context, pushMsg);
    }


    @Override
    protected Bundle getMsgDataForActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("activity", PriMsgsDetailsActivity.class.getName());
        if (!TextUtils.isEmpty(this.toActivity)) {
            bundle.putString("activity", this.toActivity);
        }
        if (pushMsg != null) {
            // "sid" is the sender's user id, sent as a string. A non-numeric value throws.
            int talker_id = Integer.parseInt(pushMsg.getData().get("sid").getAsString());
            bundle.putString("action", "com.memory.me" + pushMsg.getId());
            bundle.putString("KEY_PUSH_JSON", pushMsg.getContent());
            bundle.putInt("user_id",talker_id);
        }
        return bundle;
    }


    /**
     * After the usual notification, posts NewPrimsgEvent on the bus passed in, not
     * MessageService's bus.
     */
    @Override
    protected void sendNotification(int is_notify_foreground, EventBus eventBus) {
		MessageUtil.sendNewMsgNotification(pushMsg, is_notify_foreground);

        NewPrimsgEvent primsg = new NewPrimsgEvent();
        // The event carries the sender id as a string, unparsed.
        primsg.setContent(pushMsg.getData().get("sid").getAsString());
        eventBus.post(primsg);
    }
}
