/*
 * Shows one toast at a time on the main thread from any calling thread. Each call drops runnables
 * still waiting on the handler, so only the latest request in a burst runs. That runnable cancels
 * the toast currently on screen before showing its own.
 */
package cn.dradaria.componentsdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class XToast {
    /**
     * Bound to the main looper, so Toast is always created and shown on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static Object synObj = new Object();
    private static Toast mToast = null;

    public static void showToast(final int textId, final int duration, final Context context) {
        // Drops every pending post on this handler, not only toasts queued by this call.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    // Resolves the string resource when the runnable runs, not at call time.
                    mToast = Toast.makeText(context, context.getResources().getString(textId), duration);
                    mToast.show();
                }
            }
        });
    }

    public static void showToast(final String text, final int duration, final Context context) {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(context, text, duration);
                    mToast.show();
                }
            }
        });
    }
}
