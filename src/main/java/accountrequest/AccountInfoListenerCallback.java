/*
 * Answers an info request after AccountSdkHelper looks the account up on the main thread. Unlike
 * AccountInfoCallback, a missing account goes to onException with NOT_LOGGED_IN rather than a null
 * result.
 */
package accountrequest;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.IGetAccountInfoListener;

/**
 * Fetches the signed-in system account for a listener that needs one: no account is an error.
 */
public class AccountInfoListenerCallback extends AccountRequest {
    private final IGetAccountInfoListener listener;

    public AccountInfoListenerCallback(IGetAccountInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void answer(AccountManager accounts, Account account) throws RemoteException {
        if (account == null) {
            listener.onException(ResultCodes.NOT_LOGGED_IN, ResultCodes.messageOf(ResultCodes.NOT_LOGGED_IN));
        } else {
            // The avatar bitmap is set only when the stored avatar is a local file path.
            listener.onResult(AccountSdkHelper.readInfo(accounts, account));
        }
    }
}
