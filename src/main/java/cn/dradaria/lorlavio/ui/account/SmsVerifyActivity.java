/*
 * Sets a new password for a phone account: it takes the number and code from the launching
 * Intent's "phone_number" and "active_code" extras, checks the two password fields, and sends the
 * reset. On success it opens LoginActivity and closes itself; on failure it shows an error toast
 * and stays open for another try. A missing Intent or empty number makes onCreate request
 * finishing. Lifecycle methods wrap their superclass calls in tracing hooks, like the registration
 * screen.
 */
package cn.dradaria.lorlavio.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.CommonResponse;
import cn.dradaria.lorlavio.model.AccountApi;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import k2.AccountUtil;
import app.device.Logger;

import cn.dradaria.lorlavio.ActivityRegistry;
import app.ui.Validator;

@Instrumented
public class SmsVerifyActivity extends BaseAccountActivity {

    private static final String TAG = SmsVerifyActivity.class.getSimpleName();


    /**
     * Both values come from the Intent in onCreate and are passed unchanged to
     * resetPasswordByPhone; activeCode is never checked for emptiness here.
     */
    private String phoneNumber;
    private String activeCode;


    private NagivationBarView navigationBar;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * Shows progress, sends the trimmed new password, and hides progress first in the callback
     * whatever the result. On errorCode 0 it shows a message, starts LoginActivity and finishes
     * unless already finishing; any other code shows an error toast and leaves the form as it was.
     */
    private void resetPassword() {
        showProgress(getText(R.string.section_modify_password));
        AccountApi.getInstance(this).resetPasswordByPhone(phoneNumber, newPasswordInput.getText().toString().trim(), activeCode, new NetResponseListener<CommonResponse>() {
            @Override
            public void onResult(CommonResponse res) {
                hideProgress();
                int errorCode = res.getErrorCode();
                Logger.debug(TAG, "SmsVerifyActivity reset password error = " + errorCode);
                if (errorCode == 0) {
                    showMessage(getString(R.string.reset_passwd_success));
                    Intent intent = new Intent(SmsVerifyActivity.this, LoginActivity.class);
                    startActivity(intent);
                    if (!isFinishing()) {
                        finish();
                    }
                } else {
                    ToastUtils.show(AccountUtil.getErrorMessage(errorCode, R.string.reset_pwd_failed), Toast.LENGTH_LONG);

                }
            }
        });
    }

    /**
     * The left button keeps whatever text the layout gives it, while the right button and the
     * navigation bar get their text here.
     */
    private void initViews() {
        newPasswordInput = (EditText) findViewById(R.id.phone_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.phone_confirm_password);

        navigationBar = (NagivationBarView) findViewById(R.id.nagivation_bar);
        navigationBar.setText(R.string.change_password);
        navigationBar.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.right_button);
        confirmButton.setText(R.string.button_ok);
        confirmButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.left_button);
        cancelButton.setOnClickListener(this);

    }


    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    /**
     * The confirm checks run in order: empty new password, length, then equality. Both fields are
     * trimmed before comparing, so "abc123 " and "abc123" count as the same.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        if (v.equals(navigationBar) || v.equals(cancelButton)) {
            if (!isFinishing()) {
                finish();
            }
        } else if (v.equals(confirmButton)) {
            if (TextUtils.isEmpty(newPasswordInput.getText().toString().trim())) {
                showMessage(getString(R.string.new_password_empty));
            } else if (!Validator.isLengthValid(newPasswordInput.getText().toString().trim())) {
                showMessage(getString(R.string.section_register_by_mobile_password_error));
            } else if (newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
                resetPassword();
            } else {
                showMessage(getString(R.string.section_register_by_mobile_password_not_same));
            }
        }

        MethodInfo.onClickEventEnd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verify);

        phoneNumber = (getIntent() == null ? "" : getIntent().getStringExtra("phone_number"));

        // The branch assigns both extras again from the Intent.
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phone_number");
            activeCode = getIntent().getStringExtra("active_code");


            // finish only takes effect after onCreate returns, so the views below are still bound
            // and the activity still registered when the number is empty.
            if (TextUtils.isEmpty(phoneNumber)) {
                Logger.warn(TAG, "SmsVerifyActivity is creating with mPhoneNum == NULL, finish...");
                finish();
            }
        } else {
            Logger.warn(TAG, "SmsVerifyActivity is creating with getIntent() == NULL, finish...");
            finish();
        }

        initViews();
        ActivityRegistry.getInstance().register(this);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
