/*
 * Loads native ads for one slot, either from one of several ad SDKs (Baidu, TT, Kuaishou) or from
 * the app's own ad service, and wraps each result in an AdItem that gives one API for text,
 * images, downloads, clicks and exposure. requestAd reads the slot config on a worker thread and
 * picks a source from its sdkSource and time window. It then posts the SDK call to the main
 * thread, where results are parsed, reported to AdConfigManager and passed to the listener through
 * onAdReach, onTTAdExpressReach or onAdError. When a source fails, returns nothing or returns
 * fewer than reqNum ads, the bakSlotConfig chain is followed: slotConfig is moved to the backup
 * and adList holds the items the backup tops up. Setters such as setSlotId and setReqNum are read
 * when requests are built, so they take effect only if called before requestAd.
 */
package com.zendalia.ssp.sdk.normal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.StyleParams;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zendalia.ssp.base.utils.AdSdkInitializer;
import com.zendalia.ssp.base.utils.SdkUtils;
import com.zendalia.ssp.sdk.inf.AdCommonDownLoadListener;
import com.zendalia.ssp.sdk.inf.AdCommonInteractionListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsApkDownloadListener;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import ad.config.AdConfigManager;
import ad.request.AdData;
import ad.sdk.AdManagerHolder;
import ad.sdk.AdType;
import ad.sdk.SdkConfig2;
import ad.sdk.TtAdManagerHolder;
import app.ad.AdSlotConfig;
import app.device.Logger;
import app.imageloader.ImageLoader;
import callback.AdListener;
import gif.GifImageView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The base class supplies the members used below: the own-ad load (loadAd), the error hook,
 * isViewVisible and the adRequest, adManager, contextRef and errImpUrl members. The four view
 * hooks it declares are overridden here but create nothing.
 */
public final class NativeAd2 extends AbsNormalAd {
    /**
     * Set by requestAd and called from every result path without a null check, so results must
     * only arrive for requests started through requestAd.
     */
    AdListener listener;
    /**
     * Config of the source being requested now. It starts as the slot's primary config and is
     * replaced by each backup in requestBakAd. Callbacks also write requestId and impIds into it,
     * so reports and AdItem exposure calls use whichever config is current when they run.
     */
    AdSlotConfig slotConfig;
    /**
     * Items of the current request. requestAd clears it, a primary SDK result replaces it, and an
     * own-ad top-up appends to it. Its size sets how many ads a backup still asks for.
     */
    List<AdItem> adList;
    String slotTag;
    /**
     * Number of ads to request, and the threshold below which a result starts a backup. For
     * example, with 3 requested and 1 returned, the backup request asks for 2.
     */
    int reqNum = 1;
    /**
     * silentInstall and autoDownload are read only by handleClick and clickAdDownload, which copy
     * them onto the own-ad AdData before the click is passed to adManager.
     */
    boolean silentInstall = false;
    boolean autoDownload = false;
    /**
     * True while an own-ad request runs as a top-up after another source. onAdsLoaded then appends
     * to adList instead of replacing it, and onAdError delivers what adList already holds instead
     * of failing.
     */
    boolean reqNubiaBank = false;
    /**
     * Copied into AdData.ext on own-ad clicks; it stays empty unless setExtraData is called.
     */
    String extraData = "";
    /**
     * Holds the manager of the most recent Baidu load; each call of requestBaiduAd or
     * requestBaiduBakAd replaces it with a new one.
     */
    private BaiduNativeManager baiduManager;
    /**
     * Copy of the constructor's slot id. setSlotId writes adRequest.imageUrl, not this field, and
     * the config lookup, preference key and reports read adRequest.imageUrl; this field is read
     * only in a log line of getWidth.
     */
    String adSlotId;

    /**
     * Both constructors register the ad as AdType.NATIVE with an empty last argument and keep the
     * slot id. They differ only in whether an Activity or a plain Context is passed to the base
     * class.
     */
    public NativeAd2(Activity ctx, String adSlotId) {
        super(ctx, adSlotId, AdType.NATIVE, "");
        this.adSlotId = adSlotId;
    }

    public NativeAd2(Context ctx, String adSlotId) {
        super(ctx, adSlotId, AdType.NATIVE, "");
        this.adSlotId = adSlotId;
    }

    /**
     * Decides whether the slot's config is due for a refresh. If it is, the method records the
     * time and asks AdConfigManager for a new copy under slotTag. st and et stay -1 only when
     * requestAd found no config; in that case the default interval applies whatever slotConfig
     * holds.
     */
    private void updateConfigTime(long curTime, long st, long et) {
        Logger.debug("NativeAd getAdConfig curTime:" + curTime + ",st." + st + ",et:" + et);
        // Default refresh interval of ten minutes. It is used when no config was read, when
        // slotConfig is null by now, or when its refreshRate is 0.
        long cacheTime = 10 * 60 * 1000L;
        if (st != -1 || et != -1) {
            AdSlotConfig info = slotConfig;
            if (info != null) {
                // refreshRate is in seconds, with a floor of three minutes. For example, 60 gives
                // 180000 ms, 179 also gives 180000 ms, and 600 gives 600000 ms.
                long seconds = info.refreshRate;
                if (seconds != 0) {
                    if (seconds < 180L) {
                        cacheTime = 3 * 60 * 1000L;
                    } else {
                        cacheTime = seconds * 1000L;
                    }
                }
            }
        }
        // The last refresh time is stored per slot, keyed by adRequest.imageUrl. Without
        // preferences no refresh is attempted at all.
        SharedPreferences sp = SdkUtils.getSpInfo();
        if(sp == null) return;
        long last = sp.getLong(adRequest.imageUrl, 0);
        // A slot never refreshed reads 0, so its first request always refreshes. With a 180000 ms
        // interval and a last refresh at t, a request at t + 200000 refreshes and one at t +
        // 100000 does not. The new time is committed before requestAdConfig runs, so a request
        // made inside the interval does not ask again.
        if (curTime - last > cacheTime) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(adRequest.imageUrl, curTime);
            editor.commit();
            AdConfigManager.getInstance().requestAdConfig(adRequest.imageUrl, slotTag);
        }
    }

    @Override
    protected NormalAdView createAdView(Context ctx) {
        return null;
    }

    @Override
    protected void onBeforeShow() {

    }

    @Override
    protected void onClose(int closeType) {

    }

    @Override
    protected String getDefaultImage() {
        return null;
    }

    public void release2() {
        contextRef = null;
    }

    /**
     * Starts a load. The listener is stored and adList cleared before the worker thread starts, so
     * items of an earlier request are never mixed into this one. Each call starts its own thread;
     * the SDK calls themselves are posted back to the main thread by requestAdByType.
     */
    public void requestAd(final AdListener listener) {
        this.listener = listener;
        adList = null;
        Logger.printDebug("NativeAd requestAd adSlotId:" + adRequest.imageUrl);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                Logger.debug("NativeAd requestAd run thread adSlotId:" + adRequest.imageUrl);
                // A null config sends the request to own ads through type 1, and updateConfigTime
                // then uses the default interval.
                slotConfig = AdConfigManager.getInstance().getSlotConfig(adRequest.imageUrl, true);
                AdConfigManager.getInstance().readReportConfig();
                long curTime = System.currentTimeMillis();
                long st = -1;
                long et = -1;
                if (slotConfig == null) {
                    Logger.debug("NativeAd requestAd adslotconfig null:");
                    requestAdByType(1);
                } else {
                    // sdkStartTime and sdkEndTime are seconds and become milliseconds to compare
                    // with currentTimeMillis; both ends are inclusive. Outside the window the
                    // request falls back to own ads and the stale config is deleted from
                    // AdConfigManager.
                    st = slotConfig.sdkStartTime * 1000l;
                    et = slotConfig.sdkEndTime * 1000l;
                    Logger.debug("NativeAd requestAd curTime:" + curTime + ",st:" + st + ",et:" + et);
                    if (curTime >= st && curTime <= et) {
                        requestAdByType(slotConfig.sdkSource);
                    } else {
                        requestAdByType(1);
                        AdConfigManager.getInstance().deleteSlotConfig(adRequest.imageUrl);
                    }
                }
                // Runs on this worker thread after the source request has been posted, for the
                // config path and the no-config path alike.
                updateConfigTime(curTime, st, et);
            }
        });
        thread.start();
    }

    // 2: Baidu, 3/5: TT, 4: Kuaishou, anything else: own ads
    private void requestAdByType(int type) {
        Logger.printDebug("NativeAd requestAd reqType:" + type);
        if (2 == type) {
            // Runnables read slotConfig when they run on the main thread, not when they are
            // posted, so a change to slotConfig in between is seen by the request.
            Runnable networkTask = new Runnable() {
                @Override
                public void run() {
                    requestBaiduAd(slotConfig.dspAdSlotId);
                }
            };
            // The return is needed: without it the method would also fall through to the own-ad
            // load at its end and start a second request.
            SdkUtils.runOnMainThread(networkTask);
            return;
        }
        // Sources 3 and 5 share the TT path, and dspAdType then selects express or feed.
        if (3 == type || 5 == type) {
            Runnable networkTask = new Runnable() {
                @Override
                public void run() {
                    Logger.debug("NativeAd requestAd requestTTFeedAd type:" + slotConfig.dspAdType);
                    // Only dspAdType "2" selects express ads; any other value, including null,
                    // selects feed ads, because equals on the literal tolerates null.
                    if ("2".equals(slotConfig.dspAdType)) {
                        requestTTExpressAd();
                    } else {
                        requestTTFeedAd();
                    }
                }
            };
            SdkUtils.runOnMainThread(networkTask);
            return;
        }
        if (4 == type) {
            Runnable networkTask = new Runnable() {
                @Override
                public void run() {
                    requestKsNativeAd();
                }
            };
            SdkUtils.runOnMainThread(networkTask);
            return;
        }
        // Cleared so onAdsLoaded and onAdError treat the own-ad result as the primary result and
        // not as a top-up of adList.
        reqNubiaBank = false;
        super.loadAd(null);
    }

    /**
     * Switches the request to a backup config. slotConfig is replaced before anything is posted,
     * so every later callback that reads slotConfig.bakSlotConfig sees the backup's own backup, and
     * each failure or shortfall moves the chain one step further. Source 1, or any source not
     * listed, sets reqNubiaBank so the own-ad result that follows counts as a top-up and not as a
     * fresh result.
     */
    private void requestBakAd(int type, AdSlotConfig adConfig) {
        Logger.printDebug("requestAdBak NativeAd requestAd reqType:" + type);
        slotConfig = adConfig;
        if (2 == type) {
            Runnable networkTask = new Runnable() {
                @Override
                public void run() {
                    requestBaiduBakAd(adConfig.dspAdSlotId, adConfig);
                }
            };
            SdkUtils.runOnMainThread(networkTask);
            return;
        }
        // The backup's own dspAdType chooses express or feed, the same way it does for the primary
        // config.
        if (3 == type || 5 == type) {
            Runnable networkTask = new Runnable() {
                @Override
                public void run() {
                    Logger.debug("requestAdBak NativeAd requestAd requestTTFeedAd type:" + slotConfig.dspAdType);
                    if ("2".equals(adConfig.dspAdType)) {
                        requestTTExpressBakAd(adConfig);
                    } else {
                        requestTTFeedBakAd(adConfig);
                    }
                }
            };
            SdkUtils.runOnMainThread(networkTask);
            return;
        }
        if (4 == type) {
            Runnable networkTask = new Runnable() {
                @Override
                public void run() {
                    requestKsBakAd(adConfig);
                }
            };
            SdkUtils.runOnMainThread(networkTask);
            return;
        }
        // For example, with reqNum 3 and one TT item in adList, the own-ad result is appended
        // after that item. onAdsLoaded then delivers the combined list without looking for a
        // further backup.
        reqNubiaBank = true;
        super.loadAd(null);
    }

    /**
     * The slot id is kept in adRequest.imageUrl. requestAd, updateConfigTime and the refresh-time
     * preference key all read it there, so it must be set before requestAd.
     */
    public void setSlotId(String slotId) {
        adRequest.imageUrl = slotId;
    }

    public void setSilentInstall(boolean silentInstall) {
        this.silentInstall = silentInstall;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    /**
     * Kuaishou request for the primary config. The SDK is initialised with this config's app id
     * and useImei flag before each load, and the scene asks for reqNum ads.
     */
    private void requestKsNativeAd() {
        Logger.debug("+++requestNativeAdKS Native requestAd dspAppId:" + slotConfig.dspAppId
                + ",adPlaceId:" + slotConfig.dspAdSlotId + ",adslotId:" + slotConfig.adSlotId);
        Context context = SdkUtils.getAppContext();
        AdSdkInitializer.initKsSdk(context, slotConfig.dspAppId, slotConfig.useImei);
        long posid = 0;
        try {
            // dspAdSlotId must be a numeric string. A failed parse leaves posid at 0, and a 0 id
            // ends the request here, before any report or listener call.
            posid = Long.parseLong(slotConfig.dspAdSlotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (posid == 0) {
            Log.e("nubia_ad", "+++requestNativeAdKS postid is not long");
            return;
        }
        //构造请求场景
        KsScene scene = new KsScene.Builder(posid).adNum(reqNum).build();
        // On error the failure is reported with is_download -1 and the SDK code. The request then
        // either ends through onAdError or moves on to the backup.
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            //请求失败回调
            @Override
            public void onError(int code, String msg) {
                Logger.debug("requestNativeAdKS onError code:" + code + ",msg:" + msg);
                // A new requestId is generated before each report, so each request outcome is sent
                // with its own id.
                slotConfig.requestId = SdkConfig2.generateReqId();
                AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.NATIVE, "KsBDNativeAd", -1, code);
                // onAdError is reached only when no backup exists. Its own backup check therefore
                // finds none, and it ends the request through the base class and the listener,
                // unless an own-ad top-up is running.
                if (slotConfig.bakSlotConfig == null) {
                    onAdError(msg, code);
                } else {
                    Logger.debug("requestNativeAdKS onNativeFail requestAdBak");
                    requestBakAd(slotConfig.bakSlotConfig.sdkSource, slotConfig.bakSlotConfig);
                }
            }

            //请求成功回调
            @Override
            public void onNativeAdLoad(List<KsNativeAd> ads) {
                Logger.debug("requestNativeAdKS onNativeAdLoad");
            }
        });
    }

    /**
     * Backup Kuaishou request that asks only for the ads still missing. For example, reqNum 5 with
     * 2 items in adList asks for 3. If adList already holds reqNum or more, nothing is requested
     * and no callback follows.
     */
    private void requestKsBakAd(AdSlotConfig adConfig) {
        Logger.debug("+++requestAdKSBak Native requestAd dspAppId:" + adConfig.dspAppId
                + ",adPlaceId:" + adConfig.dspAdSlotId + ",adslotId:" + adConfig.adSlotId);
        AdSdkInitializer.initKsSdk(SdkUtils.getAppContext(), adConfig.dspAppId, adConfig.useImei);
        long posid = 0;
        try {
            posid = Long.parseLong(adConfig.dspAdSlotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (posid == 0) {
            Log.e("nubia_ad", "+++requestAdKSBak postid is not long");
            return;
        }
        int num  = reqNum;
        if(adList != null) num = reqNum - adList.size();
        if(num <= 0) return;
        //构造请求场景
        KsScene scene = new KsScene.Builder(posid).adNum(num).build();
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            //请求失败回调
            @Override
            public void onError(int code, String msg) {
                Logger.debug("requestAdKSBak onError code:" + code + ",msg:" + msg);
                // Errors here skip the report and go straight to onAdError. Its backup check now
                // reads the backup's own bakSlotConfig, so the chain continues when a further
                // backup with a source other than 1 exists.
                onAdError(msg, code);
            }

            //请求成功回调
            @Override
            public void onNativeAdLoad(List<KsNativeAd> ads) {
                Logger.debug("requestAdKSBak onNativeAdLoad");
            }
        });
    }

    /**
     * TT feed request for the primary config. Any exception thrown while building or starting the
     * request is caught and printed, and the method then ends without a listener call.
     */
    private void requestTTFeedAd() {
        int width = 0, height = 0;
        try {
            // width and height are parsed in order. A bad width leaves both at 0, while a bad
            // height keeps the parsed width: "600" and "" give 600 and 0, which the next step
            // turns into 600 by 600.
            width = Integer.parseInt(slotConfig.width);
            height = Integer.parseInt(slotConfig.height);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // A side that is 0 or less copies the other side; with neither set, the size defaults
            // to 640 by 320.
            if (width > 0 || height > 0) {
                if (width <= 0) {
                    width = height;
                } else if (height <= 0) {
                    height = width;
                }
            } else {
                width = 640;
                height = 320;
            }
            // The TT manager is initialised from this config's app id only if no earlier call set
            // it up. If it is still missing after that, the request stops here.
            TTAdManager ttAdManager = TtAdManagerHolder.getAdManager();
            if(ttAdManager == null){
                Log.e("NativeAd", "requestTTFeedAd ttAdManager is null, init");
                TtAdManagerHolder.init(SdkUtils.getAppContext(), slotConfig.dspAppId, slotConfig.useImei);
                ttAdManager = TtAdManagerHolder.getAdManager();
            }
            if(ttAdManager == null){
                Log.e("NativeAd", "requestTTFeedAd ttAdManager is null.");
                return;
            }
            // Deep links are allowed on every request; only the code id, image size and ad count
            // vary per config.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(slotConfig.dspAdSlotId) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height)
                    .setAdCount(reqNum)
                    .build();
            Logger.debug("requestTTFeedAd mReqNum:" + reqNum);
            // contextRef must still hold a context. After release2 sets it to null, this line
            // throws and the catch below absorbs the exception.
            TTAdNative mTTAdNative = ttAdManager.createAdNative(contextRef.get().getApplicationContext());
            Logger.debug("+++requestTTFeedAd Native requestAd dspAppId:" + slotConfig.dspAppId
                    + ",adPlaceId:" + slotConfig.dspAdSlotId + ",adslotId:" + slotConfig.adSlotId);
            mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    Logger.debug("onFeedAdLoad onError() code:" + code + ",msg:" + message);
                    slotConfig.requestId = SdkConfig2.generateReqId();
                    AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.NATIVE, "TTFeedAd", -1, code);
                    // Without a backup the error goes to this class's onAdError. With one,
                    // requestBakAd moves slotConfig to the backup and starts it.
                    if (slotConfig.bakSlotConfig == null) {
                        onAdError(message,code);
                    } else {
                        Logger.debug("requestTTFeedAd onNativeFail requestAdBak");
                        requestBakAd(slotConfig.bakSlotConfig.sdkSource, slotConfig.bakSlotConfig);
                    }

                }
                @Override
                public void onFeedAdLoad(final List<TTFeedAd> ads) {
                    // Processing is posted to the main thread, where the other result handlers
                    // also change adList and slotConfig.
                    SdkUtils.postToMain(new Runnable() {
                        public void run() {
                            // parseTTFeedAds also rewrites slotConfig.impIds with the 1-based
                            // positions of the ads that came back.
                            adList = parseTTFeedAds(ads);
                            if (adList != null && adList.size() > 0) {
                                slotConfig.requestId = SdkConfig2.generateReqId();
                                // Only the first ad's interaction type is checked. A value of 4
                                // marks the whole result as a download result (is_download 1) in
                                // the report.
                                int is_download = 4 == ads.get(0).getInteractionType() ? 1 : 0;
                                Logger.debug("onFeedAdLoad getInteractionType():" + ads.get(0).getInteractionType() + ",is_download:" + is_download);
                                AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.NATIVE, "TTFeedAd", is_download, 0);
                                // A short result is not delivered while a backup exists.
                                // requestBakAd asks the backup for the rest, and the parsed items
                                // stay in adList. For example, reqNum 3 with 2 ads starts a backup
                                // for 1.
                                if(reqNum  > adList.size() && slotConfig.bakSlotConfig != null){
                                    Logger.debug("onFeedAdLoad onNative num low requestAdBak");
                                    requestBakAd(slotConfig.bakSlotConfig.sdkSource, slotConfig.bakSlotConfig);
                                }else{
                                    Logger.debug("onFeedAdLoad onAdReach adslotId:" + slotConfig.adSlotId);
                                    listener.onAdReach(adList);
                                }
                            } else {
                                // An empty result is reported with code 6, the code this class
                                // reports for empty results on every source. The listener gets -7
                                // when no backup remains.
                                slotConfig.requestId = SdkConfig2.generateReqId();
                                AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.NATIVE, "TTFeedAd", -1, 6);
                                if (slotConfig.bakSlotConfig == null) {
                                    listener.onAdError("广告返回为空", -7);
                                } else {
                                    Logger.debug("requestTTFeedAd onNative num 0 requestAdBak");
                                    requestBakAd(slotConfig.bakSlotConfig.sdkSource, slotConfig.bakSlotConfig);
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Backup TT feed request for the ads still missing. It uses the same size rules as
     * requestTTFeedAd and hands results to TTFeedListener together with the backup config.
     */
    private void requestTTFeedBakAd(AdSlotConfig adConfig) {
        // num is reqNum minus what adList holds. Nothing is requested, and no callback follows,
        // once adList has enough.
        int num  = reqNum;
        if(adList != null) num = reqNum - adList.size();
        if(num <= 0) return;
        int width = 0, height = 0;
        try {
            width = Integer.parseInt(adConfig.width);
            height = Integer.parseInt(adConfig.height);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            if (width > 0 || height > 0) {
                if (width <= 0) {
                    width = height;
                } else if (height <= 0) {
                    height = width;
                }
            } else {
                width = 640;
                height = 320;
            }

            TTAdManager ttAdManager = TtAdManagerHolder.getAdManager();
            if(ttAdManager == null){
                Log.e("NativeAd", "requestTTFeedAdBak ttAdManager is null, init");
                TtAdManagerHolder.init(SdkUtils.getAppContext(), adConfig.dspAppId, adConfig.useImei);
                ttAdManager = TtAdManagerHolder.getAdManager();
            }
            if(ttAdManager == null){
                Log.e("NativeAd", "requestTTFeedAdBak ttAdManager is null.");
                return;
            }
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adConfig.dspAdSlotId) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height)
                    .setAdCount(num)
                    .build();
            TTAdNative mTTAdNative = ttAdManager.createAdNative(contextRef.get().getApplicationContext());
            Logger.debug("+++requestTTFeedAdBak Native requestAd dspAppId:" + adConfig.dspAppId
                    + ",adPlaceId:" + adConfig.dspAdSlotId + ",adslotId:" + adConfig.adSlotId);
            mTTAdNative.loadFeedAd(adSlot, new TTFeedListener(this, adConfig));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * TT express request for the primary config. When the config has no usable height, a height of
     * 0 is passed along with the width.
     */
    private void requestTTExpressAd() {
        float expressViewWidth = 350f; //期望模板广告view的size,单位dp
        float expressViewHeight = 0;
        try {
            // Parsing stops at the first failure. A bad width leaves 350 and 0, and a bad height
            // keeps the parsed width with a height of 0.
            expressViewWidth = Float.parseFloat(slotConfig.width);
            expressViewHeight = Float.parseFloat(slotConfig.height);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Logger.debug("requestTTNativeExpress expressViewWidth:" + expressViewWidth + ",expressViewHeight:" + expressViewHeight);
        try {
            TTAdManager ttAdManager = TtAdManagerHolder.getAdManager();
            if(ttAdManager == null){
                Log.e("NativeAd", "requestTTNativeExpress ttAdManager is null, init");
                TtAdManagerHolder.init(SdkUtils.getAppContext(), slotConfig.dspAppId, slotConfig.useImei);
                ttAdManager = TtAdManagerHolder.getAdManager();
            }
            if(ttAdManager == null){
                Log.e("NativeAd", "requestTTNativeExpress ttAdManager is null");
                return;
            }
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(slotConfig.dspAdSlotId) //广告位id
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .setAdCount(reqNum)
                    .build();
            TTAdNative mTTAdNative = ttAdManager.createAdNative(contextRef.get().getApplicationContext());
            Logger.debug("+++requestTTNativeExpress Native requestAd dspAppId:" + slotConfig.dspAppId
                    + ",adPlaceId:" + slotConfig.dspAdSlotId + ",adslotId:" + slotConfig.adSlotId);
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Logger.debug("onFeedAdLoad onError() code:" + code + ",msg:" + message);
                    slotConfig.requestId = SdkConfig2.generateReqId();
                    // Express errors and results are reported under the same "TTFeedAd" label as
                    // feed ads.
                    AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.NATIVE, "TTFeedAd", -1, code);
                    if (slotConfig.bakSlotConfig == null) {
                        onAdError(message,code);
                    } else {
                        Logger.debug("requestTTNativeExpressBak onNativeFail requestAdBak");
                        requestBakAd(slotConfig.bakSlotConfig.sdkSource, slotConfig.bakSlotConfig);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                    SdkUtils.postToMain(new Runnable() {
                        public void run() {
                            // Replaces adList with the express items; parseTTExpressAds also
                            // rewrites slotConfig.impIds.
                            adList = parseTTExpressAds(ads);
                            if (adList != null && adList.size() > 0) {
                                slotConfig.requestId = SdkConfig2.generateReqId();
                                int is_download = 4 == ads.get(0).getInteractionType() ? 1 : 0;
                                Logger.debug("onFeedAdLoad getInteractionType():" + ads.get(0).getInteractionType() + ",is_download:" + is_download);
                                AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.NATIVE, "TTFeedAd", is_download, 0);
                                // Same shortfall rule as the feed path, but a full result is
                                // delivered through onTTAdExpressReach instead of onAdReach.
                                if(reqNum >  adList.size() && slotConfig.bakSlotConfig != null){
                                    Logger.debug("requestTTNativeExpressBak onNative num low requestAdBak");
                                    requestBakAd(slotConfig.bakSlotConfig.sdkSource, slotConfig.bakSlotConfig);
                                }else{
                                    Logger.debug("onFeedAdLoad onAdReach adslotId:" + slotConfig.adSlotId);
                                    listener.onTTAdExpressReach(adList);
                                }
                            } else {
                                slotConfig.requestId = SdkConfig2.generateReqId();
                                AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.NATIVE, "TTFeedAd", -1, 6);
                                if (slotConfig.bakSlotConfig == null) {
                                    listener.onAdError("广告返回为空", -7);
                                } else {
                                    Logger.debug("requestTTNativeExpressBak onNative num 0 requestAdBak");
                                    requestBakAd(slotConfig.bakSlotConfig.sdkSource, slotConfig.bakSlotConfig);
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Backup TT express request for the ads still missing, with the same size parsing as
     * requestTTExpressAd. Results go to TTExpressListener together with the backup config.
     */
    private void requestTTExpressBakAd(AdSlotConfig adConfig) {
        int num  = reqNum;
        if(adList != null) num = reqNum - adList.size();
        if(num <= 0) return;
        float expressViewWidth = 350f; //期望模板广告view的size,单位dp
        float expressViewHeight = 0;
        try {
            expressViewWidth = Float.parseFloat(adConfig.width);
            expressViewHeight = Float.parseFloat(adConfig.height);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Logger.debug("requestTTNativeExpressBak expressViewWidth:" + expressViewWidth + ",expressViewHeight:" + expressViewHeight);
        try {
            TTAdManager ttAdManager = TtAdManagerHolder.getAdManager();
            if(ttAdManager == null){
                Log.e("NativeAd", "requestTTNativeExpressBak ttAdManager is null, init");
                TtAdManagerHolder.init(SdkUtils.getAppContext(), adConfig.dspAppId, adConfig.useImei);
                ttAdManager = TtAdManagerHolder.getAdManager();
            }
            if(ttAdManager == null){
                Log.e("NativeAd", "requestTTNativeExpressBak ttAdManager is null");
                return;
            }
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adConfig.dspAdSlotId) //广告位id
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .setAdCount(num)
                    .build();
            TTAdNative mTTAdNative = ttAdManager.createAdNative(contextRef.get().getApplicationContext());
            Logger.debug("+++requestTTNativeExpressBak Native requestAd dspAppId:" + adConfig.dspAppId
                    + ",adPlaceId:" + adConfig.dspAdSlotId + ",adslotId:" + adConfig.adSlotId);
            mTTAdNative.loadNativeExpressAd(adSlot, new TTExpressListener(this, adConfig));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    /**
     * True only when version, publisher, privacy link and permission link are all non-empty. The
     * result serves as the download flag in Baidu reports and in isDownloadable.
     */
    final boolean isAppInfoComplete(NativeResponse ad) {
        if (TextUtils.isEmpty(ad.getAppVersion())
                || TextUtils.isEmpty(ad.getPublisher())
                || TextUtils.isEmpty(ad.getAppPrivacyLink())
                || TextUtils.isEmpty(ad.getAppPermissionLink())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Wraps each non-null Baidu response, numbering it by its 1-based place in the SDK list, and
     * records those numbers in slotConfig.impIds. Three responses give items 1, 2, 3 and impIds
     * "1,2,3"; a null second response gives items 1 and 3 and impIds "1,3".
     */
    final List<AdItem> parseBaiduAds(List<NativeResponse> ads, String materialType) {
        List<AdItem> items = new ArrayList<>();
        Logger.debug("paseBDData list:" + ads.size());
        String positions = "";
        for (int i = 0; i < ads.size(); i++) {
            NativeResponse ad = ads.get(i);
            if (ad != null) {
                Logger.debug("paseBDData adInfo:" + ad.getTitle());
                int position = i + 1;
                // materialType is the config's dspAdType, stored per item for getAdTypeCode and
                // getImgMode to branch on later.
                items.add(new AdItem(ad, position, materialType));
                if (i == 0) {
                    positions = "1";
                } else {
                    positions = positions + "," + position;
                }
            }
        }
        // Overwrites impIds on whatever config is current when the parse runs.
        slotConfig.impIds = positions;
        Logger.debug("paseBDData responseList:" + items.size());
        return items;
    }

    /**
     * Same numbering and impIds rule as parseBaiduAds, applied to TT feed ads; the list is
     * presized to the SDK list.
     */
    final List<AdItem> parseTTFeedAds(List<TTFeedAd> ads) {
        ArrayList<AdItem> items = new ArrayList<>(ads.size());
        Logger.debug("paseTTData list:" + ads.size());
        String positions = "";
        for (int i = 0; i < ads.size(); i++) {
            TTFeedAd ad = ads.get(i);
            if (ad != null) {
                int position = i + 1;
                items.add(new AdItem(ad, position));
                if (i == 0) {
                    positions = "1";
                } else {
                    positions = positions + "," + position;
                }
            }
        }
        slotConfig.impIds = positions;
        return items;
    }

    /**
     * Same as parseTTFeedAds for express ads; the items built here carry no text holders.
     */
    final List<AdItem> parseTTExpressAds(List<TTNativeExpressAd> ads) {
        ArrayList<AdItem> items = new ArrayList<>(ads.size());
        String positions = "";
        for (int i = 0; i < ads.size(); i++) {
            TTNativeExpressAd ad = ads.get(i);
            if (ad != null) {
                int position = i + 1;
                items.add(new AdItem(ad, position));
                if (i == 0) {
                    positions = "1";
                } else {
                    positions = positions + "," + position;
                }
            }
        }
        slotConfig.impIds = positions;
        return items;
    }

    @Override
    public void onAdsLoaded(final List<AdData> adDataList) {
        SdkUtils.postToMain(new Runnable() {
            public void run() {
                List<AdItem> nubiaBankList = wrapNubiaAds(adDataList);
                Logger.printDebug("NativeAd onNativeAdReach mIsReqNubiaBank:" + reqNubiaBank);
                // During a top-up with adList still null, the own ads simply become adList.
                if(reqNubiaBank && adList != null){
                    adList.addAll(nubiaBankList);
                }else{
                    adList = nubiaBankList;
                }
                if (adList != null && adList.size() > 0) {
                    Logger.printDebug("NativeAd onNativeAdReach mParseData.size():" + adList.size());
                    Logger.printDebug("NativeAd onNativeAdReach mReqNum:" + reqNum);
                    Logger.printDebug("NativeAd onNativeAdReach mIsReqNubiaBank:" + reqNubiaBank);
                    // A short primary own-ad result moves on to a backup, except one whose source
                    // is 1, which would be own ads again; a top-up never chains further. For
                    // example, reqNum 4, 2 own ads and backup source 3 start a TT backup for 2.
                    if(reqNum > adList.size() && !reqNubiaBank){
                        if(slotConfig != null && slotConfig.bakSlotConfig != null){
                            Logger.printDebug("NativeAd onNativeAdReach mAdSlotConfigInfo.bakAdSlotConfigInfo.sdkSource:" + slotConfig.bakSlotConfig.sdkSource);
                            if(1 != slotConfig.bakSlotConfig.sdkSource){
                                requestBakAd(slotConfig.bakSlotConfig.sdkSource, slotConfig.bakSlotConfig);
                                return;
                            }
                        }
                    }
                    listener.onAdReach(adList);
                } else {
                    // No items at all: a top-up ends with -7 at once, while a primary result first
                    // tries a backup whose source is not 1.
                    if(reqNubiaBank){
                        listener.onAdError("广告返回为空", -7);
                    }else{
                        if(slotConfig != null && slotConfig.bakSlotConfig != null){
                            if(1 != slotConfig.bakSlotConfig.sdkSource){
                                requestBakAd(slotConfig.bakSlotConfig.sdkSource, slotConfig.bakSlotConfig);
                                return;
                            }
                        }
                        listener.onAdError("广告返回为空", -7);
                    }
                }
            }
        });
    }

    @Override
    public void onAdError(String error, int code) {
        Logger.printDebug("NativeAd onAdError errorMsg:" + error);
        Logger.printDebug("NativeAd onAdError mIsReqNubiaBank:" + reqNubiaBank);
        // A failed top-up is no failure when earlier sources left items: they go to onAdReach. The
        // flag is cleared first, so the next error is handled as a primary one.
        if(reqNubiaBank){
            reqNubiaBank = false;
            if (adList != null && adList.size() > 0) {
                listener.onAdReach(adList);
            } else {
                listener.onAdError(error, code);
            }
        }else{
            // Backups with source 1 are skipped, so an own-ad failure does not start own ads
            // again. When none remains, the base class gets the error before the listener does.
            if(slotConfig != null && slotConfig.bakSlotConfig != null){
                if(1 != slotConfig.bakSlotConfig.sdkSource){
                    requestBakAd(slotConfig.bakSlotConfig.sdkSource, slotConfig.bakSlotConfig);
                    return;
                }
            }
            super.onAdError(error, code);
            listener.onAdError(error, code);
        }
    }

    /**
     * Skips null entries and entries with neither imageInfo nor endpointInfo, so each item built
     * here has a title and a description holder.
     */
    private List<AdItem> wrapNubiaAds(List<AdData> newAds) {
        List<AdItem> items = new ArrayList<>(newAds.size());
        for (AdData adData : newAds) {
            if (adData == null) continue;
            if (adData.imageInfo != null || adData.endpointInfo != null) {
                AdItem item = new AdItem(adData);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Baidu request for the primary config. It calls contextRef.get() with no try around it, so it
     * must run before release2.
     */
    public void requestBaiduAd(String adPlaceId) {
        Logger.debug("requestAdBaidu requestAd adPlaceId:" + adPlaceId);
        Logger.debug("requestAdBaidu requestAd dspAppId:" + slotConfig.dspAppId);
        Logger.debug("requestAdBaidu requestAd adslotId:" + slotConfig.adSlotId);

        // The Baidu SDK is initialised with this config's app id before the manager is built, and
        // the same id is set as the manager's app sid.
        AdManagerHolder.getInstance();
        AdManagerHolder.init2(contextRef.get(), slotConfig.dspAppId);

        baiduManager = new BaiduNativeManager(contextRef.get(), adPlaceId);
        baiduManager.setAppSid(slotConfig.dspAppId);

        int expressViewWidth = 0;
        int expressViewHeight = 0;
        if(!TextUtils.isEmpty(slotConfig.width)){
            expressViewWidth = Integer.parseInt(slotConfig.width);
        }
        if(!TextUtils.isEmpty(slotConfig.height)){
            expressViewHeight = Integer.parseInt(slotConfig.height);
        }

        // 设置请求参数
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .addExtra("sex", "0")
                .addExtra("fav_book", "这是小说的名称1/这是小说的名称2/这是小说的名称3")
                .addExtra("page_title", "测试书名")
                .addExtra("page_content_id", "10930484090")
                .addExtra("page_content_category", "一级分类/二级分类")
                .addExtra("page_content_label", "标签1/标签2/标签3")
                .build();

        // 调用接口返回广告结果的回调
        baiduManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {

            // Without a backup, failures go straight to listener.onAdError, bypassing this class's
            // onAdError and the base error hook.
            @Override
            public void onNativeFail(int reasonCode, String message) {
                Logger.debug("requestAdBaidu onNativeFail reason:" + message + ",errorCode:" + reasonCode);
                // Reported with the SDK reason code as the error code, and with is_download -1.
                slotConfig.requestId = SdkConfig2.generateReqId();
                AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.NATIVE, "BDNativeAd", -1, reasonCode);
                if (slotConfig.bakSlotConfig == null) {
                    listener.onAdError(message, reasonCode);
                } else {
                    Logger.debug("requestAdBaidu onNativeFail requestAdBak");
                    requestBakAd(slotConfig.bakSlotConfig.sdkSource, slotConfig.bakSlotConfig);
                }
            }

            @Override
            public void onNativeLoad(final List<NativeResponse> responses) {
                Logger.debug("requestAdBaidu onNativeLoad arg0:" + responses);
                // Handling moves to the main thread, like the results of the other sources.
                SdkUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (responses != null && responses.size() > 0) {
                            Logger.debug("requestAdBaidu onNativeLoad adslotId:" + slotConfig.adSlotId + ",arg0:" + responses.size());
                            // The config's dspAdType is stored on each item as its material type.
                            adList = parseBaiduAds(responses, slotConfig.dspAdType);
                            Logger.debug("requestAdBaidu onNativeLoad parseData:" + adList.size());
                            if (adList != null && adList.size() > 0) {
                                slotConfig.requestId = SdkConfig2.generateReqId();
                                // The download flag comes from the first response's app info only.
                                boolean completeInfo = isAppInfoComplete(responses.get(0));
                                int is_download = completeInfo == true ? 1 : 0;
                                Logger.debug("requestAdBaidu getInteractionType():" + completeInfo + ",is_download:" + is_download);
                                AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.NATIVE, "BDNativeAd", is_download, 0);
                                Logger.debug("requestAdBaidu onAdReach adslotId:" + slotConfig.adSlotId);
                                // Same shortfall rule as the TT paths: fewer than reqNum ads with
                                // a backup starts the backup for the rest, and the parsed items
                                // stay in adList.
                                if(reqNum > adList.size() && slotConfig.bakSlotConfig != null){
                                    Logger.debug("requestAdBaidu onNative num low requestAdBak");
                                    requestBakAd(slotConfig.bakSlotConfig.sdkSource, slotConfig.bakSlotConfig);
                                }else{
                                    listener.onAdReach(adList);
                                }
                            } else {
                                String message = "requestAdBaidu广告返回为空";
                                Logger.debug(message);
                                slotConfig.requestId = SdkConfig2.generateReqId();
                                AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.NATIVE, "BDNativeAd", -1, 6);
                                if (slotConfig.bakSlotConfig == null) {
                                    listener.onAdError(message, -7);
                                } else {
                                    Logger.debug("requestAdBaidu onNative num 0 requestAdBak");
                                    requestBakAd(slotConfig.bakSlotConfig.sdkSource, slotConfig.bakSlotConfig);
                                }
                            }
                        } else {
                            // A null or empty list is handled like an empty parse result: report
                            // code 6, then the backup or -7.
                            Logger.debug("requestAdBaidu广告返回为空2");
                            slotConfig.requestId = SdkConfig2.generateReqId();
                            AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.NATIVE, "BDNativeAd", -1, 6);
                            if (slotConfig.bakSlotConfig != null) {
                                Logger.debug("requestAdBaidu onNativeFail requestAdBak");
                                requestBakAd(slotConfig.bakSlotConfig.sdkSource, slotConfig.bakSlotConfig);
                            } else {
                                listener.onAdError("requestAdBaidu广告返回为空", -7);
                            }
                        }
                    }
                });
            }

            @Override
            public void onLpClosed() {
                Logger.debug("requestAdBaidu onLpClosed");
            }

            @Override
            public void onNoAd(int reasonCode, String message) {
                Logger.debug("requestAdBaidu onNoAd reason:" + message + ",errorCode:" + reasonCode);
                slotConfig.requestId = SdkConfig2.generateReqId();
                AdConfigManager.getInstance().sendRequestAdAsync(slotConfig, AdType.NATIVE, "BDNativeAd", -1, 6);
                if (slotConfig.bakSlotConfig == null) {
                    listener.onAdError(message, reasonCode);
                } else {
                    Logger.debug("requestAdBaidu onNativeFail requestAdBak");
                    requestBakAd(slotConfig.bakSlotConfig.sdkSource, slotConfig.bakSlotConfig);
                }
            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

        });

    }
    /**
     * Baidu backup request. When reached through requestBakAd, slotConfig already equals adConfig,
     * so the init call reads the backup's app id. Results go to BaiduFeedListener together with
     * adConfig.
     */
    public void requestBaiduBakAd(String adPlaceId, AdSlotConfig adConfig) {
        Logger.debug("requestAdBaiduBak requestAd adPlaceId:" + adPlaceId);
        Logger.debug("requestAdBaiduBak requestAd dspAppId:" + adConfig.dspAppId);
        Logger.debug("requestAdBaiduBak requestAd adslotId:" + adConfig.adSlotId);

        AdManagerHolder.getInstance();
        AdManagerHolder.init2(contextRef.get(), slotConfig.dspAppId);

        baiduManager = new BaiduNativeManager(contextRef.get(), adPlaceId);
        baiduManager.setAppSid(adConfig.dspAppId);

        int expressViewWidth = 0;
        int expressViewHeight = 0;
        if(!TextUtils.isEmpty(adConfig.width)){
            expressViewWidth = Integer.parseInt(adConfig.width);
        }
        if(!TextUtils.isEmpty(adConfig.height)){
            expressViewHeight = Integer.parseInt(adConfig.height);
        }

        // 设置请求参数
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .addExtra("sex", "0")
                .addExtra("fav_book", "这是小说的名称1/这是小说的名称2/这是小说的名称3")
                .addExtra("page_title", "测试书名")
                .addExtra("page_content_id", "10930484090")
                .addExtra("page_content_category", "一级分类/二级分类")
                .addExtra("page_content_label", "标签1/标签2/标签3")
                .build();

        // 调用接口返回广告结果的回调
        baiduManager.loadFeedAd(requestParameters, new BaiduFeedListener(this, adConfig));

    }

    /**
     * Passed to requestAdConfig when the slot's config is refreshed in updateConfigTime.
     */
    public void setSlotTag(String slotTag) {
        this.slotTag = slotTag;
    }

    /**
     * Read when a request is built and when a result is checked for a shortfall, so it must be set
     * before requestAd.
     */
    public void setReqNum(int num) {
        reqNum = num;
    }

    public void setExtraData(String extra) {
        this.extraData = extra;
    }

    /**
     * One loaded ad from any source. Each constructor sets exactly one of adInfo, baiduResponse,
     * ttFeedAd or ttExpressAd; each accessor tests the sources in its own order and returns an
     * empty string, 0, -1 or null for sources it does not serve. Own-ad items track exposure and
     * clicks through the bind, check and click methods. SDK items report through reportTTAdImp
     * from their SDK callbacks.
     */
    public class AdItem{
        private AdData adInfo;
        private View adView = null;
        /**
         * Set once exposure is recorded and never cleared. Once set it stops every further
         * exposure check, and the click methods act only after it is set.
         */
        private boolean exposed = false;
        /**
         * Custom binders from bindViews and bindTextView. The next bindAdView or bindClickView
         * uses each one once and then clears it.
         */
        private ViewBinder<View[], String[]> imageBinder;
        private ViewBinder<View, String> textBinder;
        /**
         * 1-based place in the SDK response, sent with each reportTTAdImp call for this item.
         */
        private int position = 1;
        /**
         * Title, description and tag holders exist for own-ad, Baidu and TT feed items; the image
         * holder exists only for own ads built from imageInfo.
         */
        private TextHolder titleHolder;
        private TextHolder descHolder;
        private TextHolder tagHolder;
        private ImageHolder imageHolder;
        /**
         * Only Baidu items set this, from the config's dspAdType; getAdTypeCode and getImgMode
         * branch on it.
         */
        private String materialType = "0";
        private NativeResponse baiduResponse;
        private TTFeedAd ttFeedAd;
        private TTNativeExpressAd ttExpressAd;
        private KsNativeAd ksAd;

        /**
         * Own-ad item. imageInfo takes priority over endpointInfo for title and description, and
         * only imageInfo supplies images, so endpoint-only items have no imageHolder.
         */
        AdItem(AdData adData){
            this.adInfo = adData;
            if(adData.imageInfo != null){
                this.titleHolder = new TextHolder(adData.imageInfo.title);
                this.descHolder = new TextHolder(adData.imageInfo.desc);
                this.imageHolder = new ImageHolder(adData.imageInfo.urls);
            } else if(adData.endpointInfo != null){
                this.titleHolder = new TextHolder(adData.endpointInfo.title);
                this.descHolder = new TextHolder(adData.endpointInfo.subtitle);
            }
            adInfo.imageData = null;
            String adTag = "";
            // adType 2 and 3 each map to a fixed label; any other value gives an empty tag, which
            // bindText shows as an invisible view.
            if(adData.adType == 2){
                adTag = "广告";
            }else if(adData.adType == 3){
                adTag = "推广";
            }
            this.tagHolder = new TextHolder(adTag);
        }

        /**
         * Baidu item. The title and description come from the response, and the tag is the same
         * fixed label TT feed items get.
         */
        AdItem(NativeResponse adData, int position, String materialType){
            this.materialType = materialType;
            this.position = position;
            this.baiduResponse = adData;
            this.titleHolder = new TextHolder(adData.getTitle());
            this.descHolder = new TextHolder(baiduResponse.getDesc());
            this.tagHolder = new TextHolder("广告");
        }


        /**
         * Express item. No text holders are set, so getTitle, getDescText and getTagText, which
         * dereference them, must not be called on it.
         */
        AdItem(TTNativeExpressAd adData, int position){
            this.position = position;
            this.ttExpressAd = adData;
        }
        AdItem(TTFeedAd adData, int position){
            this.position = position;
            this.ttFeedAd = adData;
            this.titleHolder = new TextHolder(adData.getTitle());
            this.descHolder = new TextHolder(adData.getDescription());
            this.tagHolder = new TextHolder("广告");
        }

        /**
         * Own-ad exposure check on the main thread. Exposure is recorded when isViewVisible(view,
         * 0.5f) returns false. While it returns true the check runs again after 500 ms, and after
         * three true results, at about 0, 500 and 1000 ms, the ad fails with -5.
         */
        private void scheduleExposureCheck(final View view, final AdData adData) {
            SdkUtils.runOnMainThread(new Runnable() {
                // The counter lives in the runnable, which posts itself again, so each scheduled
                // check keeps its own count.
                int tries = 0;
                @Override
                public void run() {
                    if (exposed) return;
                    if (isViewVisible(view, 0.5f)) {
                        if (tries <= 1){
                            tries++;
                            SdkUtils.postDelayedToMain(this, 500);
                        } else {
                            String errorMsg = "广告没有展现成功,aduid:" + getAdId();
                            // errImpUrl is set before the base error hook runs. NativeAd2.super is
                            // used so that the backup logic in this class's onAdError is bypassed.
                            errImpUrl = adData.errorImpUrl;
                            NativeAd2.super.onAdError(errorMsg, -5);
                            listener.onAdError(errorMsg, -5);
                        }
                    } else {
                        adManager.reportAdEvent(adData, 0);
                        exposed = true;
                    }
                }
            });
        }


        /**
         * Same test and retry timing as scheduleExposureCheck, but after three failed checks it
         * stops without an error or a listener call.
         */
        private void scheduleViewCheck(final View adView, final AdData adData) {
            SdkUtils.runOnMainThread(new Runnable() {
                int tries = 0;
                @Override
                public void run() {
                    if (exposed) return;
                    if (isViewVisible(adView, 0.5f)) {
                        if(tries <= 1){
                            tries++;
                            SdkUtils.postDelayedToMain(this, 500);
                        }
                    } else {
                        adManager.reportAdEvent(adData, 0);
                        exposed = true;
                    }
                }
            });
        }


        /**
         * Own-ad id; adInfo must be set, so this works only for own-ad items.
         */
        String getAdId() {
            return adInfo.requestId;
        }

        final NativeAd2 getOuter() {
            return NativeAd2.this;
        }

        public boolean hasAdInfo(){
            return adInfo != null;
        }

        public String getIconUrl() {
            if (baiduResponse != null) {
                return baiduResponse.getIconUrl();
            }else{
                return "";
            }

        }

        /**
         * Only express items take a dislike callback; other items ignore it.
         */
        public void setDislikeCallback(Activity context, TTAdDislike.DislikeInteractionCallback callback) {
            if (ttExpressAd != null) {
                ttExpressAd.setDislikeCallback(context,callback);
            }
        }

        public String getBaiduLogoUrl() {
            if (baiduResponse != null) {
                return baiduResponse.getBaiduLogoUrl();
            }else{
                return "";
            }

        }

        public String getBrandName() {
            if (baiduResponse != null) {
                return baiduResponse.getBrandName();
            }
            return "";
        }

        /**
         * Baidu only. Each download-window and privacy callback is logged and passed on when the
         * caller's listener is not null.
         */
        public void setAdPrivacyListener(NativeResponse.AdDownloadWindowListener adDownloadWindowListener) {
            if (baiduResponse != null) {
                XAdNativeResponse ad = (XAdNativeResponse) baiduResponse;
                baiduResponse.setAdPrivacyListener(new NativeResponse.AdDownloadWindowListener() {
                    @Override
                    public void adDownloadWindowShow() {
                        Logger.debug("+++bdfeedAd onADPrivacyClick");
                        if(adDownloadWindowListener != null)
                            adDownloadWindowListener.adDownloadWindowShow();
                    }

                    @Override
                    public void adDownloadWindowClose() {
                        Logger.debug("+++bdfeedAd onADPrivacyClick");
                        if(adDownloadWindowListener != null)
                            adDownloadWindowListener.adDownloadWindowClose();
                    }

                    @Override
                    public void onADPrivacyClick() {
                        Logger.debug("+++bdfeedAd onADPrivacyClick");
                        if(adDownloadWindowListener != null)
                            adDownloadWindowListener.onADPrivacyClick();

                    }

                    @Override
                    public void onADPermissionClose() {
                        Logger.debug("+++bdfeedAd onADPrivacyClick");
                        if(adDownloadWindowListener != null)
                            adDownloadWindowListener.onADPermissionClose();

                    }

                    @Override
                    public void onADPermissionShow() {
                        Logger.debug("+++bdfeedAd onADPrivacyClick");
                        if(adDownloadWindowListener != null)
                            adDownloadWindowListener.onADPermissionShow();

                    }
                });
            }
        }
        /**
         * Adapts Kuaishou download callbacks to AdCommonDownLoadListener. Progress becomes text
         * such as "42%", and a failure is passed on as an empty message with code -1.
         */
        private void bindKsDownloadListener(KsNativeAd ksAd, AdCommonDownLoadListener listener) {
            ksAd.setDownloadListener(new KsApkDownloadListener() {
                @Override
                public void onIdle() {
                    Logger.debug("bindKsDownloadListener onIdle");
                    if(listener != null) listener.onIdle();
                }

                @Override
                public void onDownloadStarted() {
                    Logger.debug("bindKsDownloadListener onDownloadStarted");
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onProgressUpdate(final int progress) {
                    Logger.debug("bindKsDownloadListener progress:" + progress + "%");
                    if(listener != null) listener.onProgressUpdate(progress + "%");
                }

                @Override
                public void onDownloadFinished() {
                    Logger.debug("bindKsDownloadListener onDownloadFinished");
                    if(listener != null) listener.onDownloadFinished();
                }

                @Override
                public void onDownloadFailed() {
                    Logger.debug("bindKsDownloadListener onDownloadFailed");
                    if(listener != null) listener.onDownloadFailed("",-1);
                }

                @Override
                public void onInstalled() {
                    Logger.debug("bindKsDownloadListener onInstalled");
                    if(listener != null) listener.onInstalled();
                }
            });
        }

        /**
         * Adapts TT download callbacks to AdCommonDownLoadListener and installs the same adapter
         * on whichever TT ad the item holds.
         */
        private void bindTTDownloadListener(final AdCommonDownLoadListener listener) {
            TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    Logger.debug("bindTTDownloadListener onDownloadActivel:" + totalBytes + ",currBytes:" + currBytes+",fileName:"+fileName+",appName:"+appName);
                    String value = "0%";
                    if (totalBytes <= 0l) {
                       value = "0%";
                    } else {
                        // Whole percentage of bytes done. For example, 3,500,000 of 10,000,000
                        // gives "35%", while a total of 0 or less gives "0%" and so avoids a
                        // division by zero.
                        value = ((currBytes * 100) / totalBytes) + "%";
                    }
                    if(listener != null){
                        listener.onProgressUpdate(value);
                    }

                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Logger.debug("bindTTDownloadListener onDownloadPaused:" + totalBytes + ",currBytes:" + currBytes+",fileName:"+fileName+",appName:"+appName);
                    String value = "0%";
                    if (totalBytes <= 0l) {
                        value = "0%";
                    } else {
                        value = ((currBytes * 100) / totalBytes) + "%";
                    }
                    if(listener != null){
                        listener.onPaused(value);
                    }
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Logger.debug("bindTTDownloadListener onDownloadPaused:" + totalBytes + ",currBytes:" + currBytes+",fileName:"+fileName+",appName:"+appName);
                    if(listener != null){
                        listener.onDownloadFailed("",-1);
                    }
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Logger.debug("bindTTDownloadListener onDownloadFinished,fileName:"+fileName+",appName:"+appName);
                    if(listener != null){
                        listener.onDownloadFinished();
                    }
                }

                @Override
                public void onIdle() {
                    Logger.debug("bindTTDownloadListener onIdle");
                    if(listener != null){
                        listener.onIdle();
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Logger.debug("bindTTDownloadListener onInstalled,fileName:"+fileName+",appName:"+appName);
                    if(listener != null){
                        listener.onInstalled();
                    }
                }
            };

            if(ttFeedAd != null){
                ttFeedAd.setDownloadListener(downloadListener);
            }
            if(ttExpressAd != null){
                ttExpressAd.setDownloadListener(downloadListener);
            }
        }

        /**
         * Sets the view ids that bindImages pairs with the urls, index by index. Only own-ad items
         * built from imageInfo have an imageHolder to receive them.
         */
        public void setClickIds(int... ids) {
            imageHolder.viewIds = ids;
        }

        /**
         * Routes the listener to the source's own download mechanism. For own ads it is stored on
         * the AdData; for Baidu items it is not stored anywhere.
         */
        public void setDownloadListener(final AdCommonDownLoadListener listener) {
            if (ksAd != null) {
                bindKsDownloadListener(ksAd, listener);
            } else if(ttFeedAd != null || ttExpressAd != null){
                bindTTDownloadListener(listener);
            }else{
                if(adInfo != null){
                    adInfo.commonDownloadListener = listener;
                }
            }
        }

        /**
         * Kuaishou only; each callback is passed on when the listener is not null.
         */
        public void setKsDownloadListener(final KsAppDownloadListener listener) {
            if (ksAd != null) {
                ksAd.setDownloadListener(new KsAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        if(listener != null) listener.onIdle();
                    }

                    @Override
                    public void onDownloadStarted() {
                        if(listener != null) listener.onDownloadStarted();
                    }

                    @Override
                    public void onProgressUpdate(int progress) {
                        if(listener != null) listener.onProgressUpdate(progress);
                    }

                    @Override
                    public void onDownloadFinished() {
                        if(listener != null) listener.onDownloadFinished();
                    }

                    @Override
                    public void onDownloadFailed() {
                        if(listener != null) listener.onDownloadFailed();
                    }

                    @Override
                    public void onInstalled() {
                        if(listener != null) listener.onInstalled();
                    }
                });
            }
        }

        /**
         * Kuaishou only; every video event is passed on unchanged when the listener is not null.
         */
        public void setVideoPlayListener(KsNativeAd.VideoPlayListener listener) {
            if (ksAd != null) {
                ksAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                    @Override
                    public void onVideoPlayStart() {
                        if(listener != null) listener.onVideoPlayStart();
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        if(listener != null) listener.onVideoPlayEnd();
                    }

                    @Override
                    public void onVideoPlayError(int what, int extra) {
                        if(listener != null) listener.onVideoPlayError(what,extra);
                    }

                    @Override
                    public void onVideoPlayPause() {
                        if(listener != null) listener.onVideoPlayPause();
                    }

                    @Override
                    public void onVideoPlayResume() {
                        if(listener != null) listener.onVideoPlayResume();
                    }

                    @Override
                    public void onVideoSkipToEnd(long playDuration) {
                        if(listener != null) listener.onVideoSkipToEnd(playDuration);
                    }
                });
            }
        }

        /**
         * View for native rendering. TT feed returns the SDK's view, and Kuaishou builds a video
         * view with sound and dataFlowAutoStart off. Baidu builds and renders a new XNativeView on
         * every call. Express and own-ad items get null.
         */
        public View getAdView(){
            if(ttFeedAd != null){
                return ttFeedAd.getAdView();
            } else if(ksAd != null){
                KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder()
                        .videoSoundEnable(false)
                        .dataFlowAutoStart(false).build();
                View videoView = ksAd.getVideoView(contextRef.get(), config);
                return videoView;
            }else if (baiduResponse != null) {
                XNativeView contentView = new XNativeView(contextRef.get());
                contentView.setNativeItem(baiduResponse);
                contentView.render();
                return contentView;
            }
            return null;
        }

        /**
         * View for template rendering. Express items return the SDK view, and Baidu builds a new
         * FeedNativeView on each call, applying styleParams only if setStyleParams was called
         * first. Other items get null.
         */
        public View getFeedView(){
            if (ttExpressAd != null) {
                return ttExpressAd.getExpressAdView();
            }else if (baiduResponse != null) {
                FeedNativeView contentView = new FeedNativeView(contextRef.get());
                if (contentView.getParent() != null) {
                    ((ViewGroup)contentView.getParent()).removeView(contentView);
                }
                contentView.setAdData((XAdNativeResponse)baiduResponse);
                if(styleParams != null) {
                    contentView.changeViewLayoutParams(styleParams);
                }
                return contentView;
            }
            return null;
        }
        /**
         * Read by getFeedView when it builds a Baidu view; while null, the view keeps its own
         * layout parameters.
         */
        private StyleParams styleParams;
        public void setStyleParams(StyleParams params){
            styleParams = params;
        }

        public void renderExpressAd(){
            if(ttExpressAd != null){
                ttExpressAd.render();
            }
        }

        public int getWidth(){
            if(adInfo != null){
                Logger.debug("+++getW  adSlotId:" + adRequest.imageUrl + ",slotid:" + adSlotId);
                return adInfo.width;
            }
            return 0;
        }

        /**
         * Own ads only; adInfo must be set.
         */
        public String getAdName() {
            return this.adInfo.dataSource;
        }

        /**
         * Baidu returns its ad logo, and TT feed returns its icon only when the icon is present
         * and valid; other items get an empty string.
         */
        public String getAdLogoUrl() {
            if (baiduResponse != null) {
                return baiduResponse.getAdLogoUrl();
            } else if (ttFeedAd != null && ttFeedAd.getIcon() != null && ttFeedAd.getIcon().isValid()) {
                return ttFeedAd.getIcon().getImageUrl();
            } else {
                return "";
            }
        }


        /**
         * TT express and own-ad items both fall through to 1, so this value cannot tell them
         * apart.
         */
        public int getSourceType() {
            if (ttFeedAd != null) {
                return 2;
            } else if (baiduResponse != null) {
                return 3;
            } else if (ksAd != null) {
                return 4;
            }else {
                return 1;
            }
        }

        /**
         * Own ads take the source only from imageInfo, so endpoint-only own ads give an empty
         * string, as do Baidu and express items.
         */
        public String getSourceName() {
            if (adInfo != null) {
                return adInfo.imageInfo != null ? adInfo.imageInfo.source : "";
            } else if (ksAd != null) {
                if (!TextUtils.isEmpty(ksAd.getAdSource())) {
                    return ksAd.getAdSource();
                }
            } else if (ttFeedAd != null) {
                if (!TextUtils.isEmpty(ttFeedAd.getSource())) {
                    return ttFeedAd.getSource();
                }
            }
            return "";
        }

        /**
         * Same order as getSourceName, but own ads return adInfo.sourceTag whether or not
         * imageInfo is present.
         */
        public String getSourceTag() {
            if (adInfo != null) {
                return adInfo.sourceTag;
            } else if (ksAd != null) {
                if (!TextUtils.isEmpty(ksAd.getAdSource())) {
                    return ksAd.getAdSource();
                }
            } else if (ttFeedAd != null) {
                if (!TextUtils.isEmpty(ttFeedAd.getSource())) {
                    return ttFeedAd.getSource();
                }
            }
            return "";
        }

        public int getAdMode(){
            if(adInfo != null){
                return adInfo.height;
            }
            return 0;
        }

        /**
         * Checked in the order TT feed, Baidu, Kuaishou, own-ad creative. Express items and own
         * ads without a creative give 0.
         */
        public long getAppSize() {
            long size = 0;
            if (ttFeedAd != null) {
                Logger.debug("getAppSize mTTFeedAd.getAppSize():" + ttFeedAd.getAppSize());
                size = ttFeedAd.getAppSize();
            } else if(baiduResponse != null){
                Logger.debug("getAppSize mBDFeedAd.getAppSize():" + baiduResponse.getAppSize());
                size = baiduResponse.getAppSize();
            } else if(ksAd != null){
                Logger.debug("getAppSize mKsNativeAd.getAppPackageSize():" + ksAd.getAppPackageSize());
                size = ksAd.getAppPackageSize();
            } else if(adInfo != null && adInfo.creative != null ){
                Logger.debug("getAppSize adInfo.apk.size:" + adInfo.creative.size);
                size = adInfo.creative.size;
            } else{
                size = 0;
            }
            return size;
        }

        /**
         * Own-ad urls come first, then Baidu, TT feed and Kuaishou; the SDK image lists keep only
         * non-null, valid entries. Express items and own ads without urls return null, not an
         * empty list.
         */
        public List<String> getImageList2() {
            if (adInfo != null && adInfo.imageInfo != null && adInfo.imageInfo.urls != null && adInfo.imageInfo.urls.length > 0) {
                List<String> imageList = new ArrayList<>();
                for (int i = 0; i < adInfo.imageInfo.urls.length; i++) {
                    imageList.add(adInfo.imageInfo.urls[i]);
                }
                return imageList;
            }
            if (baiduResponse != null) {
                return baiduResponse.getMultiPicUrls();
            }
            if (ttFeedAd != null) {
                List<String> imageList = new ArrayList<>();
                List<TTImage> ttImages = ttFeedAd.getImageList();
                if (ttImages != null) {
                    int length = ttImages.size();
                    for (int i = 0; i < length; i++) {
                        TTImage ttImage = ttImages.get(i);
                        if (ttImage != null && ttImage.isValid()) {
                            imageList.add(ttImage.getImageUrl());
                        }
                    }
                }
                return imageList;
            }
            if (ksAd != null) {
                List<String> imageList = new ArrayList<>();
                List<KsImage> ksImages = ksAd.getImageList();
                if (ksImages != null) {
                    int length = ksImages.size();
                    for (int i = 0; i < length; i++) {
                        KsImage ksImage = ksImages.get(i);
                        if (ksImage != null && ksImage.isValid()) {
                            imageList.add(ksImage.getImageUrl());
                        }
                    }
                }
                return imageList;
            }
            return null;
        }

        /**
         * First image only. TT and Kuaishou are tried before Baidu here, unlike getImageList2, and
         * their first image is taken without the isValid check; nothing found gives an empty
         * string.
         */
        public String getImageUrl2() {
            if (adInfo != null && adInfo.imageInfo != null && adInfo.imageInfo.urls != null && adInfo.imageInfo.urls.length > 0) {
                return adInfo.imageInfo.urls[0];
            }
            if (ttFeedAd != null) {
                List<TTImage> ttImages = ttFeedAd.getImageList();
                if (ttImages != null && ttImages.size() > 0) {
                    return ttImages.get(0).getImageUrl();
                }
            }
            if (ksAd != null) {
                List<KsImage> ksImages = ksAd.getImageList();
                if (ksImages != null && ksImages.size() > 0) {
                    return ksImages.get(0).getImageUrl();
                }
            }
            if (baiduResponse != null) {
                return baiduResponse.getImageUrl();
            }
            return "";
        }

        public NativeResponse getNativeResponse() {
            if (baiduResponse != null) {
                return baiduResponse;
            }else{
                return null;
            }
        }

        /**
         * TT feed only; returns the raw SDK list, without the isValid filtering of getImageList2.
         */
        public List<TTImage> getImageList() {
            if(ttFeedAd != null){
               return ttFeedAd.getImageList();
            }
            return null;
        }

        public TTImage getIcon() {
            if(ttFeedAd != null){
                return ttFeedAd.getIcon();
            }
            return null;
        }

        public TTFeedAd getTTFeedAd() {
            return ttFeedAd;
        }

        public TTNativeExpressAd getTTExpressAd() {
            return ttExpressAd;
        }

        /**
         * Reports exposure code 0 for this item's position against the outer slotConfig as it is
         * at call time. After a backup request, that is the backup config.
         */
        public void reportExposure() {
            AdConfigManager.getInstance().reportTTAdImp(slotConfig, 0, position);
        }

        public String getTitle() {
            return this.titleHolder.text;
        }

        /**
         * Only Baidu items return a description here. getDescText reads the holder and also covers
         * own-ad and TT feed items.
         */
        public String getDesc() {
            if(baiduResponse != null){
                return baiduResponse.getDesc();
            }
            return "";
        }

        /**
         * Own ads are downloadable with dspMode 2, Baidu with complete app info, Kuaishou with
         * interaction type 1 and TT feed with INTERACTION_TYPE_DOWNLOAD. TT express items are never
         * downloadable here.
         */
        public boolean isDownloadable(){
            if(adInfo != null){
                return adInfo.dspMode != 2 ? false : true;
            }else if(baiduResponse != null){
                return isAppInfoComplete(baiduResponse);
            }else if(ksAd != null){
                return ksAd.getInteractionType() != 1 ? false : true;
            }else if(ttFeedAd != null){
                return ttFeedAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD ? false : true;
            }
            return false;
        }

        /**
         * Own ads return adInfo.channelId; any other item returns the requestId most recently
         * generated on the current slotConfig.
         */
        public String getAdTimestamp(){
            if(adInfo != null){
                return adInfo.channelId;
            }else if(slotConfig != null){
                return slotConfig.requestId;
            }
            return "";
        }

        public String getPlaceId(){
            if(adInfo != null){
                return adInfo.softSource;
            }
            return "";
        }


        public String getTagText() {
            return tagHolder.text;
        }

        /**
         * This and the four getters after it read endpointInfo only. Own ads built from imageInfo,
         * and all SDK items, give an empty string.
         */
        public String getButtonText() {
            if(adInfo != null){
                if(adInfo.endpointInfo != null){
                    return adInfo.endpointInfo.buttonText;
                }
            }
            return "";
        }

        public String getSubtitleText() {
            if(adInfo != null){
                if(adInfo.endpointInfo != null){
                    return adInfo.endpointInfo.subtitle;
                }
            }
            return "";
        }
        public String getVideoSource() {
            if(adInfo != null){
                if(adInfo.endpointInfo != null){
                    return adInfo.endpointInfo.source;
                }
            }
            return "";
        }
        public String getVideoImageUrl() {
            if(adInfo != null){
                if(adInfo.endpointInfo != null){
                    return adInfo.endpointInfo.imageUrl;
                }
            }
            return "";
        }
        public String getTitleText() {
            if(adInfo != null){
                if(adInfo.endpointInfo != null){
                    return adInfo.endpointInfo.title;
                }
            }
            return "";
        }

        public String getSlotName(){
            if(adInfo != null){
                return adInfo.deepLink;
            }
            return "";
        }

        public String getExtraInfo(){
            if(adInfo != null){
                return adInfo.landingUrl;
            }
            return "";
        }

        /**
         * Holder text: the own-ad description or subtitle, or the Baidu or TT feed description.
         */
        public String getDescText() {
            return descHolder.text;
        }

        /**
         * 设置标题到view的绑定
         */
        public void setTitleTextId(int id){
            // The id is looked up in the view given to bindAdView or bindClickView. Unlike
            // description and tag, the title is bound even when no id was set, and a missing view
            // is then skipped.
            titleHolder.textViewId = id;
        }
        /**
         * 设置描述到view的绑定
         */
        public void setDescTextId(int id){
            descHolder.textViewId = id;
        }

        /**
         * 设置标签到view的绑定
         */
        public void setTagTextId(int id){
            tagHolder.textViewId = id;
        }



        public void loadImage(final View image, String imageUrl) {
            Bitmap bitmap = null;
            try {
                bitmap = (Bitmap) image.getTag(SdkConfig2.sdkFlags);
            }catch (Exception e){

            }
            image.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    Logger.debug("loadImage onViewAttachedToWindow:");
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            if(TextUtils.isEmpty(imageUrl) || !(imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) return;
            Logger.debug("loadImage loadImage");
            adManager.loadImage(image, imageUrl);
        }

        /**
         * The bitmap is read from the view tag SdkConfig2.sdkFlags. Call this only once the view no
         * longer draws that bitmap, because drawing a recycled Bitmap throws.
         */
        public void recycleImage(View view) {
            try {
                Bitmap bitmap = (Bitmap) view.getTag(SdkConfig2.sdkFlags);
                if (bitmap != null) {
                    Logger.debug("loadImage onViewDetachedFromWindow bitmap.recycle():");
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String getRequestTime(){
            if(adInfo != null){
                return adInfo.appBundle;
            }
            return "";
        }

        /**
         * Sources are tried in a fixed else-if order, so a TT feed item without ComplianceInfo
         * returns an empty string without trying the others; the same holds for the next getters.
         */
        public String getAppName() {
            if (ttFeedAd != null) {
                ComplianceInfo info = ttFeedAd.getComplianceInfo();
                if (info != null) {
                    return info.getAppName();
                }
            }else if(ksAd != null){
                return ksAd.getAppName();
            }else if(baiduResponse != null){
                return baiduResponse.getBrandName();
            }else if(adInfo != null){
                return adInfo.dataSource;
            }
            return "";
        }

        /**
         * Same chain as getAppName, with Baidu before Kuaishou. Own ads read the version from
         * creative, and a missing creative gives an empty string.
         */
        public String getAppVersion() {
            if (ttFeedAd != null) {
                ComplianceInfo info = ttFeedAd.getComplianceInfo();
                if (info != null) {
                    return info.getAppVersion();
                }
            }else if(baiduResponse != null){
                return baiduResponse.getAppVersion();
            }else if(ksAd != null){
                return ksAd.getAppVersion();
            }else if(adInfo != null){
                if(adInfo.creative != null){
                    return adInfo.creative.version;
                }
            }
            return "";
        }

        public String getDeveloperName() {
            if (ttFeedAd != null) {
                ComplianceInfo info = ttFeedAd.getComplianceInfo();
                if (info != null) {
                    return info.getDeveloperName();
                }
            }else if(baiduResponse != null){
                return baiduResponse.getPublisher();
            }else if(ksAd != null){
                return ksAd.getProductName();
            }
            return "";
        }

        public String getPrivacyUrl() {
            if (ttFeedAd != null) {
                ComplianceInfo info = ttFeedAd.getComplianceInfo();
                if (info != null) {
                    return info.getPrivacyUrl();
                }
            }

            return "";
        }

        /**
         * TT feed only; returns null, not an empty map, when there is no compliance info.
         */
        public Map<String, String> getPermissionsMap(){
            if (ttFeedAd != null) {
                ComplianceInfo info = ttFeedAd.getComplianceInfo();
                if (info != null) {
                    return info.getPermissionsMap();
                }
            }
            return null;
        }

        /**
         * Codes are distinct across sources. Own ads pass imageInfo.mode through, or 17 when
         * creativeType is 6. Baidu gives 4 to 7 from the slot feedType, TT feed 8 to 12
         * from the image mode, TT express 13, and Kuaishou 14 to 16. Returns -1 when nothing
         * matches.
         */
        public int getAdTypeCode() {
            if (adInfo != null) {
                if(adInfo.creativeType == 6){
                    return 17;
                }else{
                    return adInfo.imageInfo != null ? adInfo.imageInfo.mode : -1;
                }
            } else if(baiduResponse != null){
                String materialType = this.materialType;
                Logger.debug("getType type:" + materialType);
                // Baidu codes come from the dspAdType stored at parse time. For "3" the response's
                // material type separates video (7) from the rest (6); any other value falls
                // through to -1.
                if("1".equals(materialType)){
                    return 5;
                }else if("2".equals(materialType)){
                    return 4;
                }else if("3".equals(materialType)){
                    if(NativeResponse.MaterialType.VIDEO.getValue().equals(baiduResponse.getAdMaterialType())){
                        return 7;
                    }else{
                        return 6;
                    }
                }
            } else if(ttFeedAd != null){
                Logger.debug("getType mTTFeedAd.getImageMode():" + ttFeedAd.getImageMode());
                // TT image modes other than 2, 3, 4, 5 and 16 fall through to -1.
                if (ttFeedAd.getImageMode() == 2) {
                    return 8;
                }else if(ttFeedAd.getImageMode() == 3){
                    return 9;
                }else if(ttFeedAd.getImageMode() == 4){
                    return 10;
                }else if(ttFeedAd.getImageMode() == 5){
                    return 11;
                }else if(ttFeedAd.getImageMode() == 16){
                    return 12;
                }
            }else if(ttExpressAd != null){
                Logger.debug("mNativeExpressAd getType type:" + slotConfig.dspAdType);
                return 13;
            }else if(ksAd != null){
                Logger.debug("getType mKsNativeAd.getMaterialType():" + ksAd.getMaterialType());
                // Kuaishou material types other than 1, 2 and 3 fall through to -1.
                if (ksAd.getMaterialType() == 1) {
                    return 14;
                }else if(ksAd.getMaterialType() == 2){
                    return 15;
                }else if(ksAd.getMaterialType() == 3){
                    return 16;
                }
            }
            return -1;
        }

        public KsNativeAd getKsNativeAd() {
            return ksAd;
        }

        public int getInteractionType2(){
            if(ttFeedAd != null){
                return ttFeedAd.getInteractionType();
            }else if(ttExpressAd != null){
                return ttExpressAd.getInteractionType();
            }
            return -1;
        }

        /**
         * Own ads return imageInfo.mode directly, or 6 for creativeType 6, and the other sources
         * are mapped onto small codes. Unlike getAdTypeCode, values repeat across sources: a TT
         * feed item with image mode 3 and a Baidu item with material type "2" both return 3.
         */
        public int getImgMode(){
            if (adInfo != null) {
                if(adInfo.creativeType == 6){
                    return 6;
                }else{
                    return adInfo.imageInfo != null ? adInfo.imageInfo.mode : -1;
                }
            } else if(baiduResponse != null){
                String materialType = this.materialType;
                Logger.debug("getImgMode type:" + materialType);
                if("1".equals(materialType)){
                    return 1;
                }else if("2".equals(materialType)){
                    return 3;
                }else if("3".equals(materialType)){
                    if(NativeResponse.MaterialType.VIDEO.getValue().equals(baiduResponse.getAdMaterialType())){
                        return 6;
                    }else{
                        return 5;
                    }
                }
            } else if(ttFeedAd != null){
                Logger.debug("getType mTTFeedAd.getImageMode():" + ttFeedAd.getImageMode());
                if (ttFeedAd.getImageMode() == 2) {
                    return 2;
                }else if(ttFeedAd.getImageMode() == 3){
                    return 3;
                }else if(ttFeedAd.getImageMode() == 4){
                    return 1;
                }else if(ttFeedAd.getImageMode() == 5){
                    return 6;
                }else if(ttFeedAd.getImageMode() == 16){
                    return 4;
                }
            }else if(ttExpressAd != null){
                Logger.debug("mNativeExpressAd getType type:" + slotConfig.dspAdType);
                return 5;
            }else if(ksAd != null){
                Logger.debug("getType mKsNativeAd.getMaterialType():" + ksAd.getMaterialType());
                if (ksAd.getMaterialType() == 1) {
                    return 6;
                }else if(ksAd.getMaterialType() == 2){
                    return 3;
                }else if(ksAd.getMaterialType() == 3){
                    return 1;
                }
            }
            return -1;
        }

        /**
         * Baidu only. The given view is both the container and the only exposure view, with an
         * empty click list. Exposure is reported as code 0 and clicks as 1 before the caller hears
         * of them. baiduResponse must be an XAdNativeResponse, or the cast throws.
         */
        public void registerBaiduInteraction(final View view, final NativeResponse.AdInteractionListener listener){
            if (baiduResponse != null) {
                XAdNativeResponse ad = (XAdNativeResponse) baiduResponse;
                // 注册展现和点击监听
                List<View> views = new ArrayList<>();
                List<View> clickViews = new ArrayList<>();
                views.add(view);
                ad.registerViewForInteraction(view, views, clickViews, new NativeResponse.AdInteractionListener() {
                    @Override
                    public void onADExposed() {
                        Logger.debug("+++bdfeedAd onADExposed");
                        AdConfigManager.getInstance().reportTTAdImp(slotConfig, 0, position);
                        if(listener != null) listener.onADExposed();
                    }

                    @Override
                    public void onAdClick() {
                        Logger.debug("+++bdfeedAd onAdClicked");
                        AdConfigManager.getInstance().reportTTAdImp(slotConfig, 1, position);
                        if(listener != null) listener.onAdClick();
                    }

                    @Override
                    public void onAdUnionClick() {
                        Logger.debug("+++bdfeedAd onAdUnionClick");
                        if(listener != null) listener.onAdUnionClick();
                    }

                    @Override
                    public void onADExposureFailed(int reason) {
                        Logger.debug("+++bdfeedAd onADExposureFailed");
                        if(listener != null) listener.onADExposureFailed(reason);
                    }

                    @Override
                    public void onADStatusChanged() {
                        Logger.debug("+++bdfeedAd onADStatusChanged");
                        if(listener != null) listener.onADStatusChanged();
                    }
                });
            }
        }
        /**
         * TT feed only. Normal and creative clicks are both reported as code 1 and shows as 0; the
         * caller's listener gets the view but a null ad.
         */
        public void registerTTInteraction(ViewGroup view,List<View> clickViews,
                                        List<View> creativeViews, final TTNativeAd.AdInteractionListener listener){
            if (ttFeedAd != null) {
                ttFeedAd.registerViewForInteraction(view, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        Logger.debug("+++onAdClicked");
                        AdConfigManager.getInstance().reportTTAdImp(slotConfig, 1, position);
                        if(listener != null) listener.onAdClicked(view,null);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        Logger.debug("+++onAdCreativeClick");
                        AdConfigManager.getInstance().reportTTAdImp(slotConfig, 1, position);
                        if(listener != null) listener.onAdCreativeClick(view,null);
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        Logger.debug("+++onAdShow");
                        AdConfigManager.getInstance().reportTTAdImp(slotConfig, 0, position);
                        if(listener != null) listener.onAdShow(null);
                    }
                });
            }

        }

        /**
         * Kuaishou only. Events are passed on without any report, and the ad argument is passed as
         * null.
         */
        public void registerKsInteraction(ViewGroup view,List<View> clickViews,
                                          final KsNativeAd.AdInteractionListener listener){
            if (ksAd != null) {
                ksAd.registerViewForInteraction(view, clickViews, new KsNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, KsNativeAd ad) {
                        Logger.debug("+++onAdClicked");
                        if(listener != null) listener.onAdClicked(view, null);
                    }

                    @Override
                    public void onAdShow(KsNativeAd ad) {
                        Logger.debug("+++onAdShow");
                        if(listener != null) listener.onAdShow(null);
                    }
                });
            }
        }


        /**
         * One listener for every source. For Kuaishou, the views in creativeViews are made non-clickable
         * and only clickViews is registered. For Baidu, only the container is used and clicks arrive
         * with a null view. TT express and own ads are not handled here.
         */
        public void registerAdInteraction(ViewGroup view, List<View> clickViews, List<View> creativeViews, final AdCommonInteractionListener listener) {
            if (ksAd != null) {
                if(creativeViews != null && creativeViews.size() > 0){
                    for(int i = 0; i < creativeViews.size(); i++){
                        creativeViews.get(i).setClickable(false);
                    }
                }
                registerKsInteraction(view, clickViews, new KsNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, KsNativeAd ad) {
                        Logger.debug("+++onAdClicked");
                        if(listener != null) listener.onAdClicked(view);
                    }

                    @Override
                    public void onAdShow(KsNativeAd ad) {
                        Logger.debug("+++onAdShow");
                        if(listener != null) listener.onAdShow();
                    }
                });
            } else if(ttFeedAd != null){
                registerTTInteraction(view, clickViews, creativeViews , new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if(listener != null) listener.onAdShow();
                    }

                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        if(listener != null) listener.onAdClicked(view);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        if(listener != null) listener.onAdCreativeClick(view);
                    }

                });

            } else if(baiduResponse != null){
                // Only exposure and click reach the common listener; the three other Baidu events
                // stop here.
                registerBaiduInteraction(view, new NativeResponse.AdInteractionListener() {
                    @Override
                    public void onADExposed() {
                        if(listener != null) listener.onAdShow();
                    }

                    @Override
                    public void onAdClick() {
                        if(listener != null) listener.onAdClicked(null);
                    }

                    @Override
                    public void onAdUnionClick() {
                    }

                    @Override
                    public void onADExposureFailed(int reason) {
                    }

                    @Override
                    public void onADStatusChanged() {
                    }
                });
            }
        }

        /**
         * Throws when v has no descendant with this id, so views returned by a binder must lie
         * inside the view later passed to a bind method.
         */
        void  checkViewId(View v, int id){
            View view = v.findViewById(id);
            if(view == null){
                throw  new RuntimeException("数据和视图不匹配");
            }
        }

        /**
         * Own-ad click. It acts only after exposure was recorded and while isViewVisible(view,
         * 0.5f) returns false, the same test that records exposure; otherwise it is ignored. Touch
         * coordinates and install flags are copied onto adInfo before adManager.clickAd, so adInfo
         * must be set. In debug mode the view is then removed from its parent.
         */
        public void handleClick(View view, int downX, int downY, int upX, int upY) {
            Logger.debug("&&&&handleClick mIsSilentInstall:" + silentInstall);
            if (exposed && !isViewVisible(view, 0.5f)) {
                AdData data = adInfo;
                data.downX = downX;
                data.downY = downY;
                data.upX = upX;
                data.upY = upY;
                if (data != null) {
                    data.isSilent = silentInstall;
                    data.isAutoDown = autoDownload;
                    data.ext = extraData;
                }
                adManager.clickAd(adInfo);
                if (SdkConfig2.debugEnabled) {
                    SdkUtils.removeFromParent(view);
                }
            }
        }

        /**
         * Same gate as handleClick. It passes the click type and info to adManager.reportAdError
         * without copying coordinates or flags.
         */
        public void downloadClick(View view, int clickType, String clickInfo) {
            Logger.debug("&&&&downloadClick:");
            if (exposed && !isViewVisible(view, 0.5f)) {
                Logger.debug("&&&&clickAdDownload:");
                adManager.reportAdError(adInfo, clickType, clickInfo);
                if (SdkConfig2.debugEnabled) {
                    SdkUtils.removeFromParent(view);
                }
            }
        }

        /**
         * Download variant of handleClick. A null view skips the visibility test, so only recorded
         * exposure is required.
         */
        public void clickAdDownload(View view, int downX, int downY, int upX, int upY) {
            Logger.debug("&&&&downloadClick:");
            if (exposed && (view == null || !isViewVisible(view, 0.5f))) {
                Logger.debug("&&&&clickAdDownload:");
                AdData data = adInfo;
                data.downX = downX;
                data.downY = downY;
                data.upX = upX;
                data.upY = upY;
                if (data != null) {
                    data.isSilent = silentInstall;
                    data.isAutoDown = autoDownload;
                    data.ext = extraData;
                }
                adManager.clickAdDownload(adInfo);
                if (SdkConfig2.debugEnabled) {
                    SdkUtils.removeFromParent(view);
                }
            }
        }

        /**
         * 绑定广告的view
         *
         * @param v
         */
        public void bindAdView(View v){
            // Only own-ad items bind here; SDK items return at once without any effect.
            if(this.adInfo == null) return;
            // A binder set through bindTextView has already filled the title, so the title is not
            // bound again. Clearing the binder makes the next bind use the title id again.
            if(textBinder == null){
                titleHolder.bindText(v, false);
            }else{
                textBinder = null;
            }
            // With a custom image binder the images are already in place, so each recorded id is
            // only checked to exist in v, which throws otherwise.
            if(imageBinder == null){
                if(imageHolder != null) imageHolder.bindImages(v);
            }else{
                int[] viewIds = imageHolder.viewIds;
                for(int vid :viewIds){
                    checkViewId(v, vid);
                }
                imageBinder = null;
            }
            // Description and tag are bound only when their view id was set. An empty description
            // is skipped, while an empty tag still hides its view.
            if(!TextUtils.isEmpty(descHolder.text) && descHolder.textViewId != 0){
                descHolder.bindText(v, false);
            }
            if(tagHolder.textViewId != 0){
                tagHolder.bindText(v, false);
            }

            Logger.debug("v.getId():" + v.getId());
            // Exposure is checked only until it is recorded. adView is kept for
            // checkRecyclerExposure, checkListExposure and checkExposureOnIdle.
            if(exposed == false){
                scheduleExposureCheck(v, this.adInfo);
            }
            adView = v;
        }
        /**
         * 绑定广告的view,但是不绑定广告点击事件
         *
         * @param v
         */
        public void bindExposureView(View v){
            // Tracks exposure only. Nothing is bound, and a view that never passes the check is
            // dropped without an error.
            if(this.adInfo == null) return;
            Logger.debug("v.getId():" + v.getId());
            if(exposed == false){
                scheduleViewCheck(v, this.adInfo);
            }
            adView = v;
        }
        /**
         * 绑定广告的view，并直接上报展现
         *
         * @param v
         */
        public void bindClickView(View v){
            // Same binding as bindAdView, but exposure is recorded at once without the visibility
            // check, so calling it counts as a show.
            if(this.adInfo == null) return;
            if(textBinder == null){
                titleHolder.bindText(v, false);
            }else{
                textBinder = null;
            }
            if(imageBinder == null){
                if(imageHolder != null) imageHolder.bindImages(v);
            }else{
                int[] viewIds = imageHolder.viewIds;
                for(int vid :viewIds){
                    checkViewId(v, vid);
                }
                imageBinder = null;
            }

            if(!TextUtils.isEmpty(descHolder.text) && descHolder.textViewId != 0){
                descHolder.bindText(v, false);
            }
            if(tagHolder.textViewId != 0){
                tagHolder.bindText(v, false);
            }

            Logger.debug("v.getId():" + v.getId());
            if(exposed == false){
                adManager.reportAdEvent(this.adInfo, 0);
                exposed = true;
            }
            adView = v;
        }

        /**
         * The binder gets the title text and must return the non-null view it filled. Its id is
         * recorded for the title, so this must come before bindAdView or bindClickView.
         */
        public void bindTextView(ViewBinder<View, String> textBinder) {
            this.textBinder = textBinder;
            View textView = this.textBinder.BindData(titleHolder.text);
            titleHolder.textViewId = textView.getId();
        }

        /**
         * The binder gets the image urls and returns the views it filled, in url order; their ids
         * are recorded for bindAdView to check. A null or empty result throws, and an imageHolder
         * is required.
         */
        public void bindViews(ViewBinder<View[],String[]> imageBinder) {
            this.imageBinder = imageBinder;
            View[] imageVeiws = this.imageBinder.BindData(imageHolder.urls);
            if(imageVeiws == null || (imageVeiws != null && imageVeiws.length <= 0)){
                throw new RuntimeException("绑定视图不存在");
            }
            int[] ids = new int[imageVeiws.length];
            for(int i = 0; i < imageVeiws.length; i++){
                ids[i] = imageVeiws[i].getId();
            }
            imageHolder.viewIds = ids;
        }
        /**
         * 检查列表中的view是否触发了展现
         * @param recyclerView
         */
        public void checkRecyclerExposure(final RecyclerView recyclerView){
            // For own ads in a RecyclerView. Among the children it looks for the bound adView and
            // records exposure once getLocalVisibleRect succeeds and isViewVisible returns false.
            // The null checks here only log, so the list must not be null.
            Logger.debug("scrollIdle");
            if(recyclerView == null){
                Log.e("NativeAd", "scrollIdle list is null");
            }
            if(this.adInfo == null){
                Log.e("NativeAd", "scrollIdle ad is not nubia ad");
            }
            SdkUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Children are matched by identity with adView, so the item must be bound to a
                    // view that is currently a child of the list.
                    int count = recyclerView.getChildCount();
                    for(int i = 0; i < count; i++){
                        View v = recyclerView.getChildAt(i);
                        Logger.debug("scrollIdle v.getId():" + v.getId());
                        Logger.debug("scrollIdle child:" + v);
                        Logger.debug("scrollIdle adInfoTemp.view:" + adView);
                        if(v == adView){
                            if(exposed == true) return;
                            Rect rect = new Rect();
                            // getLocalVisibleRect returns false when no part of the view is on
                            // screen, so only a view at least partly shown reaches the
                            // isViewVisible test.
                            boolean isVisible = v.getLocalVisibleRect(rect);
                            if(isVisible){
                                boolean viewVisible = isViewVisible(v, 0.5f);
                                if(!viewVisible){
                                    adManager.reportAdEvent(adInfo, 0);
                                    exposed = true;
                                    return;
                                }
                            }
                        }
                    }
                }
            });

        }

        /**
         * 检查列表中的view是否触发了展现
         * @param  list
         */
        public void checkListExposure(final ListView list){
            // ListView version of checkRecyclerExposure, with the same identity match and
            // visibility rules.
            Logger.debug("scrollIdle");
            if(list == null){
                Log.e("NativeAd", "scrollIdle list is null");
            }
            if(this.adInfo == null){
                Log.e("NativeAd", "scrollIdle ad is not nubia ad");
            }
            SdkUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    int count = list.getChildCount();
                    for(int i = 0; i < count; i++){
                        View v = list.getChildAt(i);
                        Logger.debug("scrollIdle v.getId():" + v.getId());
                        Logger.debug("scrollIdle child:" + v);
                        Logger.debug("scrollIdle adInfoTemp.view:" + adView);
                        if(v == adView){
                            if(exposed == true) return;
                            Rect rect = new Rect();
                            boolean isVisible = v.getLocalVisibleRect(rect);
                            if(isVisible){
                                boolean viewVisible = isViewVisible(v, 0.5f);
                                if(!viewVisible){
                                    adManager.reportAdEvent(adInfo, 0);
                                    exposed = true;
                                    return;
                                }
                            }
                        }
                    }
                }
            });

        }

        /**
         * 检查指定的view是否触发展现
         */
        public void checkExposureOnIdle(){
            // Checks the bound adView directly, with no list to search; while adView is null, the
            // posted check does nothing.
            Logger.debug("scrollIdle");
            if(adView == null){
                Log.e("NativeAd", "scrollIdle list is null");
            }
            if(adInfo == null){
                Log.e("NativeAd", "scrollIdle ad is not nubia ad");
            }
            SdkUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("scrollIdle adInfoTemp.view:" + adView);
                    if(adView != null){
                        Logger.debug("scrollIdle isShow:" + exposed);
                        if(exposed == true) return;
                        Rect rect = new Rect();
                        boolean isVisible = adView.getLocalVisibleRect(rect);
                        Logger.debug("scrollIdle isVisible:" + isVisible);
                        if(isVisible){
                            boolean viewVisible = getOuter().isViewVisible(adView, 0.5f);
                            if(!viewVisible){
                                adManager.reportAdEvent(adInfo, 0);
                                exposed = true;
                                return;
                            }
                        }
                    }
                }
            });

        }

        public void setActivityForDownload(Activity activity) {
            if(ttFeedAd != null){
               ttFeedAd.setActivityForDownloadApp(activity);
            }
        }

        public void setVideoAdListener(TTFeedAd.VideoAdListener adListener) {
            if(ttFeedAd != null){
                ttFeedAd.setVideoAdListener(adListener);
            }
        }

        public DownloadStatusController getDownloadStatusController() {
            if(ttFeedAd != null){
                return ttFeedAd.getDownloadStatusController();
            }
            return null;
        }

        /**
         * Returns the TT dislike words for feed or express items, and null rather than an empty
         * list when there are none.
         */
        public List<FilterWord> getFilterWords() {
            if(ttFeedAd != null){
                DislikeInfo info = ttFeedAd.getDislikeInfo();
                if(info != null){
                    if(info.getFilterWords() != null && !info.getFilterWords().isEmpty()){
                        return info.getFilterWords();
                    }
                }
            }else if(ttExpressAd != null){
                DislikeInfo info = ttExpressAd.getDislikeInfo();
                if(info != null){
                    if(info.getFilterWords() != null && !info.getFilterWords().isEmpty()){
                        return info.getFilterWords();
                    }
                }
            }
            return null;
        }

        /**
         * Dislike dialogs are read from feed items but set on express items; other items get null
         * or no effect.
         */
        public TTAdDislike getDislikeDialog(TTDislikeDialogAbstract dlg) {
            if(ttFeedAd != null){
                return ttFeedAd.getDislikeDialog(dlg);
            }
            return null;
        }

        public void setDislikeDialog(TTDislikeDialogAbstract dlg) {
            if(ttExpressAd != null){
                ttExpressAd.setDislikeDialog(dlg);
            }
        }

        /**
         * Wraps the caller's TT download listener for feed and express items. A finished download
         * is reported as code 3 and an install as code 4 before being passed on.
         */
        public void setTTAppDownloadListener(TTAppDownloadListener listener) {
            TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    Logger.debug("+++onDownloadActive l:" + totalBytes +",l1:" + currBytes+",s:" + fileName+",s1:" + appName);
                    if (listener != null) listener.onDownloadActive(totalBytes,currBytes,fileName,appName);
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Logger.debug("+++onDownloadPaused l:" + totalBytes +",l1:" + currBytes+",s:" + fileName+",s1:" + appName);
                    if (listener != null) listener.onDownloadPaused(totalBytes,currBytes,fileName,appName);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Logger.debug("+++onDownloadFailed l:" + totalBytes +",l1:" + currBytes+",s:" + fileName+",s1:" + appName);
                    if (listener != null) listener.onDownloadFailed(totalBytes,currBytes,fileName,appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Logger.debug("+++onDownloadFinished l:" + totalBytes +",s:" + fileName+",s1:" + appName);
                    AdConfigManager.getInstance().reportTTAdImp(slotConfig, 3, position);
                    if (listener != null) listener.onDownloadFinished(totalBytes,fileName,appName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Logger.debug("+++onInstalled  s:" + fileName+",s1:" + appName);
                    AdConfigManager.getInstance().reportTTAdImp(slotConfig, 4, position);
                    if (listener != null) listener.onInstalled(fileName,appName);
                }

                @Override
                public void onIdle() {
                    Logger.debug("+++onIdle:");
                    if (listener != null) listener.onIdle();
                }
            };
            if(ttFeedAd != null){
               ttFeedAd.setDownloadListener(downloadListener);
            }

            if(ttExpressAd != null){
                ttExpressAd.setDownloadListener(downloadListener);
            }
        }

        /**
         * Express only. Clicks are reported as code 1 and shows as 0 before being passed on;
         * render results are passed on unchanged.
         */
        public void setExpressInteractionListener(final TTNativeExpressAd.ExpressAdInteractionListener listener) {
            if(ttExpressAd != null){
                ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Logger.debug("+++Express onAdClicked");
                        AdConfigManager.getInstance().reportTTAdImp(slotConfig, 1, position);
                        if(listener != null) listener.onAdClicked(view,type);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Logger.debug("+++Express onAdShow");
                        AdConfigManager.getInstance().reportTTAdImp(slotConfig, 0, position);
                        if(listener != null) listener.onAdShow(view,type);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Logger.debug("+++Express onRenderFail:" +msg);
                        if(listener != null) listener.onRenderFail(view,msg,code);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if(listener != null) listener.onRenderSuccess(view, width, height);
                    }
                });
            }
        }


        /**
         * Image urls of an own ad, paired index by index with the ids of the views that show them.
         */
        class ImageHolder{
            private String[] urls = new String[0];
            private int[] viewIds = new int[0];

            ImageHolder(String[] urls){
                this.urls = urls;
            }

            /**
             * GIF views load on the ImageLoader thread pool through ImageFetchTask, not through
             * adManager.
             */
            private void submitImageLoad(GifImageView2 gifImageView2, String url) {
                ImageFetchTask fetchTask = new ImageFetchTask(url, gifImageView2);
                ImageLoader.getThreadPool().execute(fetchTask);
            }

            /**
             * Stops at the shorter of urls and viewIds, and an id missing from v throws. For plain
             * views the previous bitmap under the tag is taken off the view and recycled before the
             * new load and again on detach; a view put back still bound to its url loads it again.
             * GifImageView2 views are released on detach and loaded on the ImageLoader pool.
             */
            public void bindImages(View v) {
                if (urls == null || (urls != null && urls.length <= 0) || viewIds == null)
                    return;
                // index advances only at the end of the body; with 3 urls and 2 ids, urls 0 and 1
                // are bound and the loop then returns.
                for (int index = 0; index < urls.length; ) {
                    if (index >= viewIds.length) return;
                    View image = v.findViewById(viewIds[index]);
                    if (image == null) {
                        throw new RuntimeException("数据和视图不匹配");
                    }
                    if (!(image instanceof GifImageView2)) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = (Bitmap) image.getTag(SdkConfig2.sdkFlags);
                        } catch (Exception e) {

                        }
                        // The drawable is cleared before recycling, so the view never draws a
                        // recycled bitmap. The view must be an ImageView, or this cast throws.
                        if (bitmap != null) {
                            ((ImageView) image).setImageDrawable(null);
                            bitmap.recycle();
                        }
                        final String url = urls[index];
                        image.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                Object bitmap = v.getTag(SdkConfig2.sdkFlags);
                                // Reloads only when the tagged bitmap was recycled and the view's
                                // plain tag still equals this url, so a view whose tag now names
                                // another url is left alone.
                                if (bitmap instanceof Bitmap && ((Bitmap) bitmap).isRecycled() && url.equals(v.getTag())) {
                                    adManager.loadImage(v, url);
                                }
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                                Bitmap bitmap = null;
                                try {
                                    bitmap = (Bitmap) v.getTag(SdkConfig2.sdkFlags);
                                } catch (Exception e) {

                                }
                                if (bitmap != null) {
                                    ((ImageView) v).setImageDrawable(null);
                                    bitmap.recycle();
                                }
                            }
                        });
                    }

                    if (image instanceof GifImageView2) {
                        GifImageView2 gifImageView = (GifImageView2) image;
                        gifImageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {

                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                                try {
                                    GifImageView2 gifImageView = (GifImageView2) v;
                                    if (gifImageView != null)
                                        gifImageView.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        submitImageLoad(gifImageView, urls[index]);
                    } else {
                        adManager.loadImage(image, urls[index]);
                    }
                    index++;
                }
            }
        }

        /**
         * Text for one field plus the id of the TextView that shows it; bindAdView treats an id of
         * 0 as unbound for description and tag.
         */
        class TextHolder{
            private int textViewId;
            private String text;
            TextHolder(String text){
                this.text = text;
            }

            /**
             * Empty text hides the view with INVISIBLE, which keeps its space, and leaves its old
             * text in place. A missing view throws only when checked is true, and the callers in
             * this class pass false.
             */
            void bindText(View v, boolean checked){
                Logger.debug("setValue textViewId:" + textViewId);
                Logger.debug("setValue v:" + v);
                TextView tv = (TextView) v.findViewById(textViewId);
                if (tv != null) {
                    int visible = View.VISIBLE;
                    if(!TextUtils.isEmpty(text)){
                        tv.setText(text);
                    }else{
                        visible = View.INVISIBLE;
                    }
                    tv.setVisibility(visible);
                }else if(checked){
                    throw new RuntimeException("数据和视图不匹配");
                }
            }
        }
    }

    /**
     * Callback for callers that fill views themselves. BindData gets the item's data and returns
     * the view or views it filled, whose ids the AdItem records.
     */
    public interface ViewBinder<T, D> {
        T BindData(D data);
    }
}
