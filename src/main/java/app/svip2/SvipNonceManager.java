/*
 * Obtains a signed nonce from the server and keeps it in static fields shared by all callers,
 * along with its expiry time and a clock offset. initNonce picks one of two paths. With saved
 * login info it logs in again and passes the returned unique_code to requestNonce. Otherwise, if
 * the user is logged in with a valid account, or the account type is 1, it syncs account info and
 * AccountInfoCallback passes the token id and key to requestNonceWithToken. Both requests store
 * the nonce, compute its expiry and report to the listener if one was given, else post on EventBus
 * under the tag; failures likewise go to the listener's onFailure or to a tagged event.
 */
package app.svip2;

import android.text.TextUtils;

import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.CommonResponse;
import cn.dradaria.lorlavio.AppContext;
import app.account.AccountManager;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.utils.AppException;

import app.account2.AccountDetail;
import permission.PermissionUtils;
import app.request.ApiClient;
import app.request.ResponseCallback;
import app.util2.AccountUtils;
import app.util2.AppLogger;
import app.util2.DevicesUtil;

import org.simple.eventbus.EventBus;

public class SvipNonceManager {

    private static final String TAG = "NiuSvipNonceManager";

    private static SvipNonceManager instance;
    private static NonceInfo nonce;
    /**
     * Milliseconds added to System.currentTimeMillis() in every expiry computation and check;
     * changing it through setTimeOffset drops the cached nonce.
     */
    private static long timeOffset = 0;
    /**
     * Absolute time in milliseconds, on the offset clock, at which the nonce counts as due for
     * renewal; 0 means no expiry has been computed.
     */
    private static long expireTime = 0;

    private SvipNonceManager() {
    }

    public static SvipNonceManager getInstance() {
        synchronized (AccountManager2.class) {
            if (null == instance) {
                instance = new SvipNonceManager();
            }
        }
        return instance;
    }

    /**
     * Prefers the listener. Without one it posts a code -1 AppException under the tag, and with
     * neither a listener nor a non-empty tag the failure is only logged.
     */
    private static void onNonceInitFailed(String tag, ResponseCallback listener) {
        AppLogger.errorFormatted(TAG, "onNonceInitFailed, tag - " + tag + ", listener - " + listener);
        AppException ex = AppException.withCode(-1);
        if (listener != null) {
            listener.onFailure(ex, tag);
        } else if (!TextUtils.isEmpty(tag)) {
            EventBus.getDefault().post(ex, tag);
        }
    }

    private void requestNonce(String uniqueCode, String appTag, ResponseCallback listener) {
        // The imei argument is the empty string when PermissionUtils.hasPermission is false.
        String imei = PermissionUtils.hasPermission(AppContext.getInstance()) ? DevicesUtil.getImeiCompat() : "";

        AppLogger.debugFormatted(TAG, "initNonce（unicode）");
        ApiClient.getInstance().queryNonce(imei, uniqueCode, appTag, new ResponseCallback() {
            @Override
            public void onSuccess(Object data, String tag) {
                AppLogger.debugFormatted(TAG, "initNonce（unicode） onSuccess -" + data);
                // A result of any other type is ignored: the cached nonce is not replaced, and
                // neither the listener nor EventBus hears back.
                if (data instanceof NonceInfo) {
                    nonce = (NonceInfo) data;
                    // Expiry is set five minutes before the server lifetime ends, so isNonceValid
                    // asks for renewal early. For example, lifetime 3600 s gives now + offset +
                    // 3,600,000 − 300,000, i.e. 55 minutes ahead.
                    expireTime = System.currentTimeMillis() + timeOffset + nonce.getLifetime() * 1000 - 5 * 60 * 1000;
                    AppLogger.debugFormatted(TAG, "initNonce - " + nonce.toString());

                    if (listener != null) {
                        listener.onSuccess(data, tag);
                    } else {
                        EventBus.getDefault().post(data, tag);
                    }
                }
            }

            @Override
            public void onFailure(AppException error, String tag) {
                AppLogger.errorFormatted(TAG, "initNonce（unicode） onError -" + error);
                if (listener != null) {
                    listener.onFailure(error, tag);
                } else {
                    // Passes null as the listener, so the failure is posted under the response
                    // tag; an empty tag means only a log entry.
                    onNonceInitFailed(tag, null);
                }
            }
        });
    }

    /**
     * Same flow as requestNonce but identified by token id and token; it is static so that
     * AccountInfoCallback, a static nested class, can call it.
     */
    private static void requestNonceWithToken(String tokenId, String token, String appTag, ResponseCallback listener) {
        String imei = PermissionUtils.hasPermission(AppContext.getInstance()) ? DevicesUtil.getImeiCompat() : "";

        AppLogger.debugFormatted(TAG, "initNonce（tokenId）");
        ApiClient.getInstance().queryNonceByToken(imei, tokenId, token, appTag, new ResponseCallback() {
            @Override
            public void onSuccess(Object data, String tag) {
                AppLogger.debugFormatted(TAG, "initNonce onSuccess -" + data);
                if (data instanceof NonceInfo) {
                    nonce = (NonceInfo) data;
                    expireTime = System.currentTimeMillis() + timeOffset + nonce.getLifetime() * 1000 - 5 * 60 * 1000;
                    AppLogger.debugFormatted(TAG, "initNonce - " + nonce.toString());

                    if (listener != null) {
                        listener.onSuccess(data, tag);
                    } else {
                        EventBus.getDefault().post(data, tag);
                    }
                }
            }

            @Override
            public void onFailure(AppException error, String tag) {
                AppLogger.errorFormatted(TAG, "loadNiuNonce onError -" + error);
                if (listener != null) {
                    listener.onFailure(error, tag);
                } else {
                    onNonceInitFailed(tag, null);
                }
            }
        });
    }

    public void clearNonce() {
        nonce = null;
    }

    /**
     * Signs on every call, and returns null when nothing is cached or signing throws.
     */
    public String getNonceSign() {
        if (nonce == null) {
            return null;
        }

        return nonce.sign();
    }

    public String getNonceKey() {
        // With no nonce or an empty secret a fixed fallback string is returned, so this never
        // returns null or empty.
        if (nonce == null || TextUtils.isEmpty(nonce.getSecret())) {
            return "DEFAULT_NONCE_KEY_PLACEHOLDER";
        }

        return nonce.getSecret();
    }

    /**
     * The result arrives asynchronously: with a listener it goes there, otherwise to EventBus
     * under appTag or the response tag.
     */
    public void initNonce(final String appTag, final ResponseCallback listener) {
        String[] lastLogin = AccountManager2.getInstance().getSavedLoginInfo(AppContext.getInstance());
        AppLogger.debugFormatted(TAG, "lastLogin: " + (lastLogin == null ? "null" : lastLogin.toString()));
        if (lastLogin != null) {
            // The first two entries of the saved login info are passed to login as they are.
            AccountManager.getInstance(AppContext.getInstance()).login(lastLogin[0], lastLogin[1], new NetResponseListener<CommonResponse>() {
                @Override
                public void onResult(CommonResponse response) {
                    int ret = response.getErrorCode();
                    AppLogger.infoFormatted(TAG, "initNonce Account_Server_return_ErrorCode_login = " + ret);
                    // A zero error code is not enough on its own: an empty unique_code is also
                    // treated as failure.
                    if (ret == 0) {
                        String uniqueCode = response.get("unique_code").toString();
                        if (TextUtils.isEmpty(uniqueCode)) {
                            onNonceInitFailed(appTag, listener);
                        } else {
                            requestNonce(uniqueCode, appTag, listener);
                        }
                    } else {
                        onNonceInitFailed(appTag, listener);
                    }
                }
            });
        } else {
            String errMsg = "initNonce onNonceInitFailed";
            // Account type 1 passes this check by itself, without the login and valid-account
            // test.
            if ((AccountManager.getInstance(AppContext.getInstance()).isLoggedIn() && AccountUtils.hasValidAccount()) ||
                    AccountUtils.getAccountType() == 1) {
                try {
                    AppLogger.infoFormatted(TAG, "call syncUserInfo");
                    AccountManager2.getInstance().syncUserInfo(true, new AccountInfoCallback(appTag, listener));
                    // Returns here so the failure below runs only when the condition fails or
                    // syncUserInfo throws; AccountInfoCallback reports the outcome.
                    return;
                } catch (Exception e) {
                    errMsg = "initNonce login exception " + e.getMessage();
                }
            }
            AppLogger.errorFormatted(TAG, errMsg);
            onNonceInitFailed(appTag, listener);
        }
    }

    /**
     * Returns true when the nonce has to be fetched again. That is the case when none is cached or
     * it has no usable signature, in which case the cached subscription state is also cleared. It
     * is also the case once the offset clock reaches expireTime: e.g. expireTime 1,000,000 with
     * now 1,000,500 gives true, with now 999,000 gives false.
     */
    public boolean isNonceValid() {
        if (nonce == null || getNonceSign() == null || TextUtils.isEmpty(getNonceSign())) {
            SvipManager.getInstance().clear();
            return true;
        } else {
            long now = System.currentTimeMillis() + timeOffset;
            AppLogger.debugFormatted(TAG, "nonce expire " + now + " vs " + expireTime);
            // The expireTime > 0 term keeps an expiry that was never computed from counting as
            // reached.
            return now >= expireTime && expireTime > 0L;
        }
    }

    public void setTimeOffset(long offset) {
        timeOffset = offset;
        // Clearing both makes the next isNonceValid return true, so a nonce is fetched again and
        // its expiry is computed with the new offset.
        expireTime = 0;
        nonce = null;
    }

    /**
     * Carries the caller's tag and listener through the asynchronous account sync into
     * requestNonceWithToken.
     */
    private static class AccountInfoCallback implements AccountManager2.SyncAccountInfoListener {
        private String tag;
        private ResponseCallback listener;

        public AccountInfoCallback(String appTag, ResponseCallback listener) {
            this.tag = appTag;
            this.listener = listener;
        }

        @Override
        public void onSyncComplete(final SystemAccountInfo accountInfo, AccountDetail accountDetail) {
            AppLogger.debugFormatted(TAG, "init activity SystemAccountInfo - " + (null == accountInfo ? null : accountInfo.toString()));
            AppLogger.debugFormatted(TAG, "init activity ZteSystemAccountInfo - " + (null == accountDetail ? null : accountDetail.toString()));
            AppLogger.debugFormatted(TAG, "init activity zte avatar - " + (null == accountDetail ? null : accountDetail.avatar));
            // Both token id and token key must be non-empty; otherwise the account is treated as
            // not logged in and initialization fails.
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getTokenKey()) && !TextUtils.isEmpty(accountInfo.getTokenId())) {
                String tokenId = accountInfo.getTokenId();
                // AccountManager2.buildEncryptedToken combines the id and key into the token sent
                // with the nonce request.
                String encryptedToken = AccountManager2.buildEncryptedToken(tokenId, accountInfo.getTokenKey());
                requestNonceWithToken(tokenId, encryptedToken, tag, listener);
            } else {
                AppLogger.errorFormatted(TAG, "invalid system account info,maybe not login");
                onNonceInitFailed(tag, listener);
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            AppLogger.errorFormatted(TAG, "get system account info failed; " + errorCode + " | " + msg);
            onNonceInitFailed(tag, listener);
        }
    }
}
