package com.telrotro.korean.ui.dispatcher.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dto.PushMsg;
import com.telrotro.korean.server.IUser;
import com.telrotro.korean.ui.MessageService;
import com.telrotro.korean.ui.dispatcher.BaseDispatcher;
import com.telrotro.korean.ui.dispatcher.MessageUtil;
import com.telrotro.korean.ui.section.SectionsActivity;

import de.greenrobot.event.EventBus;

/**
 * Opens the pushed course in SectionsActivity, with its own notification intent.
 */
public class CourseViewDispatcher extends BaseDispatcher {

    public CourseViewDispatcher(Context context, PushMsg pushMsg) {
        super(context, pushMsg);
    }

    @Override
    protected Bundle getMsgDataForActivity() {
        Bundle bundle = new Bundle();
        if (pushMsg != null) {
            // course_id arrives as a string. A missing or non-numeric value throws.
            Integer courseId = Integer.valueOf(pushMsg.getData().get("course_id").getAsString());
            bundle.putString("action", "com.memory.me" + pushMsg.getId());
            bundle.putInt("course_id", courseId);
        }
        bundle.putString("activity", SectionsActivity.class.getName());
        if (!TextUtils.isEmpty(this.toActivity)) {
            bundle.putString("activity", this.toActivity);
        }
        return bundle;
    }

    /**
     * Ignores is_notify_foreground and the given bus: this always notifies with sound and
     * vibration.
     */
    @Override
    protected void sendNotification(int is_notify_foreground, EventBus eventBus) {
        Integer courseId = Integer.valueOf(pushMsg.getData().get("course_id").getAsString());
        sendNewLessonsNotification(pushMsg, courseId);
    }

    private static Intent getCourseActivityIntent(Context context, int pushMsgId, int courseId) {
        Intent i = new Intent(context, SectionsActivity.class);
        i.putExtra("course_id", courseId);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setAction("com.memory.me" + pushMsgId);
        return i;
    }

    /**
     * After notifying, posts a count event through MessageService's bus instead of fetching
     * counts.
     */
    private void sendNewLessonsNotification(PushMsg pushMsg, int courseId) {
        Context appContext = MEApplication.get();
        PendingIntent pi = getPendingIntent(appContext, pushMsg.getId(), courseId);
        MessageUtil.notify(appContext, pushMsg, true, true, pi);
        MessageService.MessageReceivedEvent event = new MessageService.MessageReceivedEvent();
        JsonParser parser = new JsonParser();
        event.arg = new JsonArray();
        // Builds a one-element array shaped like the fetched counts, {type:<SysNotice1>,count:0}.
        // Gson's JsonParser parses leniently, so the unquoted keys are accepted.
        event.arg.add(parser.parse("{type:"+ IUser.MsgType.SysNotice1.toInt()+",count:0}"));
        MessageService.getEventBus().post(event);
    }

    /**
     * Uses the same request code as MessageUtil. The per-push action keeps these PendingIntents
     * distinct.
     */
    private PendingIntent getPendingIntent(Context context, int pushMsgId, int courseId) {
        Intent intent = getCourseActivityIntent(context, pushMsgId, courseId);
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, R.string.app_name, intent,
                        PendingIntent.FLAG_ONE_SHOT);
        return contentIntent;
    }
}
