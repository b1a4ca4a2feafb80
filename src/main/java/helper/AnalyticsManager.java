package helper;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import analytics.Analytic;
import analytics.ServiceClient;
import app.callback.ProgressListener;
import app.config3.UrlConfig;
import app.util2.AppLogger;
import sdkcallback.ResultCallback;

/**
 * The store's use of the traffic-control analytics SDK (analytics.Analytic): starts it with the
 * store's app id and key, and installs packages through the traffic-control service.
 */
public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";
    private static final String CHANNEL = "neogamecenter";
    private static final long INSTALL_TIMEOUT_SECONDS = 60;

    private static AnalyticsManager instance;

    private AnalyticsManager() {
    }

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Starts the SDK; the white-sheet answer (whether the store reports by itself) is logged.
     */
    public void init(Context context) {
        try {
            Analytic.init(context, UrlConfig.getAppId(), UrlConfig.getAppKey(), CHANNEL, new ResultCallback() {
                @Override
                public void onResult(boolean self, String uuid) {
                    AppLogger.infoFormatted(TAG, "analytics ready, selfReport: " + self);
                }
            }, false);
        } catch (IllegalArgumentException e) {
            AppLogger.errorFormatted(TAG, "analytics init failed: " + e.getMessage());
        }
    }

    /**
     * Asks the traffic-control service to install the package at path for installerPkg and waits
     * for its answer; false when the service is missing or does not answer in time.
     */
    public boolean installPackage(Context context, String path, String installerPkg) {
        Bundle request = new Bundle();
        request.putString("type", "installPackage");
        request.putString("path", path);
        request.putString("installer", installerPkg);
        final boolean[] installed = {false};
        final CountDownLatch done = new CountDownLatch(1);
        ServiceClient.getInstance(context).sendData(request, new ProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
                if (progress < 0) {
                    done.countDown();
                }
            }

            @Override
            public void onResult(Bundle bundle) {
                installed[0] = true;
                done.countDown();
            }
        });
        try {
            done.await(INSTALL_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return installed[0];
    }
}
