/*
 * Application singleton that holds process-wide flags and state and starts the app's subsystems.
 * attachBaseContext publishes the instance for the static accessors. onCreate then starts privacy,
 * image loading and analytics, plus initAfterCta when CtaHelper.shouldShowCta is false, but only
 * in the process whose name equals the package name. Most setup runs later on a pool thread in
 * initBackgroundComponents, which registers broadcast receivers, installs a crash handler and
 * finally registers the activity lifecycle callbacks. Those callbacks keep a weak reference to the
 * resumed activity and call updateActivityLayer, which switches its window between a grayscale
 * hardware layer and no layer.
 */
package cn.dradaria.lorlavio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.ads.AdManagerProxy;
import app.ads.ModuleStarter;
import app.common.ColorResolver;
import app.config2.InstanceProvider;
import app.config2.SearchApp;
import app.gamemode.GameModeReceiver;
import app.launcher.UnreadMarkManager;
import app.noop.NoopReporter;
import app.request.PrivacyManager;
import helper.AnalyticsManager;
import app.util2.AppUpdateManager;
import app.util2.CommonUtils;
import app.device.Logger;

import cn.dradaria.lorlavio.deeplink.DeeplinkDelegate;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.presenter.AppInitializer;
import cn.dradaria.lorlavio.receiver.AutoUpdateReceiver;
import cn.dradaria.lorlavio.service.DownloadService;
import cn.dradaria.lorlavio.third.ThirdProxyActivity;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.ui.main.MainInitializer;
import cn.dradaria.lorlavio.ui.start.AppStartActivity;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.utils.NetworkType2;
import cn.dradaria.lorlavio.view.CtaActivity;
import cn.dradaria.lorlavio.view.CtaHelper;

import com.bonree.sdk.agent.engine.external.AppStateInfo;
import com.bumptech.glide.Glide;

import deviceid.DeviceIdManager;

import broadcast.GameAppModeReceiver;
import broadcast.PackageChangeReceiver;

import task.BackgroundTask;
import task.ThreadPool;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppContext extends Application {

    /**
     * Null until the background init or updateNetworkType fills it in.
     */
    private NetworkType2 networkType;
 	private ArrayList<SearchApp> activityInfos;
    /**
     * Set in attachBaseContext, before onCreate; the static accessors return or use null before
     * that.
     */
    private static AppContext instance;
    private boolean charging = false;
    /**
     * Stays -1 until setDisplayMode is called.
     */
    private int displayMode = -1;
    private boolean gameMode;
    private boolean ctaPassed = false;
    private boolean ignoreCta = false;
    private boolean feedEnabled;
    private boolean restoreStarted;
    /**
     * Built lazily by setupGrayPaint and reused for every activity made grayscale.
     */
    private Paint grayPaint = null;
    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Matches this process id against the running processes. It returns null when the list is null
     * or no entry matches, and onCreate then skips its setup.
     */
    private String readProcessName(Context pContext) {
        int pID = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) pContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = manager
                .getRunningAppProcesses();
        if (procList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
            if (pID == procInfo.pid) {
                processName = procInfo.processName;
                break;
            }
        }
        return processName;

    }

    /**
     * Captures the default handler installed at construction time. initBackgroundComponents
     * constructs it inside the same statement that sets it as default, so the captured handler is
     * the previous one, not itself.
     */
    private class CrashHandler implements Thread.UncaughtExceptionHandler {

        private final Thread.UncaughtExceptionHandler defaultHandler;

        public CrashHandler() {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(final Thread thread, final Throwable throwable) {

            // The log work runs on a BackgroundTask. The captured handler is called only
            // afterwards, from that task, with the original thread and throwable.
            new BackgroundTask(new Runnable() {
                public void run() {
                    StringWriter w = new StringWriter();
                    PrintWriter pw = new PrintWriter(w);
                    throwable.printStackTrace(pw);
                    // Each cause in the chain is printed again after the full trace, so the file
                    // holds every nested trace in order.
                    for (Throwable cause = throwable.getCause(); cause != null; cause = cause
                            .getCause()) {
                        cause.printStackTrace(pw);
                    }
                    pw.close();
                    Logger.writeToFile(w.toString());
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }).start();
        }
    }

    /**
     * Both resolveColor and getResColor resolve through ColorResolver with the application
     * instance, so code without a context can call them, for example the activity's scroll
     * listener.
     */
    public static int resolveColor(int resId) {
        return ColorResolver.getColor(instance, resId);
    }

    public static int getResColor(int resId) {
        return ColorResolver.getColor(instance, resId);
    }

    public static AppContext getContext() {
        return instance;
    }

    public static Resources getAppResources() {
        // Requires that attachBaseContext has already set instance.
        return instance.getResources();
    }
    /**
     * Weak so the application does not keep a finished activity reachable; it is replaced on every
     * resume.
     */
    private WeakReference<Activity> currentActivityRef;
    /**
     * Reset to 0 on each activity resume and raised by incrementResumeCount in between.
     */
    private int resumeCount;
    /**
     * 0 means the value has not been read yet; see getCachedId.
     */
    private int cachedId;
    private boolean activityVisible;

    private void setupGrayPaint() {
        grayPaint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 makes the matrix a grayscale filter, so a hardware layer drawn with this
        // paint shows the window without color.
        colorMatrix.setSaturation(0);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setActivityInfos(ArrayList<SearchApp> activityInfos) {
        this.activityInfos = activityInfos;
    }

    public void setGameMode(boolean gameMode) {
        this.gameMode = gameMode;
    }

    public void setIgnoreCta(boolean ignoreCta) {
        this.ignoreCta = ignoreCta;
    }

    public void setRestoreStarted(boolean restoreStarted) {
        this.restoreStarted = restoreStarted;
    }

    public void setFeedEnabled(boolean feedEnabled) {
        this.feedEnabled = feedEnabled;
    }

    public void updateActivityLayer() {
        // Returns early with an error log when no activity is tracked, the reference has been
        // cleared, or the current activity is a start, deeplink, third-party proxy or CTA
        // activity.
        if (currentActivityRef == null || currentActivityRef.get() == null || currentActivityRef.get() instanceof AppStartActivity || currentActivityRef.get() instanceof DeeplinkDelegate
              || currentActivityRef.get() instanceof ThirdProxyActivity || currentActivityRef.get() instanceof CtaActivity) {
            Logger.errorFormatted("AppContext", "updateActivityLayer current activity is null or no window.");
            return;
        }
        try {
            // If notify is enabled and the activity is HomeActivity, only the home layer update
            // runs. If notify is enabled on any other activity, control falls through to the muted
            // check like the rest.
            if (InstanceProvider.getInstance().isNotifyEnabled() && currentActivityRef.get() instanceof HomeActivity) {
                ((HomeActivity)currentActivityRef.get()).updateHomeRecLayer(true);
            } else if (InstanceProvider.getInstance().isMuted()) {
                // render the whole window in grayscale
                if (currentActivityRef.get().getWindow().getDecorView().getLayerType() == View.LAYER_TYPE_NONE) {
                    if (grayPaint == null) {
                        setupGrayPaint();
                    }
                    currentActivityRef.get().getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
                }
            } else {
                // Outside these cases any layer on the decor view is removed, so a gray layer set
                // earlier is cleared on the activity's next resume.
                if (currentActivityRef.get().getWindow().getDecorView().getLayerType() != View.LAYER_TYPE_NONE) {
                    currentActivityRef.get().getWindow().getDecorView().setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
        }catch (Exception e) {
            // Any exception is logged and swallowed, so the resume callback that calls this does
            // not fail.
            Logger.errorFormatted("AppContext", "updateActivityLayer error " + e.getMessage());

        }

    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public void setReserved(int reserved) {
    }

    public NetworkType2 updateNetworkType() {
        // Recomputes the category now; getNetworkType only returns the value cached by the last
        // update or by the background init.
        networkType = CommonUtils.getNetworkTypeCategory(instance);
        return networkType;
    }

    public void setCtaPassed(boolean ctaPassed) {
        this.ctaPassed = ctaPassed;
    }

    @Override
    protected void attachBaseContext(Context base) {
        AppStateInfo.attachBaseContextBegin(this,base);
        super.attachBaseContext(base);
        // Published right after super.attachBaseContext, so getInstance and the color helpers work
        // from onCreate onward.
        instance = this;
        AppStateInfo.attachBaseContextEnd(this);
    }

    public void resetResumeCount() {
        resumeCount = 0;
    }

    public int getResumeCount() {
        return resumeCount;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public Activity getCurrentActivity() {
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }

    public ArrayList<SearchApp> getActivityInfos() {
        return activityInfos;
    }

    public boolean isActivityVisible() {
        Logger.debugFormatted("AppContext", "isNowActivity - " + activityVisible);
        return activityVisible;
    }

    public NetworkType2 getNetworkType() {
        return networkType;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        AppStateInfo.onCreateAppBegin(getClass().getName());
        super.onCreate();
        Logger.infoFormatted("AppContext", "onCreate.");
        String processName = readProcessName(this);
        // TextUtils.equals treats a null process name as different from the package name, so a
        // process whose name is unknown skips all setup below.
        if (TextUtils.equals(processName, getPackageName())) {
            PrivacyManager.getInstance().init();
            // initAfterCta runs here only when CtaHelper.shouldShowCta returns false;
            // initBackgroundComponents, image loading and analytics start either way.
            if (!CtaHelper.shouldShowCta(this)) {
                initAfterCta();
            }
            initBackgroundComponents();
            ImageLoaderInitializer.init(instance);
            Glide.with(instance);
            AnalyticsManager.getInstance().init(this);
        }
        AppStateInfo.onCreateAppEnd(getClass().getName());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public int getCachedId() {
        // The version code is read lazily on the first call. If it yields 0, the lookup repeats on
        // every call.
        if (cachedId == 0) {
             cachedId = CommonUtils.getSelfVersionCode();
        }
        return cachedId;
    }

    public void incrementResumeCount() {
        resumeCount += 1;
    }

    public void initAfterCta() {
        Logger.infoFormatted("AppContext", "initAfterCta.");
        // ctaPassed takes the result of AppUtils.isSpecificBitType64Soc at this point. The next
        // three steps run in order on the calling thread.
        ctaPassed = AppUtils.isSpecificBitType64Soc(instance);
        DeviceIdManager.getInstance().init(instance);
        DataAccessManager.initStatistics(this);
        AdManagerProxy.init(instance);

        // ModuleStarter.start and the update config run on a pool thread and may still be running
        // when initAfterCta returns.
        ThreadPool.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                ModuleStarter.start();
                AppUpdateManager.getInstance().initConfig();
            }
        });
    }

    public boolean isCharging() {
            return charging;

    }

    public boolean isGameMode() {
        Logger.debugFormatted("AppContext", "gameMode - " + gameMode);
        return gameMode;
    }


    public boolean isIgnoreCta() {
        return ignoreCta;
    }

    public boolean isCtaPassed() {
        return ctaPassed;
    }

    public boolean isFeedEnabled() {
        return feedEnabled;
    }

    /**
     * Everything below runs on a pool thread after onCreate returns. Until it finishes,
     * getNetworkType may return null and activity resumes are not tracked, because the lifecycle
     * callbacks are registered last.
     */
    private void initBackgroundComponents() {
        Logger.infoFormatted("AppContext", "init initIgnoreCta.");
        ThreadPool.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                Logger.infoFormatted("AppContext", "init initIgnoreCta start");
                NoopReporter.getInstance().report("YOUR_WECHAT_APP_ID",
                        "YOUR_WEIBO_APP_KEY",
                        "YOUR_QQ_APP_ID",
                        "wechatSecret",
                        "http://store.example/app/41");
                // Fills the cached value that getNetworkType returns.
                AppContext.this.networkType = CommonUtils.getNetworkTypeCategory(AppContext.instance);

                // Installed-package records are loaded, and AppInitializer runs, before the
                // package-change receiver is registered below.
                InstallationPackageManager.getInstance().loadFromDatabase();
                new AppInitializer().init();

                DownloadScheduler.getInstance().register(AppContext.instance);
                // Package add, remove and replace broadcasts carry a package: data URI, so the
                // filter needs the package scheme to match them.
                IntentFilter packageIntentFilter = new IntentFilter();
                packageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                packageIntentFilter.addDataScheme("package");
                registerReceiver(new PackageChangeReceiver(), packageIntentFilter);
                IntentFilter autoUpdateFilter = new IntentFilter();
                // Screen on/off and battery changes go to AutoUpdateReceiver.
                // ACTION_BATTERY_CHANGED is sticky, so registration also delivers the latest
                // battery state.
                autoUpdateFilter.addAction(Intent.ACTION_SCREEN_OFF);
                autoUpdateFilter.addAction(Intent.ACTION_SCREEN_ON);
                autoUpdateFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                registerReceiver(new AutoUpdateReceiver(), autoUpdateFilter);
                new MainInitializer().init();

                IntentFilter gameModeIntentFilter = new IntentFilter();
                gameModeIntentFilter.addAction("cn.dradaria.action.GAME_MODE");
                GameModeReceiver gameModeReceiver = new GameModeReceiver();
                // A game-mode broadcast sets gameMode from its boolean extra, false when the extra
                // is absent, and then sends the switch action to DownloadService.
                gameModeReceiver.setListener(new GameModeReceiver.GameModeListener() {
                    @Override
                    public void onGameMode(Intent intent) {
                        setGameMode(intent.getBooleanExtra("gameMode", false));
                        DownloadService.sendAction(AppContext.this, "action_game_mode_switch");
                    }
                });
                registerReceiver(gameModeReceiver, gameModeIntentFilter);
                // The game-app mode receiver is registered only on API 28 (Android 9) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    IntentFilter gameAppModeIntentFilter = new IntentFilter();
                    gameAppModeIntentFilter.addAction("cn.dradaria.action.GAME_MODE_GAME_APP");
                    registerReceiver(new GameAppModeReceiver(), gameAppModeIntentFilter);
                }
                UnreadMarkManager.getInstance().registerObserver();
                // Installed near the end, so a crash during the steps above reaches the previous
                // default handler instead of CrashHandler.
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
                AppContext.this.registerActivityLifecycleCallbacks(lifecycleCallbacks);

            }

        });

    }



     /**
      * Created together with the application object, so it is non-null when the background task
      * registers it. Only the resume and pause callbacks change state.
      */
     private ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Marks an activity visible, tracks this one, reapplies the gray or cleared layer to
            // its window and resets resumeCount.
            activityVisible = true;
            currentActivityRef = new WeakReference<>(activity);
            updateActivityLayer();
            resetResumeCount();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Pause clears the flag. When one activity replaces another, the newcomer's resume
            // follows the old one's pause, so the flag ends up true.
            activityVisible = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
}
