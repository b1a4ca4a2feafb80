// Stand-in for SuperToasts (com.github.johnpersano.supertoasts.library), which the Maven registry
// does not serve: the base of the toasts, keeping the ones on screen so they can all be cancelled.
package com.github.johnpersano.supertoasts.library;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperToast {

    private static final List<SuperToast> SHOWING = new ArrayList<>();

    public abstract void dismiss();

    /** Called by a toast when it goes on screen. */
    static synchronized void onShown(SuperToast toast) {
        if (!SHOWING.contains(toast)) {
            SHOWING.add(toast);
        }
    }

    /** Called by a toast when it leaves the screen. */
    static synchronized void onDismissed(SuperToast toast) {
        SHOWING.remove(toast);
    }

    /**
     * Dismisses every toast on screen.
     */
    public static void cancelAllSuperToasts() {
        List<SuperToast> toasts;
        synchronized (SuperToast.class) {
            toasts = new ArrayList<>(SHOWING);
        }
        for (SuperToast toast : toasts) {
            toast.dismiss();
        }
    }
}
