/*
 * Shows and edits the two listening settings kept in PlaySettings, writing each change straight
 * through as soon as a radio button changes. The cycle group maps its two buttons from the layout
 * to CycleMode.Big and CycleMode.Single. The repeat group is built in code.
 */
package com.telrotro.korean.ui.setting;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telrotro.korean.R;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.ui.course.PlaySettings;

/**
 * Listening mode shared by all courses (PlaySettings): repeat one sentence or the whole
 * section, and how many times a sentence repeats (1 to 5).
 */
public class ListeningModeSettingActivity extends ActionBarBaseActivity {
    private static final int MAX_REPEAT_COUNT = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listening_mode_setting_activity);
        setTitle(R.string.listening_mode_title);

        RadioGroup cycle = (RadioGroup) findViewById(R.id.listening_mode_cycle);
        // Any cycle mode other than Big checks the single-sentence button.
        cycle.check(PlaySettings.getCycleMode() == PlaySettings.CycleMode.Big ? R.id.listening_mode_big : R.id.listening_mode_single);
        cycle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                PlaySettings.setCycleMode(checkedId == R.id.listening_mode_big ? PlaySettings.CycleMode.Big : PlaySettings.CycleMode.Single);
            }
        });

        // Each button's id is its repeat count.
        RadioGroup repeat = (RadioGroup) findViewById(R.id.listening_mode_repeat);
        for (int count = 1; count <= MAX_REPEAT_COUNT; count++) {
            RadioButton button = new RadioButton(this);
            // Because the id equals the count, the stored repeat count can be checked directly and
            // the listener can save checkedId unchanged. For example, the third button gets id 3
            // and saves 3.
            button.setId(count);
            button.setText(getString(R.string.listening_mode_times, count));
            repeat.addView(button);
        }
        // Checking happens before the listener is attached, so showing the stored value writes
        // nothing back.
        repeat.check(PlaySettings.getRepeatCount());
        repeat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                PlaySettings.setRepeatCount(checkedId);
            }
        });
    }
}
