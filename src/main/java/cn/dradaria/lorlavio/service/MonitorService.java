package cn.dradaria.lorlavio.service;

import android.content.Context;

import cn.dradaria.lorlavio.ui.main.AutoUpdatePresenter;

import app.launcher.UnreadMarkManager;
import app.util2.AppLogger;

import java.util.ArrayList;
import java.util.List;


/**
 * Acts on the result of an update check (CheckUpdateWorkUtil): the update badge is counted again,
 * and when some package's update is new or changed the automatic update is asked to run (it runs
 * only when its switch and conditions allow).
 */
public final class MonitorService {
    private static final String TAG = "MonitorService";

    private MonitorService() {
    }

    public static void handleUpdatePackages(Context context, List<String> updatedPackages) {
        List<String> packages = updatedPackages == null ? new ArrayList<String>()
                : new ArrayList<>(updatedPackages);
        AppLogger.infoFormatted(TAG, "updated packages: " + packages);
        UnreadMarkManager.getInstance().refreshCount();
        if (!packages.isEmpty()) {
            AutoUpdatePresenter.triggerManualUpdate();
        }
    }
}
