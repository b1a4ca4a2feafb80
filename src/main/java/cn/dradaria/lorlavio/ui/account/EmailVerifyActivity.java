/*
 * Walks a user through confirming an email address, either after registering or after asking for a
 * password reset, with the "type" extra choosing the mode. onCreate reads the address, password
 * and mode from the launching intent, builds the resend timer and then calls initViews, which
 * fills the labels and starts the timer; onResume then picks which buttons show. All clicks go
 * through one onClick, which either leaves, opens the mail site, resends the email under a
 * 60-second cooldown, or, in register mode only, asks the server whether the address is active and
 * moves on to LoginActivity. The timer alone drives the resend button's label and enabled state.
 */
package cn.dradaria.lorlavio.ui.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.CommonResponse;
import cn.dradaria.lorlavio.AppContext;
import app.account.AccountManager;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.AccountUtils;
import app.util2.CommonUtils;
import app.device.Logger;

@Instrumented
public class EmailVerifyActivity extends BaseAccountActivity {
    private static final String TAG = EmailVerifyActivity.class.getSimpleName();
    private String email;
    private String password;
    /**
     * Only the exact value "register" selects the registration flow; any other non-empty value is
     * treated as the password-reset flow.
     */
    private String type;
    private NagivationBarView navigationBar;
    private TextView emailLabel;
    private TextView emailUrlView;
    private Button sendEmailButton;
    private Button laterButton;
    private Button alreadyVerifiedButton;
    private Button singleButton;
    /**
     * Created in onCreate before initViews, because initViews starts it at once; cancelled in
     * onDestroy.
     */
    private ResendCountdownTimer resendTimer;
    private ColorStateList linkColorStateList;

    private void updateButtonVisibility() {
        // Runs on every resume. initViews hides all three buttons, so none is visible until the
        // first resume. Register mode offers "later" and "already verified"; every other mode gets
        // a single button that just closes the screen.
        if ("register".equals(type)) {
            // 注册显示两个按钮
            alreadyVerifiedButton.setVisibility(View.VISIBLE);
            laterButton.setVisibility(View.VISIBLE);

            singleButton.setVisibility(View.GONE);
        } else {
            alreadyVerifiedButton.setVisibility(View.GONE);
            laterButton.setVisibility(View.GONE);

            // 找回只显示一个按钮
            singleButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown when the activation check returns any nonzero code. Its only button dismisses the
     * dialog and leaves this screen open, so the user can try again.
     */
    private void showVerifyEmailDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogView = XMLParseInstrumentation.inflate(getLayoutInflater(), R.layout.remind_verify_email_dialog, null);

        // The button with id cancel serves as the dialog's acknowledgement button.
        Button okButton = (Button) dialogView.findViewById(R.id.cancel);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The enter and end tracing calls wrap the dismiss, so each click is recorded as
                // one event.
                MethodInfo.onClickEventEnter(v, EmailVerifyActivity.class);
                dialog.dismiss();
                MethodInfo.onClickEventEnd();
            }
        });

        dialog.setTitle(R.string.remind_verify_email_title);
        dialog.setView(dialogView);
        dialog.show();
    }

    private void openEmailApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The data is the http address from buildEmailUrl, so ACTION_VIEW lets the system pick an
        // app that handles web links.
        intent.setData(Uri.parse(buildEmailUrl(email)));

        startActivity(intent);
    }

    private void resendVerifyEmail() {
        // The cooldown starts before the request is sent, so the button turns disabled while the
        // response is pending.
        resendTimer.start();
        // Both modes use the same resend logic; only the server call differs.
        if ("register".equals(type)) {
            AccountManager.getInstance(this).resendRegisterEmail(email, new NetResponseListener<CommonResponse>() {

                @Override
                public void onResult(CommonResponse result) {
                    int errCode = result.getErrorCode();
                    // Zero means the email was resent. The timer keeps running, so the button
                    // stays locked for the rest of the minute.
                    if (errCode == 0) {
                        showMessage(getString(R.string.active_has_already_resend_message));
                    } else {
                        if (resendTimer != null) {
                            // onFinish is called directly to restore the button's label and enable
                            // it. cancel then stops any further ticks that would disable it again.
                            resendTimer.onFinish();
                            resendTimer.cancel();
                        }
                        // The message comes from AccountUtils, which is given the server code and
                        // the send-failure string resource.
                        ToastUtils.showToast(
                                AccountUtils.getErrorMessage(errCode, R.string.send_email_failed),
                                Toast.LENGTH_LONG);
                    }
                }

            });
        } else {
            AccountManager.getInstance(this).resendFindPasswordEmail(email, new NetResponseListener<CommonResponse>() {

                @Override
                public void onResult(CommonResponse result) {
                    int errCode = result.getErrorCode();
                    if (errCode == 0) {
                        showMessage(getString(R.string.active_has_already_resend_message));
                    } else {
                        if (resendTimer != null) {
                            resendTimer.onFinish();
                            resendTimer.cancel();
                        }
                        ToastUtils.showToast(
                                AccountUtils.getErrorMessage(errCode, R.string.send_email_failed),
                                Toast.LENGTH_LONG);
                    }
                }

            });
        }
    }

    private void verifyRegistration() {

        showProgress(getText(R.string.section_register_authenticating));

        if ("register".equals(type)) {
            Logger.debugFormatted(TAG, "EmailVerifyActivity verify " + email
                    + " for register");
        } else {
            Logger.debugFormatted(TAG, "EmailVerifyActivity verify " + email
                    + " to find password");
        }

        // Only register mode contacts the server here; both the address and the password from the
        // launching intent are passed to the activation check.
        if ("register".equals(type)) {
            AccountManager.getInstance(this).checkEmailActivated(email, password, new NetResponseListener<CommonResponse>() {

                @Override
                public void onResult(CommonResponse result) {
                    hideProgress();
                    int errCode = result.getErrorCode();
                    // Logged for every result, including success.
                    Logger.errorFormatted(
                            TAG,
                            "EmailVerifyActivity verify for register error, info("
                                    + errCode + ", "
                                    + "" + ")"
                    );
                    // Code 0 means the address is active: the user is sent to LoginActivity and
                    // this screen is finished, so back does not return here. Any other code shows
                    // the reminder dialog.
                    switch (errCode) {
                        case 0: {
                            hideProgress();
                            Intent intent = new Intent(EmailVerifyActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        break;
                        default:
                            showVerifyEmailDialog();
                            break;
                    }
                }

            });
        }
    }

    private String buildEmailUrl(String email) {
        String emailHost = email.substring(email.indexOf('@') + 1, email.length());
        return "http://www." + emailHost;
    }

    private void initViews() {
        // The navigation bar acts as the back control; its clicks reach onClick because this
        // activity is its listener.
        navigationBar = (NagivationBarView) findViewById(R.id.nagivation_bar);
        navigationBar.setText(R.string.email_vefiry_bar_title);
        navigationBar.setImageViewColor(
                this.getResources().getColor(
                        R.color.previous_image_color));
        navigationBar.setTextColor(this.getResources().getColor(R.color.previous_image_title_color));
        TextView tvTitle = (TextView) findViewById(R.id.account_title);
        // Clearing the compound drawables removes any icon the title view carries in this layout.
        tvTitle.setCompoundDrawables(null, null, null, null);
        navigationBar.setOnClickListener(this);
        emailLabel = (TextView) findViewById(R.id.email_verify_label);
        // The label's format argument is filled with the email address.
        emailLabel.setText(getString(R.string.email_verify_label, email));
        emailUrlView = (TextView) findViewById(R.id.email_verify_url);
        emailUrlView.setText(buildEmailUrl(email));
        linkColorStateList = this.getResources().getColorStateList(
                R.color.switch_email_font_color);
        // A ColorStateList lets the link text change colour with its view state.
        emailUrlView.setTextColor(linkColorStateList);
        emailUrlView.setOnClickListener(this);
        sendEmailButton = (Button) findViewById(R.id.send_email_again);
        sendEmailButton.setOnClickListener(this);

        laterButton = (Button) findViewById(R.id.left_button);
        laterButton.setText(R.string.email_verify_later_label);
        // All three bottom buttons start hidden; updateButtonVisibility in onResume reveals the
        // right ones for the mode.
        laterButton.setVisibility(View.GONE);
        laterButton.setOnClickListener(this);
        alreadyVerifiedButton = (Button) findViewById(R.id.right_button);
        alreadyVerifiedButton.setText(R.string.email_verify_already_label);
        alreadyVerifiedButton.setVisibility(View.GONE);
        alreadyVerifiedButton.setOnClickListener(this);

        singleButton = (Button) findViewById(R.id.single_button);
        singleButton.setVisibility(View.GONE);
        singleButton.setOnClickListener(this);

        // Locks the resend button for the first 60 seconds after the screen opens.
        resendTimer.start();
    }

    @Override
    public void onClick(View v){
        MethodInfo.onClickEventEnter(v, this);
        // Every branch ends the tracing event before it returns, so each enter call is paired with
        // exactly one end call.
        if (v.equals(navigationBar) || v.equals(laterButton)) {
            // The isFinishing check avoids asking a screen that is already closing to finish
            // again.
            if (!isFinishing()) {
                finish();
            }
            MethodInfo.onClickEventEnd();
            return;
        }

        if (v.equals(emailUrlView)) {
            openEmailApp();

            MethodInfo.onClickEventEnd();
            return;
        }

        if (v.equals(sendEmailButton)) {
            // Without a network, the resend is not attempted and the cooldown is not started.
            if (CommonUtils.isNetworkAvailable(EmailVerifyActivity.this)) {
                resendVerifyEmail();
            } else {
                showMessage(getString(R.string.value_error_network));
            }

            MethodInfo.onClickEventEnd();
            return;
        }

        if (v.equals(alreadyVerifiedButton)) {
            verifyRegistration();

            MethodInfo.onClickEventEnd();
            return;
        }

        if (v.equals(singleButton)) {
            // The single button, which is shown outside register mode, simply closes the screen.
            finish();
        }

        MethodInfo.onClickEventEnd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verify);
        // The three extras are read by key. A missing or empty "type" leads to finish, because the
        // mode drives both the buttons and the server calls.
        if (getIntent() != null) {
            email = getIntent().getStringExtra(
                    "email_address");
            password = getIntent().getStringExtra("email_password");
            type = getIntent().getStringExtra("type");
            if (TextUtils.isEmpty(type)) {
                Logger.errorFormatted(TAG,
                        "EmailVerifyActivity is creating with mType == NULL, finish...");
                finish();
            }
        } else {
            Logger.errorFormatted(TAG,
                    "EmailVerifyActivity is creating with getIntent() == NULL, finish...");
            finish();

        }
        // A total of 60000 ms with a tick every 1000 ms gives a 60-second cooldown counted down
        // second by second. The timer must exist before initViews starts it.
        resendTimer = new ResendCountdownTimer(60000L,
                1000L);
        initViews();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        // The status bar colour is reapplied on every resume.
        CommonUtils.setStatusBarColorWithIcon(this,
                AppContext.getAppResources().getColor(R.color.color_white_100));
        updateButtonVisibility();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks, so they do not update the button after the screen is
        // gone.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * An inner class, so its callbacks reach the activity's sendEmailButton. Its two callbacks are
     * the only code that changes that button's label and enabled state.
     */
    class ResendCountdownTimer extends CountDownTimer {

        public ResendCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the plain label and re-enables the button, either when the countdown ends
            // or when it is called directly after a failed resend.
            sendEmailButton.setText(R.string.send_email_again_label);
            sendEmailButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: with 59400 ms left, the label reads the resend
            // text followed by "(59)...".
            sendEmailButton.setText(getString(R.string.send_email_again_label) + "("
                    + millisUntilFinished / 1000 + ")...");
            // The button is disabled again on every tick, so it stays locked for the whole
            // countdown.
            sendEmailButton.setEnabled(false);
        }
    }
}
