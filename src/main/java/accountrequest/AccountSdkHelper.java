package accountrequest;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.account2.AccountDetail;
import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import device.DeviceUtil;

/**
 * Sends requests to the system account. The account app keeps the signed-in account in Android's
 * account store (type DeviceUtil.ACCOUNT_TYPE) with its token pair and profile as user data; the
 * answer is delivered on the main thread.
 */
public class AccountSdkHelper {
    static final String KEY_TOKEN_ID = "token_id";
    static final String KEY_TOKEN_KEY = "token_key";
    static final String KEY_NICKNAME = "nickname";
    static final String KEY_AVATAR = "avatar";
    static final String KEY_UID = "uid";
    static final String KEY_EMAIL = "email";
    static final String KEY_MOBILE = "mobile";
    static final String KEY_EXTEN = "exten";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AccountSdkHelper(Context context) {
        this.context = context;
    }

    /**
     * Hands the request over; true when the account store cannot be read, in which case the
     * request is not answered.
     */
    public boolean requestFailed(final AccountRequest request) {
        final AccountManager accounts = AccountManager.get(context);
        final Account account;
        try {
            Account[] signedIn = accounts.getAccountsByType(DeviceUtil.ACCOUNT_TYPE);
            account = signedIn.length > 0 ? signedIn[0] : null;
        } catch (SecurityException e) {
            return true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                request.deliver(accounts, account);
            }
        });
        return false;
    }

    static SystemAccountInfo readInfo(AccountManager accounts, Account account) {
        SystemAccountInfo info = new SystemAccountInfo();
        info.setTokenId(accounts.getUserData(account, KEY_TOKEN_ID));
        info.setTokenKey(accounts.getUserData(account, KEY_TOKEN_KEY));
        info.setNickname(accounts.getUserData(account, KEY_NICKNAME));
        String avatar = accounts.getUserData(account, KEY_AVATAR);
        info.setAvatar(avatar);
        info.setHeadImage(decodeAvatar(avatar));
        return info;
    }

    static AccountDetail readDetail(AccountManager accounts, Account account) {
        AccountDetail detail = new AccountDetail();
        detail.uid = accounts.getUserData(account, KEY_UID);
        detail.nickname = accounts.getUserData(account, KEY_NICKNAME);
        detail.email = accounts.getUserData(account, KEY_EMAIL);
        detail.mobile = accounts.getUserData(account, KEY_MOBILE);
        detail.exten = accounts.getUserData(account, KEY_EXTEN);
        detail.token = accounts.getUserData(account, KEY_TOKEN_ID);
        detail.username = account.name;
        detail.avatar = decodeAvatar(accounts.getUserData(account, KEY_AVATAR));
        return detail;
    }

    /** The avatar as a picture when the account keeps it as a local file. */
    private static Bitmap decodeAvatar(String avatar) {
        if (TextUtils.isEmpty(avatar) || !avatar.startsWith("/")) {
            return null;
        }
        return BitmapFactory.decodeFile(avatar);
    }
}
