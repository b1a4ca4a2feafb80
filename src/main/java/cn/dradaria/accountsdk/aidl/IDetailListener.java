package cn.dradaria.accountsdk.aidl;

import android.os.RemoteException;

import app.account2.AccountDetail;

/**
 * Answer to an account detail request: the profile of the signed-in account.
 */
public interface IDetailListener {
    void onDetail(AccountDetail detail) throws RemoteException;

    void onException(int code, String message) throws RemoteException;
}
