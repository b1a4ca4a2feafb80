package sdkutil;

import android.util.Log;

/**
 * Tagged log lines of the analytics and traffic-control helpers, written to logcat.
 */
public class Log2 {

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
