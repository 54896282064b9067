package com.telrotro.korean.ui.dispatcher.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrotro.korean.dto.PushMsg;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.ui.dispatcher.BaseDispatcher;
import com.telrotro.korean.ui.dispatcher.MessageUtil;
import com.telrotro.korean.ui.personal.FriendActivity;

import de.greenrobot.event.EventBus;

/**
 * Opens the signed-in user's fans list in FriendActivity.
 */
public class FansDispatcher extends BaseDispatcher {
    private Intent promotion;

    public FansDispatcher(Context context, PushMsg pushMsg) {
        super(context, pushMsg);
    }

    /**
     * Returns null when no user is authorized or no auth info is stored. Callers must handle a
     * null bundle.
     */
    @Override
    protected Bundle getMsgDataForActivity() {
        Bundle bundle = null;
        if(Personalization.get().isAuthorized()){
            UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
            if(userAuthInfo != null){
                bundle = new Bundle();
                bundle.putString("activity", FriendActivity.class.getName());
                if (!TextUtils.isEmpty(this.toActivity)) {
                    bundle.putString("activity", this.toActivity);
                }
                if (pushMsg != null) {
                    bundle.putString("action", "com.memory.me" + pushMsg.getId());
                }
                // The owner is the current user's own id, and "fans" selects that list.
                bundle.putInt("owner_user_id",userAuthInfo.getId());
                bundle.putString("type", "fans");
            }
        }
        return bundle;
    }

    @Override
    protected void sendNotification(int is_notify_foreground, EventBus eventBus) {
		MessageUtil.sendNewMsgNotification(pushMsg, is_notify_foreground);
    }
}
