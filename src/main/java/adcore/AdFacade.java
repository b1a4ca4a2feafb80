package adcore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zendalia.ssp.base.utils.SdkUtils;
import com.zendalia.ssp.sdk.inf.IRecommendListener;
import com.zendalia.ssp.sdk.inf.RewardVideoAdListener;
import com.zendalia.ssp.sdk.normal.NativeAd2;
import com.zendalia.ssp.sdk.normal.NormalAdFacade;
import com.zendalia.ssp.sdk.normal.RewardVideoAdLoader;
import com.zendalia.ssp.sdk.normal.SearchAdLoader;
import com.zendalia.ssp.sdk.normal.SplashAdCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.config.AdConfigManager;
import ad.config.RecommendRequestProcessor;
import ad.request.AdData;
import ad.sdk.SdkConfig2;
import app.ad2.AdEventListener;
import app.ad2.AdEventReporter;
import app.ad2.AdLookup;
import app.crash.CrashHandler;
import app.device.Logger;
import callback.AdListener;
import callback.AdListener2;
import callback.AdLoadListener;
import download2.DownloadReceiver;
import hotfix.DexSwitchTask;
import hotfix.DexUpdateTask;
import sharing.AdShareClickListener;
import tracking.TrackManager;

/**
 * Process-wide core of the ad SDK behind AdManagerImpl: init, its background services, common
 * (API) ads built from a server response, and the requests of the normal ad types.
 */
public final class AdFacade {

    /**
     * Whether the host lets the SDK read the phone state (IMEI); see SdkUtils.checkPhoneStatePermission.
     */
    public static boolean phoneStatePermissionGranted = false;

    private static volatile boolean initialized = false;

    private static AdShareClickListener shareClickListener;

    /**
     * Tracking events of a common ad.
     */
    public enum TrackType {
        APP_SHOW,
        APP_START_DOWNLOAD,
        APP_DOWNLOAD_COMPLETE,
        APP_INSTALL_COMPLETE
    }

    private AdFacade() {
    }

    public static boolean init(Context context, String appId, boolean isDebugMode) {
        return init(context, appId, isDebugMode, "", 2);
    }

    /**
     * Sets the SDK up for the app id: context and log level, environment and device config, and
     * the crash handler. Only the first call does the work.
     */
    public static synchronized boolean init(Context context, String appId, boolean isDebugMode, String userIdentifier, int netType) {
        if (initialized) {
            return true;
        }
        if (context == null || TextUtils.isEmpty(appId)) {
            Logger.error("AdFacade.init: context or app id is empty");
            return false;
        }
        SdkUtils.init(context, isDebugMode);
        SdkConfig2.setEnvironment(isDebugMode ? SdkConfig2.Environment2.DEBUG : SdkConfig2.Environment2.ONLINE);
        SdkConfig2.init(appId);
        SdkConfig2.userIdentifier = userIdentifier == null ? "" : userIdentifier;
        // Networks the SDK may use for requests and images: 0 none, 1 wifi only, else any.
        AdConfigManager.getInstance().netType = netType;
        CrashHandler.getInstance().register();
        initialized = true;
        Logger.debug("AdFacade.init appId:" + appId + ",netType:" + netType);
        return true;
    }

    public static boolean isAdInit() {
        return initialized;
    }

    /**
     * Starts what runs in the background: the download and package receiver, the module switch
     * and update checks, the upload of saved crash reports and the resend of failed trackers.
     */
    public static void startServices(Context context) {
        if (!initialized) {
            return;
        }
        DownloadReceiver.register(context);
        new DexSwitchTask().execute();
        new DexUpdateTask().execute();
        CrashHandler.getInstance().upload();
        TrackManager.getInstance().flush();
    }

    public static void setIsGetImei(boolean granted) {
        phoneStatePermissionGranted = granted;
    }

    /**
     * Resends the tracking urls whose sending failed earlier.
     */
    public static void reportErrorCach() {
        if (!initialized) {
            return;
        }
        TrackManager.getInstance().flush();
    }

    /**
     * Builds one common ad per entry of the response's "adms" array. Returns null when the
     * response has no such array.
     */
    public static ArrayList<AdEventListener> generateCommonAd(String response) {
        try {
            JSONObject root = new JSONObject(response);
            JSONArray adms = root.optJSONArray("adms");
            if (adms == null) {
                return null;
            }
            ArrayList<AdEventListener> ads = new ArrayList<>();
            for (int i = 0; i < adms.length(); i++) {
                JSONObject adm = adms.optJSONObject(i);
                if (adm != null) {
                    ads.add(createCommonAd(adm));
                }
            }
            return ads;
        } catch (JSONException e) {
            Logger.error("generateCommonAd: " + e.getMessage());
            return null;
        }
    }

    /**
     * Builds the common ad of one ad JSON object (as a web page hands it over).
     */
    public static AdEventListener generateWebAd(String adJson) {
        try {
            return createCommonAd(new JSONObject(adJson));
        } catch (JSONException e) {
            Logger.error("generateWebAd: " + e.getMessage());
            return null;
        }
    }

    private static AdEventListener createCommonAd(JSONObject json) throws JSONException {
        AdData ad = AdConfigManager.getInstance().parseAdInfo(json, false);
        // The raw JSON is what AdEventReporter saves, so the ad can be rebuilt by id later.
        ad.reqTag = json.toString();
        return new AdEventReporter(ad);
    }

    /**
     * A common ad stored while its app downloads, rebuilt by id; null when none is stored.
     */
    public static AdEventListener getDownloadingCommonAdItem(String adId) {
        return AdLookup.lookupAd(adId);
    }

    public static void crashTest() {
        throw new RuntimeException("AdFacade.crashTest");
    }

    public static void reqNativeAd(NativeAd2 nativeAd, AdListener listener) {
        nativeAd.requestAd(listener);
    }

    public static void reqRewardVideoAd(RewardVideoAdLoader loader, int station, RewardVideoAdListener listener) {
        loader.setRewardVideoListener(listener);
        loader.loadAd(station);
    }

    public static void reqSearchAd(SearchAdLoader loader, AdListener2 listener) {
        loader.setListener(listener);
    }

    public static void showSplashAd(Activity activity, SplashAdCore splashAd) {
        NormalAdFacade.loadSplashAd(activity, splashAd, null);
    }

    public static void showSplashAd(Activity activity, SplashAdCore splashAd, AdLoadListener listener) {
        NormalAdFacade.loadSplashAd(activity, splashAd, listener);
    }

    /**
     * Shows a splash ad that was loaded earlier.
     */
    public static void showFuseSplashAd(Activity activity, SplashAdCore splashAd, AdLoadListener listener) {
        NormalAdFacade.showSplashAd(activity, splashAd, listener);
    }

    public static void showSplashAd(Activity activity, Class cls, String adSlotId) {
        NormalAdFacade.loadSplashAdWithClass(activity, cls, adSlotId, null, 0);
    }

    public static void showSplashAd(Activity activity, Class cls, String adSlotId, AdLoadListener listener) {
        NormalAdFacade.loadSplashAdWithClass(activity, cls, adSlotId, listener, 0);
    }

    public static void showSplashAd(Activity activity, Class cls, String adSlotId, AdLoadListener listener, int waitTime) {
        NormalAdFacade.loadSplashAdWithClass(activity, cls, adSlotId, listener, waitTime);
    }

    public static void showBanner(Activity activity, String adSlotId, int gravity) {
        NormalAdFacade.showBanner(activity, adSlotId, gravity, null);
    }

    public static void showBanner(Activity activity, String adSlotId, int gravity, AdLoadListener listener) {
        NormalAdFacade.showBanner(activity, adSlotId, gravity, listener);
    }

    public static void showInsertAdView(Activity activity, String adSlotId) {
        NormalAdFacade.loadInterstitialAd(activity, adSlotId, null);
    }

    public static void showInsertAdView(Activity activity, String adSlotId, AdLoadListener listener) {
        NormalAdFacade.loadInterstitialAd(activity, adSlotId, listener);
    }

    /**
     * Asks the server which of the given apps to recommend; the listener gets the result with the
     * returned id.
     */
    public static String recommendPackage(IRecommendListener listener, List<Map<String, Object>> apps, String adSlotId) {
        new RecommendRequestProcessor(listener, apps, adSlotId).execute();
        return adSlotId;
    }

    public static AdShareClickListener getAdShareClickListener() {
        return shareClickListener;
    }

    public static void setAdShareClickListener(AdShareClickListener listener) {
        shareClickListener = listener;
    }

    /**
     * The string array under key, or null when the key is missing or not an array.
     */
    public static String[] getStringArray(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.optString(i);
        }
        return result;
    }
}
