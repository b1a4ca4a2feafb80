/*
 * Contract for the SDK entry object that AdInfFactory obtains from the module facade and
 * AdManagerImpl implements. The factory calls setAdUpgradeListener and then the six-argument init,
 * and on an upgrade calls onDestroy before building a replacement. Request and show methods take
 * the factory-made ad wrappers together with listeners.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Keep;

import app.ad2.AdEventListener;
import app.ad2.ChargeAd;

import callback.AdLoadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sharing.AdShareClickListener;

/**
 * SDK功能入口类。用于处理与SDK相关的初始化、销毁以及各种功能调用。
 */
@Keep
public interface AdManager {

    /**
     * AdManagerImpl forwards the flag unchanged to AdFacade.setIsGetImei.
     */
    void setIsGetImei(boolean network);

    /**
     * 初始化SDK。
     *
     * @param context     上下文
     * @param appId       接入方ID
     * @param isDebugMode 是否为调试模式
     * @return 是否初始化成功
     */
    boolean init(Context context, String appId, boolean isDebugMode);

    /**
     * In AdManagerImpl, a netType of 0 initializes the SDK but does not start its background
     * services.
     */
    boolean init(Context context, String appId, boolean isDebugMode, String userIdentifier, int netType);

    /**
     * In AdManagerImpl, intUpdateLimit is not passed to SDK init. When it is true, services start
     * only if SdkUtils.isInForbiddenTime() returns true.
     */
    boolean init(Context context, String appId, boolean isDebugMode, String userIdentifier, int netType, boolean intUpdateLimit);

    /**
     * In AdManagerImpl, this equals the three-argument init with isDebugMode false.
     */
    boolean init(Context context, String appId);

    /**
     * 检查是否已经初始化sdk
     */
    boolean isAdInit();

    /**
     * 设置自定义标识
     *
     * @param userIdentifier
     */
    void setProviderName(String userIdentifier);

    /**
     * 设置app_id
     *
     * @param app_id
     */
    void setAppid(String app_id);

    void reportErrorCach();


    ArrayList<AdEventListener> generateCommonAd(String serviceTypes);

    AdEventListener generateWebAd(String packageStr);

    ChargeAd getChargeAd();

    void crashTest();

    void reqNativeAd(NativeAd nativeAd, NativeAdListener nativeAdListener);

    /**
     * The reward listener is handed on unwrapped, unlike the native and search listeners.
     */
    void reqRewardVideoAd(RewardVideoAd rewardVideoAd, int station, RewardVideoAdListener rewardVideoAdListener);

    /**
     * 请求广告，获取响应
     */
    void reqSearchAd(SearchAd searchAd, SearchAdListener adListener);


    void showSplashAd(Activity activity, SplashAd splashAd);

    void showSplashAd(Activity activity, SplashAd splashAd, AdLoadListener splashAdListener);

    void showFuseSplashAd(Activity activity, SplashAd splashAd, AdLoadListener splashAdListener);

    void showSplashAd(Activity activity, Class cls, String adSlotId);

    void showSplashAd(Activity activity, Class cls, String adSlotId, AdLoadListener splashAdListener);

    void showSplashAd(Activity activity, Class cls, String adSlotId, AdLoadListener splashAdListener, int waitTime);

    void showBanner(final Activity activity, String adSlotId, int width);

    void showBanner(final Activity activity, String adSlotId, int width, final AdLoadListener bannerListener);

    void showInsertAdView(final Activity activity, String adSlotId);

    void showInsertAdView(final Activity activity, String adSlotId, AdLoadListener adLoadListener);


    String recommendPackage(IRecommendListener recomListener, List<Map<String, Object>> list, String adSlotId);

    AdShareClickListener getAdShareClickListener();

    void setAdShareClickListener(AdShareClickListener shareListener);

    AdEventListener getDownloadingCommonAdItem(String url);

    /**
     * AdManagerImpl only stores the listener; it takes effect at the next init, which hands it to
     * AdManagerFactory.
     */
    void setAdUpgradeListener(AdUpgradeListener upgradeListener);


    /**
     * AdManagerImpl releases resources only when isAdInit() is true; otherwise the call does
     * nothing.
     */
    void onDestroy();


}
