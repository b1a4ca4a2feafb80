package accountrequest;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.IGetAccountInfoListener;

/**
 * Reads the signed-in system account; the listener gets null when no one is signed in.
 */
public class AccountInfoCallback extends AccountRequest {
    private final IGetAccountInfoListener listener;

    public AccountInfoCallback(IGetAccountInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void answer(AccountManager accounts, Account account) throws RemoteException {
        listener.onResult(account == null ? null : AccountSdkHelper.readInfo(accounts, account));
    }
}
