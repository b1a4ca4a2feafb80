/*
 * Static entry points that route an app store's ad work to an ad SDK reached through AdInfFactory.
 * init picks the app id, attaches the SDK and starts a background error-report handler.
 * generateCommonAd2 and generateCommonAdId turn a server response into AdEventListener objects and
 * cache them by ad id. Later, click, detail, download, install and exposure events find the cached
 * listener through the ad id stored in the app's VersionBean and forward the event, but only when
 * the bean's source is "ad_source". Most entry points first check InstanceProvider.isSyncing() and
 * do nothing, or report an error to the listener, when it is false.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.ad2.AdEventListener;
import app.config.EnvConfig;
import app.config2.InstanceProvider;
import task.ThreadPool;
import app.util2.AppLogger;
import callback.AdLoadListener;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.CollectApp;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.bumptech.glide.request.RequestOptions;
import com.zendalia.ssp.sdk.inf.AdInfFactory;
import com.zendalia.ssp.sdk.inf.InsertAd;
import com.zendalia.ssp.sdk.inf.NativeAd;
import com.zendalia.ssp.sdk.inf.NativeAdListener;
import com.zendalia.ssp.sdk.inf.SplashAd;
import com.zte.quickgame.R;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class AdManagerProxy {

    /**
     * Starts as the test id and is replaced by init according to EnvConfig.environment; getAppId
     * returns whichever value was set last.
     */
    private static String appId = "YOUR_TEST_APP_ID";

    //Key 为AdId
    private static Map<String, String> requestIdMap = new HashMap<>();

    /**
     * A Hashtable because onCommonAdDownloadStart reads it from a pool thread. Nothing in this
     * class removes entries, and a null ad id makes put throw, which the callers' catch blocks
     * absorb.
     */
    private static Hashtable<String, AdEventListener> commonAdCache = new Hashtable<>();

    /**
     * Stays null until init passes its isSyncing check; until then reportErrorCache returns
     * without doing anything.
     */
    private static Handler errorReportHandler = null;

    /**
     * Makes the first reportErrorCache call send at once, while every later call is delayed.
     */
    private static boolean firstReport = true;

    /**
     * Logs the item's ad info, response and record, then leaves all binding work to the item
     * itself.
     */
    public static void bindAdData(AdBannerItem adBannerItem, ImageView imageView, RequestOptions requestOptions, boolean intercept, AdBannerItem.AdBindCallback listener, AdBannerItem.AdExposureCallback exposureCallback) {
        AppLogger.debugFormatted("AdManagerProxy", "bindAdData - " + adBannerItem.getAdInfo() + ", response - " + adBannerItem.getResponse() + ", record - " + adBannerItem.getRecord());
        adBannerItem.bindData(imageView, requestOptions, intercept, listener, exposureCallback);
    }

    /**
     * 生成广告数据
     */
    public static List<AdEventListener> generateCommonAd2(String responseInfo) {
        // When the check fails the result is null, the same as when the SDK returns nothing or
        // throws.
        if (!InstanceProvider.getInstance().isSyncing()) {
            return null;
        }
        AppLogger.debugFormatted("AdManagerProxy", "generateCommonAd responseInfo: =%s", responseInfo);
        // Yields "" when the response is not JSON or has no request_id, and the empty id is then
        // never stored.
        String requestId = parseRequestId(responseInfo);
        AppLogger.infoFormatted("AdManagerProxy", "generateCommonAd-requestId=" + requestId);
        try {
            AppLogger.debugFormatted("AdManagerProxy", "generateCommonAd responseInfo: =%s", responseInfo);
            // The SDK builds the listeners; caching each one under its ad id lets the later event
            // methods find it through getCommonAd.
            List<AdEventListener> commAd = AdInfFactory.getInstance().getAdManager().generateCommonAd(responseInfo);
            if (commAd != null) {
                for (AdEventListener adEventListener : commAd) {
                    AppLogger.debugFormatted("AdManagerProxy", "generateCommonAd: commAdId = %s", adEventListener.getAdId());
                    commonAdCache.put(adEventListener.getAdId(), adEventListener);
                    // Both ids must be non-empty, so the map never pairs an ad with an empty
                    // request id.
                    if (!TextUtils.isEmpty(requestId) && !TextUtils.isEmpty(adEventListener.getAdId())) {
                        requestIdMap.put(adEventListener.getAdId(), requestId);
                    }
                }

                return commAd;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 生成广告数据
     */
    public static void generateCommonAdId(String responseInfo, CollectApp collectApp) {
        // Caches ads the same way as generateCommonAd2, then tags collectApp's download version as
        // an ad when one of the response's adms entries has the app's package as its bundle.
        if (!InstanceProvider.getInstance().isSyncing()) {
            return;
        }
        AppLogger.debugFormatted("AdManagerProxy", "generateCommonAdId responseInfo: =%s", responseInfo);
        String requestId = parseRequestId(responseInfo);
        AppLogger.infoFormatted("AdManagerProxy", "generateCommonAdId-requestId=" + requestId);
        try {
            List<AdEventListener> commAd = AdInfFactory.getInstance().getAdManager().generateCommonAd(responseInfo);
            if (commAd != null) {
                for (AdEventListener adEventListener : commAd) {
                    AppLogger.debugFormatted("AdManagerProxy", "generateCommonAdId: commAdId = %s", adEventListener.getAdId());
                    commonAdCache.put(adEventListener.getAdId(), adEventListener);
                    if (!TextUtils.isEmpty(requestId) && !TextUtils.isEmpty(adEventListener.getAdId())) {
                        requestIdMap.put(adEventListener.getAdId(), requestId);
                    }
                }
            }
            try {
                //写入广告sdk的tag
                JSONObject response = new JSONObject(responseInfo);
                JSONArray adms = response.getJSONArray("adms");
                int length = adms.length();
                // The i-th entry of adms is paired with the i-th generated listener, so the ad id
                // written below comes from commAd at the same index as the matching adm.
                for (int i = 0; i < length; i++) {
                    JSONObject adm = adms.getJSONObject(i);
                    if (TextUtils.equals(adm.optString("bundle"), collectApp.getAppInfo().getPackageName())) {
                        String adUrl = adm.optString("dl_url");
                        AppLogger.debugFormatted("AdManagerProxy", "o.bundle:%s", adm.optString("bundle"));
                        VersionBean versionBean = collectApp.getDownloadTask().getVersion();
                        //把广告来源标签和广告id写入应用
                        versionBean.setSource("ad_source");
                        versionBean.setAdId(commAd.get(i).getAdId());
                        //采集来源设置成9表示广告来源
                        versionBean.setDownloadUrl(adUrl);
                        versionBean.setCollectSource(9);
                        String extra = versionBean.getExtra();
                        if (extra != null) {
                            JSONObject extraJson = new JSONObject(extra);
                            // put returns the same object, so the existing extra keeps its keys
                            // and gains itemSrc; for example {"a":1} becomes {"a":1,"itemSrc":9}.
                            // A null extra is left null.
                            JSONObject copy_json_extra = extraJson.put("itemSrc", 9);
                            versionBean.setExtra(JSONObjectInstrumentation.toString(copy_json_extra));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * A null id returns null. The cache is searched first, and the SDK's downloading items only
     * when queryDownloadingAd is true: click, detail and exposure pass false, while download and
     * install pass true.
     */
    private static AdEventListener getCommonAd(String adId, boolean queryDownloadingAd) {
        if (adId == null) {
            return null;
        }
        AdEventListener adEventListener = commonAdCache.get(adId);
        if (adEventListener == null && queryDownloadingAd) {
            adEventListener = AdInfFactory.getInstance().getAdManager().getDownloadingCommonAdItem(adId);
        }
        AppLogger.debugFormatted("AdManagerProxy", "getCommonAd: adId is = %s commAd= %s ", adId, adEventListener);
        return adEventListener;
    }

    public static void init(Context context) {
        if (!InstanceProvider.getInstance().isSyncing()) {
            return;
        }
        // Both branches below overwrite this, so the initial value never reaches attach.
        boolean isDebug = true;
        //正式环境与测试环境使用不同的 APP_ID
        if (EnvConfig.environment == EnvConfig.Environment2.FORMAL) {
            appId = "YOUR_FORMAL_APP_ID";
            isDebug = false;
        } else {
            appId = "YOUR_TEST_APP_ID";
            isDebug = true;
        }
        // Runs before attach, so the error handler exists even if attaching the SDK throws.
        initErrorHandler();
        try {
            AdInfFactory adInfFactory = AdInfFactory.getInstance();
            adInfFactory.attach(context, appId, isDebug);
            // 初始化内部类
            adInfFactory.getAdManager();
            adInfFactory.getAdUtils();
            AppLogger.infoFormatted("AdManagerProxy", "init APP_ID: " + appId + " debug: " + isDebug);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the request-id map is emptied; cached listeners survive a repeated init.
        requestIdMap.clear();
    }

    /**
     * Creates the handler thread once; later calls keep the existing handler and thread.
     */
    private static void initErrorHandler() {
        if (errorReportHandler == null) {
            HandlerThread handlerThread = new HandlerThread("reportErrorCache");
            handlerThread.start();
            errorReportHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Only this message code triggers the SDK's cached error report, and the work
                    // runs on the handler's own thread, not on the caller's.
                    if (msg.what == 1048577) {
                        AdInfFactory.getInstance().getAdManager().reportErrorCach();
                    }
                }
            };
        }
    }

    /**
     * Exact, case-sensitive comparison; a null source gives false.
     */
    public static boolean isAdSource(String source) {
        return TextUtils.equals(source, "ad_source");
    }

    public static int adSourceValue(String source) {
        return isAdSource(source) ? 1 : 0;
    }

    /**
     * Reads the source and ad id from the bean's VersionBean and looks only in the local cache; a
     * null VersionBean throws, and the exception is caught below.
     */
    public static void onCommonAdClick(AppInfoBean bean) {
        if (!InstanceProvider.getInstance().isSyncing()) {
            AppLogger.infoFormatted("AdManagerProxy", "ssp sdk is not accessible");
            return;
        }
        if (bean == null) {
            return;
        }
        try {
            if (!isAdSource(bean.getVersionBean().getSource())) {
                return;
            }
            AdEventListener commonAd = getCommonAd(bean.getVersionBean().getAdId(), false);
            if (commonAd != null) {
                AppLogger.debugFormatted("AdManagerProxy", "onCommonAdClick: appName = %s ", bean.getAppName());
                commonAd.onAdClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void onCommonAdDetailShow(AppInfoBean bean) {
        if (!InstanceProvider.getInstance().isSyncing()) {
            AppLogger.infoFormatted("AdManagerProxy", "ssp sdk is not accessible");
            return;
        }
        if (bean == null) {
            return;
        }
        try {
            if (!isAdSource(bean.getVersionBean().getSource())) {
                return;
            }
            AdEventListener commonAd = getCommonAd(bean.getVersionBean().getAdId(), false);
            if (commonAd != null) {
                AppLogger.debugFormatted("AdManagerProxy", "onCommonAdDetailShow: appName = %s ", bean.getAppName());
                commonAd.onAdDetailShow(bean.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty-id checks come before the source check, and the lookup also asks the SDK for ads
     * that are still downloading.
     */
    public static void onCommonAdDownloadComplete(String source, String adId, String packageName) {
        if (!InstanceProvider.getInstance().isSyncing()) {
            AppLogger.infoFormatted("AdManagerProxy", "ssp sdk is not accessible");
            return;
        }
        try {
            if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(packageName)) {
                return;
            }
            if (!isAdSource(source)) {
                return;
            }
            AdEventListener commonAd = getCommonAd(adId, true);
            if (commonAd != null) {
                AppLogger.debugFormatted("AdManagerProxy", "onCommonAdDownloadComplete: packageName = %s ", packageName);
                commonAd.onAppDownloadComplete(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The log line runs before the check; the rest runs on the shared thread pool, so the SDK
     * callbacks happen off the caller's thread.
     */
    public static void onCommonAdDownloadStart(String source, String adId, String packageName, String pageJson, int actionType) {
        AppLogger.debugFormatted("AdManagerProxy", "onCommonAdDownloadStart:" + packageName);
        if (!InstanceProvider.getInstance().isSyncing()) {
            AppLogger.infoFormatted("AdManagerProxy", "ssp sdk is not accessible");
            return;
        }
        ThreadPool.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(packageName)) {
                        return;
                    }
                    if (!isAdSource(source)) {
                        return;
                    }
                    // Stays false when pageJson is null or malformed, so such calls are treated as
                    // coming from another page and replay show and click.
                    boolean isFromAppDetail = false;
                    try {
                        JSONObject page = new JSONObject(pageJson);
                        isFromAppDetail = TextUtils.equals("AppDetail", page.optString("pageType"));
                        AppLogger.infoFormatted("AdManagerProxy", "startController fromAppDetail = %s ", isFromAppDetail ? "fromAppDetail" : "fromOtherPage");
                    } catch (Exception e) {
                    }

                    AdEventListener commonAd = getCommonAd(adId, true);
                    if (commonAd != null) {
                        // Outside the detail page the show and click events are sent first, so the
                        // SDK receives show, click, then download in that order.
                        if (!isFromAppDetail) {
                            //先展示和点击
                            AppLogger.debugFormatted("AdManagerProxy", "onCommonAdDetailShow: appName = %s ", packageName);
                            commonAd.onAdDetailShow(packageName);
                            commonAd.onAdClick();
                            AppLogger.debugFormatted("AdManagerProxy", "onCommonAdClick: appName = %s ", packageName);
                        }
                        AppLogger.debugFormatted("AdManagerProxy", "onCommonAdDownloadStart: packageName = %s ", packageName);
                        // Only actionType 1 reports the download start; any other value still gets
                        // the show and click replay above.
                        if (actionType == 1) {
                            commonAd.onAppStartDownload(packageName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void onCommonAdInstallComplete(String source, String adId, String packageName) {
        if (!InstanceProvider.getInstance().isSyncing()) {
            AppLogger.infoFormatted("AdManagerProxy", "ssp sdk is not accessible");
            return;
        }
        try {
            AppLogger.debugFormatted("AdManagerProxy", "onCommonAdInstallComplete: packageName = %s adId = %s source = %s  ", packageName, adId, source);
            if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(packageName)) {
                return;
            }
            if (!isAdSource(source)) {
                return;
            }
            // Also queries the SDK's downloading items, because an install can follow a download
            // of an ad that is not in the local cache.
            AdEventListener commonAd = getCommonAd(adId, true);
            if (commonAd != null) {
                AppLogger.debugFormatted("AdManagerProxy", "onCommonAdInstallComplete: packageName = %s ", packageName);
                commonAd.onAppInstallComplete(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bean must be non-null, because it is dereferenced for logging before the check and outside
     * the try.
     */
    public static void exposeCommonAd(final AppInfoBean bean, final View view, final int position) {
        AppLogger.debugFormatted("AdManagerProxy", "Request to expose %s ", bean.getAppName());
        if (!InstanceProvider.getInstance().isSyncing()) {
            AppLogger.infoFormatted("AdManagerProxy", "ssp sdk is not accessible");
            return;
        }
        // isExposed becomes true only once the delayed task has run, so one bean is reported at
        // most once after that.
        if (bean.isExposed()) {
            AppLogger.debugFormatted("AdManagerProxy", "%s has exposed already", bean.getAppName());
            return;
        }
        try {
            if (!isAdSource(bean.getVersionBean().getSource())) {
                return;
            }
            Rect rect = new Rect();
            view.getLocalVisibleRect(rect);
            AppLogger.debugFormatted("AdManagerProxy", "Check view size for %s, %d, %d, %d, %d", bean.getAppName(), rect.width(), view.getWidth(), rect.height(), view.getHeight());
            // The view must be more than half visible in both dimensions, with integer division.
            // Example: a 200x100 view passes with a visible 120x60 area (120 > 100, 60 > 50), but
            // fails with 100x60 because 100 is not greater than 100.
            if (rect.width() > view.getWidth() / 2 && rect.height() > view.getHeight() / 2) {
                AppLogger.debugFormatted("AdManagerProxy", "Check OK, going to expose %s", bean.getAppName());
                final AdEventListener commonAd = getCommonAd(bean.getVersionBean().getAdId(), false);
                if (commonAd != null) {
                    // A task posted earlier for this view is cancelled, so rebinding a recycled
                    // row within the delay replaces the pending exposure instead of reporting
                    // twice.
                    Object runnable = view.getTag(R.id.tag_ad_run);
                    if (runnable != null) {
                        if (runnable instanceof Runnable) {
                            view.removeCallbacks((Runnable) runnable);
                        }
                    }
                    Runnable exposeTask = new Runnable() {
                        @Override
                        public void run() {
                            commonAd.onAdShow(view, new int[]{position});
                            bean.setExposed(true);
                            AppLogger.debugFormatted("AdManagerProxy", "Call Ad SDK to expose %s done", bean.getAppName());
                        }
                    };
                    // The 500 ms delay plus the view tag keep at most one pending exposure per
                    // view; the tag is stored so the next call can cancel it.
                    view.postDelayed(exposeTask, 500);
                    view.setTag(R.id.tag_ad_run, exposeTask);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** exposeCommonAd under the name some list rows use when they bind an app. */
    public static void bindAdInfo(AppInfoBean bean, View view, int position) {
        exposeCommonAd(bean, view, position);
    }

    /** exposeCommonAd under the name some list rows use. */
    public static void trackView(AppInfoBean bean, View view, int position) {
        exposeCommonAd(bean, view, position);
    }

    /**
     * Returns "" when the input is null or not JSON or has no request_id key; the failure is only
     * logged.
     */
    public static String parseRequestId(String responseInfo) {
        try {
            JSONObject Jo = new JSONObject(responseInfo);
            boolean has = Jo.has("request_id");
            if (has) {
                String requestId = Jo.optString("request_id");
                return requestId;
            }
        } catch (Exception e) {
            AppLogger.infoFormatted("AdManagerProxy", "parse request_id failed:" + e.toString());

        }
        return "";
    }

    /**
     * synchronized so the firstReport test-and-set and the pending-message check cannot interleave
     * between threads. The first call sends at once; each later call schedules one send 300000 ms
     * (1000*60*5) away only if none is pending, so a burst of calls collapses into one report.
     */
    public static synchronized void reportErrorCache() {
        if (!InstanceProvider.getInstance().isSyncing()) {
            return;
        }
        if (errorReportHandler == null) {
            return;
        }
        if (firstReport) {
            firstReport = false;
            errorReportHandler.sendEmptyMessage(1048577);
        } else if (!errorReportHandler.hasMessages(1048577)) {
            errorReportHandler.sendEmptyMessageDelayed(1048577, 1000 * 60 * 5);
        }
    }

    /**
     * On a failed check the listener receives "not access" with code -1; SDK exceptions are
     * forwarded as their message, also with code -1.
     */
    public static void loadInsertAd(InsertAd insertAd, AdLoadListener adLoadListener) {
        if (!InstanceProvider.getInstance().isSyncing()) {
            if (adLoadListener != null) {
                adLoadListener.onAdError("not access", -1);
            }
            return;
        }
        try {
            insertAd.setHjAdListener(adLoadListener);
            insertAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.debugFormatted("AdManagerProxy", "reqInsertAdException : " + e.getMessage());
            if (adLoadListener != null) {
                adLoadListener.onAdError(e.getMessage(), -1);
            }
        }
    }

    /**
     * Same error contract as loadInsertAd, but the request goes through the SDK's ad manager
     * instead of the ad object.
     */
    public static void loadNativeAd(NativeAd mNativeAd, NativeAdListener callback) {
        if (!InstanceProvider.getInstance().isSyncing()) {
            if (callback != null) {
                callback.onAdError("not access", -1);
            }
            return;
        }
        try {
            AdInfFactory.getInstance().getAdManager().reqNativeAd(mNativeAd, callback);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.debugFormatted("AdManagerProxy", "reqNativeAdException : " + e.getMessage());
            if (callback != null) {
                callback.onAdError(e.getMessage(), -1);
            }
        }
    }

    public static void setOnAdClickListener(AdBannerItem adBannerItem, ImageView imageView, AdBannerItem.AdClickListener onClickListener) {
        AppLogger.debugFormatted("AdManagerProxy", "setOnAdClickListener - " + adBannerItem.getAdInfo() + ", listener - " + onClickListener);
        adBannerItem.setOnAdClickListener(imageView, onClickListener);
    }

    /**
     * Unlike the load methods there is no isSyncing check here; only exceptions from the SDK call
     * reach the listener, with code -1.
     */
    public static void showSplashAd(Activity context, SplashAd splashAd, AdLoadListener adLoadListener) {
        AppLogger.debugFormatted("AdManagerProxy", "showSplashAd - " + splashAd + " - " + adLoadListener);
        try {
            AdInfFactory.getInstance().getAdManager().showFuseSplashAd(context, splashAd, adLoadListener);
        } catch (Exception e) {
            e.printStackTrace();
            if (adLoadListener != null) {
                adLoadListener.onAdError(e.getMessage(), -1);
            }
        }
    }
}
