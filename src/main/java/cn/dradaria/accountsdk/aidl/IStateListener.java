package cn.dradaria.accountsdk.aidl;

import android.os.RemoteException;

/**
 * Answer to an account state request: whether a system account is signed in.
 */
public interface IStateListener {
    void onState(boolean loggedIn) throws RemoteException;

    void onException(int code, String message) throws RemoteException;
}
