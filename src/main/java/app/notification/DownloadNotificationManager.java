/*
 * Maintains one download-status notification, id 16, on a low-importance channel named
 * download_service. getNotification resets a shared Notification.Builder. buildNotification then
 * asks InstallationPackageManager for packages by status and fills title and progress for the
 * first non-empty group, in this order: downloading, installing, paused or waiting or connecting,
 * then appointed. When every group is empty, or building throws, a default notification is
 * returned instead and usingDefault is set. refreshNotification posts the result, and
 * cancelNotification removes id 16 only while usingDefault holds.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.DownloadStatus;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.ui.manage.ManageActivity;

import com.zte.quickgame.R;

import app.util2.AppLogger;

import java.util.List;

/**
 * desc   :  通知
 *
 */
public class DownloadNotificationManager {
    /**
     * Obtained once in the constructor; every post, cancel and channel lookup goes through it.
     */
    private NotificationManager notificationManager;
    /**
     * Null until the first initBuilder call, then reused for every notification. A title or
     * content intent set by an earlier build stays until a later build overwrites it.
     */
    private Notification.Builder builder;
    private static DownloadNotificationManager instance;
    /**
     * Cleared at the start of each getNotification and set when it falls back to the default.
     * refreshNotification clears it again whenever a notification was built. It gates
     * cancelNotification.
     */
    private boolean usingDefault = false;

    /**
     * On API 26 and up the channel is registered here, so it exists before any notification naming
     * it is posted.
     */
    private DownloadNotificationManager() {
        builder = null;
        notificationManager = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerChannel();
        }
    }

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both passed the outer test from each creating one.
     */
    public static DownloadNotificationManager getInstance() {
        if (instance == null) {
            synchronized (DownloadNotificationManager.class) {
                if (instance == null) {
                    instance = new DownloadNotificationManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens ManageActivity on tab 0 with monitor_service false. Request code 0 with
     * FLAG_UPDATE_CURRENT makes every call update the same PendingIntent rather than add a new
     * one. API 31 and up require an explicit mutability flag, here FLAG_MUTABLE.
     */
    private PendingIntent buildContentIntent() {
        Intent intent = new Intent();
        intent.setClass(AppContext.getInstance(), ManageActivity.class);
        intent.putExtra("tab", 0);
        intent.putExtra("monitor_service", false);
        return PendingIntent.getActivity(AppContext.getInstance(), 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns at the first non-empty status group, so active downloads hide installs, and installs
     * hide paused items. Returns null when every group is empty or any step throws, and
     * getNotification then uses the default. builder must already exist, which getNotification
     * ensures by calling initBuilder first.
     */
    private Notification buildNotification() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppLogger.debugFormatted("DownLoadNotificationManager", "buildNotification, set channel id - download_service");
                builder.setChannelId("download_service");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Shows the notification at once instead of letting the system delay it when it
                // backs a foreground service.
                builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
            }
            builder.setAutoCancel(false);
            Resources resources = AppContext.getAppResources();
            InstallationPackageManager mgr = InstallationPackageManager.getInstance();
            List<InstallationPackage> downloaingItems = mgr.getPackagesByStatus(DownloadStatus.STATUS_DOWNLOADING);
            if (downloaingItems.size() > 0) {
                AppLogger.debugFormatted("DownLoadNotificationManager", "downloading size " + downloaingItems.size());
                // Determinate bar on a 0 to 100 scale, filled with the mean progress of all
                // downloading packages. One download names the app; several show the count
                // instead.
                builder.setProgress(100, getAverageProgress(downloaingItems), false);
                if (downloaingItems.size() == 1) {
                    builder.setContentTitle(String.format(resources.getString(R.string.notification_downloading_format),
                            downloaingItems.get(0).getAppName()));
                } else if (downloaingItems.size() > 1) {
                    builder.setContentTitle(String.format(resources.getString(R.string.notification_downloading_more_format),
                            String.valueOf(downloaingItems.size())));
                }
                builder.setContentIntent(buildContentIntent());
                return builder.build();
            };
            List<InstallationPackage> installingItems = mgr.getPackagesByStatus(DownloadStatus.STATUS_IN_INSTALLTION);
            if (installingItems.size() > 0) {
                AppLogger.debugFormatted("DownLoadNotificationManager", "installing size " + installingItems.size());
                if (installingItems.size() == 1) {
                    builder.setContentTitle(String.format(resources.getString(R.string.notification_installing_format),
                            installingItems.get(0).getAppName()));
                } else if (installingItems.size() > 1) {
                    builder.setContentTitle(String.format(resources.getString(R.string.notification_installing_more_format),
                            installingItems.size()));
                }
                // Indeterminate bar, because installing packages contribute no progress value
                // here.
                builder.setProgress(100, 0, true);
                builder.setContentIntent(buildContentIntent());
                return builder.build();
            }
            // Clears any bar left on the shared builder by an earlier download or install build,
            // since the remaining groups show text only.
            builder.setProgress(0, 0, false);
            // Paused, waiting and connecting packages are counted together under one waiting
            // title.
            List<InstallationPackage> pauseItems = mgr.getPackagesByStatus(DownloadStatus.STATUS_PAUSE, DownloadStatus.STATUS_WAITING, DownloadStatus.STATUS_CONNECT);
            if (pauseItems.size() > 0) {
                AppLogger.debugFormatted("DownLoadNotificationManager", "pause size " + pauseItems.size());
                builder.setContentTitle(String.format(resources.getString(R.string.notification_waiting_more_format),
                        pauseItems.size()));
                builder.setContentIntent(buildContentIntent());
                return builder.build();
            }
            List<InstallationPackage> pendingItems = mgr.getPackagesByStatus(DownloadStatus.STATUS_APPOINT);
            if (pendingItems.size() > 0) {
                AppLogger.debugFormatted("DownLoadNotificationManager", "appoint size " + pendingItems.size());
                builder.setContentTitle(String.format(resources.getString(R.string.notification_appoint_more_format),
                        pendingItems.size()));
                builder.setContentIntent(buildContentIntent());
                return builder.build();
            }
        }
        catch (Exception e) {
            AppLogger.errorFormatted("DownLoadNotificationManager", "build notification exception " + e.getMessage());
        }
        return null;
    }

    /**
     * On API 26 and up, fills the shared builder with the default service text containing the app
     * name and makes it auto-cancel. The next initBuilder sets auto-cancel back to false. Below
     * API 26 it returns an empty Notification with no title or icon.
     */
    private Notification buildDefaultNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppLogger.infoFormatted("DownLoadNotificationManager", "generateDefaultNotification with O");
            String appName = AppContext.getAppResources().getString(R.string.app_name);
            String contentText = String.format(AppContext.getAppResources().getString(R.string.download_service_default_content), appName);
            builder.setContentTitle(contentText);
            builder.setChannelId("download_service");
            builder.setAutoCancel(true);
            return builder.build();
        } else {
            AppLogger.infoFormatted("DownLoadNotificationManager", "generateDefaultNotification below O");
            return new Notification();
        }
    }

    /**
     * Integer mean of getProgress, truncated: progresses 40 and 71 give 111 / 2 = 55. The size
     * check returns 0 for an empty list instead of dividing by zero.
     */
    private int getAverageProgress(List<InstallationPackage> packages) {
        int i = 0;
        int size = packages.size();
        if (size > 0) {
            i = 0;
            for (int j = 0; j < packages.size(); j++) {
                i += packages.get(j).getProgress();
            }
            i /= packages.size();
        }
        return i;
    }

    /**
     * Creates the builder once, bound to the channel on API 26 and up. Every call resets
     * auto-cancel, ongoing and the small icon, undoing what buildDefaultNotification changed.
     */
    private void initBuilder() {
        AppLogger.infoFormatted("DownLoadNotificationManager", "initNotificationBuilder");
        if (builder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(AppContext.getInstance(), "download_service");
                AppLogger.infoFormatted("DownLoadNotificationManager", "create notification builder with channel: download_service");
            } else {
                builder = new Notification.Builder(AppContext.getInstance());
            }
        }
        builder.setAutoCancel(false);
        builder.setOngoing(false);
        builder.setSmallIcon(R.drawable.ns_store);
    }

    /**
     * Creates the channel only when none exists, with low importance and lights, vibration and
     * sound off. An existing channel is left untouched.
     */
    private void registerChannel() {
        String channelName = AppContext.getAppResources().getString(R.string.download_service_channel_name);
        AppLogger.infoFormatted("DownLoadNotificationManager", "registerNotificationChannel: download_service | " + channelName);
        NotificationChannel channelStatus = notificationManager.getNotificationChannel("download_service");
        if (channelStatus == null) {
            NotificationChannel channel = new NotificationChannel("download_service", channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(AppContext.getInstance().getString(R.string.app_name));
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public boolean areNotificationsEnabled() {
        boolean enabled;
        // Queried only on API 24 and up; older versions always report true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            enabled = notificationManager.areNotificationsEnabled();
        } else {
            enabled = true;
        }
        AppLogger.infoFormatted("DownLoadNotificationManager", "areNotificationsEnabled " + enabled);
        return enabled;
    }

    /**
     * Removes notification 16 only when the last getNotification call fell back to the default and
     * no refresh has run since. Otherwise it does nothing.
     */
    public void cancelNotification() {
        if (notificationManager != null && usingDefault) {
            notificationManager.cancel(16);
        }
    }

    /**
     * Result is non-null unless the default build throws. It is the status-based notification when
     * any group has entries, otherwise the default, and usingDefault records which one.
     */
    public Notification getNotification() {
        initBuilder();
        usingDefault = false;
        Notification notification = buildNotification();
        if (notification == null) {
            AppLogger.infoFormatted("DownLoadNotificationManager", "get null notification");
            usingDefault = true;
            return buildDefaultNotification();
        }
        return notification;
    }

    /**
     * Rebuilds and posts under id 16, replacing the previous notification. usingDefault is left
     * false whenever something was built. Exceptions, including those from getNotification, are
     * logged and swallowed.
     */
    public void refreshNotification() {
        AppLogger.infoFormatted("DownLoadNotificationManager", "refreshNotification");
        try {
            Notification notification = getNotification();
            AppLogger.debugFormatted("DownLoadNotificationManager", "refresh notification - " + notification);
            AppLogger.debugFormatted("DownLoadNotificationManager", "refresh notification, channel - " + notificationManager.getNotificationChannel("download_service"));
            if (notification != null) {
                usingDefault = false;
                notificationManager.notify(16, notification);
            }
        } catch (Exception e) {
            AppLogger.errorFormatted("DownLoadNotificationManager", "refresh notification exception " + e.getMessage());
        }
    }
}
