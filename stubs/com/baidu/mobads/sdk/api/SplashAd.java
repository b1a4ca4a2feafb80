// Stand-in for the Baidu mobile ads SDK, com.baidu.mobads.sdk.api: only the members this app calls.
// loadAndShow answers "no ad" on the main thread and adds nothing to the container.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adPlaceId;
    private final SplashInteractionListener listener;
    private String appSid;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void loadAndShow(ViewGroup container) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed("no ad");
                }
            }
        });
    }
}
