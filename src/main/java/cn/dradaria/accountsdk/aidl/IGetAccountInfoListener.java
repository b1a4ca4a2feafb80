package cn.dradaria.accountsdk.aidl;

import android.os.RemoteException;

/**
 * Answer to an account info request: the signed-in account, null when no one is signed in.
 */
public interface IGetAccountInfoListener {
    void onResult(SystemAccountInfo info) throws RemoteException;

    void onException(int code, String message) throws RemoteException;
}
