/*
 * Reads and writes typed values in the private preferences file "lorlavio_preferences". When the
 * context given is null, the application context is used instead. Generic getters and putters sit
 * under named helpers for feature keys, and several helpers build one key per item from a prefix
 * and an id. Every write uses apply, so the change is visible in memory at once and written to
 * disk asynchronously.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;

/**
 * The app's default preferences file. The forms without a context use the application context.
 */
public class PreferenceUtils {

    private static final String PREFS_NAME = "lorlavio_preferences";

    private static final String KEY_RENEW_DIALOG_SHOWN = "svip_renew_dialog_shown";
    private static final String KEY_SEARCH_VERSION = "search_version";
    private static final String KEY_VAID = "vaid";

    protected static SharedPreferences prefs(Context context) {
        // A null context falls back to AppContext, and this is what the context-free overloads
        // rely on.
        Context base = context != null ? context : AppContext.getInstance();
        return base.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    /**
     * Passing null sends the call through the application context.
     */
    public static int getInt(String key, int defValue) {
        return getInt(null, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putInt(String key, int value) {
        putInt(null, key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getString(null, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        putString(null, key, value);
    }

    /** Stores the value as text (read back with getString). */
    public static void save(Context context, String key, Object value) {
        // The value is stored as text, so Integer 5 becomes "5". A null value is passed on as a
        // null string, which SharedPreferences treats as removing the key.
        putString(context, key, value == null ? null : String.valueOf(value));
    }

    /** Remembers the appointment id made for a version (key: the version id). */
    public static void saveAppointment(Context context, String versionId, long appointmentId) {
        // The value is stored as a long under "appointment_" plus the version id. Reading it with
        // getString would fail with a ClassCastException, so it has to be read as a long.
        prefs(context).edit().putLong("appointment_" + versionId, appointmentId).apply();
    }

    public static void saveSearchVersion(String version) {
        putString(KEY_SEARCH_VERSION, version);
    }

    public static String readVaid(Context context) {
        // An empty string is returned when no vaid has been saved.
        return getString(context, KEY_VAID, "");
    }

    public static void saveVaid(Context context, String vaid) {
        putString(context, KEY_VAID, vaid);
    }

    /** The SVIP status (cache key) for which the renew dialog was last shown. */
    public static String getRenewDialogShownKey() {
        // An empty string is returned while the dialog has never been recorded.
        return getString(KEY_RENEW_DIALOG_SHOWN, "");
    }

    public static void setRenewDialogShownKey(String key) {
        putString(KEY_RENEW_DIALOG_SHOWN, key);
    }

    /** Where the download of an app (by id) was started, for the cancel report. */
    public static String readDataAccessInfoSpace(String id) {
        // The key is the prefix plus the app id, so each app keeps its own entry. An empty string
        // is returned when nothing has been written.
        return getString("data_access_space_" + id, "");
    }

    public static void writeDataAccessInfoSpace(String id, String where) {
        putString("data_access_space_" + id, where);
    }

    public static String readDataAccessInfoTaskId(String id) {
        return getString("data_access_task_" + id, "");
    }

    public static void writeDataAccessInfoTaskId(String id, String taskId) {
        putString("data_access_task_" + id, taskId);
    }

    /** Adds the id to the comma-separated history stored under the key, once. */
    public static void saveAdPopupHistory(String key, String id) {
        // With "3,7" stored, adding 7 leaves it unchanged and adding 9 stores "3,7,9". An empty
        // history stores the id alone.
        String history = getString(key, "");
        if (TextUtils.isEmpty(history)) {
            putString(key, id);
            return;
        }
        for (String old : history.split(",")) {
            if (old.equals(id)) {
                return;
            }
        }
        // The history is never trimmed, so it keeps growing by one entry for each new id.
        putString(key, history + "," + id);
    }
}
