package cn.dradaria.componentsdk.until;

import android.util.Log;

/**
 * The pay component's log, under the "PayComponent" tag prefix. Debug lines are written only
 * when {@link #setDebug(boolean)} turned them on.
 */
public final class PayLog {
    private static final String PREFIX = "PayComponent-";
    private static boolean debug = false;

    private PayLog() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, String.valueOf(msg), tr);
    }
}
