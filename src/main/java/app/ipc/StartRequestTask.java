/*
 * Starts a remote request with the given bundle. It reports onStart, then onResult with an empty
 * bundle on success, or onProgress(-1) when the remote call throws RemoteException.
 */
package app.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import app.callback.ProgressListener;
import sdkutil.Log2;
import remote.RemoteRequest;

public class StartRequestTask extends RequestTask {
    private static final String TAG = StartRequestTask.class.getSimpleName();
    private Bundle bundle;

    public StartRequestTask(Bundle bundle, ProgressListener listener) {
        super(listener);
        this.bundle = bundle;
    }

    @Override
    protected void process(RemoteRequest request) {
        final Bundle resultBundle = new Bundle();
        // Without a listener nothing is sent, not even the remote call.
        if (listener == null)
            return;
        try {
            listener.onStart();
            request.start(bundle);
            listener.onResult(resultBundle);
        } catch (RemoteException e) {
            e.printStackTrace();
            Log2.error(TAG,"processRequest RemoteException");
            listener.onProgress(-1);
        }
    }
}
