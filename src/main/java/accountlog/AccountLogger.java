package accountlog;

import android.util.Log;

/**
 * Log of the account SDK; callers check enabled before logging.
 */
public class AccountLogger {
    private static final String TAG = "AccountSdk";

    public static boolean enabled = Log.isLoggable(TAG, Log.DEBUG);

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
