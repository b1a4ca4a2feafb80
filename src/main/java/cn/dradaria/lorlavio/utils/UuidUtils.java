/*
 * Returns a device id that is made on the first call and read from preferences after that.
 */
package cn.dradaria.lorlavio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/** The app's own device id: a random UUID made once and kept in preferences. */
public final class UuidUtils {

    private static final String PREFS = "device_uuid";
    private static final String KEY = "uuid";

    private UuidUtils() {
    }

    public static synchronized String getUuid(Context context) {
        // A null context yields an empty string, and nothing is stored.
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY, "");
        // An empty value means no id is stored yet. The method is synchronized, so two first calls
        // in one process cannot make two different ids.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY, uuid).apply();
        }
        return uuid;
    }
}
