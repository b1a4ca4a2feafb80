/*
 * Lazily creates one shared wrapper around androidx LocalBroadcastManager and forwards sending,
 * registering and unregistering to it.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** Broadcasts inside the app process only (androidx LocalBroadcastManager). */
public class LocalBroadcastHelper {

    private static LocalBroadcastHelper instance;

    private final LocalBroadcastManager manager;

    private LocalBroadcastHelper(Context context) {
        // Holding the application context keeps the singleton from pinning whichever activity
        // called first.
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        // Only the first call's context is used; later contexts are ignored.
        if (instance == null) {
            instance = new LocalBroadcastHelper(context);
        }
        return instance;
    }

    /** True when at least one receiver matched. */
    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        // The manager keeps each registered receiver until it is unregistered here.
        manager.unregisterReceiver(receiver);
    }
}
