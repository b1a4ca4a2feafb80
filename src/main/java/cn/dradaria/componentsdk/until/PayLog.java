package cn.dradaria.componentsdk.until;

import android.util.Log;

/**
 * The pay component's log, under the "PayComponent" tag prefix. Debug lines are not written
 * (debug stays off).
 */
public final class PayLog {
    private static final String PREFIX = "PayComponent-";
    private static boolean debug = false;

    private PayLog() {
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
