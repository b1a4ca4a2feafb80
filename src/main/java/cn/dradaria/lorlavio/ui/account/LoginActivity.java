/*
 * Handles sign-in with an account name and password. initViews fills in the saved user name, keeps
 * the login button disabled until the user agreement is checked, and sends every click to onClick.
 * A login click normalizes the account (trim, lowercase, strip a +86 or 86 prefix from phone
 * numbers), validates it, checks the network, then calls AccountManager.login. On code 0 it saves
 * the credentials and passes the returned unique_code to loginWithUniqueCode, whose success gives
 * the LoginInfo to AccountManager2 and closes the screen. The progress dialog stays up from the
 * click until an error path or the unique-code callback hides it.
 */
package cn.dradaria.lorlavio.ui.account;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.request.ResponseCallback;

import app.config2.LoginInfo;
import app.ui.LengthLimitWatcher;
import app.ui.Validator;
import app.ui.WindowResizeHelper;
import app.util2.AccountUtils;
import app.util2.AppLogger;
import app.util2.CommonUtils;

import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.CommonResponse;
import cn.dradaria.lorlavio.AppContext;
import app.account.AccountManager;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.zte.quickgame.R;

import dialog.Dialog2;
import dialog.DialogCancelListener2;
import dialog.DialogClickListener;

public class LoginActivity extends BaseAccountActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Normalized account from the latest login click. validateInput reads it, and it is saved on
     * success.
     */
    private String account;

    /**
     * Password exactly as typed; unlike the account, it is not trimmed.
     */
    private String password;

    private EditText usernameInput;

    private EditText passwordInput;

    private Button emailLoginButton;

    private Button cancelButton;

    private ColorStateList textColorStateList;

    /**
     * False means the password is masked. togglePasswordVisibility flips it after swapping the
     * icon and transformation.
     */
    private boolean passwordVisible = false;

    /**
     * Clicks on this bar are handled like the cancel button.
     */
    private NagivationBarView navigationBar;

    private TextView showPasswordView;

    private TextView forgetPasswordView;
    /**
     * setCompoundDrawables draws a drawable using bounds already set on it, so each icon is given
     * its intrinsic minimum size first. When the field is currently masked, the show_pwd icon and
     * plain text are applied; otherwise hide_pwd and masking.
     */
    private void togglePasswordVisibility() {
        if (!passwordVisible) {
            Drawable drawable = getResources().getDrawable(R.drawable.ns_account_show_pwd);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            showPasswordView.setCompoundDrawables(null, null, drawable, null);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ns_account_hide_pwd);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            showPasswordView.setCompoundDrawables(null, null, drawable, null);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordVisible = !passwordVisible;
        passwordInput.postInvalidate();
    }

    /**
     * The first failing check wins: empty account, then a format that matches none of phone,
     * email, long number or username, then empty password, then password length. The matching
     * message is shown and false is returned.
     */
    private boolean validateInput() {
        int messageResId;
        if (TextUtils.isEmpty(account)) {
            messageResId = R.string.login_user_null_error;
        } else if (!Validator.isPhoneNumber(account) && !Validator.isEmail(account)
                && !Validator.isLongNumber(account) && !Validator.isValidUsername(account)) {
            messageResId = R.string.login_account_input_error;
        } else if (TextUtils.isEmpty(password)) {
            messageResId = R.string.login_password_null_error;
        } else if (!Validator.isLengthValid(password)) {
            messageResId = R.string.section_register_by_mobile_password_error;
        } else {
            return true;
        }
        showMessage(getString(messageResId));
        return false;
    }

    /**
     * A prefix is stripped only when isPhoneNumber accepts the whole string, prefix included. For
     * example, "+86123" loses three characters and becomes "123", an "86…" value loses two, and
     * anything else comes back unchanged.
     */
    private String stripCountryCode(String phoneNumber) {
        if (Validator.isPhoneNumber(phoneNumber)) {
            int prefixLength = 0;
            if (phoneNumber.startsWith("+86")) {
                prefixLength = 3;
            } else if (phoneNumber.startsWith("86")) {
                prefixLength = 2;
            } else {
                return phoneNumber;
            }
            return phoneNumber.substring(prefixLength);
        }
        return phoneNumber;

    }

    /**
     * Returns "" instead of null so setText and the emptiness check in initViews get a string.
     */
    private String getSavedAccount() {
        String userName = AccountManager2.getInstance().getSavedUserName(getApplicationContext());
        if (userName == null) {
            userName = "";
        }
        return userName;
    }

    private void initViews() {
        usernameInput = (EditText) findViewById(R.id.user);
        passwordInput = (EditText) findViewById(R.id.password);

        showPasswordView = (TextView) findViewById(R.id.show_password);
        showPasswordView.setOnClickListener(this);
        forgetPasswordView = (TextView) findViewById(R.id.forget_password);

        emailLoginButton = (Button) findViewById(R.id.right_button);
        emailLoginButton.setText(R.string.section_login_by_email_button);
        cancelButton = (Button) findViewById(R.id.left_button);
        cancelButton.setText(R.string.phone_regist_cancel);
        navigationBar = (NagivationBarView) findViewById(R.id.nagivation_bar);
        navigationBar.setText(R.string.account_signin);

        cancelButton.setOnClickListener(this);
        emailLoginButton.setOnClickListener(this);
        navigationBar.setOnClickListener(this);

        usernameInput.setText(getSavedAccount());
        String user = usernameInput.getText().toString();
        // When a saved name was filled in, focus goes to the password field.
        if (!TextUtils.isEmpty(user)) {
            passwordInput.requestFocus();
        }
        forgetPasswordView.setOnClickListener(this);
        textColorStateList = getResources().getColorStateList(R.color.switch_email_font_color);
        forgetPasswordView.setTextColor(textColorStateList);

        UserAgreementView userAgreementView = (UserAgreementView) this.findViewById(R.id.user_agreement_view);
        // The login button starts disabled, and the agreement checkbox listener enables or
        // disables it to match the checked state.
        this.emailLoginButton.setEnabled(false);
        userAgreementView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button,
                    boolean isChecked) {
                LoginActivity.this.emailLoginButton.setEnabled(isChecked);
            }
        });
        // Limits the username field to 40, as enforced by LengthLimitWatcher.
        usernameInput.addTextChangedListener(new LengthLimitWatcher(usernameInput, 40));
    }

    /**
     * Second step of login, which exchanges the unique code from the account server for a
     * LoginInfo. On failure with code 25501, OK only dismisses the dialog and leaves this screen
     * open, while cancelling the dialog closes it.
     */
    private void loginWithUniqueCode(String uniqueCode) {

        ResponseCallback responseCallback = new ResponseCallback() {
                    @Override
                    public void onSuccess(final Object data, String tips) {
                        AppLogger.debugFormatted(TAG, data.toString() + "----" + tips);
                        hideProgress();
                        LoginInfo loginInfo = (LoginInfo) data;
                        AccountManager2.getInstance().onLoginSuccess(loginInfo);
                        finish();
                    }

                    @Override
                    public void onFailure(final AppException exception, String tips) {
                        AppLogger.debugFormatted(TAG, exception.toString() + "----" + tips);
                        hideProgress();
                        showMessage(getString(R.string.now_system_account_login_invalid));
                        if (25501 == exception.getCode()) {
                            CommonUtils.showContentDialog(LoginActivity.this,
                                    getString(R.string.account_forzen_and_login_is_forbidden), null,
                                    getString(R.string.button_ok), new DialogClickListener() {

                                        @Override
                                        public void onClick(Dialog2 dialog, View anchor) {
                                            dialog.dismiss();
                                        }
                                    }, null, new DialogCancelListener2() {
                                        @Override
                                        public void onCancel(Dialog2 dialog) {
                                            finish();
                                        }
                                    });
                        }
                    }
                };
        AccountManager2.getInstance().requestUniqueCodeLogin(uniqueCode, responseCallback);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Views are told apart by identity. navigationBar works here because its click listener
     * reports the bar itself as the clicked view.
     */
    @Override
    public void onClick(View v) {
        com.bonree.sdk.agent.engine.external.MethodInfo.onClickEventEnter(v, this);
        if (v.equals(emailLoginButton)) {
            account = usernameInput.getText().toString().trim().toLowerCase();
            password = passwordInput.getText().toString();
            account = stripCountryCode(account);
            if (validateInput()) {
                // With no network, the message is shown and the method returns before the progress
                // dialog appears. The click trace is closed first, because this return skips the
                // closing call at the end.
                if (!CommonUtils.isNetworkAvailable(this)) {
                    showMessage(getString(R.string.value_error_network));
                    com.bonree.sdk.agent.engine.external.MethodInfo.onClickEventEnd();
                    return;
                }
                showProgress(getString(R.string.section_login_connecting_server));
                AccountManager.getInstance(this).login(account, password, new NetResponseListener<CommonResponse>() {

                    @Override
                    public void onResult(final CommonResponse response) {
                        int code = response.getErrorCode();
                        AppLogger.debugFormatted(TAG, "Account_Server_return_ErrorCode_login = " + code);
                        switch (code) {
                        case 0:
                            // Account and password are saved as soon as the server returns 0,
                            // before the unique code is checked.
                            AccountManager2.getInstance().saveLoginInfoPref(LoginActivity.this, account, password);
                            String uniqueCode = response.get("unique_code").toString();
                            // An empty unique code hides progress and shows the invalid-login
                            // message. A non-empty code keeps the progress dialog up while
                            // loginWithUniqueCode runs.
                            if (TextUtils.isEmpty(uniqueCode)) {
                                hideProgress();
                                showMessage(getString(R.string.now_system_account_login_invalid));
                            } else {
                                loginWithUniqueCode(uniqueCode);
                            }
                            break;
                        default:
                            // Any non-zero code hides progress, then logs and toasts the message
                            // for that code, falling back to now_system_account_login_invalid.
                            hideProgress();
                            AppLogger.errorFormatted(TAG, "loginOrCheckAccount," + AppContext.getInstance()
                                    .getString(AccountUtils.getErrorMessageResId(code, R.string.now_system_account_login_invalid)));
                            ToastUtils.show(AccountUtils.getErrorMessageResId(code,
                                    R.string.now_system_account_login_invalid), Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        } else if (v.equals(showPasswordView)) {
            togglePasswordVisibility();

        } else if (v.equals(cancelButton) || v.equals(navigationBar)) {
            // The isFinishing check keeps a repeated tap from calling finish() again while the
            // screen is already closing.
            if (!isFinishing()) {
                finish();
            }
        } else if (v.equals(forgetPasswordView)) {
            startActivity(new Intent(this, FindPwdBySmsActivity.class));
        }
        com.bonree.sdk.agent.engine.external.MethodInfo.onClickEventEnd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.bonree.sdk.agent.engine.external.ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();

        // Attached after initViews, once the content view and its inputs exist.
        WindowResizeHelper.attach(this);

        com.bonree.sdk.agent.engine.external.ActivityInfo.endTraceActivity(getClass().getName());
    }
}
