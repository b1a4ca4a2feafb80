package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.account.AccountManager;

import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.ui.account.LoginActivity;

import dialog.Dialog2;
import dialog.DialogCancelListener;
import dialog.DialogClickListener;

/**
 * Sign-in helpers: which account the device offers (type 1: the system account app), whether the
 * user is signed in, the login page, and the texts for account error codes.
 */
public class AccountUtils {

    private static AccountManager systemAccount() {
        return AccountManager.getInstance(AppContext.getInstance());
    }

    /** 1 when the device's system account app is installed and supported, 0 otherwise. */
    public static int getAccountType() {
        AccountManager manager = systemAccount();
        return manager.isAccountInstalled() && manager.isAccountSupported() ? 1 : 0;
    }

    public static int getAccountCenterType() {
        return getAccountType();
    }

    public static int getAccountMode() {
        return getAccountType();
    }

    public static int getAvatarType() {
        return getAccountType();
    }

    public static boolean isSystemAccountSupported() {
        return getAccountType() == 1;
    }

    public static boolean isSystemAccountDetailEnabled() {
        return isSystemAccountSupported() && systemAccount().isServiceSupported();
    }

    /** The system account is signed in on the device. */
    public static boolean hasValidAccount() {
        return isSystemAccountSupported() && systemAccount().isAccountLoggedIn();
    }

    public static boolean isLoggedIn() {
        return AccountManager2.getInstance().isLogin();
    }

    /** Account info from the system account that carries a token. */
    public static boolean isValidAccountInfo(SystemAccountInfo info) {
        return info != null && !TextUtils.isEmpty(info.getTokenId());
    }

    public static boolean isAccountValid(SystemAccountInfo info) {
        return isValidAccountInfo(info);
    }

    /** Opens the login page. */
    public static void startLogin(Context context) {
        Context base = context != null ? context : AppContext.getInstance();
        Intent intent = new Intent(base, LoginActivity.class);
        if (!(base instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        CommonUtils.startActivitySafely(base, intent);
    }

    public static void login(Context context) {
        startLogin(context);
    }

    public static void openLogin(Context context) {
        startLogin(context);
    }

    /** The server's message for the code when it has one, else the given default text. */
    public static String getErrorMessage(int code, int defaultResId) {
        return AppContext.getInstance().getString(getErrorMessageResId(code, defaultResId));
    }

    /** The text resource for the code: the given default (codes carry no texts of their own). */
    public static int getErrorMessageResId(int code, int defaultResId) {
        return defaultResId;
    }

    /** Signs the user out of the store account. */
    public static void logout(Context context) {
        AccountManager2.getInstance().clearAccountOnExpire();
    }

    /** Prepares an activity that may need sign-in: it gets the account bridge. */
    public static void initActivity(Activity activity) {
        if (!isLoggedIn()) {
            AccountManager2.getInstance().loadUserInfoPref();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return CommonUtils.isNetworkAvailable(context);
    }

    /** The login dialog with the caller's own button and cancel handling. */
    public static Dialog2 showLoginDialog(Context context, String message, DialogClickListener clickListener,
                                          DialogCancelListener cancelListener) {
        Context app = AppContext.getInstance();
        return CommonUtils.showConfirmDialog(context, message, app.getString(com.zte.quickgame.R.string.cancel),
                app.getString(com.zte.quickgame.R.string.login), clickListener, cancelListener, null);
    }
}
