package sdkutil;

import android.util.Log;

/**
 * Debug switch of the analytics SDK: on when logging of the "Analytics" tag is enabled at debug
 * level (adb shell setprop log.tag.Analytics DEBUG).
 */
public class DebugFlag {

    private static final String TAG = "Analytics";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
