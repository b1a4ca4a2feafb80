package device;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import cn.dradaria.accountsdk.common.PackageUtil;

/**
 * What the device offers of the system account: the account app, its service, and a signed-in
 * account in Android's account store (type ACCOUNT_TYPE).
 */
public class DeviceUtil {
    public static final String ACCOUNT_PACKAGE = "cn.dradaria.accounts";
    public static final String ACCOUNT_TYPE = "cn.dradaria.account";

    public static boolean isAccountInstalled(Context context) {
        return PackageUtil.isInstalled(context, ACCOUNT_PACKAGE);
    }

    public static boolean isAccountSupported(Context context) {
        return isAccountInstalled(context);
    }

    /** The account app answers requests through the account store. */
    public static boolean isLegacyEnabled(Context context) {
        return isAccountInstalled(context);
    }

    /** The account app signs in other apps. */
    public static boolean isAidlEnabled(Context context) {
        return isAccountInstalled(context);
    }

    /** The account app runs a service other apps can bind. */
    public static boolean isServiceSupported(Context context) {
        Intent intent = new Intent();
        intent.setPackage(ACCOUNT_PACKAGE);
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    public static boolean isLoggedIn(Context context) {
        return AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE).length > 0;
    }
}
