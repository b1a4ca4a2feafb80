/*
 * Entry point of the analytics SDK: init checks its arguments, stores them in SdkConfig2, sets up
 * DataManager on the first call only, and then asks the traffic service whether the host package
 * is in a returned list. The caller gets the answer through ResultCallback.onResult(boolean,
 * String). It gets false with the traffic UUID when the package is listed, and false with an empty
 * string when binder support is off. It gets true in the remaining cases. sendReports passes
 * non-empty tag lists to DataManager, which ignores them until init has created its handler.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.callback.ProgressListener;

import sdkutil.Log2;

import java.util.List;

public class Analytic {

    /**
     * Set after the first init so later calls skip DataManager.init, which would otherwise replace
     * its handler and executor.
     */
    private static boolean initialized = false;

    /**
     * Answers through callback only if DataManager has a handler; fetch does nothing without one,
     * and then callback is never invoked.
     */
    private static void fetchWhiteSheet(final Context context, final String packageName, final sdkcallback.ResultCallback callback) {

        Log2.debug("NubiaAnalytic","fetchWhiteSheet");
        DataManager.getInstance().fetch(context, new ProgressListener() {
            @Override
            public void onProgress(int state) {
                // ServiceClient.sendData calls onProgress(-1) when the request cannot be
                // delivered, so any progress call here is treated as failure and answered with
                // true and an empty UUID.
                callback.onResult(true, "");
                Log2.debug("NubiaAnalytic", "whitesheet error");
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(Bundle data) {

                Log2.debug("NubiaAnalytic","fetchWhiteSheet onSuccess");

                if(data != null) {
                    // Either key may be absent from the reply, giving a null list or a null UUID.
                    List<String> whitePkgs = data.getStringArrayList("responseFetchWhiteSheet");
                    String uuid = data.getString("responseTrafficUUID");
                    Log2.debug("NubiaAnalytic","trafficUUID :"+uuid);

                    if(whitePkgs != null && whitePkgs.size() > 0) {

                        // Linear scan with exact string match; the first hit answers false with
                        // the UUID and returns, so onResult is not called a second time. Example:
                        // list [a, b] with packageName b answers on the second element.
                        for (int i = 0; i < whitePkgs.size(); i++) {
                            Log2.debug("NubiaAnalytic","whiteSheet :" + i + ":key:" + whitePkgs.get(i));
                            if (packageName.equals(whitePkgs.get(i))) {
                                callback.onResult(false, uuid);
                                return;
                            }
                        }
                    } else {
                        Log2.debug("NubiaAnalytic","whiteSheet null");
                    }

                    // Reached when the list is null, empty or lacks packageName; the UUID passed
                    // here may be null.
                    callback.onResult(true, uuid);
                } else {
                    callback.onResult(true, "");
                }

            }

        });

    }

    /**
     * Throws IllegalArgumentException before any state changes when context is null or appId,
     * appKey or channel is null or empty. Every call overwrites the SdkConfig2 fields and runs the
     * package check again; supportMultiplePort ends up in ServiceClient.setOffline.
     */
    public static void init(Context context, String appId, String appKey, String channel,
                            sdkcallback.ResultCallback callback, boolean supportMultiplePort) {

        if (context == null) {
            throw new IllegalArgumentException("initialize() context is null!");
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channel)) {
            throw new IllegalArgumentException("appID,appKey or channel is empty.");
        }

        // The singletons below keep this context, so the application context is used rather than
        // the caller's.
        Context appContext = context.getApplicationContext();

        SdkConfig2.appPackage = appContext.getPackageName();
        SdkConfig2.appId = appId;
        SdkConfig2.appKey = appKey;
        SdkConfig2.channel = channel;

        if (!initialized) {
            DataManager.getInstance().init(appContext);
        }

        initialized = true;
        doInit(appContext, SdkConfig2.appPackage, callback, supportMultiplePort);

    }

    /**
     * When checkBinderSupport returns 0 the callback is answered at once with false and an empty
     * UUID and no request is made; otherwise the offline flag is set on ServiceClient before the
     * fetch is queued.
     */
    private static void doInit(Context context, final String packageName, sdkcallback.ResultCallback callback, boolean isOffline) {
        int useBinder = sdkutil.Logger.checkBinderSupport(context);
        if (useBinder != 0) {
            ServiceClient.getInstance(context).setOffline(isOffline);
            fetchWhiteSheet(context, packageName, callback);
        } else {
            callback.onResult(false, "");
        }

    }

    /**
     * Null or empty tag lists return early; otherwise the send is queued on DataManager's
     * executor, so this returns before anything is sent.
     */
    public static void sendReports(Context context, List<String> tags, boolean withK5) {

        if (tags == null || tags.size() == 0) {
            return;
        }

        DataManager.getInstance().sendReports(context, tags, withK5);

    }

}
