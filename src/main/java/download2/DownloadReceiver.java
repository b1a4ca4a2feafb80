/*
 * Listens for package installs, download-control broadcasts and connectivity changes through one
 * shared receiver instance, and forwards each broadcast to DownloadManager. The synchronized
 * static register and unregister methods track registration through the three filter fields, where
 * a null filter means its group still needs registering. onReceive hands every broadcast to an
 * executor, looks up the download task by its URL extra, and switches on the action to pause,
 * resume, install, open, cancel or handle a newly installed package.
 */
package download2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.device.Logger;
import app.download2.DownloadManager;

import java.lang.ref.WeakReference;

import task.ExecutorHub;

import task.AppTask;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * All registrations share this one instance, so a single unregisterReceiver call removes all
     * three filters.
     */
    private static DownloadReceiver receiver = new DownloadReceiver();
    private static IntentFilter packageFilter;
    private static IntentFilter downloadFilter;
    private static IntentFilter connectivityFilter;

    public static synchronized void register(Context context) {
        try {
            // Each group is registered only while its filter is null, so repeated register calls
            // do not register it twice.
            if (packageFilter == null) {
                packageFilter = new IntentFilter();
                packageFilter.addDataScheme("package");
                packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
                context.registerReceiver(receiver, packageFilter);
            }
            if (downloadFilter == null) {
                downloadFilter = new IntentFilter();
                downloadFilter.addAction("com.ssp.download.action.ACTION_DOWNLOAD_PAUSE");
                downloadFilter.addAction("com.ssp.download.action.ACTION_DOWNLOAD_CONTINUE");
                downloadFilter.addAction("com.ssp.download.action.ACTION_DOWNLOAD_INSTALL");
                downloadFilter.addAction("com.ssp.download.action.ACTION_DOWNLOAD_OPEN");
                downloadFilter.addAction("com.ssp.download.action.ACTION_CANCEL_DOWNLOAD");
                downloadFilter.addAction("com.ssp.download.action.ACTION_ERROR_DOWNLOAD");

                downloadFilter.addAction("com.ssp.download.action.BEGIN_DOWNLOAD");
                downloadFilter.addAction("com.ssp.download.action.DOWNLOAD_COMPLETE");
                downloadFilter.addAction("com.ssp.download.action.INSTALL_COMPLETE");
                downloadFilter.addAction("com.ssp.download.action.OPEN_APP");
                downloadFilter.addAction("com.ssp.download.action.CANCEL_DOWNLOAD");
                // On API 33 and later, the download actions are registered with
                // RECEIVER_NOT_EXPORTED so that only this app can deliver them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(receiver, downloadFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    // only senders signed as the app hold this permission
                    context.registerReceiver(receiver, downloadFilter,
                            "com.zte.quickgame.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
                }
            }
            if (connectivityFilter == null) {
                connectivityFilter = new IntentFilter();
                connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                context.registerReceiver(receiver, connectivityFilter);
            }
        } catch (Exception e) {
            // If a registerReceiver call throws, the filters built so far stay non-null and are
            // skipped later, while groups after the failing one are still built on the next
            // register call.
            e.printStackTrace();
        }

    }

    public static synchronized  void unregister(Context context) {
        try {
            // Clearing every filter lets the next register call build and register all three
            // groups again.
            if (packageFilter != null)
                packageFilter = null;
            if (downloadFilter != null)
                downloadFilter = null;
            if (connectivityFilter != null)
                connectivityFilter = null;
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Handling is passed to ExecutorHub's serial pool instead of running inside onReceive
        // itself.
        ExecutorHub.getSerialPool().execute(new Runnable() {
            @Override
            public void run() {
                WeakReference<Context> reference = new WeakReference<Context>(context);
                String action = intent.getAction();
                String url = intent.getStringExtra("download_url");
                // The task is looked up from the download_url extra for every action, before the
                // switch, including actions that never use it.
                AppTask task = DownloadManager.getInstance(reference).findItemByUrl(url);
                Logger.debug("sdk DownloadReceiver Action   :  " + action);

                // Actions that are in the filter but have no case here, such as BEGIN_DOWNLOAD or
                // DOWNLOAD_COMPLETE, match nothing in the switch and do nothing.
                switch (action) {
                    case "android.net.conn.CONNECTIVITY_CHANGE":
                        // A connectivity change asks the manager to resume pending downloads,
                        // passing true.
                        DownloadManager.getInstance(reference).resumePendingDownloads(true);
                        break;
                    case "com.ssp.download.action.ACTION_DOWNLOAD_PAUSE":
                        DownloadManager.getInstance(reference).pauseDownload(task);
                        break;

                    case "com.ssp.download.action.ACTION_DOWNLOAD_OPEN":
                        String pack = intent.getStringExtra("package_name");
                        String src = intent.getStringExtra("soft_src");
                        String trackUrls = intent.getStringExtra("open_tracks_url");
                        // notification_id defaults to -1 when the extra is absent, and the install
                        // trackers are reported before the app is launched.
                        int notificationId = intent.getIntExtra("notification_id", -1);
                        DownloadManager.getInstance(reference).reportInstallTrackers(trackUrls, src);
                        DownloadManager.getInstance(reference).launchApp(pack, notificationId);
                        break;

                    case "com.ssp.download.action.ACTION_DOWNLOAD_INSTALL":
                        DownloadManager.getInstance(reference).installApp(task);
                        break;

                    case "com.ssp.download.action.ACTION_DOWNLOAD_CONTINUE":
                        DownloadManager.getInstance(reference).beginDownload(task);
                        break;

                    // The error and cancel actions share one branch, and both cancel the task.
                    case "com.ssp.download.action.ACTION_ERROR_DOWNLOAD":
                    case "com.ssp.download.action.ACTION_CANCEL_DOWNLOAD":
                        DownloadManager.getInstance(reference).cancelDownload(task);
                        break;
                    case Intent.ACTION_PACKAGE_ADDED:
                        // The package name is the data URI's scheme-specific part; for example,
                        // package:com.example.game gives com.example.game.
                        String packageName = intent.getData().getSchemeSpecificPart();
                        Logger.debug("sdk DownloadReceiver ACTION_PACKAGE_ADDED packageName:" + packageName);
                        DownloadManager.getInstance(reference).onAppInstalled(packageName);
                        break;
                }
            }
        });
    }
}
