package cn.dradaria.lorlavio.service;

import android.app.IntentService;
import android.content.Intent;

import cn.dradaria.lorlavio.model.InstallationPackageManager;

import app.util2.AppLogger;

/**
 * Runs start-up data work off the main thread. "serviceCmd" = "restorePackageInfo" starts the
 * downloads that were still queued when the store last stopped.
 */
public class InitDataService extends IntentService {

    public InitDataService() {
        super("InitDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String cmd = intent == null ? null : intent.getStringExtra("serviceCmd");
        AppLogger.infoFormatted("InitDataService", "serviceCmd " + cmd);
        if ("restorePackageInfo".equals(cmd)) {
            InstallationPackageManager.getInstance().startPendingDownloads();
        }
    }
}
