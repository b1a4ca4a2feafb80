/*
 * A translucent, full-screen activity that shares an app through a ShareDialog. It does nothing
 * until the user confirms the tip dialog. On confirm it initialises ShareManager, takes the
 * package and app name from the intent (or uses this app's own), registers a local dismiss
 * receiver and shows the dialog with a title-only ShareContent. When a share target is clicked,
 * doClickView queries the app info. ShareCallback then builds the full content from the result and
 * hands it to dialog.share. The end of a share, an activity result, a resume during sharing or the
 * dismiss broadcast each call finishDelay, which hides the dialog and dismisses it about a second
 * later through ShareHandler.
 */
package cn.dradaria.lorlavio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.dradaria.share.api.ShareManager;
import cn.dradaria.share.api.ShareListener;
import cn.dradaria.share.api.model.ShareContent;
import cn.dradaria.share.api.ui.ShareDialog;
import cn.dradaria.share.api.ui.ShareToast;
import app.request.ResponseCallback;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.AppStore;
import app.config2.SearchPage;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.ActionLogger;
import app.device.Logger;
import app.util2.DeviceUtils;
import cn.dradaria.lorlavio.view.TipDialogHelper;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import java.lang.ref.WeakReference;

@Instrumented
public class ShareAppActivity extends Activity implements ShareListener {

    /**
     * Local broadcast action. When ShareReceiver gets it, the dialog is hidden at once and
     * dismissed after TIME_DELAY_FINISH.
     */
    public static final String ACTION_DISMISS_DIALOG = "action_dismiss_dialog";
    public static final String EXTRA_SHARE_RESULT = "ShareResultCode";
    /**
     * Message code posted by finishDelay and handled in dispatchMessage. TIME_DELAY_FINISH is its
     * delay in milliseconds.
     */
    public static final int DELAY_FINISH = 1;
    public static final int TIME_DELAY_FINISH = 1000;
    /**
     * Set only inside the tip-dialog confirm callback, so it stays null until the user confirms.
     */
    private String packageName;
    /**
     * Null until initShare runs. ShareCallback dereferences it without a check.
     */
    private ShareDialog dialog;
    private Context context;
    private ShareReceiver receiver;

    /**
     * Weakly bound handler, so delayed messages do not keep the activity reachable.
     */
    private Handler handler = new ShareHandler(this);

    /**
     * Requires getDetail() and getIcon() to be non-null. The share_content resource is used as a
     * format string with the app name as its single argument, so a "%s" in it is replaced by the
     * title.
     */
    private ShareContent buildShareContent(AppInfoBean appInfoBean) {
        String title = appInfoBean.getAppName();
        String appUrl = appInfoBean.getDetail().getDownloadUrl();
        String messageFormat = AppContext.getInstance().getString(R.string.share_content);
        String content = String.format(messageFormat, title);
        String icon = appInfoBean.getDetail().getIcon().getUrl();
        return new ShareContent(title, content, appUrl, icon);
    }

    /**
     * Uses the application context's LocalBroadcastManager, so onDestroy must unregister through
     * the same instance. It runs only when both parameters are valid, which is why onDestroy
     * checks receiver for null.
     */
    private void initReceiver() {
        receiver = new ShareReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DISMISS_DIALOG);
        LocalBroadcastManager.getInstance(AppContext.getInstance()).registerReceiver(receiver, filter);
    }

    /**
     * Only DELAY_FINISH is acted on. It dismisses the dialog rather than finishing the activity.
     * Other codes and null messages are ignored.
     */
    private void dispatchMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case DELAY_FINISH:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Content carries only the title. The URL, text and icon are filled in later by
     * buildShareContent after queryAppInfo returns. Nothing is shown if the activity is already
     * finishing.
     */
    private void initShare(String appName) {
        Logger.debug("initShare-title:" + appName);
        if (!isFinishing()) {
            ShareContent shareContent = new ShareContent(appName, "", "", "");
            dialog = new ShareDialog(this, shareContent, this);
            dialog.show();
        }
    }

    private void showShareFailed() {
        ShareToast.show(context.getApplicationContext(), R.string.share_failed, 0);
    }

    private void queryAppInfo(String packageName) {
        Logger.debug("query-packageName:" + packageName);
        // Asynchronous. The result arrives in ShareCallback, which holds this activity weakly.
        AppStore.getInstance().getAppService().queryAppInfo(packageName, new ShareCallback(this), "");
    }

    private void setupWindow() {
        // Translucent navigation plus fullscreen, hidden navigation and sticky immersive flags
        // keep the system bars out of view while the dialog is up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * ShareListener callback fired on a share click. It fetches app info first, because the dialog
     * only has a title at this point. With no package name it shows the failure toast and
     * finishes.
     */
    @Override
    public void doClickView() {
        Logger.debug("doClickView");
        if (!TextUtils.isEmpty(packageName)) {
            queryAppInfo(packageName);
        } else {
            Logger.error("ShareAppActivity-\u53c2\u6570\u9519\u8bef\uff01");
            showShareFailed();
            finish();
        }
    }

    @Override
    public void finish() {
        // Tracing is closed before super.finish(). overridePendingTransition(0, 0) must follow
        // super.finish() to suppress the exit animation.
        ActivityInfo.finishActivity(getClass().getName());
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The dialog is hidden immediately. The actual dismiss runs TIME_DELAY_FINISH ms later on the
     * handler.
     */
    public void finishDelay() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(DELAY_FINISH,
                    TIME_DELAY_FINISH);
        }
        if (dialog != null) {
            dialog.hide();
        }
    }

    /**
     * Results returned from external share apps are forwarded to the dialog before the delayed
     * dismiss starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isFinishing()) {
            if (dialog != null) {
                dialog.onActivityResult(requestCode, resultCode, data);
            }
            finishDelay();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // On the early return, endTraceActivity is still called so the trace started above is
        // closed.
        if (isFinishing()) {
            ActivityInfo.endTraceActivity(getClass().getName());
            return;
        }
        // Plain translucent root. All visible UI comes from the tip and share dialogs.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(getResources().getColor(R.color.translucent));
        setContentView(root);
        DeviceUtils.applyWindowStyle(this);
        setupWindow();
        // Share setup is deferred to onConfirm, so without confirmation no receiver, package name
        // or share dialog exists.
        TipDialogHelper.show(this, new TipDialogHelper.TipCallback() {
            @Override
            public void onConfirm() {
                ActionLogger.init();
                ShareManager.getInstance().init("YOUR_WECHAT_APP_ID", "YOUR_WEIBO_APP_KEY",
                        "YOUR_QQ_APP_ID", "YOUR_WECHAT_APP_SECRET",
                        "http://app.appstore.example/app/41");
                context = ShareAppActivity.this;
                String appName = "";
                Intent intent = getIntent();
                if (intent != null) {
                    // A missing package extra makes the activity share itself. It takes the
                    // app_name string from com.kwad.sdk.R and getPackageName(), and ignores
                    // key_app_name.
                    if (TextUtils.isEmpty(intent.getStringExtra("key_app_packagename"))) {
                        appName = getResources().getString(com.kwad.sdk.R.string.app_name);
                        packageName = getPackageName();
                    } else {
                        appName = intent.getStringExtra("key_app_name");
                        packageName = intent.getStringExtra("key_app_packagename");
                    }
                }
                // Both values must be non-empty. For example, a package extra given without
                // key_app_name leaves appName null and goes to the failure branch.
                if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(packageName)) { //初始化参数
                    initReceiver();
                    initShare(appName);
                } else {
                    Logger.error("ShareAppActivity-\u53c2\u6570\u9519\u8bef\uff01");
                    showShareFailed();
                    finish();
                }
            }
        });
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is non-null only if onConfirm got past parameter validation.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(AppContext.getInstance()).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onFinishActivity() {
        // Guarded so that a finish already in progress does not run the tracing and transition
        // logic in finish() a second time.
        if (!isFinishing()) {
            finish();
        }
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
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        // Coming back to the foreground while a share is in progress starts the delayed dismiss.
        if (dialog != null && dialog.isSharing()) {
            finishDelay();
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onShareEnd() {
        Logger.debug("onShareEnd");
        finishDelay();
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
     * Inner, non-static receiver, so it calls finishDelay on the owning activity directly.
     */
    private class ShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, ACTION_DISMISS_DIALOG)) {
                finishDelay();
            }
        }
    }

    /**
     * Reports to the activity through a weak reference. If the activity has been collected, the
     * result is silently dropped.
     */
    static class ShareCallback implements ResponseCallback {

        private WeakReference<ShareAppActivity> activityRef;

        public ShareCallback(ShareAppActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFailure(AppException e, String reqCode) {
            ShareAppActivity activity = activityRef.get();
            if (activity != null) {
                // Shows the failure toast, then dismisses the dialog without sharing.
                activity.showShareFailed();
                activity.dialog.dismiss();
            }
        }

        @Override
        public void onSuccess(Object bean, String reqCode) {
            ShareAppActivity activity = activityRef.get();
            if (activity != null) {
                if (bean != null) {
                    // The bean must be a SearchPage with data, app info and detail present.
                    AppInfoBean appInfoBean = ((SearchPage) bean).getData().getAppInfo();
                    // An empty download URL counts as failure: a share_failed_app toast and a
                    // dismiss, the same as a null bean below.
                    if (!TextUtils.isEmpty(appInfoBean.getDetail().getDownloadUrl())) {
                        activity.dialog.share(activity.buildShareContent(appInfoBean));
                    } else {
                        ShareToast.show(
                            activity.context,
                            R.string.share_failed_app,
                            0);
                        activity.dialog.dismiss();
                    }
                } else {
                    ShareToast.show(
                        activity.context,
                        R.string.share_failed_app,
                        0);
                    activity.dialog.dismiss();
                }
            }
        }
    }

    /**
     * Static class with a weak reference, so queued DELAY_FINISH messages do not keep the activity
     * reachable.
     */
    private static class ShareHandler extends Handler {
        private final WeakReference<ShareAppActivity> activityRef;

        public ShareHandler(ShareAppActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShareAppActivity activity = activityRef.get();
            if (activity != null) {
                activity.dispatchMessage(msg);
            }
        }
    }

}
