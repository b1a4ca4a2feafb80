/*
 * Implements AdManager by forwarding nearly every call to static AdFacade methods. Ad objects made
 * by AdInfFactory are unwrapped with getOrigin() and cast to concrete loader types, and native and
 * search listeners are wrapped first. The only instance state is the upgrade listener, which each
 * three-to-six-argument init passes to AdManagerFactory, so it must be set before init. onDestroy
 * releases the factory, download receiver and executors only when the SDK reports being
 * initialized.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Keep;

import com.zendalia.ssp.base.utils.SdkUtils;
import com.zendalia.ssp.sdk.normal.NativeAd2;
import com.zendalia.ssp.sdk.normal.RewardVideoAdLoader;
import com.zendalia.ssp.sdk.normal.SearchAdLoader;
import com.zendalia.ssp.sdk.normal.SplashAdCore;

import ad.sdk.SdkConfig2;

import adcore.AdFacade;
import adcore.ChargeAdImpl;

import app.ad2.AdEventListener;
import app.ad2.ChargeAd;

import app.device.Logger;

import callback.AdLoadListener;

import dynamicmodule.AdManagerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sharing.AdShareClickListener;

import download2.DownloadReceiver;

import task.ExecutorHub;

public class AdManagerImpl implements AdManager {

    /**
     * Null until setAdUpgradeListener is called; an init run before that registers null with
     * AdManagerFactory.
     */
    private AdUpgradeListener upgradeListener;

    @Keep
    public AdManagerImpl() {
        super();
        Logger.printDebug("AdManagerImpl " + this + " @ " + getClass().getClassLoader());
    }


    @Override
    public void setIsGetImei(boolean network) {
        AdFacade.setIsGetImei(network);
    }


    @Override
    public boolean init(Context context, String appId, boolean isDebugMode) {
        Logger.debug("AdManagerImpl.init app_id:" + appId + ",isDebug: " + isDebugMode);
        AdManagerFactory.getInstance(context).setUpgradeListener(upgradeListener);
        boolean isInit = AdFacade.init(context, appId, isDebugMode);
        AdFacade.startServices(context);
        "fakeads".equals(appId);
        return isInit;
    }

    @Override
    public boolean init(Context context, String appId, boolean isDebugMode, String userIdentifier, int netType) {
        Logger.debug("AdManagerImpl.init app_id:" + appId + ",isDebug: " + isDebugMode);
        AdManagerFactory.getInstance(context).setUpgradeListener(upgradeListener);
        boolean isInit = AdFacade.init(context, appId, isDebugMode, userIdentifier, netType);
        if (netType != 0) {
            AdFacade.startServices(context);
        }
        "fakeads".equals(appId);
        return isInit;
    }

    @Override
    public boolean init(Context context, String appId, boolean isDebugMode, String userIdentifier, int netType, boolean intUpdateLimit) {
        Logger.debug("AdManagerImpl.init app_id:" + appId + ",isDebug: " + isDebugMode + ",isUpdateLimit:" + intUpdateLimit);
        AdManagerFactory.getInstance(context).setUpgradeListener(upgradeListener);
        boolean isInit = AdFacade.init(context, appId, isDebugMode, userIdentifier, netType);
        if (netType != 0) {
            boolean isupdate = true;
            if (intUpdateLimit) {
                isupdate = SdkUtils.isInForbiddenTime();
                Logger.debug("AdManagerImpl.init isupdateTime:" + isupdate);
            }
            Logger.debug("AdManagerImpl.init isupdate:" + isupdate + ",isUpdateLimit:" + intUpdateLimit);
            if (isupdate) {
                AdFacade.startServices(context);
            }
        }
        "fakeads".equals(appId);
        return isInit;
    }

    @Override
    public boolean init(Context context, String appId) {
        Logger.debug("AdManagerImpl.init app_id:" + appId);
        return init(context, appId, false);
    }

    @Override
    public boolean isAdInit() {
        return AdFacade.isAdInit();
    }

    /**
     * Writes the static SdkConfig2 field directly; nothing is re-initialized, so only code reading
     * the field afterwards sees the value.
     */
    @Override
    public void setProviderName(String userIdentifier) {
        SdkConfig2.userIdentifier = userIdentifier;
    }

    /**
     * Like setProviderName, this writes a static SdkConfig2 field without calling init.
     */
    @Override
    public void setAppid(String app_id) {
        SdkConfig2.appId = app_id;
    }

    @Override
    public void reportErrorCach() {
        AdFacade.reportErrorCach();
    }

    @Override
    public ArrayList<AdEventListener> generateCommonAd(String serviceTypes) {
        return AdFacade.generateCommonAd(serviceTypes);
    }

    @Override
    public AdEventListener generateWebAd(String packageStr) {
        return AdFacade.generateWebAd(packageStr);
    }

    @Override
    public ChargeAd getChargeAd() {

        return new ChargeAdImpl();
    }

    @Override
    public void crashTest() {
        AdFacade.crashTest();
    }

    @Override
    public void reqNativeAd(NativeAd nativeAd, NativeAdListener nativeAdListener) {
        AdFacade.reqNativeAd((NativeAd2) nativeAd.getOrigin(), new NativeAdImpl.NativeAdListenerWrapper(nativeAdListener));
    }

    @Override
    public void reqRewardVideoAd(RewardVideoAd rewardVideoAd, int station, RewardVideoAdListener rewardVideoAdListener) {
        AdFacade.reqRewardVideoAd((RewardVideoAdLoader) rewardVideoAd.getOrigin(), station, rewardVideoAdListener);
    }

    @Override
    public void reqSearchAd(SearchAd searchAd, SearchAdListener adListener) {
        AdFacade.reqSearchAd((SearchAdLoader) searchAd.getOrigin(), new SearchAdImpl.SearchAdListenerWrapper(adListener));
    }

    @Override
    public void showSplashAd(Activity activity, SplashAd splashAd) {
        AdFacade.showSplashAd(activity, (SplashAdCore) splashAd.getOrigin());
    }

    @Override
    public void showSplashAd(Activity activity, SplashAd splashAd, AdLoadListener splashAdListener) {
        AdFacade.showSplashAd(activity, (SplashAdCore) splashAd.getOrigin(), splashAdListener);
    }

    @Override
    public void showFuseSplashAd(Activity activity, SplashAd splashAd, AdLoadListener splashAdListener) {
        AdFacade.showFuseSplashAd(activity, (SplashAdCore) splashAd.getOrigin(), splashAdListener);
    }

    @Override
    public void showSplashAd(Activity activity, Class cls, String adSlotId) {
        AdFacade.showSplashAd(activity, cls, adSlotId);
    }

    @Override
    public void showSplashAd(Activity activity, Class cls, String adSlotId, AdLoadListener splashAdListener) {
        AdFacade.showSplashAd(activity, cls, adSlotId, splashAdListener);
    }

    @Override
    public void showSplashAd(Activity activity, Class cls, String adSlotId, AdLoadListener splashAdListener, int waitTime) {
        AdFacade.showSplashAd(activity, cls, adSlotId, splashAdListener, waitTime);
    }

    @Override
    public void showBanner(final Activity activity, String adSlotId, int width) {
        AdFacade.showBanner(activity, adSlotId, width);
    }

    @Override
    public void showBanner(final Activity activity, String adSlotId, int width, final AdLoadListener bannerListener) {
        AdFacade.showBanner(activity, adSlotId, width, bannerListener);
    }

    @Override
    public void showInsertAdView(final Activity activity, String adSlotId) {
        AdFacade.showInsertAdView(activity, adSlotId);
    }

    @Override
    public void showInsertAdView(final Activity activity, String adSlotId, AdLoadListener adLoadListener) {
        AdFacade.showInsertAdView(activity, adSlotId, adLoadListener);
    }

    @Override
    public String recommendPackage(IRecommendListener recomListener, List<Map<String, Object>> list, String adSlotId) {
        return AdFacade.recommendPackage(recomListener, list, adSlotId);
    }

    @Override
    public AdShareClickListener getAdShareClickListener() {
        return AdFacade.getAdShareClickListener();
    }

    @Override
    public void setAdShareClickListener(AdShareClickListener shareListener) {
        AdFacade.setAdShareClickListener(shareListener);
    }

    @Override
    public AdEventListener getDownloadingCommonAdItem(String url) {
        return AdFacade.getDownloadingCommonAdItem(url);
    }

    @Override
    public void setAdUpgradeListener(AdUpgradeListener upgradeListener) {
        this.upgradeListener = upgradeListener;
    }


    @Override
    public void onDestroy() {
        Logger.printDebug("AdManagerImpl.onDestroy " + this + " @ " + getClass().getClassLoader());
        if (isAdInit()) {
            AdManagerFactory.getInstance(SdkUtils.getAppContext()).release();
            try {
                DownloadReceiver.unregister(SdkUtils.getAppContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ExecutorHub.shutdownAll();
        }
    }


}
