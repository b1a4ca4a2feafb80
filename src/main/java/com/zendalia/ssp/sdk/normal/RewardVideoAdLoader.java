/*
 * Loads and shows a rewarded video ad from one of three ad SDKs (Baidu Mobads, ByteDance TT and
 * Kuaishou), picked by a per-slot config. loadAd runs on a background thread: it looks up the slot
 * config, checks the config's time window to choose a source type, and calls requestAd. requestAd
 * records that type in requestType and posts the matching SDK loader to the main thread. isAdReady
 * and showAd read requestType to decide which stored ad object to use. SDK callbacks are forwarded
 * to the RewardVideoAdListener and partly reported through AdConfigManager. Each loadAd ends with
 * checkAdConfigTime, which limits how often the slot config is fetched again.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zendalia.ssp.base.utils.AdSdkInitializer;
import com.zendalia.ssp.base.utils.SdkUtils;
import com.zendalia.ssp.sdk.inf.RewardVideoAdListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

import ad.config.AdConfigManager;
import app.ad.AdSlotConfig;
import ad.sdk.AdManagerHolder;
import ad.sdk.AdType;
import ad.sdk.SdkConfig2;
import ad.sdk.TtAdManagerHolder;
import sharing.AdCallback2;
import app.device.DeviceInfo2;
import app.device.Logger;

/**
 * The three SDK ad objects sit side by side in separate fields, and requestType decides which one
 * isAdReady and showAd look at, so a later load for another source leaves the earlier object in
 * place but unused.
 */
public class RewardVideoAdLoader extends AbsNormalAd implements AdCallback2 {
    /**
     * Receives the events forwarded from all three SDKs. Every callback checks it for null, so
     * loading without a listener is allowed.
     */
    RewardVideoAdListener listener = null;
    /**
     * Source chosen for the latest request: 1 loads nothing, 2 is Baidu, 3 and 5 are TT, 4 is
     * Kuaishou. It is written in requestAd before the SDK load is posted.
     */
    private int requestType = 1;//广告类型
    private TTAdNative ttAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    private RewardVideoAd mRewardVideoAd;
    /**
     * Passed to the TT AdSlot, but loadTtRewardAd overwrites it from the load type just before
     * loadTTAd, so setOrientation has no effect on TT requests.
     */
    private int orientation = TTAdConstant.VERTICAL;
    /**
     * Sent as the TT AdSlot user ID.
     */
    private String userId = "";
    /**
     * Set on every loadAd from AdConfigManager and shared by all SDK callbacks. Each result
     * callback writes a fresh requestId into it before reporting, so overlapping loads share one
     * object.
     */
    AdSlotConfig slotConfig;
    /**
     * Set only when the Kuaishou load returns a non-empty list. It is cleared at the start of each
     * Kuaishou load.
     */
    private KsRewardVideoAd mKsRewardVideoAd;
    /**
     * Built together with mKsRewardVideoAd in the Kuaishou load callback and passed to
     * showKsRewardAd.
     */
    KsVideoPlayConfig playConfig;
    /**
     * Passed with the slot id to requestAdConfig when checkAdConfigTime decides the config is due
     * for a refresh.
     */
    String requestKey;

    /**
     * Registers this object as the AdCallback2 for the inherited adManager, so that manager's
     * errors arrive in onAdError.
     */
    public RewardVideoAdLoader(Activity activity, String adSlotId) {
        super(activity, adSlotId, AdType.REWARDVIDEO, "");
        adManager.setAdListener(this);
    }

    public void setRewardVideoListener(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Stored, but loadTtRewardAd replaces the value from the load type before any TT request uses
     * it.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setVideoMode(int mode) {

    }

    public void setMediaExtra(String extraData) {

    }

    /**
     * 广告显示前的准备工作
     */
    @Override
    protected void onBeforeShow() {

    }

    /**
     * 创建NormalAdView
     *
     * @param context
     */
    @Override
    protected NormalAdView createAdView(Context context) {
        return null;
    }

    /**
     * 处理广告错误
     *
     * @param msg
     */
    private void handleAdError(String msg, int msgCode) {
    }

    /**
     * 处理广告关闭
     *
     * @param closeType
     */
    private void handleClose(int closeType) {

    }

    /**
     * 广告事件回调
     */
    @Override
    public void handleEvent(int closeType) {
    }

    @Override
    public void onAdError(String msg, int code) {
        handleAdError(msg, code);
    }

    /**
     * Readiness depends on the SDK. A TT ad counts as ready as soon as it is held, and showAd
     * clears it, so readiness drops after one show. Baidu and Kuaishou ask their SDK objects. Type
     * 1, or a missing object, gives false.
     */
    public boolean isAdReady() {
        if (3 == requestType || 5 == requestType) {
            return mttRewardVideoAd != null ? true : false;
        } else if (2 == requestType) {
            if (mRewardVideoAd!=null)
            return mRewardVideoAd.isReady();
        } else if (4 == requestType) {
            if (mKsRewardVideoAd != null) {
                return mKsRewardVideoAd.isAdEnable();
            }
        }
        return false;
    }

    @Override
    protected String getDefaultImage() {
        return null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Starts the load asynchronously and returns at once. The type argument later selects the TT
     * orientation (1 is vertical, anything else horizontal), and the other loaders ignore it.
     * Results arrive only through the listener or isAdReady.
     */
    public void loadAd(final int type) {
        Logger.debug("requestTTadReward type:" + type);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.debug("RewardVideoAd requestAd run thread");
                // Only for an instance already marked destroyed: if the stored "showtime" value is
                // nonzero and falls on the current day, the load stops here and closes with type
                // 7.
                if (destroyed) {
                    long lastShowTime = SdkUtils.getSpInfo().getLong("showtime", 0);
                    Logger.debug("RewardVideoAd requestShowAd lastShowtime: " + Logger.formatTime(lastShowTime) + ",lastShowtime:" + lastShowTime);
                    if (lastShowTime != 0) {
                        long curTime = System.currentTimeMillis();
                        Logger.debug("RewardVideoAd requestShowAd curTime: " + Logger.formatTime(curTime) + ",curTime:" + curTime);
                        if (DeviceInfo2.isSameDay(lastShowTime, curTime)) {
                            onClose(7);
                            return;
                        }
                    }
                }
                // adRequest.imageUrl acts as the slot id throughout. It is the config lookup key,
                // the key for deleting a config, and the preferences key that throttles config
                // refreshes.
                slotConfig = AdConfigManager.getInstance().getSlotConfig(adRequest.imageUrl, true);
                Logger.debug("RewardVideoAd requestAd mAdParameter.adSlotId:" + adRequest.imageUrl);
                AdConfigManager.getInstance().readReportConfig();
                long curTime = System.currentTimeMillis();
                long st = -1, et = -1;
                // With no cached config, type 1 is requested, which only logs, so no ad loads and
                // the listener hears nothing. checkAdConfigTime then runs with st and et at -1 and
                // uses the default 10-minute refresh interval.
                if (slotConfig == null) {
                    Logger.debug("RewardVideoAd requestAd adslotconfig null:");
                    requestAd(1, type);
                } else {
                    // The config times are in seconds and are scaled to milliseconds to compare
                    // with currentTimeMillis. For example, a start of 100 becomes 100000.
                    st = slotConfig.sdkStartTime * 1000;
                    et = slotConfig.sdkEndTime * 1000;
                    Logger.debug("RewardVideoAd requestAd curTime:" + curTime + ",st:" + st + ",et:" + et);
                    // Outside the window no ad is requested, and the cached config is deleted so a
                    // later refresh can replace it. Inside the window, sdkSource picks the SDK.
                    if (curTime < st || curTime > et) {
                        requestAd(1, type);
                        AdConfigManager.getInstance().deleteSlotConfig(adRequest.imageUrl);
                    } else {
                        requestAd(slotConfig.sdkSource, type);
                    }
                }
                // Runs after the request has been dispatched, on the same background thread,
                // whether or not a config was found.
                checkAdConfigTime(curTime, st, et);
            }
        }).start();
    }

    /**
     * Requests a new slot config at most once per interval for this slot id. The last request time
     * is stored in shared preferences under the slot id.
     */
    private void checkAdConfigTime(long curTime, long st, long et) {
        Logger.debug("RewardVideoAd getAdConfig curTime:" + curTime + ",st." + st + ",et:" + et);
        // The default interval is 10 minutes (600000 ms). It applies when no config was found, or
        // when refreshRate is 0.
        long config_cache_time = 10 * 60 * 1000;
        // st or et not equal to -1 means loadAd found a config, inside or outside its window.
        if (st != -1 || et != -1) {
            if (null != slotConfig && 0 != slotConfig.refreshRate) {
                long cache_time = slotConfig.refreshRate;
                // refreshRate is in seconds, with a floor of 3 minutes. For example, 60 gives
                // 180000 ms and 600 gives 600000 ms.
                if (cache_time < 3 * 60) {
                    config_cache_time = 3 * 60 * 1000;
                } else {
                    config_cache_time = cache_time * 1000;
                }
            }
        }
        SharedPreferences sps = SdkUtils.getSpInfo();
        if (sps == null) {
            return;
        }
        // A missing timestamp reads as 0, so the first call for a slot always refreshes.
        long ptime = sps.getLong(adRequest.imageUrl, 0);
        Logger.debug("RewardVideoAd getAdConfig lastTime:" + ptime);
        // The timestamp is saved synchronously before the request is sent, so a failed request
        // still waits a full interval before the next try.
        if ((curTime - ptime) > config_cache_time) {
            SharedPreferences.Editor edit = sps.edit();
            edit.putLong(adRequest.imageUrl, curTime);
            edit.commit();
            AdConfigManager.getInstance().requestAdConfig(adRequest.imageUrl, requestKey);
        }
    }

    /**
     * Builds the TT AdSlot with one width and height used as both the image size and the express
     * view size. Then it loads through ttAdNative, which must already be created by
     * loadTtRewardAd. The callbacks store the ad, report the outcome and notify the listener.
     */
    private void loadTTAd(String mCodeId, int width, int height) {
        Logger.debug("loadTTAd ExpressView codeId:" + mCodeId);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .setExpressViewAcceptedSize(width, height)
                .setUserID(userId)//用户id,必传参数
                .setMediaExtra("media_extra")//附加参数，可选
                .setOrientation(orientation)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //请求广告
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.debug("loadTTAd onError:" + message + ",mRewardVideoAdListener:" + listener);
                // Failures are reported with download flag -1 and the SDK's error code before the
                // listener gets the same code and message.
                slotConfig.requestId = SdkConfig2.generateReqId();
                AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.SPLASH, "TTSplashAd", -1, code);
                if (listener != null) {
                    listener.onAdError(code, message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Logger.debug("loadTTAd onRewardVideoAdLoad mRewardVideoAdListener:" + listener);
                slotConfig.requestId = SdkConfig2.generateReqId();
                // The load report marks the ad as a download ad (1) when its interaction type is
                // 4, and 0 otherwise. The report carries result code 0.
                int is_download = 0;
                if (4 == ad.getInteractionType()) {
                    is_download = 1;
                }
                Logger.debug("loadTTAd onRewardVideoAdLoad onRewardVideoAdLoad.getInteractionType():" + ad.getInteractionType()
                        + ",is_download:"+is_download);
                AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType
                        .REWARDVIDEO, "TTRewardVideoAd", is_download, 0);
                // The ad is stored before the listener is notified, so a listener that calls
                // isAdReady or showAd from onRewardVideoAdLoad finds it.
                mttRewardVideoAd = ad;
                // The interaction listener is attached at load time, so show, click, close, reward
                // and skip events reach the listener whenever the ad is later shown.
                bindTtRewardListener();
                if (listener != null) {
                    listener.onRewardVideoAdLoad();
                }
                // Download progress is only logged. The finished and installed stages are also
                // reported, with values 3 and 4.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        Logger.debug("+++onIdle:");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Logger.debug("+++loadTTAd onDownloadActive totalBytes:" + totalBytes + ",currBytes:"
                                + currBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Logger.debug("+++loadTTAd onDownloadPaused totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Logger.debug("+++loadTTAd onDownloadFailed:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Logger.debug("+++loadTTAd onDownloadFinished totalBytes:" + totalBytes + ",fileName:" + fileName + ",appName:" + appName);
                        Logger.error("onDownloadFinished");
                        AdConfigManager.getInstance().reportTTAdImp(slotConfig, 3, 1);

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Logger.debug("+++loadTTAd onInstalled fileName:" + fileName + ",appName:" + appName);
                        AdConfigManager.getInstance().reportTTAdImp(slotConfig, 4, 1);

                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                Logger.debug("loadTTAd onRewardVideoCached mRewardVideoAdListener:" + listener);
                if (listener != null) {
                    listener.onRewardVideoCached();
                }
            }

            // Both cache-callback overloads do the same thing, so the listener gets
            // onRewardVideoCached whichever one the TT SDK calls.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                Logger.debug("loadTTAd onRewardVideoCached mRewardVideoAdListener:" + listener);
                if (listener != null) {
                    listener.onRewardVideoCached();
                }
            }
        });
    }

    /**
     * 按请求类型请求激励视频广告
     *
     * @param reqType
     * @param type
     */
    private void requestAd(final int reqType, final int type) {
        Logger.printDebug("RewardVideoAd requestAd reqType:" + reqType);
        // Set before dispatching, so isAdReady and showAd check the new source even while its load
        // is still in progress.
        requestType = reqType;
        // Type 1 makes no request and sends no listener callback. Any other type not handled below
        // behaves the same way.
        if (1 == reqType) {
            Logger.printDebug("RewardVideoAd requestAd reqType:" );
        } else if (2 == reqType) {//bd
            // Each SDK load is posted to the main thread through SdkUtils.runOnMainThread, because
            // loadAd calls this method from its worker thread.
            SdkUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("RewardVideoAd requestAd requestTTFeedAd type:" + slotConfig.dspAdType);
                    loadBdRewardAd(type);
                }
            });
        } else if (3 == reqType || 5 == reqType) {//tt,share.tt
            SdkUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("RewardVideoAd requestAd requestTTFeedAd type:" + slotConfig.dspAdType);
                    loadTtRewardAd(type);
                }
            });
        } else if (4 == reqType) {//ks
            SdkUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("SplashAd requestAd requestTTFeedAd type:" + slotConfig.dspAdType);
                    loadKsRewardAd( type);
                }
            });
        }
    }

    private void loadBdRewardAd(int type) {
        AdManagerHolder.getInstance();
        // The Baidu SDK is initialized with the config's app id before each load.
        AdManagerHolder.init2(contextRef.get(), slotConfig.dspAppId);
        // Whether the SDK may read the device ID comes from the slot's useImei setting combined
        // with the phone-state permission check.
        boolean isUseime = SdkUtils.checkPhoneStatePermission(slotConfig.useImei);
        Logger.debug("+++fetchBdSplashAD isUseime:" + isUseime);
        MobadsPermissionSettings.setPermissionReadDeviceID(isUseime);
        // contextRef must hold an Activity, as the constructor's parameter guarantees, because of
        // the cast here. The new RewardVideoAd replaces any earlier Baidu ad.
        mRewardVideoAd = new RewardVideoAd((Activity) contextRef.get(), slotConfig.dspAdSlotId, new RewardVideoAd.RewardVideoAdListener() {
            /**
             * 视频素材缓存成功，可在此回调后进行广告展示，只有视频加载完成之后才能play（）
             */
            @Override
            public void onVideoDownloadSuccess() {
                Logger.debug("loadTTAd onRewardVideoCached mRewardVideoAdListener:" + listener);
                // For Baidu, a successful video download is the point reported as a successful
                // request (code 0) and signalled to the listener as cached.
                slotConfig.requestId = SdkConfig2.generateReqId();
                AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.REWARDVIDEO, "TTRewardVideoAd", -1, 0);
                if (listener != null) {
                    listener.onRewardVideoCached();
                }
            }

            /**
             * * 广告曝光时回调
             */
            @Override
            public void onAdShow() {
                Logger.debug("+++requestBDadReward onAdShow:");
                AdConfigManager.getInstance().reportTTAdImp(slotConfig, 0, 1);
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            /**
             * * 广告点击时回调
             */
            @Override
            public void onAdClick() {
                Logger.debug("+++requestBDadReward onAdClick:");
                // Show and click are reported as impression kinds 0 and 1, the same values the TT
                // interaction listener uses.
                AdConfigManager.getInstance().reportTTAdImp(slotConfig, 1, 1);
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            /**
             * 视频被跳过
             */
            @Override
            public void onAdSkip(float percent) {
                Logger.debug("onSkip: " + percent);
                if (listener != null) {
                    listener.onAdSkip(percent);
                }
            }

            /**
             * 视频播放完成
             */
            @Override
            public void playCompletion() {
                Logger.debug("+++requestBDadReward onVideoComplete:");
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            /**
             * 广告被关闭
             */
            @Override
            public void onAdClose(float percent) {
                Logger.debug("+++requestBDadReward onAdClose:");
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            /**
             * 奖励验证回调
             */
            @Override
            public void onRewardVerify(boolean rewardVerify) {
                if (listener != null) {
                    listener.onRewardVerify();
                }
            }

            /**
             * 广告加载成功时回调
             */
            @Override
            public void onAdLoaded() {
                Logger.debug("onAdLoaded");
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            /**
             * 广告加载失败时回调
             */
            @Override
            public void onAdFailed(String reason) {
                Logger.debug("+++requestBDadReward onError:" + reason + ",mRewardVideoAdListener:" + listener);
                // Load failures and video download failures are both reported with code 6, and the
                // listener gets code -1 with the reason.
                slotConfig.requestId = SdkConfig2.generateReqId();
                AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.SPLASH, "TTSplashAd", -1, 6);
                if (listener != null) {
                    listener.onAdError(-1, reason);
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                Logger.debug("+++requestBDadReward onVideoDownloadFailed:");
                slotConfig.requestId = SdkConfig2.generateReqId();
                AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.SPLASH, "TTSplashAd", -1, 6);
                if (listener != null) {
                    listener.onAdError(-1, "onVideoDownloadFailed");
                }
            }
        }, false);
        // The app id is set on the ad as well as in the AdManagerHolder init, and only then does
        // load run.
        mRewardVideoAd.setAppSid(slotConfig.dspAppId);
        mRewardVideoAd.load();
    }

    /**
     * 请求ks激励视频广告
     *
     * @param type
     */
    private void loadKsRewardAd(int type) {
        // Cleared first so isAdReady returns false while the new Kuaishou request is pending or if
        // it fails.
        mKsRewardVideoAd = null;
        Context appContext = SdkUtils.getAppContext();
        AdSdkInitializer.initKsSdk(appContext,slotConfig.dspAppId,slotConfig.useImei);

        // The slot id must parse as a long. A non-numeric value or "0" leaves posId at 0, and the
        // method returns after logging, with no listener callback.
        long posId = 0;
        try {
            posId = Long.parseLong(slotConfig.dspAdSlotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (posId == 0) {
            Log.e("sample_ad", "requestKSSplashAd postid is not long");
            return;
        }
        Logger.debug("+++requestBDadReward  postId:" + posId);
        final KsScene scene = new KsScene.Builder(posId)
                .build();
        // A Kuaishou success does not notify the listener. Callers find out through isAdReady,
        // which checks isAdEnable.
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                slotConfig.requestId = SdkConfig2.generateReqId();
                AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.SPLASH, "TTSplashAd", -1, code);
                if (listener != null) {
                    listener.onAdError(code, msg);
                }
            }

            @Override
            public void onRequestResult(int adNumber) {

            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                // A null or empty result returns silently and leaves mKsRewardVideoAd null.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Only the first ad in the list is kept.
                mKsRewardVideoAd = list.get(0);
                // The play config is saved for showAd, which passes it to showKsRewardAd.
                playConfig = new KsVideoPlayConfig.Builder()
                        .showLandscape(false)//是否展示视频落地页竖版
                        .build();
            }

            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {

            }
        });
    }

    /**
     * 请求tt广告
     *
     * @param type
     */
    private void loadTtRewardAd(int type) {
        // Width and height are parsed inside the try block, so a non-numeric value is caught
        // by it.
        TTAdManager ttAdManager = null;
        try {
            int codeWidth = Integer.parseInt(slotConfig.width);
            int codeHeight = Integer.parseInt(slotConfig.height);
            // The TT manager is created lazily: if the holder has none, it is initialized with the
            // config's app id and useImei and then fetched again.
            ttAdManager = TtAdManagerHolder.getAdManager();
            if (ttAdManager == null) {
                Log.e("SplashAd", "requestTTFeedAd ttAdManager is null, init");
                TtAdManagerHolder.init(SdkUtils.getAppContext(), slotConfig.dspAppId, slotConfig.useImei);
                ttAdManager = TtAdManagerHolder.getAdManager();
            }
            // If initialization still gives no manager, the method returns without telling the
            // listener.
            if (ttAdManager == null) {
                Log.e("SplashAd", "requestTTFeedAd ttAdManager is null.");
                return;
            }
            // ttAdNative is rebuilt on every TT load from the application context of the held
            // reference.
            ttAdNative = ttAdManager.createAdNative(contextRef.get().getApplicationContext());
            Logger.debug("requestTTadReward get TT SDKVersion:" + ttAdManager.getSDKVersion());
            Logger.debug("requestTTadReward get SSP SDKVersion:2.01.6");

            // The load type overrides any value given to setOrientation: type 1 maps to
            // VERTICAL, and any other value maps to HORIZONTAL.
            if (type == 1) {
                orientation = TTAdConstant.VERTICAL;
            } else {
                orientation = TTAdConstant.HORIZONTAL;
            }
            loadTTAd(slotConfig.dspAdSlotId,
                    codeWidth, codeHeight);
        } catch (Exception e) {
            // Any failure in this block goes to the listener as code -1 with the exception
            // message. Causes include a bad width or height, a failed init and an error thrown by
            // the SDK.
            e.printStackTrace();
            if (listener != null) {
                listener.onAdError(-1, e.getMessage());
            }
        }
    }

    /**
     * Public and safe to call when no TT ad is held: in that case it logs and returns. Calling it
     * again replaces the listener on the current ad.
     */
    public void bindTtRewardListener() {
        if (mttRewardVideoAd == null) {
            Log.e("RewardVideoAd", "+++setRewardAdInteractionListener mttRewardVideoAd is null:");
            return;
        }
        // Each TT event is forwarded to the listener method of the same meaning. onAdVideoBarClick
        // maps to onAdClick, and show and click are also reported.
        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                Logger.debug("+++loadTTAd onAdShow:");
                AdConfigManager.getInstance().reportTTAdImp(slotConfig, 0, 1);
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.debug("+++loadTTAd onAdVideoBarClick:");
                AdConfigManager.getInstance().reportTTAdImp(slotConfig, 1, 1);
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                Logger.debug("+++loadTTAd onAdClose:");
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                Logger.debug("+++loadTTAd onVideoComplete:");
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                Logger.debug("+++loadTTAd onVideoError:");
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Logger.debug("+++loadTTAd onRewardVerify:");
                if (listener != null) {
                    listener.onRewardVerify();
                }
            }

            // The reward validity, type and extra bundle are passed through unchanged.
            // onRewardVerify drops its arguments.
            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Logger.debug("+++loadTTAd onRewardVerify:" + isRewardValid + ",i:" + rewardType);
                if (listener != null) {
                    listener.onRewardArrived(isRewardValid, rewardType, extraInfo);
                }
            }

            @Override
            public void onSkippedVideo() {
                Logger.debug("+++loadTTAd onSkippedVideo:");
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }

        });
    }


    /**
     * Shows the ad held for the current requestType. If that ad has not loaded yet, or the type is
     * 1, nothing happens and no callback fires.
     */
    public void showAd(final Activity activity) {
        if (3 == requestType || 5 == requestType) {
            if (mttRewardVideoAd != null) {
                //该方法直接展示广告
                mttRewardVideoAd.showRewardVideoAd(activity);
                // The TT reference is dropped after one show, so a second showAd does nothing and
                // isAdReady returns false until the next load.
                mttRewardVideoAd = null;
            }
        } else if (2 == requestType) {
            if (mRewardVideoAd != null) {
                // The reward countdown and the skip dialog are turned on at show time. The Baidu
                // ad object is kept, so readiness after a show depends on its own isReady.
                mRewardVideoAd.setUseRewardCountdown(true);
                mRewardVideoAd.setShowDialogOnSkip(true);
                mRewardVideoAd.show();
            }
        } else if (4 == requestType) {
            // playConfig is null when no Kuaishou ad has loaded. showKsRewardAd then returns
            // early, because mKsRewardVideoAd is null too.
            showKsRewardAd(activity,playConfig);
        }

    }

    /**
     * 展示ks奖励视频
     */
    private void showKsRewardAd(Activity activity,KsVideoPlayConfig play) {
        // Returns silently if no ad is held or the SDK reports the ad as not enabled.
        if (mKsRewardVideoAd == null || !mKsRewardVideoAd.isAdEnable()) return;
        // The Kuaishou interaction handlers below have empty bodies, so playback, reward and
        // dismiss events are not forwarded to the listener.
        mKsRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() { //操作栏点击一律回调此方法，操作栏行为点击（下载、打开）直接在广告预期行为效果回调中返回

            }

            @Override
            public void onPageDismiss() {
                // 关闭落地页

            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                // 视频播放错误

            }

            @Override
            public void onVideoPlayEnd() {

                // 视频播放完成

            }

            @Override
            public void onVideoPlayStart() {

                // 视频播放开始

            }

            @Override
            public void onSkippedVideo() {
                // 跳过视频

            }

            @Override
            public void onRewardVerify() {

                // 预计已触发奖励

            }

            @Override
            public void onPageDismiss(int reason) {

            }

            @Override
            public void onRewardVerify( int rewardType, String extra, String extra2) {

            }

            @Override
            public void onDownloadTipsDialogShow() {
                // 下载提示dialog展示的时候回调，只针对下载类广告回调
            }

            @Override
            public void onDownloadTipsDialogCancel() {
                // 下载提示dialog取消的时候回调，只针对下载类广告回调
            }
        });

        // 缓存完成后，弹出激励视频广告页面
        mKsRewardVideoAd.showRewardVideoAd(activity, play);
    }
    /**
     * Called by loadAd with closeType 7 when a destroyed instance already showed an ad today. The
     * call is passed on to handleClose.
     */
    @Override
    protected void onClose(int closeType) {
        handleClose(closeType);
    }

    /**
     * Adds nothing to the base release. The stored SDK ad objects are not cleared here.
     */
    @Override
    protected void release() {
        super.release();
    }
}
