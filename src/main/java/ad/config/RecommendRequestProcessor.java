/*
 * Requests a list of recommended apps and converts the JSON reply into AdRequestBase objects for
 * an IRecommendListener. createRequest passes the parameter maps to RecommendRequestTask.
 * onDataReceived reads the data array, fills an AppInfo for each non-null entry, and hands the
 * list, tagged with slotId, to recommendResult. Errors and network failures go to onErrorr with
 * the same slotId, and each listener call is skipped when no listener is set.
 */
package ad.config;

import com.zendalia.ssp.sdk.inf.IRecommendListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import adcore.AdFacade;
import app.ad2.AdRequestBase;
import app.ad2.AppInfo;
import app.device.Logger;
import network.BaseHotfixTask;
import network.HttpRequest;
import response.HttpResponse2;

public class RecommendRequestProcessor extends BaseHotfixTask {

    IRecommendListener listener;
    private List<Map<String, Object>> requestParams;
    /**
     * slotId is passed back with every listener call so the caller can match replies to requests,
     * and it is stored as each AppInfo's reqId.
     */
    public String slotId="";

    public RecommendRequestProcessor(IRecommendListener listener, List<Map<String, Object>> requestParams, String slotId) {
        this.listener = listener;
        this.requestParams = requestParams;
        this.slotId = slotId;

    }

    @Override
    protected HttpRequest createRequest() {
        return new RecommendRequestTask(HttpRequest.HttpMethod.Get, this.requestParams);
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onError(String message, int code) {
        if (this.listener != null) {
            this.listener.onErrorr(message, code,slotId);
        }
    }

    @Override
    public void onNetworkError() {
        if (this.listener != null) {
            // Network failures always report code 0.
            this.listener.onErrorr("network errorr", 0,slotId);
        }

    }

    @Override
    public void onDataReceived(HttpResponse2 httpResponse) throws Exception {
        // A null response reports an error. Otherwise the body must be valid JSON, because new
        // JSONObject throws outside the try block and then no listener call follows.
        if (httpResponse == null) {
            if (this.listener != null) {
                this.listener.onErrorr("result errorr", 0,slotId);
            }

            Logger.debug("RequestRecommendProcessor result null:");
        } else {
            String strResult = httpResponse.getBody();
            Logger.debug("RequestRecommendProcessor onDataReceived strResult:" + strResult);
            JSONObject sourceData = new JSONObject(strResult);
            List<Object> adList = new ArrayList<>();

            // Any exception while reading items is caught here, so recommendResult still receives
            // the items gathered so far, possibly none.
            try {
                if (sourceData.has("data")) {
                    JSONArray sourceList;
                    // A missing or empty data field leaves the list empty, and a non-array value
                    // makes getJSONArray throw into the catch below.
                    if ((sourceList = sourceData.getJSONArray("data")) != null && sourceList.length() > 0) {/*设置广告内容*/
                        for (int i = 0; i < sourceList.length(); ++i) {
                            if (sourceList.get(i) != null) {
                                // An entry that optJSONObject cannot read as an object still
                                // produces an AppInfo that carries only the raw body and slotId.
                                JSONObject item = sourceList.optJSONObject(i);
                                AppInfo appInfo = new AppInfo();
                                // Every AppInfo stores the whole response text through
                                // setDeeplinkWakeup, not just its own item.
                                appInfo.setDeeplinkWakeup(strResult);
                                appInfo.setReqId(slotId);
                                if (item != null) {

                                    // Each field is copied only when present. getInt, getLong and
                                    // getString still throw on a value that is present but cannot
                                    // be converted, which ends the loop through the catch.
                                    if (item.has("id")) {
                                        appInfo.setAdId(item.getInt("id"));
                                    }

                                    if (item.has("app_source")) {
                                        appInfo.setAppSource(item.getString("app_source"));
                                    }
                                    if (item.has("package_name")) {
                                        appInfo.setPackageName(item.getString("package_name"));
                                    }
                                    if (item.has("app_name")) {
                                        appInfo.setAppName(item.getString("app_name"));
                                    }
                                    if (item.has("apk_url")) {
                                        appInfo.setApkUrl(item.getString("apk_url"));
                                    }
                                    if (item.has("version_name")) {
                                        appInfo.setVersionName(item.getString("version_name"));
                                    }
                                    if (item.has("version_code")) {
                                        appInfo.setVersionCode(item.getInt("version_code"));
                                    }
                                    if (item.has("apk_md5")) {
                                        appInfo.setApkMd5(item.getString("apk_md5"));
                                    }
                                    if (item.has("apk_size")) {
                                        appInfo.setApkSize(item.getLong("apk_size"));
                                    }
                                    if (item.has("developer")) {
                                        appInfo.setDeveloper(item.getString("developer"));
                                    }
                                    if (item.has("extend")) {
                                        appInfo.setAppOpenUrl(item.getString("extend"));
                                    }
                                    if (item.has("imptrackers")) {
                                        // The five tracker arrays are read with the same
                                        // AdFacade.getStringArray helper, keyed by the field name.
                                        appInfo.setImpressionTrackers(AdFacade.getStringArray(item, "imptrackers"));
                                    }

                                    if (item.has("clktrackers")) {
                                        appInfo.setClickTrackers(AdFacade.getStringArray(item, "clktrackers"));
                                    }

                                    if (item.has("dwnlst")) {
                                        appInfo.setDownloadStartTrackers(AdFacade.getStringArray(item, "dwnlst"));
                                    }

                                    if (item.has("dwnltrackers")) {
                                        appInfo.setDownloadCompleteTrackers(AdFacade.getStringArray(item, "dwnltrackers"));
                                    }

                                    if (item.has("intltrackers")) {
                                        appInfo.setInstallTrackers(AdFacade.getStringArray(item, "intltrackers"));
                                    }
                                }

                                Logger.debug("RequestRecommendProcessor result repositoryInfo:" + appInfo.toString());
                                // Each AppInfo is wrapped in AdRequestBase, so the list given to
                                // recommendResult holds AdRequestBase objects typed as Object.
                                adList.add(new AdRequestBase(appInfo));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // recommendResult is called even for an empty list; there is no separate no-result
            // error.
            if (this.listener != null) {/*回调到调用方*/
                this.listener.recommendResult(adList, slotId);
            }
        }
    }
}
