/*
 * Answers on the main thread with true exactly when AccountSdkHelper found an account of the
 * system type; a missing account is the answer, never an error.
 */
package accountrequest;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.IStateListener;

/**
 * Tells whether a system account is signed in.
 */
public class AccountStateCallback extends AccountRequest {
    private final IStateListener listener;

    public AccountStateCallback(IStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void answer(AccountManager accounts, Account account) throws RemoteException {
        listener.onState(account != null);
    }
}
