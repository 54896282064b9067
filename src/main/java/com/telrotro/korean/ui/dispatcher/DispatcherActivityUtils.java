/*
 * Starts an app screen from an incoming intent or from an action string. startMsgActivity picks
 * the path: an intent without a URI scheme carries a prepared bundle under "bundle", while an
 * intent with a scheme is handled per scheme, either as a direct intent or as a bundle built by
 * DispatcherAnalysis.getBundle. Every bundle path ends in startActivity, which launches the class
 * named under "activity" only if it is one of a fixed set of screens, and passes the bundle along
 * as extras.
 */
package com.telrotro.korean.ui.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telrotro.korean.ui.WebViewActivity;
import com.telrotro.korean.ui.course.LearningActivity;
import com.telrotro.korean.ui.course.NoCardLearningActivity;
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

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DispatcherActivityUtils {

    /**
     * Bundle keys; startActivity reads the class name under TOACTIVITY.
     */
    public final static String ACTION = "action";
    public final static String TYPE = "type";
    public final static String TOACTIVITY = "activity";

    /**
     * The only screens startActivity will open from a bundle; any other name is ignored without
     * error.
     */
    private static final Set<String> DISPATCH_ACTIVITIES = new HashSet<>(Arrays.asList(
            SectionsActivity.class.getName(),
            HomeActivity.class.getName(),
            NoCardLearningActivity.class.getName(),
            MessageCenterActivity.class.getName(),
            WebViewActivity.class.getName(),
            DubbingShowActivity.class.getName(),
            ExplainContentActivity.class.getName(),
            SubjectDetailActivity.class.getName(),
            PriMsgsDetailsActivity.class.getName(),
            FriendActivity.class.getName(),
            UserHomePageActivity.class.getName(),
            StarRankActivity.class.getName(),
            StarSupportDetail.class.getName(),
            StarVoiceActivity.class.getName()));

    /**
     * Context must be the activity whose own intent is examined; an empty or null scheme sends it
     * down the bundle-extra path.
     */
    public static void startMsgActivity(Activity context) {
        Intent currentIntent = context.getIntent();
        if (TextUtils.isEmpty(currentIntent.getScheme())) {
            startActivityForPushMsg(context, currentIntent);
        } else {
            startActivityForScheme(context, currentIntent);
        }
    }

    /**
     * Does nothing when the data gives no bundle, for example when it holds no action JSON or the
     * action is unknown.
     */
    public static void startActivityForData(Context context, String data) {
        Bundle bundle = DispatcherAnalysis.getBundle(context, data);
        if (bundle != null) {
            startActivity(context, bundle);
        }
    }

    private static void startActivityForPushMsg(Context context, Intent currentIntent) {
        // Dispense packs its bundle under this key, with the action added under "type".
        Bundle bundle = currentIntent.getBundleExtra("bundle");
        if (bundle != null) {
            startActivity(context, bundle);
        }
    }


    /**
     * 处理url Scheme
     *
     * @param currentIntent
     */
    private static void startActivityForScheme(Context context, Intent currentIntent) {
        String scheme = currentIntent.getScheme();
        Intent intent = null;
        if (!TextUtils.isEmpty(scheme)) {

            // Section links add section_id and role_id only when they are non-empty and all
            // digits. For example, section_id=42 puts 42L under KEY_SECTION_ID, while
            // section_id=4a2 is dropped and LearningActivity starts without it.
            if ("mofunshowsectionkorean".equals(scheme)) {
                intent = new Intent(context, LearningActivity.class);
                // The link names the section, and the role to dub when it gives one.
                String section_id = currentIntent.getData().getQueryParameter("section_id");
                String role_id = currentIntent.getData().getQueryParameter("role_id");
                if (!TextUtils.isEmpty(section_id) && section_id.matches("[0-9]*")) {
                    intent.putExtra(LearningActivity.KEY_SECTION_ID, Long.parseLong(section_id));
                }
                if (!TextUtils.isEmpty(role_id) && role_id.matches("[0-9]*")) {
                    intent.putExtra(LearningActivity.KEY_ROLE_ID, Long.parseLong(role_id));
                }
            }

            if ("mofunshowkorean".equals(scheme)) {

                //方式一：通过Scheme直接跳转
                String data = DispatcherAnalysis.getActionJSonStr(currentIntent.getData().toString());
                if (!TextUtils.isEmpty(data)) {
                    Bundle bundle = DispatcherAnalysis.getBundle(context, data);
                    // An unknown action yields no bundle; return here, and intent stays null so
                    // nothing else starts.
                    if(bundle == null){
                        return;
                    }
                    startActivity(context, bundle);
                }

                //方式二：通过Scheme传递id
                else {
                    String msg_id = currentIntent.getData().getQueryParameter("msg_id");
                    // DubbingShowActivity starts even without a usable msg_id; msg_id is added as
                    // an int only when it is all digits.
                    intent = new Intent(context, DubbingShowActivity.class);
                    if (!TextUtils.isEmpty(msg_id) && msg_id.matches("[0-9]*")) {
                        intent.putExtra("msg_id", Integer.parseInt(msg_id));
                    }

                }
            }

            //网页
            if ("mofunshowwebviewkorean".equals(scheme)) {
                // The whole link URI is handed to WebViewActivity as ACTION_VIEW data.
                intent = new Intent(Intent.ACTION_VIEW, currentIntent.getData(), context, WebViewActivity.class);
            }

            // Any other scheme, or the JSON branch above, leaves intent null, so nothing starts
            // here.
            if (intent != null) context.startActivity(intent);
        }
    }

    private static void startActivity(@NonNull Context context, @NonNull Bundle bundle) {
        // The target class comes from the bundle, the action is set only when present, and the
        // whole bundle, including the activity and type keys, goes into the intent as extras.
        String activityName = bundle.getString(TOACTIVITY);
        String action = bundle.getString("action");
        try {
            if (!TextUtils.isEmpty(activityName) && DISPATCH_ACTIVITIES.contains(activityName)) {
                Intent intent = new Intent(context, Class.forName(activityName));
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
