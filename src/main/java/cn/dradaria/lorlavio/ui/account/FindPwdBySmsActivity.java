/*
 * Lets a user restore a password by phone: they enter a number, ask for an SMS code, type the code
 * or let it be filled from an incoming message, and confirm. onCreate registers an SMS receiver
 * and builds a 60-second timer before calling initViews. requestSmsCode asks the server to send a
 * code and starts the timer on success. checkSmsCode sends the number and code to the server and,
 * on success, opens SmsVerifyActivity with both. The receiver and checkSmsCode share the smsCode
 * field, and the number is re-read from the input on each use.
 */
package cn.dradaria.lorlavio.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.CommonResponse;
import app.account.AccountManager;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import app.ui.LengthLimitWatcher;
import app.ui.Validator;
import app.ui.WindowResizeHelper;
import app.util2.AccountUtils;
import app.util2.CommonUtils;
import app.device.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPwdBySmsActivity extends BaseAccountActivity {
    private static final String TAG = FindPwdBySmsActivity.class.getSimpleName();
    private EditText phoneNumberInput;
    private EditText smsCodeInput;
    private Button getCodeButton;
    private Button cancelButton;
    private Button confirmButton;
    private NagivationBarView navigationBar;
    private SmsCodeCountdownTimer countDownTimer;
    private SmsCodeReceiver smsReceiver;
    /**
     * Kept so that initViews can read the optional "phone" extra; it stays null if there is no
     * intent.
     */
    private Intent launchIntent;
    /**
     * Written by both checkSmsCode and the SMS receiver; the latest write wins.
     */
    private String smsCode;

    /**
     * The code is captured in a local so the async callback forwards the same value that was
     * checked, even if the input or the field changes meanwhile.
     */
    private void checkSmsCode() {
        // The code is trimmed before the numeric check, so leading or trailing spaces do not make
        // it fail.
        smsCode = smsCodeInput.getText().toString().trim();
        final String checkedCode = smsCode;

        // Only all-digit codes reach the server; anything else shows the code error message
        // without sending a request.
        if (Validator.isNumeric(smsCode)) {
            showProgress(getText(R.string.section_find_password));
            AccountManager.getInstance(this).checkSmsCode(getPhoneNumber(), smsCode,
                    new NetResponseListener<CommonResponse>() {

                        @Override
                        public void onResult(CommonResponse result) {
                            int errCode = result.getErrorCode();
                            Logger.debugFormatted(TAG,
                                    "FindPwdBySmsActivity check sms code error = " + errCode);
                            // The progress indicator is hidden before branching, so it clears for
                            // both success and failure.
                            hideProgress();

                            if (errCode == 0) {
                                Intent intent = new Intent(
                                        FindPwdBySmsActivity.this,
                                        SmsVerifyActivity.class
                                );
                                // SmsVerifyActivity receives the checked code and the number with
                                // its prefix stripped. This screen then finishes, so back skips
                                // it.
                                intent.putExtra("active_code",
                                        checkedCode);
                                intent.putExtra("phone_number",
                                        getPhoneNumber());
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtils.showToast(
                                        AccountUtils.getErrorMessage(errCode, R.string.check_sms_failed),
                                        Toast.LENGTH_LONG);
                            }
                        }

                    });
        } else {
            showMessage(getString(R.string.section_register_by_mobile_active_cod_confirm_error));
        }
    }

    /**
     * 获取电话号码，将号码中的+86换掉
     */
    private String getPhoneNumber() {
        String number = phoneNumberInput.getText().toString().trim();
        int prefixLength;
        // "+86" is tested first because a number starting with "+86" does not start with "86". For
        // example, "+8612345678901" and "8612345678901" both become "12345678901".
        if (number.startsWith("+86")) {
            prefixLength = 3;
            return (number.substring(prefixLength, number.length()));
        } else if (number.startsWith("86")) {
            prefixLength = 2;
            return (number.substring(prefixLength, number.length()));
        } else {
            return (number);
        }
    }

    private void initViews() {
        phoneNumberInput = (EditText) findViewById(R.id.phone_number);

        // A non-empty "phone" extra pre-fills the number and locks the field, so the code can only
        // be requested for that number.
        if (launchIntent != null && !TextUtils.isEmpty(launchIntent.getStringExtra("phone"))) {
            phoneNumberInput.setText(launchIntent.getStringExtra("phone"));
            phoneNumberInput.setEnabled(false);
        }

        // 14 leaves room for an 11-digit number with the "+86" prefix that getPhoneNumber strips.
        LengthLimitWatcher lengthWatcher = new LengthLimitWatcher(phoneNumberInput, 14);
        phoneNumberInput.addTextChangedListener(lengthWatcher);
        // The shared left and right buttons of the layout serve as cancel and confirm here.
        confirmButton = (Button) findViewById(R.id.right_button);
        confirmButton.setText(R.string.button_ok);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.left_button);
        cancelButton.setOnClickListener(this);
        navigationBar = (NagivationBarView) findViewById(R.id.nagivation_bar);
        navigationBar.setText(R.string.change_password);
        navigationBar.setOnClickListener(this);

        smsCodeInput = (EditText) findViewById(R.id.sms_code);

        getCodeButton = (Button) findViewById(R.id.get_code);
        getCodeButton.setOnClickListener(this);
    }

    private String extractSmsCode(String message) {
        // A null or empty body gives null, which the receiver treats as no code.
        if (TextUtils.isEmpty(message)) {
            return null;
        }

        // Finds a run of exactly six digits with no digit directly before or after it, and uses
        // only the first match. "code 123456, valid 5 min" gives "123456"; "1234567" has no match,
        // so null is returned.
        Pattern p = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");
        Matcher m = p.matcher(message);
        if (m.find()) {
            return m.group();
        } else {
            return null;
        }
    }

    private void requestSmsCode() {
        // The button is disabled and relabelled before the request, so it cannot be pressed again
        // while the server call is pending.
        getCodeButton.setText(R.string.getting_code);
        getCodeButton.setEnabled(false);
        // The server receives the prefix-stripped number.
        String phoneNum = getPhoneNumber();
        showProgress(getText(R.string.section_find_password));
        AccountManager.getInstance(this).sendFindPasswordSmsCode(phoneNum, new NetResponseListener<CommonResponse>() {

            @Override
            public void onResult(CommonResponse result) {
                int errCode = result.getErrorCode();
                Logger.debugFormatted(TAG,
                        "FindPwdBySmsActivity fetch sms code error = " + errCode);
                hideProgress();
                if (errCode == 0) {
                    // The timer is null after onDestroy, so a late response does not start a
                    // countdown on a destroyed screen.
                    if (countDownTimer != null) {
                        countDownTimer.start();
                    }
                    showMessage(getString(R.string.get_code_success));
                } else {
                    // On failure the button is restored at once instead of waiting for a
                    // countdown.
                    getCodeButton.setText(R.string.get_code);
                    getCodeButton.setEnabled(true);
                    ToastUtils.showToast(
                            AccountUtils
                                    .getErrorMessage(errCode, R.string.send_ems_failed),
                            Toast.LENGTH_LONG);
                }
            }

        });
    }

    @Override
    public void onClick(View v){
        MethodInfo.onClickEventEnter(v, this);
        // Each branch ends the tracing event before returning, so enter and end calls stay paired.
        if (v.equals(cancelButton) || v.equals(navigationBar)) {
            if (!isFinishing()) {
                finish();
            }
            MethodInfo.onClickEventEnd();
            return;
        }

        if (v.equals(getCodeButton)) {
            // Checks in order: first an empty number, then its format. Only a number that passes
            // both triggers the request, and both checks use the prefix-stripped number.
            if (!TextUtils.isEmpty(getPhoneNumber())) {
                if (!Validator.isPhoneNumber(getPhoneNumber())) {
                    showMessage(getString(R.string.section_register_by_mobile_number_error));
                } else {
                    requestSmsCode();
                }
            } else {
                showMessage(getString(R.string.phone_empty));
            }

            MethodInfo.onClickEventEnd();
            return;
        }

        if (v.equals(confirmButton)) {
            if (!TextUtils.isEmpty(getPhoneNumber())) {
                if (!Validator.isPhoneNumber(getPhoneNumber())) {
                    showMessage(getString(R.string.section_register_by_mobile_number_error));
                } else {
                    // For confirm, the number checks are followed by an empty-code check and a
                    // network check; checkSmsCode then runs its own numeric check.
                    if (TextUtils.isEmpty(smsCodeInput.getText().toString().trim())) {
                        showMessage(getString(R.string.code_empty));
                    } else {
                        if (!CommonUtils.isNetworkAvailable(this)) {
                            showMessage(getString(R.string.value_error_network));
                        } else {
                            checkSmsCode();
                        }
                    }
                }
            } else {
                showMessage(getString(R.string.phone_empty));
            }

            MethodInfo.onClickEventEnd();
            return;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_by_sms);

        if (getIntent() != null) {
            // The intent is kept only if present; initViews checks launchIntent for null.
            launchIntent = getIntent();
        }
        IntentFilter smsFilter = new IntentFilter();
        // Listens for the system broadcast of incoming SMS so the code can be filled in
        // automatically; the receiver is unregistered in onDestroy.
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        smsReceiver = new SmsCodeReceiver();
        registerReceiver(smsReceiver, smsFilter);
        // 60000 ms with a tick every 1000 ms gives a 60-second wait before another code can be
        // requested.
        countDownTimer = new SmsCodeCountdownTimer(60000L,
                1000L);
        initViews();

        WindowResizeHelper.attach(this);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registerReceiver call in onCreate.
        unregisterReceiver(smsReceiver);
        if (countDownTimer != null) {
            // Cancelled so late ticks stop, and nulled so the request callback's null check skips
            // starting it.
            countDownTimer.cancel();
            countDownTimer = null;
        }

        navigationBar = null;
    }

    /**
     * An inner class, so its callbacks reach getCodeButton and can pass the activity in as click
     * listener.
     */
    class SmsCodeCountdownTimer extends CountDownTimer {

        public SmsCodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText(R.string.get_code);
            getCodeButton.setEnabled(true);
            // Re-attaches the activity as listener, undoing the removal done on each tick.
            getCodeButton.setOnClickListener(FindPwdBySmsActivity.this);
            Logger.verboseFormatted(TAG, "FindPwdBySmsActivity, time counter finish");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds: with 45700 ms left, the label is the countdown
            // text followed by "(45)".
            getCodeButton.setText(getString(R.string.time_kicker) + "("
                    + millisUntilFinished / 1000 + ")");
            getCodeButton.setEnabled(false);
            // 取消点击事件
            getCodeButton.setOnClickListener(null);
        }
    }

    /**
     * Treats each PDU in the broadcast as a separate SMS part and checks each part on its own.
     */
    public class SmsCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // The "pdus" extra holds the raw message parts as byte arrays.
            Object[] objects = (Object[]) bundle.get("pdus");
            for (Object object : objects) {
                SmsMessage message = SmsMessage.createFromPdu((byte[]) object);
                String content = message.getMessageBody();
                String from = message.getOriginatingAddress();
                Log.i(TAG, "FindPwdBySmsActivity receive message, from : " + from);
                // Parts with no sender address are ignored.
                if (!TextUtils.isEmpty(from)) {
                    String code = extractSmsCode(content);
                    // A part fills the field only if it holds a six-digit code and its body
                    // contains a fixed keyword literal. When several parts match, the last one
                    // sets the field.
                    if (!TextUtils.isEmpty(code) && content.contains("nubia")) {
                        // Stores the code in the shared field and shows it in the input, so the
                        // user only needs to press confirm.
                        smsCode = code;
                        smsCodeInput.setText(smsCode);
                    }
                }
            }
        }

    }

}
