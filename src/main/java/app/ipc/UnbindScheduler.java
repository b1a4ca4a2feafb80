/*
 * Disconnects a remote service after a quiet period, using one background handler thread. Each
 * scheduleUnbind call cancels any pending check and posts a fresh one delayed by
 * TimerConfig.UNBIND_DELAY_MS, so repeated calls keep pushing the disconnect back. When the delay
 * finally runs out, the service is disconnected only if its queue is empty.
 */
package app.ipc;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import sdkutil.Log2;
import common.TimerConfig;
import remote.RemoteService;

public class UnbindScheduler {

    private static final String TAG = "b";

    private static volatile UnbindScheduler instance;
    private RemoteService serviceConnection = null;

    private Handler handler = null;
    private HandlerThread handlerThread = null;

    private UnbindScheduler(RemoteService serviceConnection) {
        this.serviceConnection = serviceConnection;

        handlerThread = new HandlerThread("unbind-remote-service-handler", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();

       handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Double-checked locking on the volatile field; only the service passed on the first call is
     * kept.
     */
    public static UnbindScheduler getInstance(RemoteService serviceConnection) {
        if (instance == null) {
            synchronized (UnbindScheduler.class) {
                if (instance == null) {
                    instance = new UnbindScheduler(serviceConnection);
                }
            }
        }
        return instance;
    }

    public void scheduleUnbind(final Context context) {
        // Clearing every callback and message on this handler cancels the previous pending check,
        // restarting the delay.
        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (serviceConnection != null){
                    if (serviceConnection.isQueueEmpty()) {
                        Log2.error(TAG, "unbind to remote service for too long not send data");
                        serviceConnection.disconnect(context);
                    }
                }
            }
        }, TimerConfig.UNBIND_DELAY_MS);
    }

}
