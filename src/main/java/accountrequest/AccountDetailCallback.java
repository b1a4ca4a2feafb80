/*
 * Answers a profile request once AccountSdkHelper has found the signed-in account and posted it to
 * the main thread; a missing account becomes NOT_LOGGED_IN with its message.
 */
package accountrequest;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.IDetailListener;

/**
 * Reads the profile of the signed-in system account.
 */
public class AccountDetailCallback extends AccountRequest {
    private final IDetailListener listener;

    public AccountDetailCallback(IDetailListener listener) {
        this.listener = listener;
    }

    @Override
    protected void answer(AccountManager accounts, Account account) throws RemoteException {
        if (account == null) {
            listener.onException(ResultCodes.NOT_LOGGED_IN, ResultCodes.messageOf(ResultCodes.NOT_LOGGED_IN));
        } else {
            // The profile comes from the account's user data, plus the account name as username.
            listener.onDetail(AccountSdkHelper.readDetail(accounts, account));
        }
    }
}
