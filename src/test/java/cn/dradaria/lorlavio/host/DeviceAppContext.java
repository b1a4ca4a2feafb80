package cn.dradaria.lorlavio.host;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import app.launcher.AppStoreDatabaseHelper;
import app.util2.AppLogger;
import cn.dradaria.lorlavio.AppContext;

/**
 * Host stand-in for what a device always has and Robolectric lacks: the sticky ACTION_BATTERY_CHANGED
 * broadcast, which the app reads at its start (ui/main/AutoUpdatePresenter), mounted external
 * storage, where the app keeps its files, and free space on it and on the data partition (4 GB each;
 * app/util2/StorageUtil reads it through StatFs). All are set before the app's own code runs.
 */
public class DeviceAppContext extends AppContext {
    /**
     * Storage first: the app may log (to its file) from here on. The app's database helper is a
     * process-wide singleton: an earlier test's application left
     * it open on that test's files. A new process has none, so it is closed (and cleared) before
     * this application's content providers open it; so is the logger's file, which a new process
     * opens in its own files.
     */
    @Override
    protected void attachBaseContext(Context base) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (File root : new File[]{Environment.getDataDirectory(), Environment.getExternalStorageDirectory()}) {
            ShadowStatFs.registerStats(root, 1 << 20, 1 << 20, 1 << 20);
        }
        super.attachBaseContext(base);
        AppStoreDatabaseHelper.getInstance(base).close();
        try {
            Field path = AppLogger.class.getDeclaredField("logPath");
            Field file = AppLogger.class.getDeclaredField("logFile");
            path.setAccessible(true);
            file.setAccessible(true);
            if (file.get(null) != null) {
                ((RandomAccessFile) file.get(null)).close();
            }
            file.set(null, null);
            path.set(null, null);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        // a device's main thread is named "main" (the ad SDK checks it before measuring an ad's view)
        Thread.currentThread().setName("main");
        super.onCreate();
    }
}
