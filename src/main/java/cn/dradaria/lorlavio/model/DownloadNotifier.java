package cn.dradaria.lorlavio.model;

import android.os.Handler;
import android.os.Looper;

import app.notification.DownloadNotificationManager;

/**
 * Tells about one package's download state: its listeners and the "download_state_changed"
 * subscribers (the finished download reaches the buttons, the service and the install
 * notification only this way), the apps watching the download provider and the download
 * notification. A state already told is not told again unless forced; silent auto updates leave
 * the notification alone.
 */
class DownloadNotifier {
    private final InstallationPackage pkg;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadStatus lastStatus;
    private int lastProgress = -1;

    DownloadNotifier(InstallationPackage pkg) {
        this.pkg = pkg;
    }

    void onStateChanged(final boolean forceNotify, boolean async, final boolean autoUpdate) {
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                notifyNow(forceNotify, autoUpdate);
            }
        };
        if (async) {
            mainHandler.post(notify);
        } else {
            notify.run();
        }
    }

    private synchronized void notifyNow(boolean forceNotify, boolean autoUpdate) {
        DownloadStatus status = pkg.getStatus();
        int progress = pkg.getProgress();
        if (!forceNotify && status == lastStatus && progress == lastProgress) {
            return;
        }
        lastStatus = status;
        lastProgress = progress;
        pkg.applyStatus(status, false);
        pkg.notifyExternalChangeToObserver();
        if (!autoUpdate) {
            DownloadNotificationManager.getInstance().refreshNotification();
        }
    }
}
