// Stand-in for the Kuaishou ad SDK (KsAdSDK), com.kwad.sdk.api: only the members this app calls.
// Init keeps the config; the load manager answers every request with "no ad" and fetches nothing.
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {

    private static SdkConfig config;
    private static KsLoadManager loadManager;

    private KsAdSDK() {
    }

    public static synchronized boolean init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        if (loadManager == null) {
            loadManager = new KsLoadManager();
        }
        return true;
    }

    /** Null until init ran, as the SDK has no manager before that. */
    public static synchronized KsLoadManager getLoadManager() {
        return loadManager;
    }
}
