/*
 * Banner ad that loads as soon as it is constructed, and again whenever its view attaches outside
 * test mode. A single refreshTask re-requests the ad while the view is attached. It is scheduled
 * one second after certain events and after retryable errors with a delay of at least 60 seconds,
 * and cancelled on other events, on detach and on release. The view height is its design width
 * times a scale, 0.16 by default.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;

import ad.sdk.AdType;
import ad.sdk.SdkConfig2;
import com.zendalia.ssp.base.utils.SdkUtils;
import app.device.Logger;
import sharing.AdCallback2;

public class BannerAd2 extends AbsNormalAd implements AdCallback2 {

    /**
     * Each constructor calls loadAndShowAd before returning, so testMode, and in the second form
     * desc and tag, must be set before that call.
     */
    public BannerAd2(Activity context, String slotInfo, boolean test) {
        super(context, slotInfo, AdType.BANNER, "");
        testMode = test;
        loadAndShowAd();
    }

    public BannerAd2(Activity context, String slotInfo, boolean test, String desc, String tag) {
        super(context, slotInfo, AdType.BANNER, "");
        testMode = test;
        adRequest.desc = desc;
        adRequest.tag = tag;
        loadAndShowAd();
    }

    public BannerAd2(Activity context, String slotInfo) {
        super(context, slotInfo, AdType.BANNER, "");
        testMode = false;
        loadAndShowAd();
    }

    /**
     * Codes 6, -1280, -2, -3 and -4 schedule a refresh after an error; any other code ends with
     * the error report.
     */
    private boolean shouldRetry(int code) {
        return (code == 6)
                || code == -1280
                || code == -2
                || code == -3
                || code == -4;
    }

    @Override
    protected void onBeforeShow() {

    }

    @Override
    protected NormalAdView createAdView(Context context) {
        return new BannerAdView(context);
    }

    /**
     * Values below 0.1 or above 1 are ignored. The Double is unboxed, so null throws, and the cast
     * relies on createAdView having built a BannerAdView.
     */
    public void setBannerScale(Double scale) {
        if (scale < 0.1) {
            return;
        }
        if (scale > 1) {
            return;
        }
        ((BannerAdView) getAdView()).setScale(scale);
    }

    @Override
    public void handleEvent(int eventType) {
        // Events 1 and 16 cancel any pending refresh; 2, 17 and 18 schedule one a second later;
        // any other event is ignored.
        switch (eventType) {
            case 1:
            case 16:
                SdkUtils.cancelMainTask(refreshTask);
                break;
            case 2:
            case 17:
            case 18:
                SdkUtils.postDelayedToMain(refreshTask, 1000);
                break;
        }
    }

    @Override
    public void onAdError(String msg, int statusCode) {
        // Decided before super.onAdError, which clears the registry entry and notifies the
        // listener before any retry is scheduled.
        boolean shouldRetry = shouldRetry(statusCode);

        super.onAdError(msg, statusCode);

        if (!shouldRetry) {
            return;
        }

        // Waits for the larger of SdkConfig2.timeoutMillis and 60 000 ms; for example, a 30 000 ms
        // timeout still gives a 60 s delay.
        SdkUtils.postDelayedToMain(refreshTask, Math.max(SdkConfig2.timeoutMillis, 60 * 1000));
    }

    /**
     * Does nothing while the view is detached, so a detached banner stops refreshing. It calls
     * adManager.requestAd directly rather than loadAd, so the duplicate-imageUrl check is not
     * applied.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (getAdView().isAttached()) {
                adState.clickable = false;      // 清空点击标记
                adManager.requestAd(adRequest, reporter, BannerAd2.this);
            }
        }
    };

    @Override
    protected String getDefaultImage() {
        Logger.printDebug("defaultImg:" + "nubia_ad/default_banner.jpg");
        return "nubia_ad/default_banner.jpg";
    }

    @Override
    protected void onClose(int statusCode) {
        // Status 4 leaves the banner in place; any other status releases it.
        if (4 != statusCode) {
            release();
        }
    }

    public final class BannerAdView extends NormalAdView {
        private double scale = 0.16;

        BannerAdView(Context context) {
            super(context);
        }

        private void setScale(Double scale) {
            this.scale = scale;
        }

        @Override
        public int[] getViewSize() {
            // For example, a design width of 1080 with the default 0.16 scale gives 1080 by 172,
            // since 172.8 is truncated.
            int[] result = new int[2];
            result[0] = designSize[0];
            result[1] = (int) (designSize[0] * scale);
            return result;
        }

        @Override
        protected void drawContent(Canvas canvas) {
            if (!testMode) {
                drawCloseButton(canvas, scaleSize(30), null, scaleSize(8), scaleSize(14));
            }
            drawAdTag(canvas, scaleSize(20), scaleSize(8));
            drawProgress(canvas, 1.0F);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (!testMode) {
                loadAndShowAd();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // Only outside test mode are the pending refresh cancelled and the parent detach
            // handling run, which clears the registry entry.
            if (!testMode) {
                SdkUtils.cancelMainTask(refreshTask);
                super.onDetachedFromWindow();
            }
        }

        /**
         * Cancels the refresh, clears the registry entry and releases the inner view, in that
         * order.
         */
        public void release() {
            SdkUtils.cancelMainTask(refreshTask);
            clearSlotIds();
            releaseInnerView();
        }
    }
}
