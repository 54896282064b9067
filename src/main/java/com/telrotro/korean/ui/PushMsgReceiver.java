/*
 * Receives the push service's callbacks: the results of its commands (register, alias, topic,
 * accept time) and pushed messages. A successful registration stores the registration id in the
 * static REG_ID. It then binds the logged-in user's id as the alias and moves course pushes to
 * another topic when the setting allows it. An incoming message records its topic or alias, then
 * goes to DispatcherAnalysis together with the shared private-message EventBus. Each result code
 * and reason is kept in instance fields.
 */
package com.telrotro.korean.ui;

import android.content.Context;
import android.text.TextUtils;

import com.telrotro.api.Api;
import com.telrotro.korean.core.GlobalSettings;
import com.telrotro.korean.dto.PushMsg;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.ui.dispatcher.DispatcherAnalysis;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PushMsgReceiver extends PushMessageReceiver {


    /**
     * One bus shared by every receiver instance. It is passed to DispatcherAnalysis on each
     * dispatch, and subscribers reach it through getNewPrimsgEventBus.
     */
    private static EventBus new_primsg_event = new EventBus();
    /**
     * Set on each "register" result that has exactly one argument, and null until then. It is
     * public and static so other code can read it.
     */
    public static String REG_ID;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private long mResultCode;
    private String mReason;
    private String mStartTime;
    private String mEndTime;


    /**
     * 订阅私信事件bus
     */
    public static EventBus getNewPrimsgEventBus() {
        return new_primsg_event;
    }


    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // When a command has no argument list, only the result code and reason below are recorded.
        if (arguments != null) {
            if ("register".equals(command) && arguments.size() == 1) {//注册
                REG_ID = arguments.get(0);
                if (Personalization.get().isAuthorized()) {//已登录绑定别名
                    UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
                    // The alias is the user id joined to "" to form a string, e.g. id 42 becomes
                    // "42".
                    if (userAuthInfo != null) MiPushClient.setAlias(context, "" + userAuthInfo.getId(), null);
                }
                if (GlobalSettings.get().allowReceiveCoursePush()) {//课程推送订阅
                    // The receiver leaves the "mofun" topic and joins "mofun2". Both calls run on
                    // every registration while the setting is on.
                    MiPushClient.unsubscribe(context, "mofun", null);
                    MiPushClient.subscribe(context, "mofun2", null);
                }
            } else if ("set-alias".equals(command) || "unset-alias".equals(command)) {//别名
                if (arguments.size() == 1) {
                    mAlias = arguments.get(0);
                }
            } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command) || MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {//订阅
                if (arguments.size() == 1) {
                    mTopic = arguments.get(0);
                }
            } else if ("accept-time".equals(command)) {
                // An accept-time result carries a start and an end time. Any other size leaves the
                // earlier values in place.
                if (arguments.size() == 2) {
                    mStartTime = arguments.get(0);
                    mEndTime = arguments.get(1);
                }
            }
        }
        // Recorded for every command, whatever its arguments were.
        mResultCode = message.getResultCode();
        mReason = message.getReason();
    }


    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // The topic wins when a message has both a topic and an alias, so only one of the two
        // fields changes per message.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        handleMessage(context, message);

    }

    private void handleMessage(Context context, MiPushMessage pushMessage) {
        try {
            // A missing or non-numeric "notify_foreground" extra throws here, so the message is
            // not dispatched. Any failure in parsing or dispatch is printed and reported to Umeng
            // analytics rather than escaping the callback.
            Integer foreground = Integer.parseInt(pushMessage.getExtra().get("notify_foreground").toString());
            String content = pushMessage.getContent();
            PushMsg push = Api.apiGson().fromJson(pushMessage.getContent(), PushMsg.class);
            DispatcherAnalysis.Dispense(context, pushMessage, new_primsg_event, content);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(context, e);
        }
    }

}
