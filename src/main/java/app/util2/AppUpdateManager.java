/*
 * Drives the app's self-update flow: attachActivity records the foreground activity, lazily
 * creates the update client and a background handler thread, and asks the client to check for a
 * new version. The check listener then shows an update dialog or starts a silent download, and on
 * "no new version" it clears the folder of the previous download. The download listener forwards
 * progress and state changes to UpdateHandler, which runs on the handler thread and owns the
 * single progress notification. A finished apk goes to the client's update step, to
 * UpgradeActivity, or to a silent install that may wait until installSilently is called. release
 * stops the thread, unregisters the listener and cancels the notification.
 */
package app.util2;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config2.InstanceProvider;
import app.config3.UrlConfig;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.UpgradeActivity;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.ui.start.NewPhoneNecessaryActivity;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.utils.InstallUtil;
import cn.dradaria.lorlavio.view.ToastUtils;
import cn.dradaria.upgrade.api.NubiaUpdateConfiguration;
import cn.dradaria.upgrade.api.UpdateClient;
import cn.dradaria.upgrade.api.UpdateOptions;
import cn.dradaria.upgrade.model.VersionData;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.io.File;
import java.lang.ref.WeakReference;

import dialog.Dialog2;
import dialog.DialogClickListener;
import dialog.DialogContentView;
import listener.DownloadListener2;
import listener.UpdateCheckListener;

/**
 * All update state lives in one object's fields, which the two listener objects and UpdateHandler
 * read and write through the outer instance.
 */
@Instrumented
public class AppUpdateManager {
    private static final String TAG = "AppUpdateManager";
    /**
     * Preference key under which onDownloadComplete stores the apk path; onNoNewVersion reads it
     * back to clear the old download folder.
     */
    private static final String APK_PATH = "update_apk_path";
    /**
     * UpdateHandler message codes; START_NOTIFICATION is also the notification id, so start,
     * progress and cancel all target the same notification.
     */
    private static final int START_NOTIFICATION = 1;
    private static final int DOWNLOAD_PROGRESS_MSG = 2;
    private static final int CANCEL_NOTIFICATION = 3;
    private static final int DELETE_FILE_CACHE = 4;
    /**
     * Channel id given to every progress notification this class posts.
     */
    private static final String STR_NOTIFICATION_ID = "Z0";
    /**
     * Gates every toast through showToast and also picks the dialog's show animation.
     */
    public boolean toastEnabled = true;
    private Context context;
    private Activity currentActivity;
    private UpdateClient upgrader;
    private NubiaUpdateConfiguration.Builder updateConfig;
    private VersionData versionData;
    private HandlerThread handlerThread;
    private UpdateHandler handler;
    /**
     * True only after the user taps the update button; it turns on the progress notification and
     * routes a finished download to upgrader.startUpdate. Each attachActivity call and the cancel
     * button reset it.
     */
    private boolean userUpdate = false;
    /**
     * Set by attachActivity; when false, check errors and the "no update" message stay silent, so
     * background checks show nothing.
     */
    private boolean userDetect = false;
    /**
     * Set when a silently installable apk finished while the app was in the foreground;
     * installSilently only installs while this is true.
     */
    private boolean waitingInstall = false;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;
    /**
     * Path of the last finished download, held in memory; canSilentInstall and installApk both
     * read it.
     */
    private String apkPath;

    private static AppUpdateManager instance;

    public AppUpdateManager(Context context) {
        this.context = context;
    }

    /**
     * The first call creates the instance over the application context, so the shared manager
     * holds no activity as its context.
     */
    public static AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager(AppContext.getInstance());
        }
        return instance;
    }

    /**
     * All four checks must pass; && short-circuits, so an empty path never reaches the File check
     * or the install-support query.
     */
    private boolean canSilentInstall() {
        return !TextUtils.isEmpty(apkPath)
                && new File(apkPath).exists()
                && InstallUtil.hasSilentInstallSupport()
                && InstanceProvider.getInstance().isSilentInstallEnabled();
    }

    /**
     * The client receives a built snapshot of updateConfig, but the builder itself is kept:
     * startNotification reads the title from it and UpdateHandler reads the force-update flag from
     * it.
     */
    public void initConfig() {
        AppLogger.infoFormatted(TAG, "initUpdateManager");
        updateConfig = new NubiaUpdateConfiguration.Builder();
        updateConfig.setTitle(context.getResources().getString(R.string.app_name));
        StorageUtil.getFilesDirectory(AppContext.getInstance(), "/update");
        updateConfig.setForceUpdate(false);
        updateConfig.setAutoDownload(false);
        updateConfig.setIntervalMillis(500L);
        updateConfig.setPrimaryOptions(new UpdateOptions.Item(R.drawable.notification_icon,
                AppContext.getAppResources().getString(R.string.gui_manage_download)));
        updateConfig.setSecondaryOptions(new UpdateOptions.Item(R.drawable.notification_icon,
                AppContext.getAppResources().getString(R.string.app_install)));

        String appId = UrlConfig.getSignAppId();
        String appSecret = UrlConfig.getSignAppSecret();
        // The client is created with the signing app id and secret before debug mode and
        // configuration are applied to it.
        this.upgrader = UpdateClient.create(context, appId, appSecret);
        upgrader.setDebugEnabled(UrlConfig.isDebugEnabled());
        upgrader.setConfiguration(updateConfig.build());
    }

    /**
     * Entry point for the deferred install; it only acts when onDownloadComplete set
     * waitingInstall and the silent-install conditions still hold at the time of the call.
     */
    public void installSilently() {
        AppLogger.infoFormatted(TAG, "AppUpdateManager installSilence");
        if (waitingInstall && canSilentInstall()) {
            AppLogger.infoFormatted(TAG, "AppUpdateManager installSilence doInstall");
            clearPendingTasks();
            installApk();
        }
    }

    /**
     * If any package is paused, all packages in the manager's list are passed to
     * resumePausedPackages before the install starts.
     */
    private void clearPendingTasks() {
        InstallationPackageManager manager = InstallationPackageManager.getInstance();
        if (manager.hasPausedPackage()) {
            manager.resumePausedPackages(manager.getPackageList());
        }
    }

    /**
     * Queued messages are removed before the looper quits, so no pending progress update runs
     * afterwards; nulling handler makes sendStateMessage and the progress path drop later events.
     */
    public void release() {
        AppLogger.infoFormatted(TAG, "release");
        detachActivity(currentActivity);
        if (handlerThread != null && handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            handlerThread.quit();
            handlerThread = null;
        }
        if (upgrader != null) {
            upgrader.removeDownloadListener(downloadListener);
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The notification manager is fetched if needed just to cancel, then dropped;
        // startNotification and CANCEL_NOTIFICATION fetch it again.
        notificationManager.cancel(START_NOTIFICATION);
        notificationManager = null;
    }

    /**
     * Clears the reference only for the same activity, so a late detach from an old screen cannot
     * erase a newer attached one.
     */
    public void detachActivity(Activity activity) {
        if (currentActivity != null && currentActivity.equals(activity)) {
            currentActivity = null;
        }
    }

    /**
     * Toasts are posted to the main looper, so they run on the UI thread whatever thread the
     * client calls back on.
     */
    private UpdateCheckListener checkListener = new UpdateCheckListener() {
        @Override
        public void onCheckError(final int errorCode) {
            AppLogger.errorFormatted(TAG, "error arg0:" + errorCode);
            if (!userDetect) {
                return;
            }
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Code 1000 shows the network-error text; every other code shows the generic
                    // error text.
                    if (errorCode == 1000) {
                        showToast(R.string.update_net_error);
                    } else {
                        showToast(R.string.update_other_error);
                    }
                }
            });
        }

        @Override
        public void onNoNewVersion() {
            AppLogger.infoFormatted(TAG, "no new version");
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (userDetect) {
                        showToast(R.string.no_apk_update);
                    }
                }
            });
            // An empty default means nothing was downloaded before; with no handler (before
            // attachActivity or after release) the cleanup is skipped.
            String path = PreferenceUtils.getString(context, APK_PATH, "");
            if (!TextUtils.isEmpty(path) && handler != null) {
                Message msg = handler.obtainMessage(DELETE_FILE_CACHE);
                msg.obj = path;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onNewVersion(VersionData data) {
            if (data == null) {
                return;
            }
            AppLogger.infoFormatted(TAG, "get new version url:" + data.getUrl()
                    + ";content;" + data.getContent() + ";ChecsumPatch:" + data.getPatchChecksum()
                    + ";checsum:" + data.getChecksum());
            // Without a live activity the result is dropped and versionData keeps its earlier
            // value.
            if (currentActivity == null || currentActivity.isFinishing()) {
                return;
            }
            // versionData is stored before the NewPhoneNecessaryActivity check, so a later
            // download completion can still use it even though no dialog is shown there.
            versionData = data;
            if (currentActivity instanceof NewPhoneNecessaryActivity) {
                return;
            }
            // The silent path never sets userUpdate, so no notification is shown and completion
            // takes the install branch rather than startUpdate.
            boolean isSilenceDownload = InstanceProvider.getInstance().isSilenceDownload();
            AppLogger.infoFormatted(TAG, "onGetNewVersion isSilenceDownload: " + isSilenceDownload);
            if (!isSilenceDownload) {
                showUpdateDialog(currentActivity, versionData, false);
            } else {
                upgrader.startDownload(context, data);
            }
        }
    };

    private DownloadListener2 downloadListener = new DownloadListener2() {

        // Starts at listener creation, so progress in the first 500 ms after that is throttled
        // too.
        private long lastProgressTime = System.currentTimeMillis();

        @Override
        public void onStartDownload() {
            AppLogger.infoFormatted(TAG, "Activity onStartDownload, mUserUpdate: " + userUpdate);
            if (userUpdate) {
                sendStateMessage(START_NOTIFICATION);
            }
        }

        @Override
        public void onDownloadReset() {
        }

        @Override
        public void onDownloadProgress(int progress) {
            AppLogger.infoFormatted(TAG, "onDownloadProgress->progress:" + progress + "," + userUpdate);
            long nowTime = System.currentTimeMillis();
            // Forwards at most one update per 500 ms, and always forwards 100. Example: last send
            // at t=0, an event at 400 ms is dropped, one at 501 ms is sent and becomes the new
            // reference time.
            if (nowTime - lastProgressTime > 500 || progress == 100) {
                lastProgressTime = nowTime;
                if (userUpdate && handler != null) {
                    Message msg = handler.obtainMessage(DOWNLOAD_PROGRESS_MSG, progress);
                    handler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onDownloadError(final int errorCode) {
            AppLogger.errorFormatted(TAG, "Activity onDownError " + errorCode);
            // The notification is cancelled whatever userUpdate is, and the toast is shown even
            // for a background download.
            sendStateMessage(CANCEL_NOTIFICATION);
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // 1000, 1006 and 1007 each map to their own message string; any other code
                    // uses the generic error text.
                    if (errorCode == 1000) {
                        showToast(R.string.update_net_error);
                    } else if (errorCode == 1006) {
                        showToast(R.string.update_task_exist_error);
                    } else if (errorCode == 1007) {
                        showToast(R.string.update_space_not_enough_error);
                    } else {
                        showToast(R.string.update_other_error);
                    }
                }
            });
        }

        @Override
        public void onDownloadComplete(String apkFile) {
            AppLogger.infoFormatted(TAG, "onDownloadComplete-->path %s", apkFile);
            sendStateMessage(CANCEL_NOTIFICATION);
            apkPath = apkFile;
            // Persisting the path lets a later "no new version" check find and clear this
            // download's folder.
            PreferenceUtils.putString(context, APK_PATH, apkPath);
            if (versionData == null) {
                AppLogger.errorFormatted(TAG, "error mVersionData == null");
                return;
            }
            // Reset here so only this completion can set up a new deferred install.
            waitingInstall = false;
            // User-started downloads go to the client's update step and skip every silent-install
            // branch below.
            if (userUpdate && upgrader != null) {
                upgrader.startUpdate(context, versionData);
                return;
            }
            if (currentActivity == null || currentActivity.isFinishing()) {
                return;
            }
            boolean isCanSilenceInstall = canSilentInstall();

            // Example: silent install possible and app in background installs now; not possible
            // opens UpgradeActivity with the version data and path; possible but in foreground
            // defers.
            if (isCanSilenceInstall && AppUtils.isAppInBackground(context)) {
                AppLogger.infoFormatted(TAG, "onDownloadComplete (isCanSilenceInstall && AppUtils.isBackground(mContext)) == true");
                installApk();
            } else if (!isCanSilenceInstall) {
                AppLogger.infoFormatted(TAG, "onDownloadComplete (!isCanSilenceInstall) == true");
                Intent intent = new Intent();
                intent.putExtra("data", versionData);
                intent.putExtra("path", apkFile);
                intent.setClass(currentActivity, UpgradeActivity.class);
                currentActivity.startActivity(intent);
            } else {
                if (AppUtils.isAppInBackground(context)) {
                    installSilently();
                } else {
                    // install later, once the app has gone to the background
                    AppLogger.infoFormatted(TAG, "onDownloadComplete waiting to background mUserDetect: " + userDetect);
                    // A later installSilently call, while canSilentInstall still holds, performs
                    // the deferred install.
                    waitingInstall = true;
                    if (userDetect) {
                        showToast(R.string.no_apk_update);
                    }
                }
            }
        }

        @Override
        public void onDownloadPaused() {
            AppLogger.infoFormatted(TAG, "onDownLoadPause---");
            sendStateMessage(CANCEL_NOTIFICATION);
        }

    };

    /**
     * Without a handler thread the state change is dropped rather than queued.
     */
    private void sendStateMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    private void setNotificationSort(final NotificationCompat.Builder builder, final String sort) {
        if (builder == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // before Android O the sort value is set on the builder, later it goes into the extras
            builder.setSortKey(sort);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("nubiaSort", sort);
            builder.setExtras(bundle);
        }
    }

    /**
     * Builds a fresh builder each call, starting at 0% on a determinate 0–100 bar;
     * DOWNLOAD_PROGRESS_MSG keeps updating this stored builder. updateConfig must already be set
     * by initConfig.
     */
    public void startNotification() {
        AppLogger.infoFormatted(TAG, "AppUpdateManager startNotification");
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        setNotificationSort(notificationBuilder, "Notify");
        notificationBuilder.setChannelId(STR_NOTIFICATION_ID);
        notificationBuilder.setSmallIcon(R.drawable.notification_icon);
        notificationBuilder.setAutoCancel(true);
        String title = updateConfig.build().getTitle();
        if (!TextUtils.isEmpty(title)) {
            notificationBuilder.setContentTitle(title);
        } else {
            notificationBuilder.setContentTitle(updateConfig.build().getTitle());
        }
        notificationBuilder.setContentText("0%");
        notificationBuilder.setProgress(100, 0, false);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notification = notificationBuilder.build();
        notificationManager.notify(START_NOTIFICATION, notification);
    }

    /**
     * Static with a weak reference, so messages still queued on the thread do not keep the manager
     * alive.
     */
    private static class UpdateHandler extends Handler {

        private WeakReference<AppUpdateManager> managerRef;

        private UpdateHandler(Looper looper, AppUpdateManager manager) {
            super(looper);
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops if the manager has been collected.
            if (managerRef == null || managerRef.get() == null) {
                return;
            }
            AppUpdateManager ref = managerRef.get();
            if (ref == null) {
                return;
            }
            switch (msg.what) {
                case START_NOTIFICATION:
                    AppLogger.infoFormatted(TAG, "handleMessage START_NOTIFICATION");
                    // The notification is skipped for forced updates; initConfig sets force update
                    // to false.
                    if (ref.updateConfig != null && !ref.updateConfig.build().isForceUpdate()) {
                        ref.startNotification();
                    }
                    break;
                case DOWNLOAD_PROGRESS_MSG:
                    AppLogger.infoFormatted(TAG, "handleMessage DOWNLOAD_PROGRESS_MSG");
                    // A progress message that arrives before any start message creates the
                    // notification first.
                    if (ref.notificationBuilder == null) {
                        ref.startNotification();
                        AppLogger.verboseFormatted(TAG, "ref builder null:");
                    }
                    AppLogger.verboseFormatted(TAG, "ref builder:" + ref + ","
                            + ref.notificationBuilder);
                    final NotificationCompat.Builder builder = ref.notificationBuilder;
                    AppLogger.infoFormatted(TAG, "handleMessage DOWNLOAD_PROGRESS_MSG ref.mNotificationManager: "
                            + ref.notificationManager + " builder: " + builder);
                    if (ref.notificationManager != null && builder != null) {
                        // msg.obj is the boxed Integer passed to obtainMessage by
                        // onDownloadProgress.
                        int progress = (Integer) msg.obj;
                        builder.setContentText(progress + "%");
                        builder.setProgress(100, progress, false);
                        ref.notification = builder.build();
                        ref.notificationManager.notify(START_NOTIFICATION, ref.notification);
                        AppLogger.infoFormatted(TAG, "handleMessage DOWNLOAD_PROGRESS_MSG progress: " + progress);
                    }
                    break;
                case CANCEL_NOTIFICATION:
                    // release nulls the manager, so a late cancel fetches it again from the
                    // context.
                    if (ref.notificationManager == null) {
                        if (ref.context == null) {
                            return;
                        }
                        ref.notificationManager = (NotificationManager) ref.context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                    }
                    ref.notificationManager.cancel(START_NOTIFICATION);
                    break;
                case DELETE_FILE_CACHE:
                    // removes every file in the folder of the previously downloaded apk
                    String path = (String) msg.obj;
                    File file = new File(path);
                    if (!file.exists()) {
                        return;
                    }
                    // A path with no parent folder has nothing to clear.
                    File dir = file.getParentFile();
                    if (dir == null) {
                        return;
                    }
                    File[] files = dir.listFiles();
                    if (files == null) {
                        return;
                    }
                    // Delete results are ignored; a subfolder that still holds files is not
                    // removed.
                    for (File cacheFile : files) {
                        cacheFile.delete();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Download callbacks only arrive after this; release removes the same listener object.
     */
    public void registerDownloadListener() {
        if (upgrader == null) {
            initConfig();
        }
        if (upgrader != null) {
            upgrader.addDownloadListener(downloadListener);
        }
    }

    /**
     * Every call resets userUpdate and starts a new check; the handler thread is created once and
     * reused until release.
     */
    public void attachActivity(Activity activity, boolean isUserDetect) {
        currentActivity = activity;
        userDetect = isUserDetect;
        userUpdate = false;
        if (handlerThread == null) {
            handlerThread = new HandlerThread("app_update_notify", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            handler = new UpdateHandler(handlerThread.getLooper(), this);
        }
        if (upgrader == null) {
            initConfig();
        }
        if (upgrader != null) {
            upgrader.checkUpdate(context, checkListener);
        }
    }

    private void showUpdateDialog(final Activity activity, final VersionData data, final boolean forceUpdate) {
        String content = data.getContent();

        View view = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.update_content_dialog, null);
        final TextView contentView = (TextView) view.findViewById(R.id.content_c);
        contentView.setText(content);
        final View contentRoot = view;
        // The line count is only known after layout, so the height is set in a posted runnable.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int lines = contentView.getLineCount();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // Content of six or more lines is capped at the ns_100_dp height; shorter text
                // wraps to its own height.
                if (lines >= 6) {
                    params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            AppContext.getAppResources().getDimensionPixelOffset(R.dimen.ns_100_dp));
                }
                contentRoot.findViewById(R.id.layout_content_id).setLayoutParams(params);
            }
        });

        final TextView codeView = (TextView) view.findViewById(R.id.content_a);
        String code = data.getVersionName();
        if (!TextUtils.isEmpty(code)) {
            codeView.setText(String.format(AppContext.getInstance().getString(R.string.str_update_code), code));
            codeView.setVisibility(View.VISIBLE);
        } else {
            codeView.setText("");
            codeView.setVisibility(View.GONE);
        }

        final TextView timeView = (TextView) view.findViewById(R.id.content_b);
        String updateTime = data.getUpdateTime();
        if (!TextUtils.isEmpty(updateTime) && updateTime.length() > 10) {
            // Keeps the first ten characters and turns separators into dots, removing a leading
            // zero after a dash: "YYYY-0M-DD..." becomes "YYYY.M.DD".
            updateTime = updateTime.substring(0, 10).replace("-0", ".").replace("-", ".");
            timeView.setText(String.format(AppContext.getInstance().getString(R.string.str_update_time), updateTime));
        } else {
            timeView.setText("");
        }
        // Hidden whatever text was set above.
        timeView.setVisibility(View.GONE);

        View footer = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.footer_update, null);
        Button cancelBtn = (Button) footer.findViewById(R.id.button_cancel);
        if (forceUpdate) {
            cancelBtn.setText(context.getString(R.string.exit));
        }
        // A positive navigation bar height becomes the bottom margin, keeping the dialog above the
        // bar.
        int bottomMargin = ScreenUtils.getNavigationBarHeight(activity) > 0 ? ScreenUtils.getNavigationBarHeight(activity) : 0;

        Button okBtn = (Button) footer.findViewById(R.id.button_do);
        okBtn.setText(context.getString(R.string.update_right_now));

        Dialog2.Builder builder = new Dialog2.Builder(activity)
                .setContent(new DialogContentView(view))
                .setBackgroundResource(R.color.transparent)
                .setMargin(0, 0, 0, bottomMargin)
                .setCancelable(!forceUpdate)
                .setFooter(footer)
                .setOnClickListener(new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View v) {
                        switch (v.getId()) {
                            case R.id.button_cancel:
                                userUpdate = false;
                                if (forceUpdate) {
                                    dialog.dismiss();
                                    // In force mode, cancel ends the app's process instead of
                                    // closing the dialog.
                                    Process.killProcess(Process.myPid());
                                } else {
                                    dialog.cancel();
                                }
                                break;
                            case R.id.button_do:
                                // In force mode the dialog stays open while the download runs.
                                if (!forceUpdate) {
                                    dialog.dismiss();
                                }
                                // Set before startDownload so onStartDownload already sees it and
                                // starts the notification.
                                userUpdate = true;
                                if (upgrader != null) {
                                    upgrader.startDownload(context, data);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        // The show animation follows toastEnabled, the same flag that gates toasts.
        int animaShowRes = toastEnabled ? R.anim.slide_in_bottom : R.anim.slide_in_bottom_1;
        builder.setShowAnimation(animaShowRes);
        Dialog2 dialog = builder.create();
        dialog.show();
    }

    private void showToast(int text) {
        if (toastEnabled) {
            ToastUtils.show(text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Installs whatever apkPath the last completed download left.
     */
    private void installApk() {
        InstallUtil.silentInstall(apkPath);
    }
}
