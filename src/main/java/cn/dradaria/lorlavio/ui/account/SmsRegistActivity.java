/*
 * Runs phone-number registration: the user enters a number and password, asks for an SMS code,
 * then submits, and on success the server's unique code is used to log in and store the user
 * before the screen closes. Both network calls read the number through getPhoneNumber, so
 * validation and requests see the same stripped digits. A broadcast receiver registered in
 * onCreate scans incoming SMS for a six-digit code and fills the code field, while a 60-second
 * CodeCountDownTimer locks the get-code button after a successful send. The register button stays
 * disabled until the agreement checkbox is ticked, and each lifecycle method wraps its superclass
 * call in tracing hooks.
 */
package cn.dradaria.lorlavio.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.CommonResponse;
import cn.dradaria.lorlavio.model.AccountApi;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import k2.AccountUtil;
import app.util2.CommonUtils;
import app.device.Logger;

import app.config2.LoginInfo;

import app.request.ResponseCallback;

import cn.dradaria.lorlavio.ActivityRegistry;
import app.ui.Validator;
import app.ui.LengthLimitWatcher;

@Instrumented
public class SmsRegistActivity extends BaseAccountActivity {

    private static final String TAG = SmsRegistActivity.class.getSimpleName();

    protected Button switchEmailButton;
    protected EditText phoneNumberInput;
    protected EditText passwordInput;
    private TextView showPasswordView;

    private Button leftButton;
    private Button rightButton;
    private SmsReceiver smsReceiver;
    private EditText smsCodeInput;
    private Button getCodeButton;
    private NagivationBarView navigationBar;
    /**
     * Written by the SMS receiver and by submitRegistration, which overwrites it from the code
     * field before use, so the field's text is what actually gets sent.
     */
    private String smsCode;
    /**
     * Created in onCreate and set to null in onDestroy, so network callbacks that arrive later
     * must null-check it.
     */
    private CodeCountDownTimer countDownTimer;

    /**
     * These two color lists are swapped onto the switch-email button by the agreement checkbox
     * listener.
     */
    private ColorStateList enabledTextColor;
    private ColorStateList disabledTextColor;
    /**
     * False means the next togglePasswordVisibility call reveals the password; the toggle flips it
     * after changing the field.
     */
    private boolean passwordVisible = false;

    /**
     * Disables the button and shows the in-progress text before the request, so further taps
     * cannot send another request while one is pending. On errorCode 0 the countdown keeps the
     * button disabled for 60 seconds; on any other code the original text and enabled state come
     * back at once. onClick has already checked the number format and the network before calling
     * this.
     */
    private void requestSmsCode() {
        getCodeButton.setText(R.string.getting_code);
        getCodeButton.setEnabled(false);
        String number = getPhoneNumber();
        AccountApi.getInstance(this).sendRegisterSmsCode(number, new NetResponseListener<CommonResponse>() {

            @Override
            public void onResult(CommonResponse res) {
                int errorCode = res.getErrorCode();
                Logger.debug(TAG, "Account_server_errorCode_fetch_register_sms_code = " + errorCode);
                if (errorCode == 0) {
                    hideProgress(); //获取验证码成功
                    // After onDestroy the timer is null, so a late success response shows its
                    // message without starting the countdown.
                    if (countDownTimer != null) {
                        countDownTimer.start();
                    }
                    showMessage(getString(R.string.get_code_success));
                } else {
                    hideProgress(); //获取验证码失败
                    getCodeButton.setText(R.string.get_code);
                    getCodeButton.setEnabled(true);
                    ToastUtils.show(AccountUtil.getErrorMessage(errorCode, R.string.send_ems_failed), Toast.LENGTH_LONG);

                }
            }
        });
    }

    /**
     * Re-reads the code field and rejects a non-numeric code before any network call. Otherwise it
     * registers with the stripped number and trimmed password, and on errorCode 0 logs in with the
     * "unique_code" value from the response. Both login outcomes close the screen, so a login
     * failure after a successful registration still finishes, showing the error text; a failed
     * registration keeps the screen open with a toast.
     */
    private void submitRegistration() {
        smsCode = smsCodeInput.getText().toString().trim();
        if (!Validator.isNumeric(smsCode)) {
            showMessage(getString(R.string.section_register_by_mobile_active_cod_confirm_error));
            return;
        }

        showProgress(getText(R.string.section_register_authenticating));

        String phoneNum = getPhoneNumber();

        String password = passwordInput.getText().toString().trim();
        AccountApi.getInstance(this).registerByPhone(phoneNum, password, smsCode, new NetResponseListener<CommonResponse>() {

            @Override
            public void onResult(CommonResponse res) {
                int errorCode = res.getErrorCode();
                if (errorCode == 0) {

                    String uniqueCode = res.get("unique_code").toString();
                    AccountManager2.getInstance().loginByUniqueCode(uniqueCode, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object data, String tk) {
                            hideProgress();
                            // A successful login can still carry null data; then no user info is
                            // saved, only a warning is logged, and the screen closes anyway.
                            if (data != null) {
                                LoginInfo user = (LoginInfo) data;
                                AccountManager2.getInstance().saveUserInfo(user);
                            } else {
                                Logger.warn(TAG, "doPhoneRegistTask,login,onSuccess,data in login resp is null");
                            }
                            finish();
                        }

                        @Override
                        public void onFailure(AppException ex, String source) {
                            hideProgress();
                            showMessage(ex.getMessage());
                            finish();
                        }
                    });
                } else {
                    hideProgress();
                    ToastUtils.show(AccountUtil.getErrorMessage(errorCode, R.string.regist_fail_title), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Strips one country prefix from the trimmed input, for example "+8613800000000" becomes
     * "13800000000" and "8613800000000" becomes the same. Any input starting with "86" loses those
     * two digits, and empty input returns an empty string, which the click checks report as a
     * missing number.
     */
    private String getPhoneNumber() {
        String number = phoneNumberInput.getText().toString().trim();
        if (number.startsWith("+86")) {
            return number.substring(3, number.length());
        }
        if (number.startsWith("86")) {
            return number.substring(2, number.length());
        }
        return number;
    }

    private void initViews() {
        switchEmailButton = (Button) findViewById(R.id.switch_email_regist);
        switchEmailButton.setOnClickListener(this);
        phoneNumberInput = (EditText) findViewById(R.id.phone_number);
        passwordInput = (EditText) findViewById(R.id.phone_password);
        showPasswordView = (TextView) findViewById(R.id.show_password);
        showPasswordView.setOnClickListener(this);
        leftButton = (Button) findViewById(R.id.left_button);
        leftButton.setText(R.string.phone_regist_cancel);
        leftButton.setOnClickListener(this);
        navigationBar = (NagivationBarView) findViewById(R.id.nagivation_bar);
        navigationBar.setOnClickListener(this);
        // 14 leaves room for an 11-digit number with the "+86" prefix that getPhoneNumber strips.
        phoneNumberInput.addTextChangedListener(new LengthLimitWatcher(phoneNumberInput, 14));
        smsCodeInput = (EditText) findViewById(R.id.sms_code);
        getCodeButton = (Button) findViewById(R.id.get_code);
        getCodeButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.right_button);
        rightButton.setText(R.string.phone_regist);
        rightButton.setOnClickListener(this);


        // Both color lists are read once here and reused by the checkbox listener below.
        enabledTextColor = getResources().getColorStateList(R.color.switch_email_font_color);
        disabledTextColor = getResources().getColorStateList(R.color.color_grey_back);


        // The register button starts disabled; only ticking the agreement checkbox enables it, and
        // unticking it disables both this button and the switch-email button.
        rightButton.setEnabled(false);
        switchEmailButton.setTextColor(enabledTextColor);
        // The listener attaches only if UserAgreementView has already found its checkbox in
        // onFinishInflate, which happens while setContentView inflates the layout.
        UserAgreementView policyCheckLayout = (UserAgreementView) findViewById(R.id.user_agreement_view);
        policyCheckLayout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rightButton.setEnabled(isChecked);
                switchEmailButton.setEnabled(isChecked);
                switchEmailButton.setTextColor(isChecked ? enabledTextColor : disabledTextColor);

            }
        });
        // A six-character limit on the code field matches the six-digit codes that
        // extractVerificationCode pulls from incoming SMS.
        smsCodeInput.addTextChangedListener(new LengthLimitWatcher(smsCodeInput, 6));
    }

    /**
     * Returns the first run of exactly six digits that is not part of a longer number, or null for
     * empty text or no match. For "code 123456, ref 9876543" it returns "123456"; for "1234567"
     * alone the lookbehind and lookahead reject every six-digit window and it returns null.
     */
    private String extractVerificationCode(String message) {

        if (TextUtils.isEmpty(message)) {
            return null;
        }

        Pattern pattern = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            return matcher.group();
        }

        return null;
    }

    /**
     * Swaps the eye icon and the field's transformation method based on the current flag, then
     * flips the flag. Afterwards the cursor is moved to the end of the text so the caret stays
     * after the last character once the displayed text is replaced.
     */
    private void togglePasswordVisibility() {

        if (!passwordVisible) {
            Drawable drawable = getResources().getDrawable(R.drawable.ns_account_show_pwd);
            // setCompoundDrawables uses the drawable's existing bounds, so they must be set here
            // or the icon would not be drawn.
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
        Editable etext = passwordInput.getText();
        passwordInput.setSelection(etext.length());
        passwordInput.postInvalidate();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches by view identity. The switch-email, left and navigation-bar clicks all just
     * finish the screen. The get-code checks run in order: empty number, number format, network.
     * The register checks run in order: empty number, number format, empty password, password
     * length, empty code, network. The code's numeric check happens later, in submitRegistration.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        if (v.equals(switchEmailButton)) {
            if (!isFinishing()) {
                finish();
            }
        } else if (v.equals(showPasswordView)) {
            togglePasswordVisibility();
        } else if (v.equals(leftButton) || v.equals(navigationBar)) {
            if (!isFinishing()) {
                finish();
            }
        } else if (v.equals(getCodeButton)) {
            // Each getPhoneNumber call re-reads and re-strips the field, so the empty check and
            // the format check see the same value.
            if (TextUtils.isEmpty(getPhoneNumber())) {
                showMessage(getString(R.string.phone_empty));
            } else if (!Validator.isPhoneNumber(getPhoneNumber())) {
                showMessage(getString(R.string.section_register_by_mobile_number_error));
            } else if (!CommonUtils.isNetworkAvailable(this)) {
                showMessage(getString(R.string.value_error_network));
            } else {
                requestSmsCode();
            }
        } else if (v.equals(rightButton)) {

            if (TextUtils.isEmpty(getPhoneNumber())) {
                showMessage(getString(R.string.phone_empty));
            } else if (!Validator.isPhoneNumber(getPhoneNumber())) {
                showMessage(getString(R.string.section_register_by_mobile_number_error));
            } else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                showMessage(getString(R.string.password_empty));
            } else if (!Validator.isLengthValid(passwordInput.getText().toString().trim())) {
                showMessage(getString(R.string.section_register_by_mobile_password_error));
            } else if (TextUtils.isEmpty(smsCodeInput.getText().toString().trim())) {
                showMessage(getString(R.string.code_empty));
            } else if (!CommonUtils.isNetworkAvailable(this)) {
                showMessage(getString(R.string.value_error_network));
            } else {
                submitRegistration();
            }
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * initViews runs before the SMS receiver is registered, so smsCodeInput exists when the first
     * message arrives; the timer is created last, which is why requestSmsCode null-checks it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_regist);
        initViews();
        ActivityRegistry.getInstance().register(this);
        IntentFilter filter = new IntentFilter();
        // The SMS_RECEIVED broadcast only reaches this receiver when the app holds the SMS receive
        // permission; without it the code is never filled in automatically.
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");

        smsReceiver = new SmsReceiver();
        registerReceiver(smsReceiver, filter);

        // 60000 ms with 1000 ms ticks gives about sixty on-screen updates of the remaining
        // seconds.
        countDownTimer = new CodeCountDownTimer(60000, 1000);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * Unregisters the receiver registered in onCreate and cancels the timer so onTick cannot touch
     * views after destruction; clearing the field also makes a pending send response skip the
     * countdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        navigationBar = null;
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

    /**
     * Drives the get-code button from the activity's view, disabling it on every tick and
     * restoring it when time runs out.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button and re-attaches the click listener that onTick removed.
            getCodeButton.setText(R.string.get_code);
            getCodeButton.setEnabled(true);
            getCodeButton.setOnClickListener(SmsRegistActivity.this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished / 1000 is integer division, so 59999 ms shows "(59)" and 1500 ms
            // shows "(1)". The listener is removed as well as the button being disabled, so a
            // click cannot go through before onFinish.
            getCodeButton.setText(getString(R.string.time_kicker) + "(" + millisUntilFinished / 1000 + ")");
            getCodeButton.setEnabled(false);
            getCodeButton.setOnClickListener(null);
        }
    }

    /**
     * Decodes each PDU in the broadcast separately and fills the code field from messages that
     * have a non-empty sender and contain a six-digit code.
     */
    public class SmsReceiver extends BroadcastReceiver {

        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "pdus" extra holds one raw byte array per message part; each part is checked on
            // its own, so a code split across parts does not match.
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");
            for (Object pdu : pdus) {
                byte[] pdu2 = (byte[]) pdu;
                // The single-argument createFromPdu is deprecated, which is what the suppression
                // on onReceive covers.
                SmsMessage message = SmsMessage.createFromPdu(pdu2);
                String content = message.getMessageBody();
                String phoneNum = message.getOriginatingAddress();
                if (!TextUtils.isEmpty(phoneNum)) {
                    String code = extractVerificationCode(content);
                    // Only fill in six-digit codes from messages naming the sender brand
                    if (!TextUtils.isEmpty(code) && content.contains("examplecorp")) {
                        // The field text set here is what submitRegistration later reads back into
                        // smsCode.
                        smsCode = code;
                        smsCodeInput.setText(code);
                    }
                }
            }
        }
    }
}
