/*
 * Posts an install-failure notification under id 17 on a low-importance install_notification
 * channel. The constructor registers the channel and configures one shared builder, once.
 * showNotification calls getNotification, which builds a notification titled from the app name
 * whose tap opens an install view of the file. If that build throws, it falls back to a generic
 * notification. The notification id and the PendingIntent request code never change, so each new
 * failure replaces the previous one.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;

import com.zte.quickgame.R;

import app.util2.CommonUtils;
import app.util2.AppLogger;

/**
 * desc   : 安装通知
 *
 */
public class InstallNotificationManager {
    private static InstallNotificationManager instance;
    /**
     * Shared across builds. A failure build overwrites both title and content intent, but the
     * default build only sets the title, so a default notification can keep an earlier failure's
     * intent.
     */
    private Notification.Builder builder;
    private NotificationManager notificationManager;

    /**
     * initBuilder has to run here, because the build methods use builder directly and nothing else
     * creates it.
     */
    private InstallNotificationManager() {
        builder = null;
        notificationManager = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerChannel();
        }
        initBuilder();
    }

    /**
     * Chooses the title. A non-empty name equal to the package string also passed as installer
     * name gets the unformatted update text. Any other non-empty name is formatted into the
     * failure text, and null or empty uses the default failure text. Any exception, from resources
     * or the intent, yields null so getNotification can fall back.
     */
    private Notification buildFailureNotification(String appName, String filePath) {
        try {
            Resources resources = AppContext.getAppResources();
            if (appName != null && !TextUtils.isEmpty(appName)) {
                if (!TextUtils.equals(appName, "com.zte.quickgame")) {
                    builder.setContentTitle(String.format(resources.getString(R.string.install_failed_notifcation_content), appName));
                } else {
                    builder.setContentTitle(resources.getString(R.string.install_failed_notifcation_update_content));
                }
            } else {
                AppLogger.debugFormatted("InstallNotificationManager", "buildNotification with null appName , show default.");
                builder.setContentTitle(AppContext.getAppResources().getString(R.string.install_failed_notifcation_default_content));
            }
            builder.setContentIntent(buildInstallIntent(filePath));
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * On API 26 and up, retitles the shared builder with the default failure text and builds it.
     * Below API 26 it returns an empty Notification.
     */
    private Notification buildDefaultNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppLogger.infoFormatted("InstallNotificationManager", "generateDefaultNotification with O");
            String appName = AppContext.getAppResources().getString(R.string.app_name);
            String contentText = AppContext.getAppResources().getString(R.string.install_failed_notifcation_default_content);
            builder.setContentTitle(contentText);
            return builder.build();

        } else {
            AppLogger.infoFormatted("InstallNotificationManager", "generateDefaultNotification below O");
            return new Notification();
        }
    }

    /**
     * Wraps an ACTION_VIEW intent for the APK MIME type, using a file URI from
     * CommonUtils.getFileUri, a read-permission grant and a new task. If getFileUri throws, the
     * flags and data after it are skipped, and the PendingIntent wraps a bare ACTION_VIEW intent.
     */
    private PendingIntent buildInstallIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            Uri uri = CommonUtils.getFileUri(AppContext.getInstance(), filePath);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, "com.zte.quickgame");
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } catch (ActivityNotFoundException e) {
            AppLogger.errorFormatted("InstallNotificationManager", "common install tart system install activity meet ActivityNotFoundException " + e.getMessage());
        } catch (Exception e) {
            AppLogger.errorFormatted("InstallNotificationManager", "common install tart system install activity meet other exception " + e.getMessage());
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so the latest file
        // path replaces earlier ones. API 31 and up also need a mutability flag, here
        // FLAG_IMMUTABLE.
        return PendingIntent.getActivity(AppContext.getInstance(), 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Lazy creation with a null check before and inside the class lock, so two racing threads do
     * not both construct it.
     */
    public static InstallNotificationManager getInstance() {
        if (instance == null) {
            synchronized (InstallNotificationManager.class) {
                if (instance == null)
                    instance = new InstallNotificationManager();
            }
        }
        return instance;
    }

    /**
     * Auto-cancel true dismisses the notification when tapped, and non-ongoing lets the user swipe
     * it away.
     */
    private void initBuilder() {
        AppLogger.infoFormatted("InstallNotificationManager", "initNotificationBuilder");
        if (builder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(AppContext.getInstance(), "install_notification");
                AppLogger.infoFormatted("InstallNotificationManager", "create notification builder with channel: install_notification");
            } else {
                builder = new Notification.Builder(AppContext.getInstance());
            }
        }
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setSmallIcon(R.drawable.ns_store);
    }

    /**
     * Creates install_notification only if absent, using the download channel's name string as its
     * visible name, with low importance and no lights, vibration or sound.
     */
    private void registerChannel() {
        String channelName = AppContext.getAppResources().getString(R.string.download_service_channel_name);
        AppLogger.infoFormatted("InstallNotificationManager", "registerNotificationChannel: install_notification | " + channelName);
        NotificationChannel channelStatus = notificationManager.getNotificationChannel("install_notification");
        if (channelStatus == null) {
            NotificationChannel channel = new NotificationChannel("install_notification", channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(AppContext.getInstance().getString(R.string.app_name));
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Falls back to the default only when the failure build returned null after an exception.
     */
    public Notification getNotification(String appName, String filePath) {
        Notification notification = buildFailureNotification(appName, filePath);
        if (notification == null) {
            AppLogger.infoFormatted("InstallNotificationManager", "get null notification");
            return buildDefaultNotification();
        } else {
            return notification;
        }
    }

    /**
     * Posting with fixed id 17 replaces any earlier failure notification. Exceptions are printed
     * and swallowed.
     */
    public void showNotification(String appName, String filePath) {
        try {
            Notification notification = getNotification(appName, filePath);
            if (notification != null) {
                notificationManager.notify(17, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
