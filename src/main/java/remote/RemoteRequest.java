/*
 * Defines a two-call binder contract and its hand-written marshalling. A caller gets an
 * implementation from Stub.asInterface(): in the same process this is the service object itself;
 * otherwise it is a Proxy. The Proxy writes the interface token, a presence flag and the request
 * bundle into a Parcel, then transacts. Stub.onTransact() reads these back in the same order, runs
 * start() or transfer() and writes the reply, which the Proxy reads. Both sides depend on
 * DESCRIPTOR, the transaction codes and this parcel layout matching exactly.
 */
package remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface of the traffic-control service (action
 * cn.dradaria.trafficcontrol.service.TrafficControlService): start hands a request bundle over,
 * transfer also fills a result bundle.
 */
public interface RemoteRequest extends IInterface {

    void start(Bundle request) throws RemoteException;

    /**
     * Through the Proxy, result is filled in place from the reply; the service side always
     * receives a new empty Bundle to fill.
     */
    void transfer(Bundle request, Bundle result) throws RemoteException;

    /**
     * The service side; asInterface wraps a remote binder into a proxy.
     */
    abstract class Stub extends Binder implements RemoteRequest {

        /**
         * Proxy writes this as the interface token and enforceInterface() checks it, so a mismatch
         * makes the service reject the call.
         */
        private static final String DESCRIPTOR = "remote.RemoteRequest";
        /**
         * The codes are numbered from FIRST_CALL_TRANSACTION; changing either one breaks callers
         * that use the other numbering.
         */
        static final int TRANSACTION_START = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_TRANSFER = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteRequest asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local match skips parcelling entirely, so within one process the bundles are
            // passed by reference.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteRequest) {
                return (RemoteRequest) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query without checking the token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_START: {
                    data.enforceInterface(DESCRIPTOR);
                    // An int of 0 stands for a null bundle, matching writeBundle().
                    Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    start(request);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_TRANSFER: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    Bundle result = new Bundle();
                    transfer(request, result);
                    reply.writeNoException();
                    // The flag 1 tells the Proxy that a result bundle follows; it is always
                    // written.
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements RemoteRequest {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void start(Bundle request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, request);
                    // Flags 0 make a synchronous call that waits for the reply.
                    remote.transact(TRANSACTION_START, data, reply, 0);
                    // Rethrows an exception that the service wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void transfer(Bundle request, Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, request);
                    remote.transact(TRANSACTION_TRANSFER, data, reply, 0);
                    reply.readException();
                    // When result is null, the returned bundle is left unread.
                    if (reply.readInt() != 0 && result != null) {
                        result.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static void writeBundle(Parcel data, Bundle bundle) {
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }
        }
    }
}
