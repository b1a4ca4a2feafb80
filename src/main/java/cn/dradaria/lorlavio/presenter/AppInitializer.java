/*
 * Shows and updates system notifications for app download tasks, driven by event-bus messages
 * about download state, app installs and APK removal. onDownloadStatusChanged records a task in
 * downloadTasks under a key built by buildTaskKey. It may post a notification, and it registers a
 * NotificationCallback that redraws the notification on later status and progress events. Builders
 * are cached in notificationBuilders so progress updates can repost them. Notifications are posted
 * and cancelled with the package name as tag and the app id as id. appUpdate removes a task's
 * notification and map entries once its package is reported and passes the removed callback to
 * setPackageListener.
 */
package cn.dradaria.lorlavio.presenter;

import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.DownloadStatus;
import cn.dradaria.lorlavio.model.InstallStatus;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.ui.manage.ManageActivity;
import cn.dradaria.lorlavio.utils.AppUtils;

import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import app.config2.TaskListener;
import app.launcher.LauncherExtendSupport;
import app.util2.AppLogger;
import app.util2.CommonUtils;

public class AppInitializer extends BasePresenter2 {
    private static final String TAG = "DownloadNotificationPresenter";
    /**
     * Tasks already seen by onDownloadStatusChanged, keyed by buildTaskKey; a task found here is
     * not set up a second time.
     */
    private HashMap<String, InstallationPackage> downloadTasks = new HashMap<String, InstallationPackage>();
    /**
     * Callback registered per task, kept so appUpdate can remove it and pass it to
     * setPackageListener.
     */
    private HashMap<String, NotificationCallback> progressCallbacks = new HashMap<String, NotificationCallback>();
    /**
     * Last builder posted per task; onProgress edits and reposts this builder, so a task with no
     * entry here gets no progress updates.
     */
    private HashMap<String, Builder> notificationBuilders = new HashMap<String, Builder>();
    private final NotificationManager notificationManager;

    public AppInitializer() {
        notificationManager = (NotificationManager) AppContext.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, and the channel must exist before
        // builders that name it are posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }


    private Notification.Builder createNotificationBuilder(InstallationPackage task,
                                                           DownloadStatus status) {
        Notification.Builder builder = null;
        // From O a builder must name a channel, here the one created in the constructor; older
        // versions use the constructor without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(AppContext.getInstance(),
                    "download_service");
            AppLogger.infoFormatted(TAG, "create notification builder with channel: download_service");
        } else {
            builder = new Notification.Builder(AppContext.getInstance());
        }

        builder.setWhen(System.currentTimeMillis());
        // A null app name leaves the title empty.
        builder.setContentTitle((task.getAppName() == null || !(task.getAppName() instanceof String))
                ? "" : task.getAppName());

        builder.setSmallIcon(R.drawable.notification_icon);
        setNotificationGroup(builder, GROUP_KEY);
        builder.setSortKey("Z0");

        // Status-specific text, progress bar, ongoing flag and tap action are applied last, on top
        // of the common fields set above.
        applyStatusToBuilder(builder, task, status);
        return builder;
    }

    private void cancelNotification(InstallationPackage task) {
        // Uses the same tag and id pair as notify, so the matching notification is removed;
        // dropping the cached builder also stops onProgress from reposting it.
        notificationManager.cancel(task.getPackageName(), task.getAppId());
        if (notificationBuilders.containsKey(buildTaskKey(task))) {
            notificationBuilders.remove(buildTaskKey(task));
        }
    }

    /**
     * Each tap intent opens ManageActivity; callers pass the app id as request code, so each task
     * gets its own PendingIntent and FLAG_UPDATE_CURRENT refreshes it in place.
     */
    private PendingIntent createContentIntent(int requestCode) {
        Intent launchIntent = null;

        launchIntent = new Intent(AppContext.getInstance(), ManageActivity.class);
        int flag = 0;
        // From S a PendingIntent must declare its mutability; this one is marked mutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return PendingIntent.getActivity(AppContext.getInstance(), requestCode,
                launchIntent, flag);
    }

    /**
     * Plain concatenation with no separator, e.g. app id 12, package com.a and source 3 give the
     * key 12com.a3.
     */
    private String buildTaskKey(InstallationPackage task) {
        return task.getAppId() + task.getPackageName() + task.getSource();
    }

    /**
     * True only for the named package when a local file exists, the task is flagged for forced
     * uninstall and the download has succeeded.
     */
    private boolean isInstallReady(InstallationPackage task, String pkgName) {
        return TextUtils.equals(task.getPackageName(), pkgName) && task.hasLocalFile()
                && task.isForceUninstall()
                && task.getStatus() == DownloadStatus.STATUS_SUCCESS;
    }

    /**
     * A notification is wanted while downloading or installing, or after a successful download
     * unless the app is marked illegal.
     */
    private boolean shouldShowNotification(InstallationPackage task) {
        return task.getStatus() == DownloadStatus.STATUS_DOWNLOADING ||
                (task.getStatus() == DownloadStatus.STATUS_SUCCESS
                        && task.getAppStatus() != InstallStatus.STATUS_ILLEGAL_APPLICATION)
                || task.getStatus() == DownloadStatus.STATUS_IN_INSTALLTION;
    }

    /**
     * Creates the channel only if none with this id exists; an existing channel keeps its
     * settings.
     */
    private void createNotificationChannel() {
        String channelName = AppContext.getAppResources()
                .getString(R.string.download_service_channel_name);
        AppLogger.infoFormatted(TAG, "registerNotificationChannel: download_service | " + channelName);
        NotificationChannel notificationChannel = notificationManager
                .getNotificationChannel("download_service");

        // Low importance with lights, vibration and sound off keeps the frequent progress updates
        // silent.
        if (notificationChannel == null) {
            notificationChannel = new NotificationChannel("download_service",
                    channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private static final String GROUP_KEY = "Notify";

    /**
     * Puts the builder into the given group; from O on the group goes into the nubiaSort extra instead.
     */
    private void setNotificationGroup(Builder builder, String group) {
        if (builder == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setGroup(group);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("nubiaSort", group);
            builder.setExtras(bundle);
        }
    }

    /**
     * Only STATUS_SUCCESS, STATUS_PAUSE, STATUS_DOWNLOADING and STATUS_IN_INSTALLTION change the
     * builder; every other status leaves just the common fields.
     */
    private void applyStatusToBuilder(Builder builder, InstallationPackage task,
                                      DownloadStatus status) {
        PendingIntent pendingIntent = null;
        switch (status) {
            case STATUS_SUCCESS:
                builder.setAutoCancel(true);
                builder.setOngoing(false);
                // A progress of 0 out of 0, not indeterminate, removes the bar.
                builder.setProgress(0, 0, false);
                builder.setContentText(AppContext.getAppResources()
                        .getString(R.string.app_wait_install));

                // Tapping the finished notification sends ACTION_VIEW with the APK mime type on
                // the URI from CommonUtils.getFileUri; the read grant lets the receiving activity
                // open it.
                Uri fileUri = CommonUtils.getFileUri(AppContext.getInstance(), task.getApkPath());
                Intent extra = new Intent(Intent.ACTION_VIEW);
                extra.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                extra.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                extra.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, "com.zte.quickgame");
                extra.setDataAndType(fileUri, "application/vnd.android.package-archive");
                // From S the flags must state mutability; this intent is immutable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(AppContext.getInstance(),
                            task.getAppId(), extra, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(AppContext.getInstance(),
                            task.getAppId(), extra, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                builder.setContentIntent(pendingIntent);
                break;
            case STATUS_PAUSE:
                builder.setAutoCancel(true);
                builder.setOngoing(false);
                String text = AppContext.getAppResources().getString(R.string.app_pause);
                builder.setContentText(text);
                // The bar's max is 100, so getProgress is read as a percentage, e.g. 42 fills the
                // bar 42 percent.
                builder.setProgress(100, task.getProgress(), false);
                pendingIntent = createContentIntent(task.getAppId());
                builder.setContentIntent(pendingIntent);
                break;
            case STATUS_DOWNLOADING:
                // Ongoing keeps the notification from being swiped away while the download runs.
                builder.setAutoCancel(false);
                builder.setOngoing(true);

                String contentText = CommonUtils.formatCount(task.getCurrentSize()) + "/"
                        + CommonUtils.formatCount(task.getTotalSize());
                builder.setContentText(contentText);
                builder.setProgress(100, task.getProgress(), false);
                pendingIntent = createContentIntent(task.getAppId());
                builder.setContentIntent(pendingIntent);
                break;
            case STATUS_IN_INSTALLTION:
                builder.setAutoCancel(true);
                builder.setOngoing(false);
                builder.setProgress(0, 0, false);
                builder.setContentText(AppContext.getAppResources().getString(R.string.app_installing));
                pendingIntent = createContentIntent(task.getAppId());
                builder.setContentIntent(pendingIntent);
                break;
            case STATUS_DISCARD:
            case STATUS_IDL:
            case STATUS_APPOINT:
            case STATUS_INSTALL_FINISH:
            default:
                break;
        }
    }

    /**
     * Iterates over a copy because matches are removed from downloadTasks inside the loop, which
     * would break iteration over the live map.
     */
    @Subscriber(tag = "app_install_update")
    public void appUpdate(String id) {
        List<InstallationPackage> taskList = new ArrayList<InstallationPackage>(
                downloadTasks.values());
        for (InstallationPackage task : taskList) {
            if (id.equals(task.getPackageName())) {
                cancelNotification(task);
                if (downloadTasks.containsKey(buildTaskKey(task))) {
                    AppLogger.infoFormatted(TAG, "cancel notification - " + buildTaskKey(task));
                    downloadTasks.remove(buildTaskKey(task));
                }
                // The callback is taken out of the map and, if one existed, passed to the package
                // manager's setPackageListener.
                NotificationCallback callback = progressCallbacks.remove(buildTaskKey(task));
                if (callback != null) {
                    InstallationPackageManager.getInstance().setPackageListener(task,
                            callback);
                }
            }
        }
    }

    /**
     * With launcher support only success and discard are handled and no callback is registered;
     * otherwise a task is set up once, the first time it is seen while its package is not
     * installed.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "download_state_changed")
    void onDownloadStatusChanged(InstallationPackage task) {
        if (LauncherExtendSupport.isLauncherSupported()) {
            if (task.getStatus() == DownloadStatus.STATUS_SUCCESS &&
                    task.getAppStatus() != InstallStatus.STATUS_ILLEGAL_APPLICATION) {
                Builder builder = createNotificationBuilder(task, task.getStatus());
                Notification notification = builder.build();
                // Cached so later progress events can repost this builder.
                notificationBuilders.put(buildTaskKey(task), builder);
                notificationManager.notify(task.getPackageName(), task.getAppId(), notification);
                downloadTasks.put(buildTaskKey(task), task);
            } else if (task.getStatus() == DownloadStatus.STATUS_DISCARD) {
                cancelNotification(task);
            }
            return;
        }

        // A task already tracked under its key is ignored, so repeated status events do not
        // register more callbacks.
        InstallationPackage install = downloadTasks.get(buildTaskKey(task));

        AppLogger.infoFormatted(TAG,
                "RequestCode.DOWNLOAD_STATUS_CHANGED install - " + install + ", key - " + buildTaskKey(task)
                        + ", status - " + task.getStatus() + ", installed - "
                        + AppUtils.isPackageInstalled(AppContext.getInstance(), task.getPackageName()));

        if (install == null) {
            boolean appInstalled = AppUtils
                    .isPackageInstalled(AppContext.getInstance(), task.getPackageName());
            if (!appInstalled) { // new download task
                // Tracked even when no notification is shown, such as for auto-update tasks.
                downloadTasks.put(buildTaskKey(task), task);

                // Auto-update tasks never get a notification.
                if (!task.isAutoUpdate() && shouldShowNotification(task)) {
                    Builder builder = createNotificationBuilder(task, task.getStatus());
                    Notification notification = builder.build();
                    notificationBuilders.put(buildTaskKey(task), builder);
                    notificationManager
                            .notify(task.getPackageName(), task.getAppId(), notification);
                }

                // The callback holds this task and receives its later status and progress changes
                // through setPackageCallback.
                NotificationCallback progress = new NotificationCallback(task);
                progressCallbacks.put(buildTaskKey(task), progress);
                InstallationPackageManager.getInstance().setPackageCallback(task, progress);
            }
        }
    }

    /**
     * Per-task listener that rebuilds the notification on status changes and refreshes size text
     * and bar on progress; auto-update tasks are skipped in both.
     */
    private class NotificationCallback implements TaskListener {
        private InstallationPackage task;

        public NotificationCallback(InstallationPackage task) {
            super();
            this.task = task;
        }

        @Override
        public void onStatusChange(DownloadStatus status) {
            // ignore auto update download task
            if (task.isAutoUpdate()) {
                return;
            }
            Builder builder = null;
            switch (status) {
                case STATUS_SUCCESS:
                    // A successful download of an illegal app loses its notification; any other
                    // success falls through and is rebuilt like downloading and installing.
                    if (task.getAppStatus() == InstallStatus.STATUS_ILLEGAL_APPLICATION) {
                        cancelNotification(task);
                        return;
                    }
                case STATUS_DOWNLOADING:
                case STATUS_IN_INSTALLTION:
                    builder = createNotificationBuilder(task, status);
                    break;
                case STATUS_IDL:
                case STATUS_APPOINT:
                case STATUS_PAUSE:
                case STATUS_DISCARD:
                case STATUS_INSTALL_FINISH:
                    // Idle, appointment, pause, discard and finished install remove both the
                    // notification and its cached builder.
                    cancelNotification(task);
                    break;
                default:
                    break;
            }

            // builder stays null on every cancel path, so nothing is reposted there.
            if (builder != null) {
                notificationBuilders.put(buildTaskKey(task), builder);
                notificationManager.notify(task.getPackageName(), task.getAppId(), builder.build());
            }
        }

        @Override
        public void onProgress(int progress, long speed) {

            // ignore auto update download task
            if (task.isAutoUpdate()) {
                return;
            }

            // Only a cached builder is updated, so progress after cancelNotification does nothing;
            // speed is not used.
            final Builder builder = notificationBuilders.get(buildTaskKey(task));
            if (builder != null) {
                // Text is current size over total size, each formatted by CommonUtils.formatCount.
                String contentText = CommonUtils.formatCount(task.getCurrentSize()) + "/"
                        + CommonUtils.formatCount(task.getTotalSize());

                builder.setContentText(contentText);
                builder.setProgress(100, task.getProgress(), false);
                notificationManager.notify(task.getPackageName(), task.getAppId(), builder.build());
            }
        }
    }


    /**
     * Takes the first package in the manager's list that isInstallReady accepts for pkgName,
     * notifies its download state and clears its must-uninstall flag; the break stops after one
     * match.
     */
    @Subscriber(tag = "remove_apk")
    public void removeApk(String pkgName) {
        List<InstallationPackage> packageList = InstallationPackageManager
                .getInstance().getPackageList();
        for (InstallationPackage task : packageList) {
            if (isInstallReady(task, pkgName)) {
                task.notifyDownloadState(true, false, true);
                task.setMustUninstall(false);
                break;
            }
        }
    }
}
