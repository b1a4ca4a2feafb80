package cn.dradaria.accountsdk.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package queries of the account SDK.
 */
public class PackageUtil {

    /** Whether the package is installed on the device. */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
