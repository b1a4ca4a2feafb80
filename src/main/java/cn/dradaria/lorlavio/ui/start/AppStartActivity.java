/*
 * Routes each cold start of the app to its first real screen. onCreate sets the theme and
 * registers with ActivityRegistry and EventBus. It then forwards push content to RedirectActivity,
 * finishes a duplicate non-root launch, opens mode selection, or runs the privacy (CTA) check.
 * Once the CTA is accepted, through the dialog callback or the "CTA_AGREED" event, permissions are
 * requested and startApp picks basic-mode home, minors home, splash or the new-phone screen.
 * startApp then queues the restore service and startup tasks for when the main looper goes idle.
 */
package cn.dradaria.lorlavio.ui.start;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import cn.dradaria.lorlavio.ActivityRegistry;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.service.InitDataService;
import cn.dradaria.lorlavio.ui.main.basic_mode.BasicModeHomeActivity;
import cn.dradaria.lorlavio.ui.main.basic_mode.InitialSelectModeActivity;
import cn.dradaria.lorlavio.ui.main.minors_mode.MinorsModeHomeActivity;
import cn.dradaria.lorlavio.ui.push.RedirectActivity;
import app.util2.DeviceUtils;
import cn.dradaria.lorlavio.view.PrivacyHelper;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import mode.DeviceStateHelper;

import app.config.EnvConfig;

import common.AnimConstants;
import app.util2.CommonUtils;
import loader.ConfigLoader;
import common.LocaleUtils;
import app.device.Logger;
import util.BrandUtils;
import util.SettingsInitializer;
import common.StartupTasks;
import app.util2.PrefsUtils;

import app.config2.AppConfig;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import permission.PermissionUtils;

import api.ApiUrls;

@Instrumented
public class AppStartActivity extends FragmentActivity {

    /**
     * Only presence matters: any non-null value lets a non-root launch go on, and on devices that
     * support it, routes the launch to InitialSelectModeActivity.
     */
    public static final String EXTRA_FROM = "extra_from";

    /**
     * Matched in onRequestPermissionsResult, where startApp runs whether the user granted or
     * denied.
     */
    public static final int REQUEST_PHONE_PERMISSON = 19;
    /**
     * This class has no onActivityResult override, so nothing here waits for or reads the result
     * of this request.
     */
    public static final int REQUEST_CODE_FOR_SILENT_PERMISSION = 49;//获取静默权限

    /**
     * NEW_TASK plus CLEAR_TASK wipes the existing task, so the new instance is task root and
     * passes onCreate's isTaskRoot check without EXTRA_FROM; NEW_TASK also allows a non-activity
     * context.
     */
    public static void gotoAppStartActivity(Context context) {
        Intent intent = new Intent(context, AppStartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(intent);
    }

    /**
     * If the permission is already held, the app starts at once. Otherwise startApp is deferred to
     * onRequestPermissionsResult, which runs it once the user answers either way.
     */
    private void requestPhonePermission() {

        if (PermissionUtils.hasPhonePermission(this)) {
            startApp();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[] {
                            PermissionUtils.getPhonePermission()
                    },
                    REQUEST_PHONE_PERMISSON);
            PermissionUtils.onPhonePermissionRequested(this);
        }
    }

    /**
     * A consumed push ends here with finish(). Otherwise the stored "appVersionName" is compared
     * with the installed version name and overwritten when they differ. The "isFirstRun" flag
     * (default true) and the basic-mode setting then pick the next screen.
     */
    private void startApp() {
        Logger.info("AppStartActivity", "doStart");
        handlePushIntent(getIntent());
        // True only when a redirect was started; handlePushIntent then removes the "content"
        // extra, so a later check of the same intent finds nothing.
        if (handlePushIntent(getIntent())) {
            Logger.info("AppStartActivity", "has push content, show redirect");
            finish();
            return;
        }

        Analytics.setColdStart(true);
        Analytics.setLaunchActivity(getClass().getName());
        String versionNameSrc =
                PrefsUtils.getString(AppStartActivity.this, "appVersionName", "");
        String versionNameDst = CommonUtils.getVersionName(AppStartActivity.this);
        // Example: a fresh install has stored "" and current "1.0", so isUpdateApp is true and
        // "1.0" is saved; the next launch compares equal. TextUtils.equals also treats two nulls
        // as equal.
        boolean isUpdateApp = !TextUtils.equals(versionNameDst, versionNameSrc);
        if (isUpdateApp) {
            PrefsUtils.putString(AppStartActivity.this, "appVersionName", versionNameDst);
        }
        Logger.log("isUpdateApp:" + isUpdateApp + " versionNameSrc:" + versionNameSrc
                + " versionNameDst:" + versionNameDst);
        boolean isFirstRun = PrefsUtils.getBoolean(this, "isFirstRun", true);
        if (AppConfig.getInstance().isBasicModeEnabled()) {
            if (isFirstRun) {
                // On first run in basic mode, settings are initialised before going home; in the
                // other branch the init runs after the navigation call.
                SettingsInitializer.getInstance().init();
            }
            gotoBasicModeHome();
        } else {
            if (!isFirstRun) {
                gotoSplashOrMinors();
            } else {
                gotoNewPhoneOrMinors();
                SettingsInitializer.getInstance().init();
            }
        }
        // The idle handler defers the restore service, startup tasks and config load until the
        // main queue has no pending messages, after this launch's navigation work. Returning false
        // removes the handler, so the block runs once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                startRestoreService();
                StartupTasks.run();
                ConfigLoader.getInstance().load();
                return false;
            }
        });
    }

    /**
     * Minors mode, read from device state, takes precedence over the new-phone screen. finish()
     * keeps this launcher screen off the back stack.
     */
    private void gotoNewPhoneOrMinors() {
        Intent intent;
        if (DeviceStateHelper.INSTANCE.isMinorsMode(AppContext.getContext())) {
            intent = new Intent(this, MinorsModeHomeActivity.class);
        } else {
            intent = new Intent(this, NewPhoneNecessaryActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Same precedence as gotoNewPhoneOrMinors, but for launches after the first run.
     */
    private void gotoSplashOrMinors() {
        Intent intent;
        if (DeviceStateHelper.INSTANCE.isMinorsMode(AppContext.getContext())) {
            intent = new Intent(this, MinorsModeHomeActivity.class);
        } else {
            intent = new Intent(this, SplashActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Acts only on Android 10+ with a non-null intent. In basic mode the push is logged and
     * ignored, returning false. Otherwise a non-empty "content" extra is sent to RedirectActivity
     * in a new task and removed from the intent so it is not handled twice. Example: content "" or
     * no extras returns false.
     */
    private boolean handlePushIntent(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && intent != null) {
            Bundle bundle = intent.getExtras();
            if (AppConfig.getInstance().isBasicMode()) {
                Log.e("AppStartActivity", "ignore push content in basic mode.");
            } else {
                if (bundle == null) {
                    return false;
                }

                String pushContent = bundle.getString("content", "");
                Logger.info("AppStartActivity", "content:" + pushContent);
                if (!TextUtils.isEmpty(pushContent)) {
                    Intent redirectIntent = new Intent(this, RedirectActivity.class);
                    redirectIntent.putExtra("content", pushContent);
                    redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(redirectIntent);
                    intent.removeExtra("content");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On Android 13+ the notification request is fired and startApp runs immediately without
     * waiting for it. Below 13 the phone-permission path may delay startApp until the user
     * answers.
     */
    private void requestPermissionsAndStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPostNotificationPermission();
            startApp();
        } else {
            requestPhonePermission();
        }
    }

    private void showCheckDialog() {
        // onCheckSuccess is the only callback handled here; the flow continues only when the user
        // accepts.
        PrivacyHelper.showCheckDialog(this, new PrivacyHelper.CtaCallback() {
            @Override
            public void onCheckSuccess() {
                Logger.debug("AppStartActivity", "onCheckSuccess");
                requestPermissionsAndStart();
            }
        });
    }

    private void gotoBasicModeHome() {
        startActivity(new Intent(this, BasicModeHomeActivity.class));
        finish();
    }

    /**
     * Already agreed goes straight to the phone permission, even on Android 13+. If the CTA is
     * still needed, basic mode skips the dialog. Stock ROMs show it at once; custom ROMs first
     * paint the window and then show it after a delay.
     */
    private void checkCtaAndStart() {
        if (!PrivacyHelper.needShowCta(this)) {//已经同意隐私协议
            requestPhonePermission();
        } else {
            Logger.info("AppStartActivity", "show CTA");
            if (AppConfig.getInstance().isBasicModeEnabled()) {
                requestPermissionsAndStart();
            } else if (!BrandUtils.isCustomRom()) {
                showCheckDialog();
            } else {
                // On custom ROMs onCreate applied a transparent theme, so the window and status
                // bar get an opaque colour for the wait before the dialog.
                int backgroundColor = getResources().getColor(R.color.window_background);
                getWindow().getDecorView().setBackgroundColor(backgroundColor);
                CommonUtils.setStatusBarColor(this, backgroundColor);
                new Handler().postDelayed(() -> showCheckDialog(), AnimConstants.START_CHECK_DIALOG_DELAY);
            }
        }
    }

    private void startRestoreService() {
        // The restore-started flag is set on the app context before the service start is
        // requested.
        AppContext.getContext().setRestoreStarted(true);
        Intent initDataIntent = new Intent();
        initDataIntent.setClass(this, InitDataService.class);
        initDataIntent.putExtra("serviceCmd", "restorePackageInfo");
        startService(initDataIntent);
    }

    /**
     * The context is wrapped by LocaleUtils and its configuration re-applied as an override.
     * Android only accepts applyOverrideConfiguration before resources are first used, so it must
     * stay here.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = LocaleUtils.wrap(newBase);
        super.attachBaseContext(context);
        applyOverrideConfiguration(context.getResources().getConfiguration());
    }

    @Override
    public void finish() {
        // Every finish is also reported to the ActivityInfo tracer.
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug("AppStartActivity", "onConfigurationChanged");
        Configuration localizedConfig = newConfig;
        // The incoming configuration is passed through LocaleUtils.apply so the app's locale
        // survives configuration changes.
        localizedConfig = LocaleUtils.apply(localizedConfig);
        super.onConfigurationChanged(localizedConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The trace is opened before super.onCreate and closed at the method's end, so it spans
        // all branches below.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        Logger.debug("AppStartActivity", "onCreate");
        ActivityRegistry.getInstance().register(this);
        AccountManager2.getInstance().setUserId("");
        // The theme is chosen per ROM; the transparent variant pairs with the delayed CTA dialog
        // in checkCtaAndStart.
        if (BrandUtils.isCustomRom()) {
            setTheme(R.style.AppBaseTheme2_TransParent);
            CommonUtils.setTransparentBars(this);
        } else {
            setTheme(R.style.AppTheme2);
        }

        EventBus.getDefault().register(this);
        if (getIntent().getData() != null) {
            Logger.info("AppStartActivity", "getData: " + getIntent().getData().toString());
        }

        if (handlePushIntent(getIntent())) {
            Logger.info("AppStartActivity", "has push content, show redirect");
            finish();
        } else {
            if (getIntent().getExtras() != null) {
                Logger.info("AppStartActivity", "getExtras: " + getIntent().getExtras().toString());
            }
            if (!isFinishing()) {
                // A non-root launch without EXTRA_FROM means another task already holds the app:
                // account data is cleared and this instance closes, leaving the existing task in
                // place.
                if (!isTaskRoot() && getIntent().getStringExtra(EXTRA_FROM) == null) {
                    AccountManager2.getInstance().clear();
                    finish();
                } else {
                    // DEV maps to 1 and TEST to 2; any other environment leaves ApiUrls unchanged.
                    if (EnvConfig.environment == EnvConfig.Environment2.DEV) {
                        ApiUrls.setEnvironment(1);
                    } else if (EnvConfig.environment == EnvConfig.Environment2.TEST) {
                        ApiUrls.setEnvironment(2);
                    }
                    // The mode-selection branch does not call finish(), so this activity stays
                    // beneath InitialSelectModeActivity.
                    if (getIntent().getStringExtra(EXTRA_FROM) != null
                            && DeviceUtils.supportsModeSelection()) {
                        startActivity(new Intent(this, InitialSelectModeActivity.class));
                    } else {
                        checkCtaAndStart();
                    }
                }
            }
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Subscriber(tag = "CTA_AGREED")
    public void onCtaAgreed(String payload) {
        requestPermissionsAndStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().unregister(this);
        // Unregistering stops EventBus from delivering "CTA_AGREED" or "FINISH_ACTIVITY" to a
        // destroyed instance.
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "FINISH_ACTIVITY")
    public void onFinish(String payload) {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls return the new intent. Push content redirects and
        // finishes. A root or EXTRA_FROM launch keeps this instance. Anything else clears the
        // account and finishes.
        setIntent(intent);
        if (handlePushIntent(intent)) {
            Logger.info("AppStartActivity", "onNewIntent handle push content");
        } else {
            if (isTaskRoot() || intent.getStringExtra(EXTRA_FROM) != null) {
                return;
            }
            AccountManager2.getInstance().clear();
        }
        finish();
    }

    @Override
    public void onPause() {
        // Each tracing override brackets the super call with ActivityInfo start/end calls so the
        // tracer times the framework's own work.
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the phone-permission code starts the app; other request codes, or a null
        // permissions array, are ignored.
        if (permissions != null) {
            switch (requestCode) {
                case REQUEST_PHONE_PERMISSON:
                    startApp();
                    break;
            }
        }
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
     * Returns true if the permission is already held or the silent request intent was started. It
     * returns false only when starting it throws, for example when no activity resolves the
     * action.
     */
    public boolean requestPostNotificationPermission(){
        if (PermissionUtils.hasPermission(this,Manifest.permission.POST_NOTIFICATIONS)){
            Logger.warn("AppStartActivity","requestPostNotificationPermission granted.");
            return true;
        }
        try {
            Intent intent = new Intent("com.zte.heartservice.bulk.REQUEST_PERMISSIONS");
            intent.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",new String[]{Manifest.permission.POST_NOTIFICATIONS});
            intent.setPackage("com.android.permissioncontroller");
            intent.putExtra("zte_tag","zte.app");
            intent.putExtra("zte_silent_tag",true);
            startActivityForResult(intent,REQUEST_CODE_FOR_SILENT_PERMISSION);
            return true;
        } catch (Exception e) {
            Logger.warn("AppStartActivity","requestPostNotificationPermission error:"+e.getMessage());
        }
        return false;
    }

}
