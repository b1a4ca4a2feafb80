/*
 * Works out the two ids the ad SDK sends and keeps them in static fields for the life of the
 * process: the app key comes from manifest meta-data, with the package name as fallback, and the
 * client id is kept in the "ad_sdk" preferences. Both getters are synchronized and fill their
 * field on the first call only.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;

import java.util.UUID;

/**
 * The ad SDK's keys: the app key that goes into its request encryption (manifest meta-data
 * "ad_app_key", else the package name) and the client id (cuid), made once and kept.
 */
public class AppKeyProvider {

    private static String appKey;
    private static String cuid;

    public static synchronized String getAppKey() {
        if (appKey == null) {
            Context context = AppContext.getInstance();
            String value = null;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                if (meta != null) {
                    value = meta.getString("ad_app_key");
                }
            } catch (Exception e) {
                Logger.warn("read ad_app_key failed: " + e);
            }
            // A lookup that fails, finds no meta-data or finds an empty value falls back to the
            // package name.
            appKey = TextUtils.isEmpty(value) ? context.getPackageName() : value;
        }
        return appKey;
    }

    public static String getKey() {
        return getAppKey();
    }

    public static synchronized String getCuid() {
        if (cuid == null) {
            SharedPreferences prefs = AppContext.getInstance().getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
            cuid = prefs.getString("cuid", null);
            // When no id is stored, a random UUID is made with its dashes removed (32 hex
            // characters) and saved with apply, so later process starts read the same cuid back.
            if (TextUtils.isEmpty(cuid)) {
                cuid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("cuid", cuid).apply();
            }
        }
        return cuid;
    }
}
