/*
 * Contract for an insert ad: it takes a listener, session id and extras, and offers loading, a
 * readiness check, showing, clearing and a dialog style. getOrigin exposes the backing object.
 */
package com.zendalia.ssp.sdk.inf;

import androidx.annotation.Keep;
import android.view.View;

import java.util.Map;

import callback.AdLoadListener;

@Keep
public  interface InsertAd {
    View getAdView();
    void setHjAdListener(AdLoadListener adListener);
    void setSessionId(String sessionId);
    void setExtend(Map<String, Object> extend);
    void loadAd();
    boolean isAdReady();
    void showAd();
    void clearAd();
    void setDialogStyleId(int themType);
    Object getOrigin();

}
