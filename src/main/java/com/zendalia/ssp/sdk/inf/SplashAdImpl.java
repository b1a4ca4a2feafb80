/*
 * Implements SplashAd by forwarding each call to one SplashAdCore created in the constructor.
 * Several interface methods reach core methods with different names: setCountControl calls
 * setCacheEnabled, setSplashViewId calls setTimeoutStrategy, getReqId calls getAdUrl, getIsClose
 * calls isFailed, and onDestroy calls setDestroyed. Their behavior therefore comes from the core
 * methods, not from the interface names. This class keeps no state besides the core reference.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.Keep;
import android.view.View;

import callback.AdLoadListener;

import com.zendalia.ssp.sdk.normal.SplashAdCore;

import java.util.Map;

public class SplashAdImpl implements SplashAd {

    /**
     * Created in either constructor and never replaced, so every forwarded call reaches the same
     * core.
     */
    private SplashAdCore splashAd;

    /**
     * Leaves the activity and target class null in the core; setActivityContext can supply the
     * activity later.
     */
    @Keep
    public SplashAdImpl(String id) {
        splashAd = new SplashAdCore(null, null, id);
    }

    @Keep
    public SplashAdImpl(Activity activity, Class activityClass, String id) {
        splashAd = new SplashAdCore(activity, activityClass, id);
    }

    @Override
    public void setActivityContext(Activity activity) {
        splashAd.setActivity(activity);
    }

    @Override
    public void setCountControl(boolean enable) {
        splashAd.setCacheEnabled(enable);
    }

    @Override
    public void setAutoCloseTime(long duration) {
        splashAd.setAutoCloseTime(duration);
    }

    @Override
    public void showCountDown(boolean isShow) {
        splashAd.setUseCountdown(isShow);
    }

    @Override
    public void setBrandPormotionImg(int resId) {
        splashAd.setResId(resId);
    }

    /**
     * bJump is passed to the core as its allow-skip flag.
     */
    @Override
    public void setIsJumpTargetWhenFail(boolean bJump) {
        splashAd.setAllowSkip(bJump);
    }

    @Override
    public void setSplashViewId(int viewId) {
        splashAd.setTimeoutStrategy(viewId);
    }

    @Override
    public void goToMainActivity() {
        splashAd.goToMainActivity();
    }

    @Override
    public String getReqId() {
        return splashAd.getAdUrl();
    }

    @Override
    public boolean getIsClose() {
        return splashAd.isFailed();
    }

    @Override
    public void loadAndShowAd() {
        splashAd.loadAndShowAd();
    }

    @Override
    public View getAdView() {
        return splashAd.getAdView();
    }

    @Override
    public void onResume() {
        splashAd.onResume();
    }

    @Override
    public void onPause() {
        splashAd.onPause();
    }

    /**
     * Only calls setDestroyed on the core; no other cleanup happens in this class.
     */
    @Override
    public void onDestroy() {
        splashAd.setDestroyed();
    }

    @Override
    public void setExtend(Map<String, Object> extend) {
        splashAd.setExtras(extend);
    }

    /**
     * Returns the core itself, giving callers direct access past this interface.
     */
    @Override
    public Object getOrigin() {
        return splashAd;
    }

    @Override
    public void setIntent(Intent intent) {
        splashAd.setIntent(intent);
    }

    @Override
    public void setShowAdTime(long showAdTime) {
        splashAd.setShowAdTime(showAdTime);
    }

    @Override
    public void setShowAdTimeOut(long showAdTimeOut) {
        splashAd.setShowAdTimeOut(showAdTimeOut);
    }

    @Override
    public void setHjAdListener(AdLoadListener hjAdListener) {
        splashAd.setAdListener(hjAdListener);
    }

    @Override
    public void setSessionId(String sessionId) {
        splashAd.setAdId(sessionId);
    }

}
