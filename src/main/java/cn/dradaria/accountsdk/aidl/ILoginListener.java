package cn.dradaria.accountsdk.aidl;

import android.os.RemoteException;

/**
 * Answer to a login request: the signed-in system account, or the reason it failed.
 */
public interface ILoginListener {
    void onLogin(SystemAccountInfo info) throws RemoteException;

    void onError(String message) throws RemoteException;
}
