package accountrequest;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.RemoteException;

import accountlog.AccountLogger;

/**
 * One request to the system account. The helper reads the signed-in account from Android's account
 * store and hands it to answer(); a listener that has gone away is only logged.
 */
public abstract class AccountRequest {

    final void deliver(AccountManager accounts, Account account) {
        try {
            answer(accounts, account);
        } catch (RemoteException e) {
            if (AccountLogger.enabled) {
                AccountLogger.log("account listener gone: " + e);
            }
        }
    }

    /** account is null when no system account is signed in. */
    protected abstract void answer(AccountManager accounts, Account account) throws RemoteException;
}
