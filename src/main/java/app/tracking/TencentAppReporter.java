/*
 * Sends exposure, click, download and install events for items whose src is "5", using per-package
 * info JSON kept in externalMap. That info comes from recordAdItem or from the recommend endpoint:
 * reportBatch posts package names, cacheRecommendResponse fills in the packages that have no
 * entry, and reportList then posts the items that have info to the report endpoint. Single events
 * pass through reportEvent, which calls onReady when info is cached, or queues the package, runs
 * reportBatch and calls onMissing after the response. The lists and the map are touched only on
 * the one background handler thread, either in posted runnables or in response callbacks that are
 * posted back to it.
 */
package app.tracking;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import app.request.RequestParams;
import app.request.VolleyApi;

import cn.dradaria.lorlavio.data.AppAdItem;
import cn.dradaria.lorlavio.model.InstallPackageExternal;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;

import app.config2.InstanceProvider;

import app.util2.CommonUtils;
import app.util2.DevicesUtil;
import app.device.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯上报工具类
 */
@Instrumented
public class TencentAppReporter {
    /**
     * The default of 5 is replaced by InstanceProvider's value in the static block.
     * collectExposure flushes when either list reaches this size.
     */
    private static int cacheSize = 5; //缓存上报应用的数量
    /**
     * Holds exposures whose info is already known; these are reported directly.
     */
    private static List<InstallPackageExternal> installedList = new ArrayList<>();//如果有缓存则不经过网络缓存列表请求直接上报
    /**
     * Holds packages that lack info. reportBatch sends them to the recommend endpoint first.
     * reportEvent adds to this list as well.
     */
    private static List<InstallPackageExternal> pendingList = new ArrayList<>(); //如果没缓存则需要先进行请求缓存列表接口
    /**
     * Maps a package name to its info JSON string. It is written only on the handler thread.
     */
    private static HashMap<String, String> externalMap = new HashMap<>();   //存储缓存列表接口返回字段

    private static Handler handler = null;

    static {
        // A single background thread is started when the class loads. Because the Handler is tied
        // to its looper, every posted task runs one at a time, in order.
        HandlerThread handlerThread = new HandlerThread("TencentAppTrack", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        cacheSize = InstanceProvider.getInstance().getCacheSize();
    }

    /**
     * Each list goes through its own path: installedList is reported at once, while pendingList
     * waits for the recommend response. Both callees copy and clear the list, so items added later
     * form a new batch.
     */
    private static void flushPending() {
        if (!installedList.isEmpty()) {
            reportList(installedList);
        }
        if (!pendingList.isEmpty()) {
            reportBatch(pendingList, null);
        }
    }

    /**
     * Copying and then clearing empties the shared list before the request is built. Items without
     * info are dropped by buildAppListBody, and a batch with no usable items posts nothing.
     * Batched exposures always use Type "0".
     */
    private static void reportList(List<InstallPackageExternal> pendings) {
        List<InstallPackageExternal> reported = new ArrayList<>();
        reported.addAll(pendings);
        pendings.clear();

        String jsonData = ReportJsonBuilder.buildAppListBody(reported);
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        int index = 0;
        String url = ReportUrls.reportUrl();
        Logger.debugFormatted("TencentAppUtils", "reportRequest reportData = %s type = %d url = %s", jsonData, index, url);

        Map<String, String> headers = new HashMap<>();
        headers.put("model", String.valueOf(Build.MODEL));
        headers.put("o", DevicesUtil.getOaid());

        RequestParams params = ReportJsonBuilder.buildReportParams(jsonData, index);
        postRequest(params, url, headers);
    }

    /**
     * 上报激活应用
     */
    public static void reportInstall(String itemPackageName, final String src, boolean switcher) {
        // In hidden mode, or when switcher is true, no install is reported. reportEvent is called
        // with false, so the installed-package check is skipped for installs.
        if (InstanceProvider.getInstance().isHidden()) {
            Logger.debugFormatted("TencentAppUtils", "reportInstall, not to report, in basic mode");
            return;
        }
        if (switcher) {
            return;
        }
        reportEvent(itemPackageName, src, 0, new ReportCallback() {

            @Override
            public void onReady(InstallPackageExternal external) {
                reportInstallEvent(external);
            }

            @Override
            public void onMissing(InstallPackageExternal data) {
                // With no cached info, the click (type 900), download (type 0) and install events
                // are all sent, in that order, each after updateTime().
                data.updateTime();
                data.setReportType(900);
                reportClickEvent(data);
                data.updateTime();
                data.setReportType(0);
                reportDownloadEvent(data);
                data.updateTime();
                reportInstallEvent(data);
            }
        }, false);


    }

    private static void reportInstallEvent(InstallPackageExternal external) {
        // Install events are sent with Type "3"; clicks use "1" and downloads "2".
        int report_type = 3;
        reportExternal(external, report_type);
    }

    /**
     * report_type travels only as the Type parameter; the JSON body is built from the item alone.
     */
    private static void reportExternal(InstallPackageExternal external, int report_type) {
        String jsonData = ReportJsonBuilder.buildSingleAppBody(external);
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        String url = ReportUrls.reportUrl();
        Logger.debugFormatted("TencentAppUtils", "reportRequest reportData = %s type = %d url = %s", jsonData, report_type, url);

        Map<String, String> headers = new HashMap<>();
        headers.put("model", String.valueOf(Build.MODEL));
        headers.put("o", DevicesUtil.getOaid());

        RequestParams params = ReportJsonBuilder.buildReportParams(jsonData, report_type);
        postRequest(params, url, headers);
    }

    /**
     * Builds the entry on the caller's thread and stores it on the report thread. An entry for a
     * package here overrides later recommend
     * responses, because those only fill packages missing from the map.
     */
    public static void recordAdItem(AppAdItem data) {
        // If getInterFaceName() is empty, interfaceName takes the last interface name and no
        // lastInterfaceName field is written. Otherwise both fields are set. For example, names
        // "A" and "B" give interfaceName "A" and lastInterfaceName "B".
        JSONObject json = new JSONObject();
        try {
            json.put("apkId", data.getApkId());
            json.put("appId", data.getAppId());
            json.put("packageName", data.getPackageName());
            json.put("channelId", data.getChannelId());
            json.put("recommendId", data.getRecommendId());
            json.put("source", data.getSource());
            json.put("versionCode", data.getVersionCode());

            if (TextUtils.isEmpty(data.getInterFaceName())) {
                json.put("interfaceName", data.getLastInterFaceName());
            } else {
                json.put("interfaceName", data.getInterFaceName());
                json.put("lastInterfaceName", data.getLastInterFaceName());
            }
            Logger.verboseFormatted("TencentAppUtils", "add external json is:" + JSONObjectInstrumentation.toString(json));
            final String packageName = data.getPackageName();
            final String externalJson = JSONObjectInstrumentation.toString(json);
            // Posting the write orders it with the queued report tasks. A report task queued
            // before this runnable does not see the entry.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    externalMap.put(packageName, externalJson);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void sendRequest(final RequestParams params, String url, Response.Listener<JSONObject> listener, Map<String, String> headers) {
        // Method 1 is POST in Volley's Request.Method. Network errors are ignored, and params is
        // used as the form body.
        ReportJsonRequest request = new ReportJsonRequest(1, url, listener, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }, headers) {

            @Override
            protected Map<String, Object> getFormParams()
                    throws AuthFailureError {
                return params;
            }
        };
        VolleyApi.getInstance().enqueueLowPriority(request);
    }

    /**
     * The response is only logged.
     */
    private static void postRequest(final RequestParams params, String url, Map<String, String> headers) {
        sendRequest(params, url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    Logger.debugFormatted("TencentAppUtils", "response = %s", JSONObjectInstrumentation.toString(response));
                }
            }
        }, headers);
    }

    /**
     * Passes switcher true, so clicks and downloads for packages that are already installed are
     * not reported.
     */
    private static void reportWithType(String packageName, final String src, int type, ReportCallback callback) {
        reportEvent(packageName, src, type, callback, true);
    }

    /**
     * @param switcher 为 true 时已安装的应用不上报
     */
    private static void reportEvent(final String packageName, String src, final int type, final ReportCallback callback, final boolean switcher) {
        // A null callback, or a src other than "5", ends here without reporting.
        if (callback == null) {
            return;
        }

        if (isAdItemSource(src)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The installed-package check runs on the handler thread, not on the caller's
                    // thread.
                    if (switcher) {
                        if (CommonUtils.isPackageInstalled(packageName)) {
                            return;
                        }
                    }
                    final InstallPackageExternal external = new InstallPackageExternal(packageName);
                    final String externalInfo = externalMap.get(packageName);
                    external.setReportType(type);
                    external.setExternalInfo(externalInfo);

                    if (TextUtils.isEmpty(externalInfo)) {
                        // A new item is created on every call, so whether this skips a duplicate
                        // depends on InstallPackageExternal's equals.
                        if (!pendingList.contains(external)) {
                            pendingList.add(external);
                        }
                        // The whole pendingList is sent, including exposures queued by
                        // collectExposure. onFlushed runs only after a successful response; on a
                        // network error this event is not sent. If the response still lacks the
                        // package, onMissing receives an item whose info is null.
                        reportBatch(pendingList, new FlushCallback() {
                            @Override
                            public void onFlushed() {
                                String externalInfo = externalMap.get(packageName);
                                external.setExternalInfo(externalInfo);
                                callback.onMissing(external);
                            }
                        });
                    } else {
                        callback.onReady(external);
                    }

                }
            });
        }
    }

    private static void reportDefault(String packageName, String src, ReportCallback callback) {
        reportWithType(packageName, src, 0, callback);
    }

    /**
     * 收集曝光数据，达到缓存数量后批量上报
     */
    public static void collectExposure(final String packageName, final String src, boolean switcher) {
        if (InstanceProvider.getInstance().isHidden()) {
            Logger.debugFormatted("TencentAppUtils", "collectExposure, not to report, in basic mode");
            return;
        }
        Logger.infoFormatted("TencentAppUtils", "collectExposure report cache size: " + cacheSize + ", itemSrc: " + src);
        if (switcher) {
            return;
        }
        // Unlike reportEvent, this path does no duplicate check and no installed-package check.
        if (isAdItemSource(src)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final InstallPackageExternal external = new InstallPackageExternal(packageName);
                    String externalInfo = externalMap.get(packageName);

                    Logger.debugFormatted("TencentAppUtils", "collectExposure packagename = %s externalValue = %s",
                            packageName, externalInfo);

                    if (TextUtils.isEmpty(externalInfo)) {
                        pendingList.add(external);
                    } else {
                        external.setExternalInfo(externalInfo);
                        installedList.add(external);
                    }
                    // For example, with cacheSize 5, the fifth entry in either list triggers
                    // flushPending, and that call sends both lists.
                    if (installedList.size() >= cacheSize || pendingList.size() >= cacheSize) {
                        flushPending();
                    }
                }
            });
        }
    }

    /**
     * The list is copied and cleared before the request, so items added while it is in flight
     * start a new batch. This request also adds the "v" header.
     */
    private static void reportBatch(List<InstallPackageExternal> pendings, FlushCallback callback) {
        if (pendings == null || pendings.isEmpty()) {
            return;
        }
        List<InstallPackageExternal> reported = new ArrayList<>();
        reported.addAll(pendings);
        pendings.clear();

        Map<String, String> headers = new HashMap<>();
        headers.put("model", String.valueOf(Build.MODEL));
        headers.put("o", DevicesUtil.getOaid());
        headers.put("v", DevicesUtil.getVaid());

        String jsonData = ReportJsonBuilder.toJsonArray(reported);
        String url = ReportUrls.recommendUrl();
        Logger.debugFormatted("TencentAppUtils", "reportRequest reportData = %s url = %s", jsonData, url);

        RequestParams params = ReportJsonBuilder.buildAppListParams(jsonData);

        sendRequest(params, url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(final JSONObject response) {
                // Volley delivers responses outside the handler thread, so the work is posted back
                // to it to keep the lists and the map on one thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cacheRecommendResponse(response);
                        // Items still empty after the response keep an empty getExternalInfo() and are skipped
                        // by buildAppListBody.
                        for (InstallPackageExternal external : reported) {
                            if (TextUtils.isEmpty(external.getExternalInfo())) {
                                external.setExternalInfo(externalMap.get(external.getPackageName()));
                            }
                        }
                        reportList(reported);

                        if (callback != null) {
                            callback.onFlushed();
                        }
                    }
                });
            }
        }, headers);
    }

    /**
     * Existing map entries are never overwritten, so data from recordAdItem wins. A missing Data
     * array or a null element throws here; the exception is caught and printed, and entries added
     * before it are kept.
     */
    private static void cacheRecommendResponse(JSONObject response) {
        if (response != null) {
            try {
                JSONArray model = response.optJSONArray("Data");
                int modelLen = model.length();
                if (modelLen == 0) {
                    return;
                }
                for (int i = 0; i < modelLen; i++) {
                    JSONObject obj = model.optJSONObject(i);
                    String packageName = obj.optString("pkgName");
                    String externalInfo = externalMap.get(packageName);
                    if (TextUtils.isEmpty(externalInfo)) {
                        long apkId = obj.optLong("apkId");
                        long appId = obj.optLong("appId");
                        String channelId = obj.optString("channelId");
                        String recommendId = obj.optString("recommendId");
                        int source = obj.optInt("source");
                        int versionCode = obj.optInt("versionCode");

                        JSONObject json = new JSONObject();
                        json.put("apkId", apkId);
                        json.put("appId", appId);
                        json.put("packageName", packageName);
                        json.put("channelId", channelId);
                        json.put("recommendId", recommendId);
                        json.put("source", source);
                        json.put("versionCode", versionCode);
                        // Recommend entries always carry this fixed interfaceName and no
                        // lastInterfaceName.
                        json.put("interfaceName", "getRecommendADList");
                        Logger.verboseFormatted("TencentAppUtils", "getRecommendAdCallBack json is:" + JSONObjectInstrumentation.toString(json));
                        externalMap.put(packageName, JSONObjectInstrumentation.toString(json));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isAdItemSource(String src) {
        // Only src equal to "5" qualifies; a null src never does.
        return TextUtils.equals(src, String.valueOf(5));
    }

    private interface FlushCallback {
        void onFlushed();
    }

    private interface ReportCallback {
        void onReady(InstallPackageExternal external);

        void onMissing(InstallPackageExternal external);
    }

    /**
     * type is stored on the item through setReportType, but the Type parameter sent is always "1".
     */
    public static void reportClick(final String packageName, final int type, String src) {
        if (InstanceProvider.getInstance().isHidden()) {
            Logger.debugFormatted("TencentAppUtils", "reportClick, not to report, in basic mode");
            return;
        }
        reportWithType(packageName, src, type, new ReportCallback() {

            @Override
            public void onReady(InstallPackageExternal external) {
                reportClickEvent(external);
            }

            @Override
            public void onMissing(InstallPackageExternal external) {
                // Without cached info the click is still sent, after updateTime().
                external.updateTime();
                reportClickEvent(external);
            }
        });
    }

    private static void reportClickEvent(InstallPackageExternal external) {
        int report_type = 1;
        reportExternal(external, report_type);
    }

    public static void reportDownload(String packageName, String src) {
        if (InstanceProvider.getInstance().isHidden()) {
            Logger.debugFormatted("TencentAppUtils", "reportDownload, not to report, in basic mode");
            return;
        }
        reportDefault(packageName, src, new ReportCallback() {

            @Override
            public void onReady(InstallPackageExternal external) {
                reportDownloadEvent(external);
            }

            @Override
            public void onMissing(InstallPackageExternal external) {
                // With no cached info, a click with reportType 900 is sent first, then the
                // download with reportType 0; no install follows.
                external.updateTime();
                external.setReportType(900);
                reportClickEvent(external);
                external.updateTime();
                external.setReportType(0);
                reportDownloadEvent(external);

            }

        });
    }

    private static void reportDownloadEvent(InstallPackageExternal external) {
        int report_type = 2;
        reportExternal(external, report_type);
    }
}
