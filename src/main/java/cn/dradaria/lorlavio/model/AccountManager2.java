package cn.dradaria.lorlavio.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import app.account.AccountManager;
import app.account2.AccountDetail;
import app.config2.LoginInfo;
import app.request.ApiClient;
import app.request.ResponseCallback;
import app.util2.AppLogger;
import cn.dradaria.accountsdk.aidl.IDetailListener;
import cn.dradaria.accountsdk.aidl.IGetAccountInfoListener;
import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.CommonResponse;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.utils.AppException;

import org.simple.eventbus.EventBus;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The user's store account: who is signed in (the LoginInfo the store server returned), kept in
 * the "account_info" preferences, and the ways to sign in (saved credentials, the unique code of
 * an account-server login, the system account's token pair). Sign-in and sign-out are announced on
 * the event bus under "request_check_login" (LoginInfo) and "request_check_logout" (true).
 */
public class AccountManager2 {
    private static final String TAG = "AccountManager2";
    private static final String PREFS = "account_info";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_ORIGINAL_AVATAR = "original_avatar";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN_ID = "token_id";
    private static final String KEY_LOGIN_STATUS = "login_status";
    private static final String KEY_OPEN_ID = "open_id";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_LOGIN_ACCOUNT = "login_account";
    private static final String KEY_LOGIN_PASSWORD = "login_password";
    private static final String TAG_LOGIN = "request_check_login";
    private static final String TAG_LOGOUT = "request_check_logout";
    private static final String TAG_UPDATE_AVATAR = "request_update_avatar";

    private static volatile AccountManager2 instance;

    private LoginInfo loginInfo;
    private Bitmap zteAvatar;
    private String redirectAction;

    /**
     * Result of reading the system account: the account with its token pair, and its profile
     * (null when the account app gives none).
     */
    public interface SyncAccountInfoListener {
        void onSyncComplete(SystemAccountInfo accountInfo, AccountDetail accountDetail);

        void onError(int code, String msg);
    }

    private AccountManager2() {
    }

    public static AccountManager2 getInstance() {
        if (instance == null) {
            synchronized (AccountManager2.class) {
                if (instance == null) {
                    instance = new AccountManager2();
                }
            }
        }
        return instance;
    }

    /**
     * The token the store server checks for a system-account login: the token id signed with the
     * token key (HMAC-SHA256, hex).
     */
    public static String buildEncryptedToken(String tokenId, String tokenKey) {
        if (TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(tokenKey)) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(tokenKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(tokenId.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            AppLogger.errorFormatted(TAG, "buildEncryptedToken: " + e);
            return "";
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized LoginInfo info() {
        if (loginInfo == null) {
            loginInfo = readUserInfo(prefs(AppContext.getInstance()));
        }
        return loginInfo;
    }

    private static LoginInfo readUserInfo(SharedPreferences sp) {
        LoginInfo info = new LoginInfo();
        info.setNickname(sp.getString(KEY_NICKNAME, null));
        info.setAvatar(sp.getString(KEY_AVATAR, null));
        info.setOriginalAvatar(sp.getString(KEY_ORIGINAL_AVATAR, null));
        info.setUserId(sp.getInt(KEY_USER_ID, -1));
        info.setTokenId(sp.getString(KEY_TOKEN_ID, null));
        info.setLoginStatus(sp.getBoolean(KEY_LOGIN_STATUS, false));
        info.setOpenId(sp.getString(KEY_OPEN_ID, null));
        info.setAccessToken(sp.getString(KEY_ACCESS_TOKEN, null));
        return info;
    }

    private void saveUserInfoPref(LoginInfo info) {
        prefs(AppContext.getInstance()).edit()
                .putString(KEY_NICKNAME, info.getNickname())
                .putString(KEY_AVATAR, info.getAvatar())
                .putString(KEY_ORIGINAL_AVATAR, info.getOriginalAvatar())
                .putInt(KEY_USER_ID, info.getUserId())
                .putString(KEY_TOKEN_ID, info.getTokenId())
                .putBoolean(KEY_LOGIN_STATUS, info.isLoginStatus())
                .putString(KEY_OPEN_ID, info.getOpenId())
                .putString(KEY_ACCESS_TOKEN, info.getAccessToken())
                .apply();
    }

    /** Reads the signed-in user back from the preferences, replacing what is held in memory. */
    public synchronized LoginInfo loadUserInfoPref() {
        loginInfo = readUserInfo(prefs(AppContext.getInstance()));
        return loginInfo;
    }

    public LoginInfo getUserInfo() {
        return info();
    }

    /** Keeps the store server's answer to a sign-in, stores it and announces it. */
    public void onLoginSuccess(LoginInfo info) {
        if (info == null) {
            return;
        }
        info.setLoginStatus(true);
        synchronized (this) {
            loginInfo = info;
        }
        saveUserInfoPref(info);
        EventBus.getDefault().post(info, TAG_LOGIN);
        openRedirect();
    }

    /** After a sign-in that a deep link asked for, the link's target is opened. */
    private void openRedirect() {
        String action = redirectAction;
        redirectAction = null;
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Intent intent = action.contains(":") ? new Intent(Intent.ACTION_VIEW, Uri.parse(action)) : new Intent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContext.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.errorFormatted(TAG, "no page for redirect " + action);
        }
    }

    public void setRedirectAction(String action) {
        this.redirectAction = action;
    }

    public boolean isLoggedIn() {
        LoginInfo info = info();
        return info.isLoginStatus() && !TextUtils.isEmpty(info.getTokenId());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /** Signed in with an account the store server knows by id. */
    public boolean isVerified() {
        return isLoggedIn() && info().getUserId() > 0;
    }

    public int getUserId() {
        return info().getUserId();
    }

    /** Sets the user id held for this run; the stored account keeps its own until it is reloaded. */
    public void setUserId(String userId) {
        int id = -1;
        if (!TextUtils.isEmpty(userId)) {
            try {
                id = Integer.parseInt(userId);
            } catch (NumberFormatException e) {
                id = -1;
            }
        }
        info().setUserId(id);
    }

    public String getTokenId() {
        return info().getTokenId();
    }

    public String getAccessToken() {
        return info().getAccessToken();
    }

    /** The account id the open API knows the user by: its access token. */
    public String getAccountId() {
        return getAccessToken();
    }

    public String getUid() {
        return info().getOpenId();
    }

    public String getNickname() {
        return info().getNickname();
    }

    public String getNickName() {
        return getNickname();
    }

    public String getAvatarUrl() {
        return info().getAvatar();
    }

    public String getAvatar() {
        return getAvatarUrl();
    }

    public Bitmap getAvatarBitmap() {
        LoginInfo info = info();
        return info.getAvatarImage() != null ? info.getAvatarImage() : info.getOriginalAvatarImage();
    }

    /** The nickname from the system account replaces the stored one. */
    public void changeNickname(String nickname) {
        LoginInfo info = info();
        info.setNickname(nickname);
        saveUserInfoPref(info);
    }

    /** The system account's avatar picture. */
    public void saveZteAvatar(Bitmap avatar) {
        zteAvatar = avatar;
        info().setOriginalAvatarImage(avatar);
    }

    public Bitmap getZteAvatar() {
        return zteAvatar != null ? zteAvatar : info().getOriginalAvatarImage();
    }

    /** Drops the avatar pictures held in memory; they are loaded again from their URLs. */
    public void recycleAvatar() {
        LoginInfo info = info();
        info.setAvatarImage(null);
        info.setOriginalAvatarImage(null);
        zteAvatar = null;
    }

    /**
     * Uploads a new avatar picture; the answer is announced under "request_update_avatar" (the
     * updated LoginInfo, or the AppException).
     */
    public void updateAvatar(final String imgPath) {
        ApiClient.getInstance().updateAccountInfo(null, imgPath, getTokenId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object result, String tag) {
                LoginInfo info = info();
                if (result instanceof LoginInfo && !TextUtils.isEmpty(((LoginInfo) result).getAvatar())) {
                    info.setAvatar(((LoginInfo) result).getAvatar());
                }
                info.setAvatarImage(BitmapFactory.decodeFile(imgPath));
                saveUserInfoPref(info);
                EventBus.getDefault().post(info, TAG_UPDATE_AVATAR);
            }

            @Override
            public void onFailure(AppException exception, String tag) {
                EventBus.getDefault().post(exception, TAG_UPDATE_AVATAR);
            }
        });
    }

    /** The account and password of the last password sign-in, or null. */
    public String[] getSavedLoginInfo(Context context) {
        SharedPreferences sp = prefs(context);
        String account = sp.getString(KEY_LOGIN_ACCOUNT, null);
        String password = sp.getString(KEY_LOGIN_PASSWORD, null);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return null;
        }
        return new String[]{account, password};
    }

    public void saveLoginInfoPref(Context context, String account, String password) {
        prefs(context).edit()
                .putString(KEY_LOGIN_ACCOUNT, account)
                .putString(KEY_LOGIN_PASSWORD, password)
                .apply();
    }

    /** The account name of the last password sign-in, or null. */
    public String getSavedUserName(Context context) {
        String account = prefs(context).getString(KEY_LOGIN_ACCOUNT, null);
        return TextUtils.isEmpty(account) ? null : account;
    }

    /** Same as requestUniqueCodeLogin (the name the registration screen uses). */
    public void loginByUniqueCode(String uniqueCode, ResponseCallback callback) {
        requestUniqueCodeLogin(uniqueCode, callback);
    }

    /** Keeps a signed-in user the store server answered, as onLoginSuccess does. */
    public void saveUserInfo(LoginInfo info) {
        onLoginSuccess(info);
    }

    /** The system account's avatar picture (saveZteAvatar). */
    public void refreshAvatarFromBitmap(Bitmap avatar) {
        saveZteAvatar(avatar);
    }

    /** Signs in to the store with the unique code an account-server login gave. */
    public void requestUniqueCodeLogin(String uniqueCode, ResponseCallback callback) {
        ApiClient.getInstance().requestUserByCode(uniqueCode, callback);
    }

    /** Signs in to the store with the system account's token pair. */
    public void loginWithToken(String tokenId, String tokenKey, ResponseCallback callback) {
        ApiClient.getInstance().queryVerify(tokenId, buildEncryptedToken(tokenId, tokenKey), callback);
    }

    /**
     * Signs in again after the server said the session expired: with the saved credentials when
     * there are some, else with the system account. When neither works the account is cleared.
     */
    public void autoLogin() {
        final ResponseCallback onLogin = new ResponseCallback() {
            @Override
            public void onSuccess(Object result, String tag) {
                if (result instanceof LoginInfo) {
                    onLoginSuccess((LoginInfo) result);
                } else {
                    clearAccountOnExpire();
                }
            }

            @Override
            public void onFailure(AppException exception, String tag) {
                clearAccountOnExpire();
            }
        };
        final Context context = AppContext.getInstance();
        String[] saved = getSavedLoginInfo(context);
        if (saved != null) {
            AccountManager.getInstance(context).login(saved[0], saved[1], new NetResponseListener<CommonResponse>() {
                @Override
                public void onResult(CommonResponse response) {
                    Object uniqueCode = response.getErrorCode() == 0 ? response.get("unique_code") : null;
                    if (uniqueCode == null || TextUtils.isEmpty(uniqueCode.toString())) {
                        clearAccountOnExpire();
                    } else {
                        requestUniqueCodeLogin(uniqueCode.toString(), onLogin);
                    }
                }
            });
        } else {
            syncUserInfo(true, new SyncAccountInfoListener() {
                @Override
                public void onSyncComplete(SystemAccountInfo accountInfo, AccountDetail accountDetail) {
                    if (accountInfo == null || TextUtils.isEmpty(accountInfo.getTokenId())) {
                        clearAccountOnExpire();
                    } else {
                        loginWithToken(accountInfo.getTokenId(), accountInfo.getTokenKey(), onLogin);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    clearAccountOnExpire();
                }
            });
        }
    }

    /** The session is over: the user is signed out here and the sign-out is announced. */
    public void clearAccountOnExpire() {
        clear();
        EventBus.getDefault().post(true, TAG_LOGOUT);
    }

    /** Forgets the signed-in user, in memory and in the preferences. */
    public void clear() {
        synchronized (this) {
            loginInfo = new LoginInfo();
        }
        zteAvatar = null;
        saveUserInfoPref(loginInfo);
    }

    /**
     * Reads the system account and its profile from the account app. The listener hears once:
     * the account (null when no one is signed in) with its profile, or the error.
     */
    public void syncUserInfo(boolean force, final SyncAccountInfoListener listener) {
        final AccountManager system = AccountManager.getInstance(AppContext.getInstance());
        try {
            system.getAccountInfo(new IGetAccountInfoListener() {
                @Override
                public void onResult(final SystemAccountInfo info) {
                    if (info == null) {
                        listener.onSyncComplete(null, null);
                        return;
                    }
                    try {
                        system.getAccountDetail(new IDetailListener() {
                            @Override
                            public void onDetail(AccountDetail detail) {
                                listener.onSyncComplete(info, detail);
                            }

                            @Override
                            public void onException(int code, String message) {
                                listener.onSyncComplete(info, null);
                            }
                        });
                    } catch (RemoteException e) {
                        listener.onSyncComplete(info, null);
                    }
                }

                @Override
                public void onException(int code, String message) {
                    listener.onError(code, message);
                }
            });
        } catch (RemoteException e) {
            listener.onError(-1, e.getMessage());
        }
    }

    /** Opens the system account's own page. */
    public void showSystemAccountDetail(Activity activity) {
        AccountManager.getInstance(activity).openAccountCenter(activity);
    }
}
