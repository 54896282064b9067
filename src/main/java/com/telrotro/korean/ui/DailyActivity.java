/*
 * Shows the sign-in or level-up result passed in the launching intent's extras and closes when OK
 * is tapped. The SignInInfoDto under SIGNININFO supplies score, level and title, while CATEGORY
 * picks the message.
 */
package com.telrotro.korean.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telrotro.korean.R;
import com.telrotro.korean.dto.SignInInfoDto;

/**
 * DailyCheck 打开的小窗：category 为 SIGNIN 时显示签到所得分数，为 LEVELUP 时显示
 * 从旧称号(daily_check_title)升到的新等级与称号。
 */
public class DailyActivity extends ActionBarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView. The base class accepts the no-title request outright
        // only when the theme has an action bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_daily);
        Bundle extras = getIntent().getExtras();
        SignInInfoDto info = (SignInInfoDto) extras.getSerializable(DailyCheck.SIGNININFO);
        TextView title = (TextView) findViewById(R.id.daily_title);
        TextView content = (TextView) findViewById(R.id.daily_content);
        TextView level = (TextView) findViewById(R.id.daily_level);
        // Any category other than LEVELUP, not only SIGNIN, falls to the sign-in text.
        if (extras.getInt(DailyCheck.CATEGORY) == DailyCheck.LEVELUP) {
            title.setText(R.string.daily_level_up_title);
            // The old title comes from the TITLE extra and the new one from the DTO's score_title.
            content.setText(getString(R.string.daily_level_up_content, extras.getString(DailyCheck.TITLE), info.score_title));
        } else {
            title.setText(R.string.daily_sign_in_title);
            content.setText(getString(R.string.daily_sign_in_content, info.get_score));
        }
        // The level line, built from score_level and score_title, is filled in for both
        // categories.
        level.setText(getString(R.string.daily_level, info.score_level, info.score_title));
        findViewById(R.id.daily_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
