/*
 * Obtains a nonce (a KeyToken) through ApiClient, caches it and tracks when it expires. initNonce
 * picks the source. With a saved login, it logs in again and trades the returned unique code for a
 * nonce; otherwise it syncs the system account and trades its token id and encrypted token
 * instead. Both request paths store the KeyToken and its expiry in static fields shared by every
 * caller, then report to the listener or, when there is none, post on EventBus under the tag.
 * isExpired and getNonce read that shared state, and setTimeOffset resets it.
 */
package cn.dradaria.lorlavio.model;

import android.text.TextUtils;

import app.account.AccountManager;
import app.account2.AccountDetail;
import app.config2.KeyToken;
import app.request.ApiClient;
import app.request.ResponseCallback;
import app.util2.AccountUtils;
import app.util2.AppLogger;
import app.util2.DevicesUtil;
import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.CommonResponse;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.utils.AppException;
import permission.PermissionUtils;

import org.simple.eventbus.EventBus;

public class NiuNonceManager {
    private static final String TAG = "NiuNonceManager";
    /**
     * State is static, so every instance and both request paths share one nonce, one expiry and
     * one offset.
     */
    private static NiuNonceManager instance = null;
    private static KeyToken nonce = null;
    /**
     * Expiry in milliseconds on the offset-adjusted clock; 0 means no expiry has been set.
     */
    private static long expireTime = 0;
    /**
     * Milliseconds added to System.currentTimeMillis() when the expiry is computed and checked.
     */
    private static long timeOffset = 0;

    private NiuNonceManager() {
    }

    public static NiuNonceManager getInstance() {
        // The lock is the AccountManager2 class object, so creation is serialized with any other
        // code that locks on that class.
        synchronized (AccountManager2.class) {
            if (instance == null) {
                instance = new NiuNonceManager();
            }
        }
        return instance;
    }


    /**
     * Receives the result of the system account sync; a reply with a token key and a token id
     * leads to requestNonce, and anything else leads to notifyNonceFailed.
     */
    private static class AccountInfoCallback implements AccountManager2.SyncAccountInfoListener {
        private String tag;
        private ResponseCallback listener;


        public AccountInfoCallback(String tag, ResponseCallback listener) {
            this.tag = tag;
            this.listener = listener;
        }

        @Override
        public void onSyncComplete(SystemAccountInfo accountInfo, AccountDetail zteAccountInfo) {
            AppLogger.debugFormatted(TAG, "init activity SystemAccountInfo - " + ((accountInfo == null) ? null : accountInfo.toString()));
            AppLogger.debugFormatted(TAG, "init activity ZteSystemAccountInfo - " + ((zteAccountInfo == null) ? null : zteAccountInfo.toString()));
            AppLogger.debugFormatted(TAG, "init activity zte avatar - " + ((zteAccountInfo == null) ? null : zteAccountInfo.avatar));

            if (accountInfo == null || TextUtils.isEmpty(accountInfo.getTokenKey()) || TextUtils.isEmpty(accountInfo.getTokenId())) {
                AppLogger.errorFormatted(TAG, "invalid system account info");
                notifyNonceFailed(tag, listener);
                return;
            }

            // buildEncryptedToken takes both the token id and the key; only its result and the id
            // are passed on.
            String encryptedToken = AccountManager2.buildEncryptedToken(accountInfo.getTokenId(), accountInfo.getTokenKey());
            // The IMEI is requested only when the app holds phone-state permission.
            requestNonce(accountInfo.getTokenId(), encryptedToken, tag, PermissionUtils.hasPhoneStatePermission(AppContext.getInstance()), listener);
        }

        @Override
        public void onError(int code, String msg) {
            AppLogger.errorFormatted(TAG, "get system account info failed; " + code + " | " + msg);
            notifyNonceFailed(tag, listener);
        }

    }

    /**
     * 生成NONCE
     */
    private static void requestNonce(String tokenId, String encryptedToken, final String tag, boolean getImei, final ResponseCallback listener) {
        String imei = "";
        // Without getImei, the request carries an empty string as the IMEI.
        if (getImei) {
            imei = DevicesUtil.getImeiCompat();
        } else {
            imei = "";
        }
        AppLogger.infoFormatted(TAG, "initNonce（tokenId） imei -" + imei);
        ApiClient.getInstance().requestNonce(imei, tokenId, encryptedToken, tag, new ResponseCallback() {
            @Override
            public void onSuccess(Object data, String tag) {
                AppLogger.debugFormatted(TAG, "initNonce onSuccess -" + data);
                // A reply that is not a KeyToken leaves the cached nonce as it was and notifies
                // neither the listener nor EventBus.
                if (data != null && data instanceof KeyToken) {
                    nonce = (KeyToken) data;
                    // Example: a lifetime of 3600 s gives expiry = now + offset + 3,600,000 −
                    // 300,000 ms, that is, 55 minutes ahead on the adjusted clock.
                    expireTime = System.currentTimeMillis() + timeOffset + (nonce.getLifetime() * 1000) - 300000; // 预留5分钟缓冲
                    AppLogger.debugFormatted(TAG, "initNonce expire - " + expireTime);

                    // With no listener, the KeyToken is posted on EventBus under the request tag
                    // instead.
                    if (listener != null) {
                        listener.onSuccess(data, tag);
                    } else {
                        EventBus.getDefault().post(data, tag);
                    }
                }
            }

            @Override
            public void onFailure(AppException exception, String tag) {
                AppLogger.errorFormatted(TAG, "loadNiuNonce onError -" + exception);
                // The request's own exception goes to the listener; without one, notifyNonceFailed
                // posts a generic error with code −1 under the tag.
                if (listener != null) {
                    listener.onFailure(exception, tag);
                } else {
                    notifyNonceFailed(tag, null);
                }
            }
        });
    }

    /**
     * 生成NONCE
     */
    private void requestUnicodeNonce(String uniqueCode, final String tag, boolean getImei, final ResponseCallback listener) {

        // Same flow as requestNonce, but keyed by the unique code from a fresh login; it writes
        // the same static nonce and expiry.
        String imei = "";
        if (getImei) {
            imei = DevicesUtil.getImeiCompat();
        } else {
            imei = "";
        }
        AppLogger.debugFormatted(TAG, "initNonce（unicode） imei -" + imei);
        ApiClient.getInstance().requestUnicodeNonce(imei, uniqueCode, tag, new ResponseCallback() {
            @Override
            public void onSuccess(Object data, String tag) {
                AppLogger.debugFormatted(TAG, "initNonce（unicode） onSuccess -" + data);
                if (data != null && data instanceof KeyToken) {
                    nonce = (KeyToken) data;
                    expireTime = System.currentTimeMillis() + timeOffset + (nonce.getLifetime() * 1000) - 300000; // 预留5分钟缓冲
                    AppLogger.debugFormatted(TAG, "initNonce expire - " + expireTime);

                    if (listener != null) {
                        listener.onSuccess(data, tag);
                    } else {
                        EventBus.getDefault().post(data, tag);
                    }
                }
            }

            @Override
            public void onFailure(AppException exception, String tag) {
                AppLogger.errorFormatted(TAG, "initNonce（unicode） onError -" + exception);
                if (listener != null) {
                    listener.onFailure(exception, tag);
                } else {
                    notifyNonceFailed(tag, null);
                }
            }
        });
    }

    private static void notifyNonceFailed(String tag, ResponseCallback listener) {
        AppLogger.errorFormatted(TAG, "onNonceInitFailed, tag - " + tag + ", listener - " + listener);
        // Every failure found here reports the same AppException, with code −1.
        final AppException err = AppException.withCode(-1);
        // The listener takes precedence; otherwise the error is posted only when the tag is
        // non-empty, so with neither, the failure is not reported.
        if (listener != null) {
            listener.onFailure(err, tag);
        } else if (!TextUtils.isEmpty(tag)) {
            EventBus.getDefault().post(err, tag);
        }
    }

    public void clearNonce() {
        nonce = null;
    }

    /**
     * Returns the encoded KeyToken, or null before a nonce is obtained or after clearNonce or
     * setTimeOffset; expiry is not checked here.
     */
    public String getNonce() {
        if (nonce == null) {
            return null;
        }
        return nonce.encode();
    }

    public void initNonce(final String tag, boolean getImei, final ResponseCallback listener) {
        String[] lastLogin = AccountManager2.getInstance().getSavedLoginInfo(AppContext.getInstance());
        AppLogger.debugFormatted(TAG, "lastLogin: " + (lastLogin == null ? "null" : lastLogin.toString()));

        // A saved login takes priority over the system account path.
        if (lastLogin != null) {
            AccountManager.getInstance(AppContext.getInstance()).login(lastLogin[0], lastLogin[1], new NetResponseListener<CommonResponse>() {
                @Override
                public void onResult(CommonResponse response) {
                    int errorCode = response.getErrorCode();
                    AppLogger.infoFormatted(TAG, "initNonce Account_Server_return_ErrorCode_login = " + errorCode);
                    // Any non-zero error code from the login fails the nonce request without
                    // trying the system account.
                    if (errorCode == 0) {
                        //登录成功
                        String uniqueCode = response.get("unique_code").toString();
                        if (TextUtils.isEmpty(uniqueCode)) {
                            notifyNonceFailed(tag, listener);
                        } else {
                            requestUnicodeNonce(uniqueCode, tag, getImei, listener);
                        }
                    } else {
                        notifyNonceFailed(tag, listener);
                    }
                }
            });
        } else if (AccountManager.getInstance(AppContext.getInstance()).hasSystemAccount() && AccountUtils.isSystemAccountSupported()
                || AccountUtils.getAccountMode() == 1) {
            // Reached when a supported system account exists, or when the account mode is 1
            // whatever the system account; && binds before ||.
            try {
                AppLogger.infoFormatted(TAG, "call syncUserInfo");
                AccountManager2.getInstance().syncUserInfo(true, new AccountInfoCallback(tag, listener));
            } catch (Exception e) {
                AppLogger.errorFormatted(TAG, "initNonce login exception " + e.getMessage());
                // An exception thrown by syncUserInfo becomes the same failure report.
                notifyNonceFailed(tag, listener);
            }
        } else {
            AppLogger.errorFormatted(TAG, "initNonce onNonceInitFailed");
            notifyNonceFailed(tag, listener);
        }
    }

    public boolean isExpired() {
        if (nonce == null) {
            return true;
        }
        long now = System.currentTimeMillis() + timeOffset;
        AppLogger.debugFormatted(TAG, "nonce expire " + now + " vs " + expireTime);
        // With a nonce present but expireTime still 0, the nonce counts as not expired.
        return now >= expireTime && expireTime > 0;
    }

    public void setTimeOffset(long timeOffset) {
        NiuNonceManager.timeOffset = timeOffset;
        // Changing the offset discards the nonce and its expiry, so isExpired reports true until
        // initNonce stores a new one.
        expireTime = 0;
        nonce = null;
    }
}
