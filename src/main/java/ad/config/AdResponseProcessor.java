/*
 * Loads ads for one AdMaterial, turns the server reply into listener callbacks, and records times,
 * ids and slot info in a shared AdReporter. prepare calls onStart, checks the network and id, then
 * delegates to the base class and stamps requestTime. onDataReceived parses the body with
 * parseResponse, which also stores server settings. It then picks the ad to show, checks the
 * timeout and the type, and calls onAdsLoaded or onAdReach. Failures reported by this class go
 * through notifyAdLoadFailed, which posts to the main thread before calling onAdError.
 */
package ad.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.request.AdData;
import ad.request.AdMaterial;
import ad.sdk.AdType;
import ad.sdk.SdkConfig2;
import app.device.DeviceInfo;
import app.device.Logger;
import com.zendalia.ssp.base.utils.SdkUtils;
import network.BaseHotfixTask;
import network.HttpRequest;
import report.AdReporter;
import response.HttpResponse2;
import sharing.AdListener;
import tracking.TrackManager;

public class AdResponseProcessor extends BaseHotfixTask {
    private AdMaterial requestParams;
    private AdReporter stats;
    private AdListener listener;

    AdResponseProcessor(AdMaterial requestParams, AdReporter stats, AdListener listener) {
        this.listener = listener;
        this.requestParams = requestParams;
        this.stats = stats;
    }

    @Override
    protected HttpRequest createRequest() {
        return new AdLoadRequestTask(requestParams);
    }

    @Override
    public void onStatusChanged(int status) {
        // Status 0 resets stats.requestTime to now, and that value feeds the timeout check in
        // onDataReceived. Every status goes to markTimestamp, but only when a listener exists.
        Logger.debug("type:" + status);
        if (listener != null) {
            long time = System.currentTimeMillis();
            if (status == 0) {
                stats.requestTime = (time);
            }
            this.listener.markTimestamp(status);
        }
    }

    @Override
    public void onError(String message, int code) {
        stats.returnTime = System.currentTimeMillis();
        notifyAdLoadFailed(message, code, "");
    }

    @Override
    public void onNetworkError() {
        stats.returnTime = System.currentTimeMillis();
        notifyAdLoadFailed("网络异常", -1280, "");
    }

    @Override
    public void onDataReceived(HttpResponse2 httpResponse) throws Exception {
        // returnTime is stamped before parsing, so the measured round trip does not include parse
        // time.
        stats.returnTime = System.currentTimeMillis();

        ArrayList<AdData> ads = parseResponse(httpResponse.getBody());
        // A null list means parseResponse has already posted a failure, or it saw an empty body,
        // which is only logged.
        if (ads == null) {
            return;
        }
        if (ads.isEmpty()) {
            notifyAdLoadFailed("广告返回空集合", -7, "");
            return;
        }

        AdData regularAd = null;
        AdData splashFallback = null;
        // A splash fallback is an item of splash type with creativeType 6. The loop stops
        // once both kinds are known; until then a later fallback overwrites an earlier one, while
        // the regular ad is the first other item.
        for (AdData item : ads) { /* Identify normal ad and splash fallback ad*/
            if (item.creativeType == 6 && item.requestMode == AdType.SPLASH.getId()) {
                splashFallback = item;
            } else if (regularAd == null) {
                regularAd = item;
            }
            if (regularAd != null && splashFallback != null) {
                break;
            }
        }

        // A fallback found in the list becomes the ad to show and carries the regular ad, possibly
        // null, as parentAd. For example, a normal item A followed by a splash item with
        // creativeType 6 yields that splash item with parentAd A.
        if (splashFallback != null) {
            splashFallback.parentAd = regularAd;
            regularAd = splashFallback;
        }

        if (regularAd == null) {
            notifyAdLoadFailed("广告返回空集合", -7, "");
            return;
        }
        regularAd.responseBody = httpResponse.getBody();
        Logger.debug("onDataReceived curTime:" + System.currentTimeMillis() + ",mErrorInfo.requestTime:" + stats.requestTime + ",ad.rqto:" + regularAd.connectTimeoutMs + ",mErrorInfo.returnTime:" + stats.returnTime);
        // LOCKAD slots skip the timeout check. For any other slot, a round trip of 3200 ms against
        // a connectTimeoutMs of 3000 fails with code -2 and passes errorImpUrl, which
        // notifyAdError hands to onReportErrUrl.
        if ((requestParams.slotInfo != AdType.LOCKAD) && ((stats.returnTime - stats.requestTime) >= regularAd.connectTimeoutMs)) {
            notifyAdLoadFailed(requestParams.slotInfo.getLabel() + "请求超时   ：   " + regularAd.connectTimeoutMs, -2, regularAd.errorImpUrl);/*超时时长校验, */
            return;
        }
        // The chosen ad's requestMode must equal the slot's type id. An id unknown to
        // AdType.fromId and a known but different type both fail with -6.
        if (regularAd.requestMode != requestParams.slotInfo.getId()) {/*广告类型与实际类型校验*/
            AdType retMode;
            if ((retMode = AdType.fromId(regularAd.requestMode)) == null) {
                notifyAdLoadFailed("未知 广告类型 ： " + regularAd.requestMode, -6, regularAd.errorImpUrl);
                return;
            } else {
                notifyAdLoadFailed(retMode.getLabel() + "  无法转换成  " + requestParams.slotInfo.getLabel() + "  展示 ", -6, regularAd.errorImpUrl);
                return;
            }
        }
        // Without a listener the parsed ads are dropped; failures posted earlier also reach
        // nobody, because notifyAdError checks the listener too.
        if (listener == null) {
            Logger.printDebug("回调Listener == null");
            return;
        }

        // Native, search and lock types receive the whole list, with the raw body stamped on each
        // item. Any other type receives only the chosen ad.
        if (regularAd.requestMode == AdType.NATIVE.getId() || regularAd.requestMode == AdType.SEARCH.getId() || regularAd.requestMode == AdType.LOCKAD.getId()) {/*根据广告类型回调不同的listener*/
            for (int i = 0; i < ads.size(); i++) {
                ads.get(i).responseBody = httpResponse.getBody();
            }
            listener.onAdsLoaded(ads);
        } else {
            listener.onAdReach(regularAd);
        }
    }

    @Override
    public void prepare() {
        // onStart fires before the checks, so a listener sees onStart followed by onAdError when
        // there is no network or imageUrl is empty. Those paths skip super.prepare and leave stats
        // untouched.
        this.notifyStart();
        if (DeviceInfo.getNetworkKind() == -1) {
            notifyAdLoadFailed("无网络", -1280, "");
            return;
        }
        if (TextUtils.isEmpty(this.requestParams.imageUrl)) {
            notifyAdLoadFailed("广告 id 为空", -1281, "");
            return;
        }

        super.prepare();
        stats.requestTime = System.currentTimeMillis();
        stats.reqTag = requestParams.imageUrl;
        stats.requestMode = requestParams.adId;
        stats.slotInfo = requestParams.slotInfo;
        Logger.debug("广告开始请求:" + Logger.formatTime(stats.requestTime));
    }




    private void notifyStart() {
        if (this.listener != null) {
            this.listener.onStart();
        }
    }
    /**
     * Code -2 also reports the given URL through onReportErrUrl before onAdError.
     */
    public void notifyAdError(String errorMsg, int errorCode,String fileName) {
        if (this.listener != null) {
            if (errorCode == -2) {
                this.listener.onReportErrUrl(fileName);
            }
            this.listener.onAdError(errorMsg, errorCode);
        }
    }
    private void notifyAdLoadFailed(final String errorMsg, final int errorCode, final String fileName) {
        // The report is wrapped in a Runnable for SdkUtils.postToMain, so the listener is called
        // from that posted task rather than inline from the caller's thread.
        SdkUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                Logger.debug("onAdLoadFailed errorMsg:" + errorMsg);
                Logger.debug("onAdLoadFailed errorCode:" + errorCode);
                AdResponseProcessor.this.notifyAdError(errorMsg, errorCode,fileName);
            }
        });
    }

    /**
     * Positive expiration_time and get_ad_in_same_view_interval values are in seconds and are
     * multiplied into static millisecond fields; for example, 86400 becomes 86400000. Both keys
     * are required, because getLong throws when one is missing. Each switch below is optional and
     * only logs a warning when it is absent.
     */
    private void saveConfig(JSONObject config) throws JSONException {
        long time;
        if ((time = config.getLong("expiration_time")) > 0) {
            TrackManager.ONE_DAY_MILLIS = (time * 1000);
        }
        if ((time = config.getLong("get_ad_in_same_view_interval")) > 0) {
            SdkConfig2.timeoutMillis = time * 1000;
        }
        SharedPreferences.Editor edit = SdkUtils.getSpInfo().edit();
        try {
            // Switches are stored as true only when equal to 1, except brkdwn, which is kept as
            // the raw int.
            edit.putBoolean("dex_update_switch", config.getInt("swich") == 1);
        } catch (Exception e) {
            Logger.warn("无自更新开关字段返回");
        }
        try {
            edit.putInt("is_report_crash_log_switch", config.getInt("brkdwn"));
        } catch (Exception e) {
            Logger.warn("无上报异常开关字段返回");
        }
        try {
            edit.putBoolean("dwlconfirm", config.getInt("dwlconfirm") == 1);
        } catch (Exception e) {
            Logger.warn("无下载二次确认开关字段返回");
        }
        try {
            edit.putBoolean("lg_swh", config.getInt("lg_swh") == 1);
        } catch (Exception e) {
            Logger.warn("无logo开关字段返回");
        }
        edit.commit();
    }


    /**
     * Parses the body and applies side effects in this order: request_id into stats and
     * preferences, lastUpdateTime, the optional refresh cycle, then the error code. Code 6 and any
     * other nonzero code post failures and return null. Code 0 saves the config and builds the ad
     * list.
     */
    private synchronized ArrayList<AdData> parseResponse(String body) throws JSONException {
        if (TextUtils.isEmpty(body)) {
            Logger.error("json 为空！");
            return null;
        }
        JSONObject json = new JSONObject(body);
        // request_id and error_code are required; a missing key throws JSONException out to
        // onDataReceived.
        stats.requestId = json.getString("request_id");
        String requestId = stats.requestId;
        try {
            android.content.SharedPreferences.Editor edit = (SdkUtils.getSpInfo()).edit();
            edit.putString("sp_request_id", requestId);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("---mErrorInfo.request_id:" + requestId);
        int errorCode = json.getInt("error_code");
        AdConfigManager.getInstance().lastUpdateTime = System.currentTimeMillis();
        Logger.debug("---getBeanFromJson requestTime:" + AdConfigManager.getInstance().lastUpdateTime);
        if (json.has("ad_refresh_cycle")) {
            int refreshCycle = json.getInt("ad_refresh_cycle");
            Logger.debug("---getBeanFromJson time:" + refreshCycle);
            try {
                SharedPreferences.Editor edit = (SdkUtils.getSpInfo()).edit();
                // ad_refresh_cycle arrives in seconds and is stored in milliseconds, so 30 becomes
                // 30000.
                edit.putInt("sp_request_interval", refreshCycle * 1000);
                edit.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (errorCode == 6) {
            notifyAdLoadFailed("无广告", errorCode, "");
            return null;
        } else if (0 != errorCode) {
            notifyAdLoadFailed("business_error_code:" + errorCode, errorCode, "");
            return null;
        } else {
            saveConfig(json);
            ArrayList<AdData> ads = new ArrayList<>();
            JSONArray adArray = json.getJSONArray("adms");
            if (adArray == null) {
                Logger.warn("服务器返回的广告集合为null");
                return ads;
            }
            // Entries that are not JSON objects are skipped, and each parsed ad records the
            // request_id in channelId.
            for (int i = 0; i < adArray.length(); i++) {
                JSONObject adJson = adArray.optJSONObject(i);
                if (adJson != null) {
                    AdData ad = AdConfigManager.getInstance().parseAdInfo(adJson, true);
                    ad.channelId = requestId;
                    ads.add(ad);
                }
            }
            return ads;
        }
    }


}
