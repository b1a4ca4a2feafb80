package cn.dradaria.lorlavio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The last-resort device id: a random id made once per installation and kept in the app's
 * preferences, for devices that give neither an IMEI nor an Android id.
 */
public class DeviceIdUtils {

    private static final String PREFS = "device_id";
    private static final String KEY_ID = "generated_id";

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
