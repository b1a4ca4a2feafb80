/*
 * Answers a token request on the main thread after AccountSdkHelper has looked the account up.
 * With no account, onError gets only the NOT_LOGGED_IN message.
 */
package accountrequest;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.ITokenListener;

/**
 * Asks the system account for its token pair on behalf of a package.
 */
public class TokenRequest extends AccountRequest {
    private final String packageName;
    private final ITokenListener listener;

    public TokenRequest(String packageName, ITokenListener listener) {
        this.packageName = packageName;
        this.listener = listener;
    }

    @Override
    protected void answer(AccountManager accounts, Account account) throws RemoteException {
        if (account == null) {
            listener.onError(ResultCodes.messageOf(ResultCodes.NOT_LOGGED_IN));
        } else {
            // Both values are read straight from the user data under token_id and token_key.
            // Either is null when the account store holds no value for it.
            listener.onToken(accounts.getUserData(account, AccountSdkHelper.KEY_TOKEN_ID),
                    accounts.getUserData(account, AccountSdkHelper.KEY_TOKEN_KEY));
        }
    }
}
