/*
 * Loads the user's push settings from the server, shows them as four check boxes, and sends the
 * whole PushConfig back after every change. The course box starts from the local GlobalSettings
 * flag; the other three start from the server's 1/0 fields. All four listeners are attached only
 * once the server answers, so mConfig is set before any change handler can run. If that load
 * fails, no change is saved.
 */
package com.telrotro.korean.ui.setting;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.telrotro.korean.R;
import com.telrotro.korean.core.GlobalSettings;
import com.telrotro.korean.dto.PushConfig;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.SubscriberBase;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Which pushes the user receives: new courses (also kept in GlobalSettings and as the MiPush
 * topic "mofun2"), private messages, comments and new fans. Each change is saved on the server
 * at once.
 */
public class PushConfigActivity extends ActionBarBaseActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String COURSE_TOPIC = "mofun2";

    private CheckBox mCourse;
    private CheckBox mPrimsg;
    private CheckBox mComment;
    private CheckBox mFans;
    /**
     * The server copy that every toggle edits in place and uploads whole. It is null until
     * getPushConfig answers.
     */
    private PushConfig mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_config_activity);
        setTitle(R.string.push_config_title);
        mCourse = (CheckBox) findViewById(R.id.push_config_course);
        mPrimsg = (CheckBox) findViewById(R.id.push_config_primsg);
        mComment = (CheckBox) findViewById(R.id.push_config_comment);
        mFans = (CheckBox) findViewById(R.id.push_config_fans);
        // The course box reflects the local flag; the server's course field is never read into it.
        mCourse.setChecked(GlobalSettings.get().allowReceiveCoursePush());
        Api.User().getPushConfig().subscribe(new SubscriberBase<PushConfig>() {
            @Override
            public void doOnNext(PushConfig config) {
                mConfig = config;
                mPrimsg.setChecked(config.primsg == 1);
                mComment.setChecked(config.comment == 1);
                mFans.setChecked(config.fans == 1);
                // Listening starts only now, so showing the stored values saves nothing.
                mCourse.setOnCheckedChangeListener(PushConfigActivity.this);
                mPrimsg.setOnCheckedChangeListener(PushConfigActivity.this);
                mComment.setOnCheckedChangeListener(PushConfigActivity.this);
                mFans.setOnCheckedChangeListener(PushConfigActivity.this);
            }

            @Override
            public void doOnError(Throwable e) {
                ExceptionUtil.handleException(PushConfigActivity.this, e);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Fields use 1 for on and 0 for off, matching how doOnNext reads them.
        int value = isChecked ? 1 : 0;
        if (button == mCourse) {
            mConfig.course = value;
            GlobalSettings.get().setAllowReceiveCoursePush(isChecked);
            // A change to the course box also updates the local flag and the MiPush topic
            // subscription, so the device-side state follows the box.
            if (isChecked) {
                MiPushClient.subscribe(this, COURSE_TOPIC, null);
            } else {
                MiPushClient.unsubscribe(this, COURSE_TOPIC, null);
            }
        } else if (button == mPrimsg) {
            mConfig.primsg = value;
        } else if (button == mComment) {
            mConfig.comment = value;
        } else {
            // Any box other than the first three is the fans box.
            mConfig.fans = value;
        }
        // Sent after every single change. Success needs no action; a failure is only reported,
        // leaving the box and mConfig as toggled.
        Api.User().updatePushConfig(mConfig).subscribe(new SubscriberBase<Boolean>() {
            @Override
            public void doOnError(Throwable e) {
                ExceptionUtil.handleException(PushConfigActivity.this, e);
            }
        });
    }
}
