/*
 * Decides how to sign the user in when the app starts. onCreate records any deeplink redirect and
 * then calls startLoginFlow. If system accounts are supported, it syncs account info through
 * WeakAccountCallback, which stores the result on the activity and posts message 1, 2 or 3 to the
 * handler. The handler then picks one of four paths: token login, a system SDK screen, the
 * instruction screen, or finishing. When an SDK screen returns, onActivityResult sets
 * returnedFromSdk and fetches again, so the second pass logs in or finishes instead of opening the
 * SDK screen again.
 */
package cn.dradaria.lorlavio.ui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.request.ResponseCallback;
import app.request.WeakResponseCallback;

import app.account2.AccountDetail;
import app.config2.LoginInfo;
import app.util2.AccountUtils;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.DeviceUtils;

import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.lorlavio.AppContext;
import app.account.AccountManager;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.zte.quickgame.R;

import java.lang.ref.WeakReference;

import dialog.Dialog2;
import dialog.DialogCancelListener2;
import dialog.DialogClickListener;

public class InitActivity extends BaseAccountActivity
{
    /**
     * Log tag. WeakAccountCallback.onError also reads it through the activity reference.
     */
    private String tag = InitActivity.class.getSimpleName();

    /**
     * Written by WeakAccountCallback.onSyncComplete just before it posts message 1 or 2, and may
     * be null. loginWithSystemAccount uses empty strings when it is null, and handleUserChoice
     * checks it again with isValidAccountInfo.
     */
    private SystemAccountInfo systemAccountInfo;

    /**
     * AccountDetail from the same sync. It is used only when getAccountCenterType() is 1, to
     * replace the nickname and avatar on the LoginInfo.
     */
    private AccountDetail zteAccountInfo;

    private Context appContext;

    /**
     * Created on the first fetchSystemAccountInfo call and reused by later fetches.
     * WeakAccountCallback drops results while it is null, and onDestroy clears its queue.
     */
    private Handler handler;

    /**
     * Set in onActivityResult for request 10000, and for 10001 when no data Intent comes back.
     * Once true, the handler logs in or finishes instead of launching the SDK's identity or
     * register screens.
     */
    private boolean returnedFromSdk;

    /**
     * Common exit for every path in this activity. Calling overridePendingTransition(0, 0) right
     * after finish() suppresses the exit animation.
     */
    private void finishWithoutAnimation() {
        AppLogger.infoFormatted(tag, "finishWithoutAnimation");
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The handler must exist before syncUserInfo runs, because the callback posts to it and
     * silently ignores results if it is null.
     */
    private void fetchSystemAccountInfo() {
        AppLogger.debugFormatted(tag, "getSystemAccountInfo");
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    AppLogger.debugFormatted(tag, "account callback: " + msg.what);
                    // Messages can arrive after the activity has begun closing, so they are
                    // ignored then. isDestroyed() exists only from API 17, hence the version
                    // check.
                    if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                        return;
                    }
                    // 1: account info valid, 2: no valid account info, 3: error
                    switch (msg.what) {
                        case 1:
                            // When the system account is available, the first pass asks the SDK
                            // for the user's identity, and its answer comes back through
                            // onActivityResult. The pass after returning from the SDK logs in
                            // directly.
                            if (AccountManager.getInstance(appContext).isSystemAccountAvailable()) {
                                if (returnedFromSdk) {
                                    loginWithSystemAccount();
                                } else {
                                    AccountManager.getInstance(InitActivity.this).requestUserIdentity(InitActivity.this);
                                }
                                return;
                            }
                            loginWithSystemAccount();
                            break;
                        case 2:
                            // No valid info: the first pass opens the SDK's login-or-register
                            // screen, while a pass after the SDK returned simply closes. Without a
                            // system account, the app's own account login is started.
                            if (AccountManager.getInstance(appContext).isSystemAccountAvailable()) {
                                if (returnedFromSdk) {
                                    finishWithoutAnimation();
                                } else {
                                    AppLogger.debugFormatted(tag, "Start System LoginOrRegister!");
                                    AccountManager.getInstance(InitActivity.this).startLoginOrRegister(InitActivity.this);
                                }
                                return;
                            }
                            AccountManager.getInstance(InitActivity.this).startAccountLogin(InitActivity.this);
                            break;
                        case 3:
                            if (AccountManager.getInstance(appContext).isSystemAccountAvailable()) {
                                // After returning from the SDK, or on a pptv model, the
                                // invalid-login message is shown; otherwise the instruction screen
                                // opens. The activity finishes either way.
                                if (returnedFromSdk || CommonUtils.isPptvModel()) {
                                    showMessage(getString(R.string.now_system_account_login_invalid));
                                } else {
                                    openAccountInstruction();
                                }
                                finishWithoutAnimation();
                                return;
                            }
                            // There is no break after the toast, so execution continues into
                            // default and the activity finishes.
                            Toast.makeText(AppContext.getInstance(),
                                    getString(R.string.now_system_account_login_invalid), Toast.LENGTH_SHORT)
                                    .show();
                        default:
                            finish();
                    }
                }
            };
        }
        // A synchronous exception from syncUserInfo is posted as message 3, so it takes the same
        // branch as an asynchronous error.
        try {
            AppLogger.infoFormatted(tag, "call syncUserInfo");
            AccountManager2.getInstance().syncUserInfo(true, new WeakAccountCallback(this));
        } catch (Exception e) {
            AppLogger.debugFormatted(tag, "getSystemAccountInfo=" + e.getMessage());
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    /**
     * Example: 12 with valid info logs in and returns without finishing. 12 with invalid info on a
     * pptv model shows the message, breaks and finishes. 12 with invalid info otherwise shows the
     * same message, falls into case 11, opens the instruction screen and finishes. Any other
     * value, including the -1 default from onActivityResult, only finishes.
     */
    private void handleUserChoice(int userIdentity) {
        AppLogger.debugFormatted(tag, "handleUserChoose=" + userIdentity);
        switch (userIdentity) {
            case 12:
                if (AccountUtils.isValidAccountInfo(systemAccountInfo)) {
                    loginWithSystemAccount();
                    return;
                }
                if (CommonUtils.isPptvModel()) {
                    showMessage(getString(R.string.system_account_login_invalid));
                    break;
                } else {
                    showMessage(getString(R.string.system_account_login_invalid));
                }
            case 11:
                openAccountInstruction();
                break;
            default:
                break;
        }
        finishWithoutAnimation();
    }

    /**
     * Shows a cancelable progress dialog (see showProgress), then logs in with tokenId as the
     * token and tokenKey as the user name. WeakResponseCallback wraps the callback together with
     * this activity.
     */
    private void loginWithSystemAccount() {
        showProgress(getString(R.string.section_login_connecting_server));
        AppLogger.debugFormatted(tag,
                "accountInfo=" + (systemAccountInfo == null ? "null" : systemAccountInfo.toString()));
        String token = systemAccountInfo == null ? "" : systemAccountInfo.getTokenId();
        String userName = systemAccountInfo == null ? "" : systemAccountInfo.getTokenKey();
        WeakResponseCallback<Object, InitActivity> weakResponseCallback = new WeakResponseCallback<Object, InitActivity>(this,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final Object data, String tips) {
                        AppLogger.debugFormatted(tag, "data: " + data + "----" + tips);
                        hideProgress();
                        if (data != null) {
                            LoginInfo loginInfo = (LoginInfo) data;
                            // The AccountDetail's nickname and avatar are copied onto the
                            // LoginInfo first. setBitmapAndUrl is then called with the system
                            // account's head image and nickname.
                            if (AccountUtils.getAccountCenterType() == 1
                                    && zteAccountInfo != null) {
                                AppLogger.debugFormatted(tag, "zte account - " + zteAccountInfo);
                                AppLogger.debugFormatted(tag, "zte avatar - " + zteAccountInfo.avatar);
                                loginInfo.setNickname(zteAccountInfo.nickname);
                                loginInfo.setOriginalAvatarImage(zteAccountInfo.avatar);
                            }
                            CommonUtils.setBitmapAndUrl(loginInfo, systemAccountInfo.getHeadImage(),
                                    systemAccountInfo.getNickname());
                            // The activity finishes whether or not data was null.
                            AccountManager2.getInstance().onLoginSuccess(loginInfo);
                        } else {
                            AppLogger.errorFormatted(tag, "recordBackend,login,onSuccess,data in login resp is null");
                        }
                        finishWithoutAnimation();
                    }

                    @Override
                    public void onFailure(final AppException exception, String tips) {
                        AppLogger.errorFormatted(tag, exception.toString() + "----" + tips);
                        hideProgress();
                        // The toast falls back to now_system_account_login_invalid when the code
                        // has no specific message. It is shown before the branch below, so every
                        // failure gets it.
                        ToastUtils.show(AccountUtils.getErrorMessageResId(exception.getCode(),
                                R.string.now_system_account_login_invalid), Toast.LENGTH_LONG);
                        // Code 2102 opens the app's account login and leaves this activity open.
                        // Code 25501 shows a dialog that finishes on OK or on cancel, and returns
                        // so nothing finishes before the user answers. Every other code finishes
                        // at once.
                        if (exception.getCode() == 2102) {
                            AccountManager.getInstance(appContext).startAccountLogin(InitActivity.this);
                        } else {
                            if (25501 == exception.getCode()) {
                                CommonUtils.showContentDialog(InitActivity.this,
                                        getString(R.string.account_forzen_and_login_is_forbidden), null,
                                        getString(R.string.button_ok), new DialogClickListener() {
                                            @Override
                                            public void onClick(Dialog2 dialog, View anchor) {
                                                dialog.dismiss();
                                                finishWithoutAnimation();
                                            }
                                        }, null, new DialogCancelListener2() {
                                            @Override
                                            public void onCancel(Dialog2 dialog) {
                                                finishWithoutAnimation();
                                            }
                                        });
                                return;
                            }
                            finishWithoutAnimation();
                        }
                    }
                });

        AccountManager2.getInstance().loginWithToken(token, userName, weakResponseCallback);
    }

    /**
     * If system accounts are unsupported, a supported device or model that is not a pptv model
     * opens the instruction screen only when the user is unverified, and stays open for it. A
     * verified user just finishes. Any other device gets a login_not_allowed toast and finishes.
     */
    private void startLoginFlow() {
        if (AccountUtils.isSystemAccountSupported()) {
            fetchSystemAccountInfo();
        } else {
            if ((DeviceUtils.isSupportedDevice() || DeviceUtils.isSupportedModel()) && !CommonUtils.isPptvModel()) {
                if (!AccountManager2.getInstance().isVerified()) {
                    openAccountInstruction();
                    return;
                }
            } else {
                ToastUtils.show(R.string.login_not_allowed, Toast.LENGTH_SHORT);
            }
            finishWithoutAnimation();
        }
    }

    private void openAccountInstruction() {
        startActivity(new Intent(this, AccountInstructionActivity.class));
    }

    /**
     * Cancelling the progress dialog (progressDialog from the base class) closes the activity, so
     * a pending login is abandoned without leaving a blank screen.
     */
    @Override
    protected void showProgress(CharSequence message) {
        super.showProgress(message);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finishWithoutAnimation();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debugFormatted(tag,
                "onActivityResult requestCode=" + requestCode + ";resultCode=" + resultCode + ";data=" + data);
        // Stays false unless a fetch or handleUserChoice was started. Any other request code, or a
        // non-OK result, closes the activity after super has run.
        boolean loginWithSystem = false;
        switch (requestCode) {
            case 10000:
                returnedFromSdk = true;
                if (resultCode == RESULT_OK) {
                    fetchSystemAccountInfo();
                    loginWithSystem = true;
                }
                break;
            // With data, the chosen identity is read from the "result" extra, and handleUserChoice
            // decides whether to finish. Without data, the request is treated like 10000.
            case 10001:
                if (data != null) {
                    handleUserChoice(data.getIntExtra("result", -1));
                    loginWithSystem = true;
                    break;
                }
                returnedFromSdk = true;
                if (resultCode == RESULT_OK) {
                    fetchSystemAccountInfo();
                    loginWithSystem = true;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (!loginWithSystem) {
            finishWithoutAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.bonree.sdk.agent.engine.external.ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.init_activity);
        appContext = getApplicationContext();
        Intent intent = getIntent();
        // A VIEW intent whose extras have feature "login" stores its "redirect" extra in
        // AccountManager2 before the login flow starts. Any other intent goes straight to
        // startLoginFlow.
        if (intent != null && "android.intent.action.VIEW".equals(intent.getAction()) && intent.getExtras() != null
                && "login".equals(intent.getExtras().getString("feature"))) {
            String action = getIntent().getExtras().getString("redirect");
            AppLogger.debugFormatted(tag, "login from deeplink, redirect:" + action);
            AccountManager2.getInstance().setRedirectAction(action);
        }

        startLoginFlow();

        // The trace start and end calls bracket the whole of onCreate.
        com.bonree.sdk.agent.engine.external.ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so the handler cannot start logins or screens after the activity
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static, and holds only a WeakReference, so a pending sync does not keep the activity alive.
     * If the activity has been collected, or has no handler yet, results are discarded.
     */
    private static class WeakAccountCallback implements AccountManager2.SyncAccountInfoListener {

        private final WeakReference<InitActivity> activityRef;

        public WeakAccountCallback(InitActivity activity) {
            activityRef = new WeakReference<InitActivity>(activity);
        }

        @Override
        public void onSyncComplete(SystemAccountInfo systemAccountInfo, AccountDetail accountDetail) {
            AppLogger.debugFormatted(InitActivity.class.getSimpleName(),
                    "init activity SystemAccountInfo - " + systemAccountInfo);
            AppLogger.debugFormatted(InitActivity.class.getSimpleName(),
                    "init activity ZteSystemAccountInfo - " + accountDetail);

            InitActivity activity = activityRef.get();
            Handler handler = null;
            if (activity != null) {
                handler = activity.handler;
            }
            if (activity != null && handler != null) {
                activity.systemAccountInfo = systemAccountInfo;
                activity.zteAccountInfo = accountDetail;
                // The fields are assigned before the message is posted, so the handler reads the
                // values from this sync. Message 1 is sent when isValidAccountInfo accepts the
                // info, otherwise 2.
                handler.sendEmptyMessage(AccountUtils.isValidAccountInfo(activity.systemAccountInfo) ? 1 : 2);

            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            InitActivity activity = activityRef.get();
            Handler handler = null;
            if (activity != null) {
                handler = activity.handler;
            }
            if (activity != null && handler != null) {
                AppLogger.debugFormatted(activity.tag,
                        "getSystemAccountInfo onException errorCode = " + errorCode + ";errorMsg=" + errorMessage);
                // Posted as message 3 with the error code in arg1; the handler branches on what
                // alone.
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = errorCode;
                handler.sendMessage(msg);
            }
        }
    }
}
