package com.telrotro.korean.ui.dispatcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.telrotro.korean.R;
import com.telrotro.korean.core.Database;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.dto.PushMsg;
import com.telrotro.korean.provider.MessageNotifier;
import com.telrotro.korean.server.IUser;
import com.telrotro.korean.ui.MessageService;
import com.telrotro.korean.ui.microblog.DubbingShowActivity;
import com.telrotro.korean.ui.personal.MessageCenterActivity;

import java.util.Date;

/**
 * Posts system notifications for incoming push messages and asks for a fresh unread-count fetch
 * afterwards.
 */
public class MessageUtil {
    private static Intent getCmtsActivityIntent(Context context, int pushMsgId) {
        Intent i = new Intent(context, MessageCenterActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The per-message action keeps intents apart: PendingIntent matching compares actions but
        // not extras, so push 42 gets "com.memory.me42".
        i.setAction("com.memory.me"+pushMsgId);
        return i;
    }

    private static Intent getMofunshowActivityIntent(Context context, int pushMsgId,String mofunshow_id) {
        Intent i = new Intent(context, DubbingShowActivity.class);
        i.putExtra("msg_id", Integer.valueOf(mofunshow_id));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setAction("com.memory.me"+pushMsgId);
        return i;
    }

    /**
     * Shows a system notification only when is_notify_foreground is nonzero. The count refresh and
     * the "new" state flags happen either way.
     */
    public static void sendNewMsgNotification(PushMsg pushMsg, int is_notify_foreground) {
        Context appContext = MEApplication.get();
        PendingIntent pi = getPendingIntent(appContext,pushMsg.getId());
        RemoteViews remoteViews = getRemoteViews(appContext, pushMsg.getContent());

        if (is_notify_foreground != 0) {
            notify(appContext, pushMsg, true, true, pi);
        }
        MessageUtil.refreshNotification();
        SharedPreferences sharedPref = Database.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("notifyState","new");
        editor.putString("notify_primsg_state","new");
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }

    public static void sendNewInviteNotification(PushMsg pushMsg) {
        Context appContext = MEApplication.get();
        PendingIntent pi = getPendingIntent(appContext, pushMsg.getId());
        RemoteViews remoteViews = getRemoteViews(appContext, pushMsg.getContent());
        notify(appContext, pushMsg, true, true, pi);
        MessageUtil.refreshNotification();
    }

    /**
     * Starts an asynchronous count fetch. A null result is ignored, and the event is posted only
     * when the flag computed below is true.
     */
    public static void refreshNotification(){
        MessageNotifier fetcher = new MessageNotifier() {
            @Override
            protected void onPostExecute(JsonArray jsonElements) {
                if (jsonElements!=null){
                    // The first element that asks for a reminder sets the flag
                    boolean hasReminder = false;
                    for (JsonElement ele:jsonElements){
                        // Each element needs integer "type" and "count" fields, or reading it
                        // throws.
                        int msgType=ele.getAsJsonObject().get("type").getAsInt();
                        int msgCount=ele.getAsJsonObject().get("count").getAsInt();
                        if ((msgType==IUser.MsgType.MofunShowCmt.toInt()||msgType==IUser.MsgType.SysNotice1.toInt()||msgType==IUser.MsgType.NewDM.toInt()) && msgCount > 0) {
                            hasReminder = true;
                            break;
                        } else {
                            hasReminder = false;
                        }
                    }
                    if(hasReminder){
                        MessageService.MessageReceivedEvent event = new MessageService.MessageReceivedEvent();
                        event.arg = jsonElements;
                        MessageService.getEventBus().post(event);
                        Log.d("MessageService", "MessageService:" + jsonElements.toString());
                    }

                }
            }
        };
        fetcher.fetch();
        Log.d("MessageService","taskToFetchMsgCounts"+new Date());
    }

    /**
     * The push id doubles as the notification id, so a later push with the same id replaces the
     * shown one. Auto-cancel removes it when tapped.
     */
    public static void notify(Context context, PushMsg pushMsg,
                              boolean needSound, boolean needVibrate, PendingIntent contentIntent){
        final NotificationManager mgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        android.support.v4.app.NotificationCompat.Builder mb = new android.support.v4.app.NotificationCompat.Builder(context);
        mb.setAutoCancel(true);
        mb.setSmallIcon(R.drawable.ic_launcher);
        mb.setContentTitle(pushMsg.getTitle());
        mb.setContentText(pushMsg.getContent());
        // Opaque green light, on for 300 ms and off for 1000 ms.
        mb.setLights(0xff00ff00, 300, 1000);
        mb.setContentIntent(contentIntent);
        // When neither sound nor vibrate is requested, no defaults are set.
        if (needSound && needVibrate) {
            mb.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE);
        } else if(needSound) {
            mb.setDefaults(Notification.DEFAULT_SOUND);
        } else if(needVibrate){
            mb.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        mgr.notify(pushMsg.getId(), mb.build());
    }

    private static PendingIntent getPendingIntent(Context context, int pushMsgId) {
        Intent intent = getCmtsActivityIntent(context, pushMsgId);
        // Every notification shares the request code R.string.app_name, so the unique action is
        // what keeps each PendingIntent separate. FLAG_ONE_SHOT lets each one be sent only once.
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, R.string.app_name, intent,
                        PendingIntent.FLAG_ONE_SHOT);
        return contentIntent;
    }

    private static RemoteViews getRemoteViews(Context context, String content) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_mofun_course);
        remoteViews.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
        // The content is rendered as HTML.
        remoteViews.setTextViewText(R.id.notification_content, Html.fromHtml(content));
        return remoteViews;
    }
}
