/*
 * Asks for one runtime permission named in the launching intent and reports the outcome as a
 * PermissionEvent posted on EventBus under a fixed tag, setting the activity result before
 * finishing without animation. checkPermission decides whether an explanation dialog comes first
 * or the request goes straight out, and a denial leads to a second dialog offering the system
 * settings. Result codes are 0 when granted, -1 when a dialog is closed or cancelled, and -2 when
 * the permission is empty, has no dialog text, or the user is sent to settings. The EventBus
 * registration made in onCreate is undone in onDestroy.
 */
package cn.dradaria.lorlavio;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import app.common.ColorResolver;
import app.util2.AppLogger;
import app.util2.CommonUtils;

import cn.dradaria.lorlavio.data.PermissionEvent;

import permission.PermissionCallback;
import permission.PermissionRequester;
import permission.PermissionUtils;
import dialog.Dialog2;
import dialog.DialogCancelListener;
import dialog.DialogClickListener;

import org.simple.eventbus.EventBus;

/**
 * Lifecycle overrides wrap their super calls in ActivityInfo trace calls keyed by the class name.
 */
@Instrumented
public class UserCenterPermissionCheckActivity extends FragmentActivity {
    private static final String TAG = "UserCenterPermissionCheckActivity";
    /**
     * The permission, source and request code are copied from the intent and echoed back in each
     * PermissionEvent, so the receiver can match a result to its request.
     */
    private String necessaryPermission = null;
    private String permissionSource = null;
    /**
     * Stays -1 when the intent lacks the extra or is null.
     */
    private int requestCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // From API 19, both the status bar and the navigation bar are made translucent over this
        // dialog-only screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        Intent intent = getIntent();
        if (intent != null) {
            necessaryPermission = intent.getStringExtra("necessary_permission_acquire");
            permissionSource = intent.getStringExtra("permission_acquire_source");
            requestCode = intent.getIntExtra("permission_request_code", -1);
            AppLogger.debugFormatted(TAG, "intent permission: " + necessaryPermission);
        }

        // Runs on every creation; with no intent, the fields keep their defaults and the
        // empty-permission path reports -2.
        checkPermission();
        ActivityInfo.endTraceActivity(this.getClass().getName());
        }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart(){
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
        }
    @Override
    public void onRestart(){
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(this.getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }
    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();

    }
    /**
     * An empty permission reports -2 at once. The explanation dialog comes first when the
     * permission was never marked as requested, or when the system says a rationale should be
     * shown. If it was requested before and no rationale is due, as after the user chose not to be
     * asked again, the request goes straight out and its denial path shows the settings dialog.
     */
    private void checkPermission() {
        if (TextUtils.isEmpty(necessaryPermission)) {
            sendResultBroadcast(-2);
            return;
        }
        AppLogger.infoFormatted(TAG, "has request:" + necessaryPermission + " ? " + PermissionUtils.hasRequested(this, necessaryPermission)
                + " should show " + shouldShowRequestPermissionRationale(necessaryPermission) + "permssion status " + ColorResolver.resolve(this, necessaryPermission));
        if (!PermissionUtils.hasRequested(this, necessaryPermission) || shouldShowRequestPermissionRationale(necessaryPermission)) {
            showRationaleDialog();
        } else {
            acquirePermissions();
        }
    }

    /**
     * RESULT_OK is set only when the event reports itself granted, otherwise RESULT_CANCELED; the
     * result must be set before finish for the caller to receive it. After posting under the tag
     * string subscribers must use, the activity finishes with no warning message.
     */
    private void sendResultBroadcast(int permissionResult) {
        AppLogger.debugFormatted(TAG, "sendBroadcast with permission check result:" + permissionResult);
        PermissionEvent event = new PermissionEvent();
        event.setSource(permissionSource);
        event.setRequestCode(requestCode);
        event.setPermission(necessaryPermission);
        event.setResult(permissionResult);
        if (event.isGranted()) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        EventBus.getDefault().post(event, "cn.dradaria.lorlavio.RunningPermissionAction");
        finishWithMessage(null);
    }

    /**
     * A null or empty message skips the warning log. Passing 0, 0 right after finish suppresses
     * the exit animation.
     */
    private void finishWithMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            AppLogger.warnFormatted(TAG, message);
        }
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Only four permissions have explanation text; any other name gets empty tips and reports -2
     * without ever requesting. Confirm goes on to the request, while close or cancel reports -1.
     */
    private void showRationaleDialog() {
        final String tips;
        if (TextUtils.equals(necessaryPermission, android.Manifest.permission.CAMERA)) {
            tips = AppContext.getContext().getString(R.string.accquire_camera_permission);
        } else if (TextUtils.equals(necessaryPermission, "android.permission.READ_EXTERNAL_STORAGE")) {
            tips = AppContext.getContext().getString(R.string.accquire_sd_permission);
        } else if (TextUtils.equals(necessaryPermission, "android.permission.READ_PHONE_STATE")) {
            tips = AppContext.getContext().getString(R.string.accquire_phone_permission);
        } else if (TextUtils.equals(necessaryPermission, "android.permission.POST_NOTIFICATIONS")) {
            tips = AppContext.getContext().getString(R.string.accquire_notification_permission);
        } else {
            tips = "";
        }

        if (TextUtils.isEmpty(tips) || tips.equalsIgnoreCase("")) {
            AppLogger.infoFormatted(TAG, "show permission tips dialog with permission is invalid,return.");
            sendResultBroadcast(-2);
            return;
        }

        CommonUtils.showConfirmDialog(this, tips, AppContext.getContext().getString(R.string.cancel), AppContext.getContext().getString(R.string.comfirm),
                new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View view) {
                        switch (view.getId()) {
                            case R.id.footer_confirm_button:
                                AppLogger.debugFormatted(TAG, "permission tips dialog confirm clicked.");
                                dialog.dismiss();
                                acquirePermissions();
                                break;
                            case R.id.footer_close_button:
                                AppLogger.debugFormatted(TAG, "permission tips dialog cancel clicked.");
                                dialog.dismiss();
                                sendResultBroadcast(-1);
                                break;
                            default:
                                break;
                        }
                    }
                }, new DialogCancelListener() {
                    @Override
                    public void onCancel(Dialog2 dialog) {
                        sendResultBroadcast(-1);
                    }
                },null);
    }

    /**
     * Shown after a denial, with texts for the same four permissions as the explanation dialog; an
     * unknown name reports -2.
     */
    private void showDeclineDialog() {
        final String tips;
        if (TextUtils.equals(necessaryPermission, android.Manifest.permission.CAMERA)) {
            tips = getString(R.string.decline_camera_permission);
        } else if (TextUtils.equals(necessaryPermission, "android.permission.READ_EXTERNAL_STORAGE")) {
            tips = getString(R.string.decline_sd_permission);
        } else if (TextUtils.equals(necessaryPermission, "android.permission.READ_PHONE_STATE")) {
            tips = getString(R.string.decline_phone_permission);
        } else if (TextUtils.equals(necessaryPermission, "android.permission.POST_NOTIFICATIONS")) {
            tips = AppContext.getContext().getString(R.string.decline_notification_permission);
        } else {
            tips = "";
        }

        if (TextUtils.isEmpty(tips) || tips.equalsIgnoreCase("")) {
            AppLogger.infoFormatted(TAG, "show permission settings dialog with permission invalid,return.");
            sendResultBroadcast(-2);
            return;
        }

        CommonUtils.showConfirmDialog(this, tips, getString(R.string.cancel), getString(R.string.comfirm),
                new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View v) {
                        switch (v.getId()) {
                            case R.id.footer_confirm_button:
                                // Opening settings still reports -2 and finishes at once, so any
                                // change made in settings is not reported by this activity.
                                dialog.dismiss();
                                PermissionUtils.openSettings();
                                sendResultBroadcast(-2);
                                break;
                            case R.id.footer_close_button:
                                dialog.dismiss();
                                sendResultBroadcast(-1);
                                break;
                            default:
                                break;
                        }
                    }
                }, new DialogCancelListener() {
                    @Override
                    public void onCancel(Dialog2 dialog) {
                        sendResultBroadcast(-1);
                    }
                },null);
    }

    /**
     * Marking the permission before the request makes later checkPermission calls treat it as
     * already requested. That is how a repeat after a permanent denial skips the explanation. A
     * grant reports 0, and a denial opens the decline dialog.
     */
    private void acquirePermissions() {
        AppLogger.infoFormatted(TAG, "acquirePermissions");
        PermissionUtils.markRequested(this, necessaryPermission);
        PermissionRequester permissionRequester = new PermissionRequester(UserCenterPermissionCheckActivity.this);
        permissionRequester.request(new PermissionCallback() {
            @Override
            public void onDenied() {
                showDeclineDialog();
            }

            @Override
            public void onGranted() {
                sendResultBroadcast(0);
            }
        }, necessaryPermission);
    }
}
