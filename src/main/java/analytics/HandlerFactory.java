/*
 * Picks the data handler: a new BinderDataHandler when checkBinderSupport returns nonzero,
 * otherwise null after logging how long the check took.
 */
package analytics;

import android.content.Context;

import app.callback.TaskCallback;

public class HandlerFactory {

	private static final String TAG = "f";
	
	public HandlerFactory() {
		
	}

	public static TaskCallback create(Context context) {

        long startTime = System.currentTimeMillis();
        int useBinder = sdkutil.Logger.checkBinderSupport(context);
        if (useBinder != 0) {
            return new BinderDataHandler();
        }

        long endTime = System.currentTimeMillis();
        sdkutil.Log2.verbose(TAG, "Use SdkDataHandler COST time:" + (endTime - startTime));
        return null;
	}
}
