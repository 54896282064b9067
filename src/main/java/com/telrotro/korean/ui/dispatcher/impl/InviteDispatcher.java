package com.telrotro.korean.ui.dispatcher.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrotro.korean.dto.PushMsg;
import com.telrotro.korean.ui.dispatcher.BaseDispatcher;
import com.telrotro.korean.ui.dispatcher.MessageUtil;
import com.telrotro.korean.ui.microblog.DubbingShowActivity;

import de.greenrobot.event.EventBus;

/**
 * Opens the pushed dubbing show in DubbingShowActivity unless toActivity overrides it.
 */
public class InviteDispatcher extends BaseDispatcher {
    public InviteDispatcher(Context context, PushMsg pushMsg) {
        super(context, pushMsg);
    }


    @Override
    protected Bundle getMsgDataForActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("activity", DubbingShowActivity.class.getName());
        if (!TextUtils.isEmpty(this.toActivity)) {
            bundle.putString("activity", this.toActivity);
        }
        if (pushMsg != null) {
            bundle.putString("action", "com.memory.me" + pushMsg.getId());
            // The show id arrives as a string under "id". A missing or non-numeric value throws.
            bundle.putInt("msg_id", Integer.valueOf(pushMsg.getData().get("id").getAsString()));
        }
        return bundle;
    }


    @Override
    protected void sendNotification(int is_notify_foreground, EventBus eventBus) {
		MessageUtil.sendNewMsgNotification(pushMsg, is_notify_foreground);
    }
}
