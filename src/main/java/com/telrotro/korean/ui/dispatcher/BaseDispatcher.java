/*
 * Base type for push-message dispatchers. It holds the context, the message and the name of the
 * target screen, and declares methods that build a bundle for that screen and post a notification.
 * toActivity is not set by the constructor; it is assigned afterwards.
 */
package com.telrotro.korean.ui.dispatcher;

import android.content.Context;
import android.os.Bundle;

import com.telrotro.korean.dto.PushMsg;

import de.greenrobot.event.EventBus;

public abstract class BaseDispatcher {

    public Context context;
    public String toActivity;
    public PushMsg pushMsg;

    public BaseDispatcher(Context context,PushMsg pushMsg){
        this.context = context;
        this.pushMsg = pushMsg;
    }

    protected abstract Bundle getMsgDataForActivity();
    protected abstract void sendNotification(int isAppOnForeground, EventBus eventBus);
}
