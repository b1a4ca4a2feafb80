/*
 * Answers a login request after AccountSdkHelper looks the system account up on the main thread.
 * With no account, onError gets only the NOT_LOGGED_IN message, not its code; otherwise onLogin
 * gets the token pair, nickname and avatar.
 */
package accountrequest;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.ILoginListener;

/**
 * Signs the asking package in with the system account.
 */
public class LoginRequest extends AccountRequest {
    private final String packageName;
    private final ILoginListener listener;

    public LoginRequest(String packageName, ILoginListener listener) {
        this.packageName = packageName;
        this.listener = listener;
    }

    @Override
    protected void answer(AccountManager accounts, Account account) throws RemoteException {
        if (account == null) {
            listener.onError(ResultCodes.messageOf(ResultCodes.NOT_LOGGED_IN));
        } else {
            listener.onLogin(AccountSdkHelper.readInfo(accounts, account));
        }
    }
}
