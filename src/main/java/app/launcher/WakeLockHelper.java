package app.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;

import app.util2.AppLogger;

/**
 * Keeps the device awake while the store downloads, and passes the store's state on to the
 * launcher: the breathing lamp of the store icon (a running push campaign) and the lock screen
 * download widget.
 * <p>
 * The launcher side is the vendor launcher's extend provider ({@link LauncherExtendSupport#EXTEND_URI});
 * on a launcher without it the calls do nothing. The wake lock needs android.permission.WAKE_LOCK;
 * without it the downloads simply run while the device is awake.
 */
public final class WakeLockHelper {
    private static final String TAG = "WakeLockHelper";
    private static final String WAKE_LOCK_TAG = "quickgame:download";
    private static PowerManager.WakeLock wakeLock;

    private WakeLockHelper() {
    }

    /**
     * Holds a partial wake lock while a download runs.
     *
     * @param release true when no download is active any more (or the service ends): the lock is
     *                released; false: the lock is taken if it is not held yet
     */
    public static synchronized void updateWakeLock(Context context, boolean release) {
        if (release) {
            if (wakeLock != null && wakeLock.isHeld()) {
                try {
                    wakeLock.release();
                } catch (RuntimeException e) {
                    AppLogger.errorFormatted(TAG, "release wake lock failed: " + e);
                }
            }
            return;
        }
        if (context == null || context.checkCallingOrSelfPermission(android.Manifest.permission.WAKE_LOCK)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getApplicationContext()
                        .getSystemService(Context.POWER_SERVICE);
                if (pm == null) {
                    return;
                }
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
                wakeLock.setReferenceCounted(false);
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } catch (RuntimeException e) {
            AppLogger.errorFormatted(TAG, "acquire wake lock failed: " + e);
        }
    }

    /**
     * Turns the breathing lamp of the store icon on the launcher on (with the campaign's message,
     * until its end time) or off.
     *
     * @param close   true to turn the lamp off
     * @param message the campaign message shown with the lamp
     * @param endTime when the campaign ends (ms)
     */
    public static void notifyBreathingLamp(Context context, boolean close, String message, long endTime) {
        Bundle extras = new Bundle();
        extras.putString("packageName", "com.zte.quickgame");
        extras.putBoolean("close", close);
        extras.putString("message", message);
        extras.putLong("endTime", endTime);
        callLauncher(context, "breathingLamp", extras);
    }

    /**
     * Updates the lock screen download widget of the launcher.
     *
     * @param idle true when no download is running
     * @param show true when the widget has downloads to show
     */
    public static void updateLockScreenWidget(Context context, boolean idle, boolean show) {
        Bundle extras = new Bundle();
        extras.putString("packageName", "com.zte.quickgame");
        extras.putBoolean("idle", idle);
        extras.putBoolean("show", show);
        callLauncher(context, "lockScreenWidget", extras);
    }

    private static void callLauncher(Context context, String method, Bundle extras) {
        if (context == null) {
            return;
        }
        try {
            context.getContentResolver().call(LauncherExtendSupport.EXTEND_URI, method, null, extras);
        } catch (Exception e) {
            // No vendor launcher: nothing to tell.
            AppLogger.debugFormatted(TAG, method + ": launcher not available");
        }
    }
}
