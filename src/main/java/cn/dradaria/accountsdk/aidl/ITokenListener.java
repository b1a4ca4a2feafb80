package cn.dradaria.accountsdk.aidl;

import android.os.RemoteException;

/**
 * Answer to a token request: the system account's token pair for the asking package.
 */
public interface ITokenListener {
    void onToken(String tokenId, String tokenKey) throws RemoteException;

    void onError(String message) throws RemoteException;
}
