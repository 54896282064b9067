/*
 * Turns push messages and action JSON into screen launches. Each action string maps to a
 * MessageAction, then to a BaseDispatcher subclass and the name of the screen to open. The
 * dispatcher supplies a starting bundle, and setBundleData copies the JSON "data" object into it,
 * typing each value by whether it is all digits. Dispense handles push messages; getBundle and
 * getActionJSonStr handle links and strings by pulling an {"action":...,"data":{...}} object out
 * of URL-encoded text.
 */
package com.telrotro.korean.ui.dispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telrotro.api.Api;
import com.telrotro.korean.dto.PushMsg;
import com.telrotro.korean.dto.UserAuthInfo;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.ui.WebViewActivity;
import com.telrotro.korean.ui.course.NoCardLearningActivity;
import com.telrotro.korean.ui.dispatcher.impl.ActivityDispatcher;
import com.telrotro.korean.ui.dispatcher.impl.CommentDispatcher;
import com.telrotro.korean.ui.dispatcher.impl.CourseViewDispatcher;
import com.telrotro.korean.ui.dispatcher.impl.DefaultDispatcher;
import com.telrotro.korean.ui.dispatcher.impl.FansDispatcher;
import com.telrotro.korean.ui.dispatcher.impl.InviteDispatcher;
import com.telrotro.korean.ui.dispatcher.impl.PraisedDispatcher;
import com.telrotro.korean.ui.dispatcher.impl.PrimsgDispatcher;
import com.telrotro.korean.ui.home.HomeActivity;
import com.telrotro.korean.ui.microblog.DubbingShowActivity;
import com.telrotro.korean.ui.microblog.ExplainContentActivity;
import com.telrotro.korean.ui.personal.FriendActivity;
import com.telrotro.korean.ui.personal.MessageCenterActivity;
import com.telrotro.korean.ui.personal.UserHomePageActivity;
import com.telrotro.korean.ui.primsg.PriMsgsDetailsActivity;
import com.telrotro.korean.ui.section.SectionsActivity;
import com.telrotro.korean.ui.square.SubjectDetailActivity;
import com.telrotro.korean.ui.star.StarRankActivity;
import com.telrotro.korean.ui.star.StarSupportDetail;
import com.telrotro.korean.ui.star.StarVoiceActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DispatcherAnalysis {


    /**
     * Action names as they appear on the wire; getMessageAction compares input against these, and
     * each one has a MessageAction constant of the same name.
     */
    public static final String ACTION_COURSE_VIEW = "course_view";
    public static final String ACTION_COURSE_GROUP = "course_group";
    public static final String ACTION_SECTION = "section";
    public static final String ACTION_NOTICE = "notice";
    public static final String ACTION_WEBVIEW = "webview";
    public static final String ACTION_MB_DUB = "mb_dub";
    public static final String ACTION_MB_EXPL = "mb_expl";
    public static final String ACTION_MB_GROUP = "mb_group";
    public static final String ACTION_HOME = "home";
    public static final String ACTION_SQUARE = "square";
    public static final String ACTION_PRIMSG_LIST = "primsg_list";
    public static final String ACTION_PRIMSG = "primsg";
    public static final String ACTION_COMMENT = "comment";
    public static final String ACTION_PRAISED = "praised";
    public static final String ACTION_FANS = "fans";
    public static final String ACTION_INVITE = "invite";
    public static final String ACTION_USER = "user";
    public static final String ACTION_STAR_LIST = "star_list";
    public static final String ACTION_STAR = "star";
    public static final String ACTION_STAR_VOICE = "star_voice";
    public static final String ACTION_OTHER = "other";

    /**
     * 推送消息处理
     *
     * @param context
     * @param miPushMessage
     * @param bus
     * @param data
     * @throws Exception
     */
    public static void Dispense(@NonNull Context context, @NonNull MiPushMessage miPushMessage, @NonNull EventBus bus, @NonNull String data) throws Exception {
        // The foreground flag comes from the message extras and is passed to sendNotification; a
        // missing key, a non-number or bad JSON content throws out to the caller.
        int is_notify_foreground = Integer.parseInt(miPushMessage.getExtra().get("notify_foreground").toString());
        PushMsg pushMsg = Api.apiGson().fromJson(miPushMessage.getContent(), PushMsg.class);
        // Unknown actions give a null dispatcher, and the message is dropped without effect.
        BaseDispatcher dispatcher = getDispatcher(context, pushMsg.getAction(), pushMsg);
        if (dispatcher != null) {
            // In the notified case the bundle goes to HomeActivity under "bundle", with the action
            // under "type", which is the shape startActivityForPushMsg reads. NEW_TASK allows
            // starting from a context that is not an activity; CLEAR_TOP removes screens above an
            // existing HomeActivity.
            if (miPushMessage.isNotified()) {//跳转到app中
                Bundle bundle = getBundleByDispatcher(dispatcher, data);
                if (bundle != null) {
                    Intent intent = new Intent(context, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    bundle.putString("type", pushMsg.getAction());
                    intent.putExtra("bundle", bundle);
                    context.startActivity(intent);
                }
            } else {//发送通知
                dispatcher.sendNotification(is_notify_foreground, bus);
            }
        }
    }

    /**
     * Returns null when no action JSON is found, the action is empty or unknown, or the dispatcher
     * gives no bundle.
     */
    public static Bundle getBundle(@NonNull Context context, @NonNull String data) {
        Bundle bundle = null;
        try {
            String _str = getActionJSonStr(data);
            if (!TextUtils.isEmpty(_str)) {
                JSONObject _json = new JSONObject(_str);
                String actionStr = _json.optString("action");
                if (!TextUtils.isEmpty(actionStr)) {
                    // No push message is passed, because only getMsgDataForActivity is used here.
                    BaseDispatcher dispatcher = getDispatcher(context, actionStr, null);
                    if (dispatcher != null) {
                        bundle = dispatcher.getMsgDataForActivity();
                    }
                    if (bundle != null) {
                        JSONObject obj = _json.getJSONObject("data");
                        setBundleData(bundle, obj, actionStr);
                        bundle.putString("type", actionStr);
                    }
                }
            }
        } catch (JSONException e) {
            // If parsing fails after the dispatcher's bundle exists, for example when "data" is
            // not an object, that bundle is still returned, but without the copied data or type.
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Returns the embedded action JSON, or an empty string if there is none. The pattern match is
     * replaced by "##", the string is split on it, and each surrounding piece is removed from the
     * decoded text. For example, x?p={"action":"home","data":{}} decodes, splits into "x?p=", and
     * leaves {"action":"home","data":{}}.
     */
    public static String getActionJSonStr(String info) {
        String result = "";
        try {
            String utfstr = URLDecoder.decode(info, "UTF-8");
            // Needs action before data and no spaces after colons or commas; the greedy .* lets
            // values hold quotes and nested braces, and the match runs to the last }} in the text.
            String patt = "\\{\"action\":\".*\",\"data\":\\{.*\\}\\}";
            boolean isHave = utfstr.matches(".*" + patt + ".*");
            if (isHave) {
                String rstr = utfstr.replaceAll(patt, "##");
                String[] strs = rstr.split("##");
                result = utfstr;
                if (strs != null && strs.length > 0) {
                    for (String str : strs) {
                        result = result.replace(str, "");
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * data must be full JSON with "action" and "data" keys; an empty string returns the
     * dispatcher's bundle unchanged.
     */
    private static Bundle getBundleByDispatcher(@NonNull BaseDispatcher dispatcher, @NonNull String data) {
        Bundle bundle = null;
        try {
            if (dispatcher != null) {
                bundle = dispatcher.getMsgDataForActivity();
                if (bundle != null && !TextUtils.isEmpty(data)) {
                    JSONObject json = new JSONObject(data);
                    JSONObject obj = json.getJSONObject("data");
                    setBundleData(bundle, obj, json.getString("action"));
                }
            }
        } catch (JSONException e) {
            // As in getBundle, the dispatcher's bundle is returned even if parsing fails partway
            // through.
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Values are read as strings; all-digit values become ints, and everything else, including
     * "-3" or "1.5", is stored as a string. For example, {"user_id":"0","title":"hi"} stores the
     * current user's id under user_id and "hi" under title.
     */
    private static void setBundleData(Bundle bundle, JSONObject obj, String action) throws JSONException {
        if (obj != null) {
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = obj.getString(key);
                Pattern pattern = Pattern.compile("[0-9]*");
                Matcher isNum = pattern.matcher(value);
                if (isNum.matches()) {
                    if ("user_id".equals(key)) {
                        int _value = Integer.parseInt(value);
                        // A user_id of 0 is replaced by the id of the stored UserAuthInfo.
                        if (_value == 0) {
                            UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
                            bundle.putInt(key, userAuthInfo.getId());
                        } else {
                            bundle.putInt(key, Integer.parseInt(value));
                        }
                    } else {
                        bundle.putInt(key, Integer.parseInt(value));
                        if ("section".equals(action)) {
                            // A Bundle holds one value per key, so for section actions this long
                            // replaces the int put just above.
                            bundle.putLong(key, Long.valueOf(value));
                        }
                    }
                } else {
                    bundle.putString(key, value);
                }
            }
        }
    }

    /**
     * One constant per action name, with other as the fallback; getDispatcher switches on it.
     */
    enum MessageAction {
        course_view, course_group, section, notice, webview, mb_dub, mb_expl, mb_group,
        home, square, primsg_list, primsg, comment, praised,
        fans, invite, user, star_list, star, star_voice, other
    }

    /**
     * 获取消息分发类
     *
     * @param context
     * @param action
     * @param pushMsg
     */
    private static BaseDispatcher getDispatcher(@NonNull Context context, @NonNull String action, PushMsg pushMsg) {
        BaseDispatcher baseDispatcher = null;
        String toActivity = null;
        MessageAction messageAction = getMessageAction(action);
        // other matches no case, so null is returned. Several actions share a screen, e.g.
        // comment, praised, invite, notice and primsg_list all target MessageCenterActivity, but
        // with different dispatchers.
        switch (messageAction) {
            case course_view:
                toActivity = SectionsActivity.class.getName();
                baseDispatcher = new CourseViewDispatcher(context, pushMsg);
                break;
            case course_group:
                toActivity = HomeActivity.class.getName();
                baseDispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case section:
                toActivity = NoCardLearningActivity.class.getName();
                baseDispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case notice:
                toActivity = MessageCenterActivity.class.getName();
                baseDispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case webview:
                toActivity = WebViewActivity.class.getName();
                baseDispatcher = new ActivityDispatcher(context, pushMsg);
                break;
            case mb_dub:
                toActivity = DubbingShowActivity.class.getName();
                baseDispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case mb_expl:
                toActivity = ExplainContentActivity.class.getName();
                baseDispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case mb_group:
                toActivity = SubjectDetailActivity.class.getName();
                baseDispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case home:
                toActivity = HomeActivity.class.getName();
                baseDispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case square:
                toActivity = HomeActivity.class.getName();
                baseDispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case primsg_list:
                toActivity = MessageCenterActivity.class.getName();
                baseDispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case primsg:
                toActivity = PriMsgsDetailsActivity.class.getName();
                baseDispatcher = new PrimsgDispatcher(context, pushMsg);
                break;
            case comment:
                toActivity = MessageCenterActivity.class.getName();
                baseDispatcher = new CommentDispatcher(context, pushMsg);
                break;
            case praised:
                toActivity = MessageCenterActivity.class.getName();
                baseDispatcher = new PraisedDispatcher(context, pushMsg);
                break;
            case fans:
                toActivity = FriendActivity.class.getName();
                baseDispatcher = new FansDispatcher(context, pushMsg);
                break;
            case invite:
                toActivity = MessageCenterActivity.class.getName();
                baseDispatcher = new InviteDispatcher(context, pushMsg);
                break;
            case user:
                toActivity = UserHomePageActivity.class.getName();
                baseDispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case star_list:
                toActivity = StarRankActivity.class.getName();
                baseDispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case star:
                toActivity = StarSupportDetail.class.getName();
                baseDispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case star_voice:
                toActivity = StarVoiceActivity.class.getName();
                baseDispatcher = new DefaultDispatcher(context, pushMsg);
                break;

        }
        // toActivity is set only after construction, so it is still null while a dispatcher's
        // constructor runs.
        if (baseDispatcher != null) {
            baseDispatcher.toActivity = toActivity;
        }
        return baseDispatcher;
    }

    @NonNull
    public static MessageAction getMessageAction(@NonNull String action) {
        // Unmatched strings, including null, fall back to other. Every check runs because there is
        // no early return, but the names are all different, so at most one matches.
        MessageAction messageAction = MessageAction.other;
        if (ACTION_COURSE_VIEW.equals(action)) messageAction = MessageAction.course_view;
        if (ACTION_COURSE_GROUP.equals(action)) messageAction = MessageAction.course_group;
        if (ACTION_SECTION.equals(action)) messageAction = MessageAction.section;
        if (ACTION_NOTICE.equals(action)) messageAction = MessageAction.notice;
        if (ACTION_WEBVIEW.equals(action)) messageAction = MessageAction.webview;
        if (ACTION_MB_DUB.equals(action)) messageAction = MessageAction.mb_dub;
        if (ACTION_MB_EXPL.equals(action)) messageAction = MessageAction.mb_expl;
        if (ACTION_MB_GROUP.equals(action)) messageAction = MessageAction.mb_group;
        if (ACTION_HOME.equals(action)) messageAction = MessageAction.home;
        if (ACTION_SQUARE.equals(action)) messageAction = MessageAction.square;
        if (ACTION_PRIMSG_LIST.equals(action)) messageAction = MessageAction.primsg_list;
        if (ACTION_PRIMSG.equals(action)) messageAction = MessageAction.primsg;
        if (ACTION_COMMENT.equals(action)) messageAction = MessageAction.comment;
        if (ACTION_PRAISED.equals(action)) messageAction = MessageAction.praised;
        if (ACTION_FANS.equals(action)) messageAction = MessageAction.fans;
        if (ACTION_INVITE.equals(action)) messageAction = MessageAction.invite;
        if (ACTION_USER.equals(action)) messageAction = MessageAction.user;
        if (ACTION_STAR_LIST.equals(action)) messageAction = MessageAction.star_list;
        if (ACTION_STAR.equals(action)) messageAction = MessageAction.star;
        if (ACTION_STAR_VOICE.equals(action)) messageAction = MessageAction.star_voice;
        if (ACTION_OTHER.equals(action)) messageAction = MessageAction.other;
        return messageAction;
    }


}
