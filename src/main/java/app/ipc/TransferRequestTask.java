/*
 * Sends the given bundle through the remote transfer call and hands the separate result bundle
 * passed to that call to the listener's onResult. A RemoteException is reported as onProgress(-1).
 */
package app.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import app.callback.ProgressListener;
import sdkutil.Log2;
import remote.RemoteRequest;

public class TransferRequestTask extends RequestTask {
    private static final String TAG = TransferRequestTask.class.getSimpleName();
    private Bundle bundle;

    public TransferRequestTask(Bundle bundle, ProgressListener listener) {
        super(listener);
        this.bundle = bundle;
    }

    @Override
    protected void process(RemoteRequest request) {
        final Bundle resultBundle = new Bundle();
        // A null listener skips the remote call entirely.
        if (listener == null)
            return;
        try {
            listener.onStart();
            request.transfer(bundle, resultBundle);
            Log2.info(TAG, "transfer");
            listener.onResult(resultBundle);
        } catch (RemoteException e) {
            e.printStackTrace();
            Log2.error(TAG,"processRequest RemoteException");
            listener.onProgress(-1);
        }
    }
}
