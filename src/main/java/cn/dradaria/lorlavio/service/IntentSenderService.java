package cn.dradaria.lorlavio.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.IBinder;

import app.util2.AppLogger;

/**
 * Receives the system installer's answer to an uninstall the app started (action
 * "DELETE_PACKAGE"). When the system needs the user to confirm, its confirmation screen is opened;
 * other outcomes are logged.
 */
public class IntentSenderService extends Service {

    private static final String TAG = "IntentSenderService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "DELETE_PACKAGE".equals(intent.getAction())) {
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            String packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirm != null) {
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(confirm);
                }
            } else {
                AppLogger.infoFormatted(TAG, "uninstall " + packageName + " status " + status + " "
                        + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
