/*
 * Caches permission check results for the app process in static maps. hasPermission returns a
 * cached true at once. When nothing is cached, or a false was cached, it asks the application
 * context again and stores the new result.
 */
package app.util2;

import android.content.pm.PackageManager;
import android.os.Process;

import cn.dradaria.lorlavio.AppContext;

import java.util.HashMap;

public class PermissionChecker {
    private static HashMap<String, Boolean> permissionResults = new HashMap();
    private static HashMap<String, Boolean> checkedPermissions = new HashMap();

    public static boolean hasPermission(String permission) {
        if (getCachedValue(permissionResults, permission, false)) {
            return getCachedValue(permissionResults, permission, true);
        }
        // Any result other than PERMISSION_DENIED counts as granted, checked against this
        // process's pid and uid.
        boolean result = AppContext.getInstance().checkPermission(permission, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_DENIED;
        checkedPermissions.put(permission, true);
        permissionResults.put(permission, result);
        return result;
    }

    /**
     * Returns defaultValue only for a missing key; a present key returns its stored value.
     */
    private static boolean getCachedValue(HashMap<String, Boolean> map, String key,
                                          boolean defaultValue) {
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return defaultValue;
    }
}
