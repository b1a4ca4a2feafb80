/*
 * Binder callback that carries the result of a token request across processes, either success with
 * an OAuthToken or failure with an OAuthError. Stub.asInterface turns an IBinder into an
 * OAuthCallBack. It hands back the local object when the binder lives in the same process and
 * wraps it in Proxy otherwise. Proxy writes each call into a Parcel under the interface descriptor
 * and sends it with transact, falling back to a static default implementation when transact
 * returns false.
 */
package cn.dradaria.oauthsdk;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * the call back of auth, when the token request is successful, the token is return by the call back
 * when the auth is error , the error is return in the call back
 */
public interface OAuthCallBack extends IInterface {
    /**
     * call when the token request is success
     * @param oauthToken the token
     * @throws RemoteException
     */
    void onSuccess(OAuthToken oauthToken) throws RemoteException;

    /**
     * call when the token request is failed
     * @param oAuthError the error information
     * @throws RemoteException
     */
    void onError(OAuthError oAuthError) throws RemoteException;

    /**
     * Abstract, so a subclass supplies onSuccess and onError for the receiving side.
     */
    abstract class Stub extends Binder implements OAuthCallBack {
        /**
         * A null binder yields null. queryLocalInterface looks up the same descriptor string that
         * Proxy writes, so the two must stay identical.
         */
        public static OAuthCallBack asInterface( android.os.IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("cn.dradaria.oauthsdk.IOAuthCallBack");
            if (((iin!=null)&&(iin instanceof OAuthCallBack))) {
                return ((OAuthCallBack)iin);
            }
            return new OAuthCallBack.Stub.Proxy(obj);
        }
        public static OAuthCallBack getDefaultImpl() {
            return OAuthCallBack.Stub.Proxy.defaultImpl;
        }
        /**
         * Client-side wrapper that turns each method into a synchronous transaction on the remote
         * binder.
         */
        private static class Proxy implements OAuthCallBack {
            private android.os.IBinder remote;
            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }
            @Override public android.os.IBinder asBinder() {
                return remote;
            }
            @Override public void onError(OAuthError oAuthError) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.dradaria.oauthsdk.IOAuthCallBack");
                    // A leading int marks presence: 1 followed by the flattened error, or 0 for
                    // null, so the receiver knows whether an object follows.
                    if ((oAuthError!=null)) {
                        _data.writeInt(1);
                        oAuthError.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Code 1 selects onError and code 2 selects onSuccess, and both must match the
                    // receiving side; flags 0 makes this a two-way call that waits for _reply. On
                    // a false return the default implementation, if set, handles the call.
                    // Otherwise readException rethrows any exception recorded in the reply.
                    boolean _status = remote.transact(1, _data, _reply, 0);
                    if (!_status && OAuthCallBack.Stub.getDefaultImpl() != null) {
                        OAuthCallBack.Stub.getDefaultImpl().onError(oAuthError);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    // Parcels come from a pool, so both are recycled whether the call succeeds,
                    // returns early or throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override public void onSuccess(OAuthToken oAuthToken) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("cn.dradaria.oauthsdk.IOAuthCallBack");
                    if ((oAuthToken!=null)) {
                        _data.writeInt(1);
                        oAuthToken.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Uses the same parcel layout as onError, sent under code 2.
                    boolean _status = remote.transact(2, _data, _reply, 0);
                    if (!_status && OAuthCallBack.Stub.getDefaultImpl() != null) {
                        OAuthCallBack.Stub.getDefaultImpl().onSuccess(oAuthToken);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            /**
             * Null until assigned; consulted only when transact returns false.
             */
            public static OAuthCallBack defaultImpl;
        }
    }
}
