/*
 * Password-recovery screen: the confirm button trims the typed email and checks that it is present
 * and well formed, then sends a reset request while a loading dialog shows. When the request
 * completes or fails, the screen shows a toast, hides the dialog and closes.
 */
package com.telrotro.korean.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.korean.R;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.util.SubscriberBase;

import java.util.HashMap;

public class ForgetPwdActivity extends ActionBarBaseActivity {
    @InjectView (R.id.editTextEmail)
    EditText txt_email;
    @InjectView(R.id.buttonConfirm)
    Button btn_confirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the window is created: the keyboard starts hidden and the layout resizes when
        // it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_pwd);
        setTitle(getString(R.string.forget_password));
        // Must follow setContentView, because the views are looked up in the inflated layout.
        ButterKnife.inject(this);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = txt_email.getText().toString().trim();

                // Checked before the pattern so an empty field gets its own message.
                if (email.equals("")){
                    Toast.makeText(ForgetPwdActivity.this,ForgetPwdActivity.this.getString(R.string.need_email),Toast.LENGTH_SHORT).show();
                }else if(!isEmail(email)){
                    Toast.makeText(ForgetPwdActivity.this,ForgetPwdActivity.this.getString(R.string.valid_eamil),Toast.LENGTH_SHORT).show();
                }
                else{
                    forgetPasswd(email);
                }
            }
        });
    }
    private boolean isEmail(String strEmail) {
        String strPattern = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

        boolean isEmail = false;
        try
        {
            // Any exception leaves the result false, so the request is not sent.
            isEmail = strEmail.matches(strPattern);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return isEmail;

    }

    private void forgetPasswd(String email){
        showLoadingDialog();
        // The reply map is not used; only the end of the stream matters.
        Api.User().forgetPasswd(email).subscribe(new SubscriberBase<HashMap>(){
            @Override
            public void doOnCompleted() {
                Toast.makeText(getApplicationContext(), ForgetPwdActivity.this.getString(R.string.forget_pwd_send_success), Toast.LENGTH_SHORT).show();
                // Both completion and error hide the dialog before finishing, so the dialog does
                // not outlive the activity.
                hideLoadingDialog();
                finish();
                super.doOnCompleted();
            }

            @Override
            public void doOnError(Throwable e) {
                Toast.makeText(getApplicationContext(), ForgetPwdActivity.this.getString(R.string.forget_pwd_send_success), Toast.LENGTH_SHORT).show();
                hideLoadingDialog();
                finish();
                super.doOnError(e);
            }

            @Override
            public void doOnNext(HashMap item) {
                super.doOnNext(item);
            }
        });
    }
}
