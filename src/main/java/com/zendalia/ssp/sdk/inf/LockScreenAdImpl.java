/*
 * Adapts LockScreenAd2 to the LockScreenAd interface. LockScreenAd2 is built with a null context
 * and receives one only through setContext, while the other setters and actions forward directly.
 * Ad data comes back as LockScreenAd2.AdData and is wrapped in LockScreenResponseAdapter on both
 * paths: when getAd finds a ready ad, and when a request's result reaches
 * LockScreenImageCallbackAdapter.
 */
package com.zendalia.ssp.sdk.inf;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.zendalia.ssp.sdk.normal.LockScreenAd2;

import java.util.Map;

import app.device.Logger;
import callback.LockAdListener;

public class LockScreenAdImpl implements LockScreenAd  {

    private LockScreenAd2 lockScreenAd;

    @Keep
    public LockScreenAdImpl(String sid){
        Log.i("AdModule","NativeAdImpl "+this+" @ "+getClass().getClassLoader());
        lockScreenAd=new LockScreenAd2(null,sid);

    }



    @Override
    public void setContext(@NonNull Context context) {
        lockScreenAd.setContext(context);
    }

    @Override
    public void setExtend(Map<String, Object> extend) {
        lockScreenAd.setExtras(extend);
    }

    @Override
    public void setSessionId(String sessionId) {
        lockScreenAd.setAdId(sessionId);
    }

    @Override
    public void setNetType(int netType) {
        Logger.debug("setNetType:"+netType);
        lockScreenAd.setNetType(netType);
    }

    @Override
    public void requestAd(@NonNull LockScreenAdListener lockScreenAdListener) {

        // Each request wraps the listener in a new adapter, so LockScreenAd2 gets its own callback
        // type and the caller receives results as LockScreenResponse.
        lockScreenAd.requestAd(new LockScreenImageCallbackAdapter(lockScreenAdListener));
    }

    @Nullable
    @Override
    public LockScreenResponse getAd() {
        // A null from getReadyAd is returned as null rather than wrapped, which keeps the
        // @Nullable contract of getAd.
        LockScreenAd2.AdData adData=
                lockScreenAd.getReadyAd();
        if(adData!=null){
            return new LockScreenResponseAdapter(adData);
        }
        return null;
    }

    @Override
    public void adShow() {
        lockScreenAd.showAd();
    }

    @Override
    public void handleClick(View view) {
        lockScreenAd.handleClick(view);
    }

    @Override
    public void subClick(View view) {
        lockScreenAd.onViewBound(view);
    }
    @Override
    public void free() {

    }

    @Override
    public Object getOrigin() {
        return null;
    }

    /**
     * Read-only view over one AdData in which each getter reads exactly one AdData accessor.
     * Several are renamed on the way: getTitle reads getHeadline, getSubTitle reads getTitle and
     * getSource reads getLabel.
     */
    private static class LockScreenResponseAdapter implements LockScreenAd.LockScreenResponse {

        /**
         * It is not checked for null here; getAd builds an adapter only from a non-null AdData.
         */
        private LockScreenAd2.AdData response;

        private LockScreenResponseAdapter(LockScreenAd2.AdData response) {
            this.response = response;
        }

        @Override
        public String getRequestId() {
            return response.getRequestId();
        }

        @Override
        public String getTitle() {
            return response.getHeadline();
        }

        @Override
        public String getSubTitle() {
            return response.getTitle();
        }

        @Override
        public String getImgUrl() {
            return response.getImageUrl();
        }

        @Override
        public String getImgPath() {
           return response.getImagePath();
        }

        @Override
        public String getSource() {
            return response.getLabel();
        }

        @Override
        public int getInteractionType() {
            return response.getActionType();
        }

        @Override
        public String getClickUrl() {
            return response.getClickUrl();
        }

        @Override
        public int getType() {
            return response.getMaterialType();
        }

        @Override
        public int getW() {
            return response.getStatus();
        }

        @Override
        public int getH() {
            return response.getStyle();
        }
    }

    /**
     * Bridges LockScreenAd2's LockAdListener to LockScreenAdListener.
     */
    static class LockScreenImageCallbackAdapter implements LockAdListener {

        /**
         * This may be null, and onAdResult then drops the result.
         */
        private LockScreenAdListener callback;

        LockScreenImageCallbackAdapter(LockScreenAdListener callback) {
            this.callback = callback;
        }

        /**
         * The AdData argument, named imgPath, is wrapped before the listener is checked. The
         * bitmap and isReady flag pass to onLockScreenReady unchanged.
         */
        @Override
        public void onAdResult(LockScreenAd2.AdData imgPath, Bitmap bitmap, boolean isReady) {
            LockScreenResponseAdapter response = new LockScreenResponseAdapter(imgPath);
            if (callback != null) callback.onLockScreenReady(response, bitmap,isReady);
        }
    }

}
