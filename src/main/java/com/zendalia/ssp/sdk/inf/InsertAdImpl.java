/*
 * Adapts InsertAd2 to the InsertAd interface. A constructor builds one InsertAd2 from the activity
 * and slot id, and every method forwards to it, most under a different InsertAd2 name, such as
 * loadAd to reloadAd and isAdReady to isLoaded. getAdView, showAd and clearAd also write a debug
 * line through Logger.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import androidx.annotation.Keep;
import android.view.View;

import com.zendalia.ssp.sdk.normal.InsertAd2;

import java.util.Map;

import app.device.Logger;
import callback.AdLoadListener;

public class InsertAdImpl implements InsertAd {

    /**
     * It is created once in a constructor, and getOrigin returns this same object.
     */
    private InsertAd2 insertAd;

    @Keep
    public InsertAdImpl(Activity activity, String sid){
        insertAd=new InsertAd2(activity,sid);
    }
    /**
     * The third argument is passed to the InsertAd2 constructor unchanged, and InsertAd2 decides
     * what it means.
     */
    @Keep
    public InsertAdImpl(Activity activity, String sid, int with){
        insertAd=new InsertAd2(activity,sid,with);
    }
    /**
     * 获取广告view
     *
     *
     */
    @Override
    public View getAdView() {
        Logger.printDebug("InsertAdImpl.getAdView");
        return insertAd.getAdView();
    }

    /**
     * 设置广告监听器
     *
     * @param adListener 广告监听器
     *
     */
    @Override
    public void setHjAdListener(AdLoadListener adListener) {
        insertAd.setAdListener(adListener);
    }

    @Override
    public void setSessionId(String sessionId){
        insertAd.setAdId(sessionId);
    }

    @Override
    public void setExtend(Map<String, Object> extend) {
        insertAd.setExtras(extend);
    }

    @Override
    public void loadAd(){
        insertAd.reloadAd();
    }

    @Override
    public boolean isAdReady(){
        return insertAd.isLoaded();
    }

    @Override
    public void showAd() {
        Logger.printDebug("InsertAdImpl.showAd");
        insertAd.showAd();
    }

    @Override
    public void clearAd() {
        Logger.printDebug("InsertAdImpl.clearAd");
        // Release goes through releaseIfLoaded, so what happens when nothing has loaded is left to
        // InsertAd2.
        insertAd.releaseIfLoaded();
    }

    @Override
    public void setDialogStyleId(int styleID) {
        insertAd.setTheme(styleID);
    }

    @Override
    public Object getOrigin() {
        return insertAd;
    }

}
