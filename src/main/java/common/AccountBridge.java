package common;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity the account screens return to: each store activity attaches itself when
 * it is set up, the latest one wins. Held weakly, so a finished activity is not kept.
 */
public class AccountBridge {

    private static WeakReference<Activity> attached = new WeakReference<>(null);

    public static void attach(Activity activity) {
        attached = new WeakReference<>(activity);
    }
}
