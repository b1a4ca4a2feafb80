package analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;

/**
 * The store's registration with the message push service: who is registered under which app id,
 * key and topics, and whether notifications may be shown. Basic and minors mode switch both off.
 */
public class AnalyticsTracker {
    private static final String PREFS = "push_registration";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TOPICS = "topics";
    private static final String KEY_NOTIFY = "notify_switch";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey, List<String> topics, String alias) {
        prefs(context).edit()
                .putString(KEY_APP_ID, appId)
                .putString(KEY_APP_KEY, appKey)
                .putString(KEY_ALIAS, alias)
                .putStringSet(KEY_TOPICS, topics == null ? new HashSet<String>() : new HashSet<>(topics))
                .apply();
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit()
                .remove(KEY_APP_ID)
                .remove(KEY_APP_KEY)
                .remove(KEY_ALIAS)
                .remove(KEY_TOPICS)
                .apply();
    }

    public static void setNotifySwitch(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_NOTIFY, enabled).apply();
    }
}
