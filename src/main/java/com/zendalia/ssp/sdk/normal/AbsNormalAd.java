/*
 * Shared base for ads such as BannerAd2, InsertAd2 and RewardVideoAd2, built on AbstractAdView. A
 * process-wide registry maps each instance's hash code to its request's imageUrl. loadAd uses it
 * to refuse a second ad on the same value, and entries are cleared on error, release or view
 * detach. Load, ready, show, click and close events are relayed to an optional AdLoadListener,
 * with the error and ready callbacks sent to the main thread.
 */
package com.zendalia.ssp.sdk.normal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import ad.sdk.AdType;
import adcore.AdFacade;
import app.ad.AbstractAdView;
import app.device.DeviceInfo2;
import app.device.Logger;
import callback.AdLoadListener;
import com.zendalia.ssp.base.utils.SdkUtils;
import sharing.AdShareClickListener;

public abstract class AbsNormalAd extends AbstractAdView {
    /**
     * Static, so it is shared by all instances in the process; keys are instance hash codes and
     * values are request imageUrl strings.
     */
    private static SparseArray<String> adSlotIds = new SparseArray<>();// adSlotId集合
    AdLoadListener adListener;

    @Override
    protected void loadAd(int[] viewSize) {
        // Lock-screen ads skip this check. For all other types, any registered value equal to this
        // request's imageUrl stops the load with only a debug log and no callback. This instance's
        // own earlier entry counts too, so a repeated loadAd is dropped until the entry is
        // cleared.
        if (adRequest.slotInfo != AdType.LOCKAD) {
            boolean isExist = false;
            for (int i = 0; i < adSlotIds.size(); i++) {
                if (adSlotIds.get(adSlotIds.keyAt(i)).equals(adRequest.imageUrl)) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                Logger.printDebug("一个adSlotId 只支持一个广告位");
                return;
            }
        }

        // Registers only for types other than lock-screen, native and search, and never in test
        // mode, so those loads never block later ones.
        if (adRequest.slotInfo != AdType.LOCKAD
                && adRequest.slotInfo != AdType.NATIVE
                && adRequest.slotInfo != AdType.SEARCH) {
            if (!testMode) {
                Logger.printDebug("put ad slotid");
                adSlotIds.put(this.hashCode(), adRequest.imageUrl);
            }
        }

        super.loadAd(viewSize);
    }

    /**
     * Reports adState.expired; InsertAd2.showAd sets that flag back to false once it shows the ad.
     */
    public boolean isLoaded() {
        return adState.expired;
    }

    /**
     * Marks the state disabled, then loads at the view's current size; loadAndShowAd does the same
     * with enabled set to true.
     */
    public void reloadAd() {
        adState.enabled = false;
        loadAd(getAdView().getViewSize());
    }

    public void loadAndShowAd() {
        // Once destroyed, a stored show time that DeviceInfo2.isSameDay matches with now closes
        // the ad with status 7 instead of loading. A stored 0 means no earlier show, and loading
        // goes ahead.
        if (destroyed) {
            long lastShowTime = SdkUtils.getSpInfo().getLong("showtime", 0);
            Logger.debug("loadAndShowAd lastShowtime: " + Logger.formatTime(lastShowTime) + ",lastShowtime:" + lastShowTime);
            if (lastShowTime != 0) {
                long curTime = System.currentTimeMillis();
                Logger.debug("loadAndShowAd curTime: " + Logger.formatTime(curTime) + ",curTime:" + curTime);
                if (DeviceInfo2.isSameDay(lastShowTime, curTime)) {
                    onClose(7);
                    return;
                }
            }
        }
        adState.enabled = true;
        loadAd(getAdView().getViewSize());
    }

    protected void resetSlot() {
        clearSlotIds();
    }

    public void clearSlotIds() {
        // Removes entries whose value equals this request's imageUrl, resetting the index after a
        // removal because the remaining entries shift. Any exception is swallowed, so clearing
        // never throws to callers.
        try {
            for (int i = 0; i < adSlotIds.size(); i++) {
                if (adSlotIds.get(adSlotIds.keyAt(i)).equals(adRequest.imageUrl)) {
                    adSlotIds.remove(adSlotIds.keyAt(i));
                    i = 0;
                }
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    @Override
    protected void release() {
        super.release();
        clearSlotIds();
    }

    public void setShareClickListener(AdShareClickListener shareClickListener) {
        adManager.setAdShareClickListener(shareClickListener);
    }

    /**
     * Empty strings fill two superclass arguments. A share-click listener registered globally on
     * AdFacade, if present, is copied to this ad's manager.
     */
    AbsNormalAd(Context context, String adSlotID, AdType type, String channelID) {
        super(context, "", "", adSlotID, type, channelID);
        Logger.printDebug("AbsNormalAd: VER_CODE=1");

        if (AdFacade.getAdShareClickListener() != null)
            adManager.setAdShareClickListener(AdFacade.getAdShareClickListener());
    }

    /**
     * 设置广告回调
     */
    public void setAdListener(AdLoadListener listener) {
        // A null listener is ignored, so an existing listener cannot be cleared through this
        // method.
        if (listener != null) {
            adListener = listener;
        }
    }

    @Override
    public void onAdError(final String msg, final int statusCode) {
        // Clearing first lets a later loadAd with the same imageUrl proceed after a failure. The
        // superclass handling runs after the listener callback has been handed to the main thread.
        clearSlotIds();// clear when error occurs
        SdkUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (null != adListener) {
                    adListener.onAdError(msg, statusCode);
                }
            }
        });
        super.onAdError(msg, statusCode);
    }

    /**
     * Forwards to the listener's onAdReady, posted to the main thread; with no listener nothing is
     * posted.
     */
    @Override
    protected void onAdUnready() {
        Logger.debug("onAdReady mAdListener:" + adListener);
        if (null == adListener) {
            return;
        }

        SdkUtils.postToMain(new Runnable() {

            @Override
            public void run() {
                adListener.onAdReady();
            }
        });
    }

    @Override
    protected void onAdShown() {
        Logger.debug("start call onDisplayAd() " + Logger.formatTime(System.currentTimeMillis()));
        Logger.printDebug("onDisplayAd onAdViewShow: VER_CODE=1");

        // Unlike the error and ready callbacks, this one runs on the calling thread.
        if (null != adListener) {
            adListener.onAdShown();
        }
    }

    @Override
    protected void onAdClosed(int statusCode) {
        if (null != adListener) {
            // Status 4 is never forwarded as a close; every other status is.
            if (statusCode != 4) {
                adListener.onAdClosed(statusCode);
            }
        }
    }

    /**
     * Base view for subclasses: inner clicks reach the listener as onAdClicked with the click
     * point type, and detaching from the window clears this ad's registry entry.
     */
    abstract class NormalAdView extends AdContainerView {

        @SuppressLint("ClickableViewAccessibility")
        protected NormalAdView(Context context) {
            super(context);
        }

        @Override
        protected void onInnerClick(int clickPointType) {
            if (null != adListener) {
                adListener.onAdClicked(clickPointType);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            clearSlotIds();
        }
    }
}
