/*
 * Binds ForgetPwdActivity's email field and confirm button to the views with those ids in source.
 * inject must run before the activity uses either field, and reset drops both references.
 */
package com.telrotro.korean.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.telrotro.korean.R;

public class ForgetPwdActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.korean.ui.ForgetPwdActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the quoted text names the field in that
    // failure.
    view = finder.findRequiredView(source, R.id.editTextEmail, "field 'txt_email'");
    target.txt_email = (EditText) view;
    view = finder.findRequiredView(source, R.id.buttonConfirm, "field 'btn_confirm'");
    target.btn_confirm = (Button) view;
  }

  public static void reset(com.telrotro.korean.ui.ForgetPwdActivity target) {
    target.txt_email = null;
    target.btn_confirm = null;
  }
}
