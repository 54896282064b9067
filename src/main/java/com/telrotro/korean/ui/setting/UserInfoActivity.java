/*
 * Fills an edit form from Personalization's profile and sends the edits through UserInfoReset,
 * whose result arrives as DataFetcher events on this activity. The decade spinner's positions line
 * up one-to-one with DECADES. That lets a position be turned into the value sent, and a stored
 * value back into a position. On success the cached profile is dropped and the screen returns
 * RESULT_OK.
 */
package com.telrotro.korean.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.telrotro.korean.R;
import com.telrotro.korean.dto.UserInfo;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.provider.UserInfoReset;
import com.telrotro.korean.provider.personal.Personalization;
import com.telrotro.korean.ui.ActionBarBaseActivity;
import com.telrotro.korean.util.ExceptionUtil;
import com.telrotro.korean.util.SubscriberBase;

/**
 * Edits the signed-in user's nickname, gender (1 male, 2 female), decade of birth ("1980" ...)
 * and introduction through UserInfoReset; ends with RESULT_OK once saved.
 */
public class UserInfoActivity extends ActionBarBaseActivity implements View.OnClickListener {
    /**
     * Decades in the order of the spinner's items; the last item ("not shown") sends none.
     */
    private static final String[] DECADES = {"1970", "1980", "1990", "2000", "2010", null};

    private EditText mName;
    private RadioGroup mGender;
    private Spinner mDecade;
    private EditText mIntro;
    /**
     * Set once the first non-null profile has filled the form, which shields the form from later
     * profile emissions.
     */
    private boolean mIsFilled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_activity);
        setTitle(R.string.user_info_title);
        mName = (EditText) findViewById(R.id.user_info_name);
        mGender = (RadioGroup) findViewById(R.id.user_info_gender);
        mDecade = (Spinner) findViewById(R.id.user_info_decade);
        mIntro = (EditText) findViewById(R.id.user_info_intro);
        ArrayAdapter<String> decades = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{
                getString(R.string.personal_decade_70s), getString(R.string.personal_decade_80s),
                getString(R.string.personal_decade_90s), getString(R.string.personal_decade_00s),
                getString(R.string.personal_decade_10s), getString(R.string.personal_decade_unknown)});
        decades.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mDecade.setAdapter(decades);
        // Starts on the last item, so a profile without a known decade shows "not shown".
        mDecade.setSelection(DECADES.length - 1);
        findViewById(R.id.user_info_save).setOnClickListener(this);

        Personalization.get().getUserInfo().subscribe(new SubscriberBase<UserInfo>() {
            @Override
            public void doOnNext(UserInfo userInfo) {
                // The stored profile comes first; a later fresh copy must not undo the user's edits.
                if (mIsFilled || userInfo == null) {
                    return;
                }
                mIsFilled = true;
                mName.setText(userInfo.getName());
                mIntro.setText(userInfo.getIntro());
                // Any gender value other than 1 or 2 leaves both radio buttons unchecked.
                if (userInfo.getGender() == 1) {
                    mGender.check(R.id.user_info_male);
                } else if (userInfo.getGender() == 2) {
                    mGender.check(R.id.user_info_female);
                }
                // The loop stops before the last entry, which is null. A decade that matches none
                // of the others keeps the spinner on the last item. For example, "1990" selects
                // position 2.
                for (int i = 0; i < DECADES.length - 1; i++) {
                    if (DECADES[i].equals(userInfo.getDecade())) {
                        mDecade.setSelection(i);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The name is trimmed, so a blank name counts as empty and stops the save with an error on
        // the field.
        String name = mName.getText().toString().trim();
        if (name.length() == 0) {
            mName.setError(getString(R.string.login_nickname_empty_alert));
            return;
        }
        int checked = mGender.getCheckedRadioButtonId();
        // -1 leaves the gender as it is.
        int gender = checked == R.id.user_info_male ? 1 : checked == R.id.user_info_female ? 2 : -1;
        showLoadingDialog();
        UserInfoReset reset = new UserInfoReset();
        // Registering before reset() lets the completion or error event reach the handlers below.
        reset.getEventBus().register(this);
        // The spinner position indexes DECADES directly: position 1 sends "1980", and the last
        // position sends null.
        reset.reset(name, gender, null, null, mIntro.getText().toString(), DECADES[mDecade.getSelectedItemPosition()]);
    }

    public void onEventMainThread(DataFetcher.ExecuteCompletedEvent event) {
        hideLoadingDialog();
        // Drops the cached profile, as bound() in BindPlatformActivity does, so the edited one is
        // fetched again.
        Personalization.get().setUserInfo(null);
        Toast.makeText(this, R.string.update_data_success, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * On error the dialog is hidden and the screen stays open with the edits, so the user can
     * retry.
     */
    public void onEventMainThread(DataFetcher.ErrorEvent event) {
        hideLoadingDialog();
        ExceptionUtil.handleException(this, event.e);
    }
}
