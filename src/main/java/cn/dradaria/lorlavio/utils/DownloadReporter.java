/*
 * Sends download, install, uninstall and custom-event reports to the server through ApiClient and
 * as analytics events through DataAccessManager. Every public report method except reportOther
 * posts a Runnable to one background HandlerThread built in the static initializer, so queued
 * reports run one at a time, in posting order, off the caller's thread. Each task first returns
 * early when shouldReport is false, then builds a one-element JSON array for ApiClient and an
 * event map for DataAccessManager. The static search fields are written by setSearchState and
 * resetSearchState and are read only by reportDownloadAction's task, at the moment it runs.
 */
package cn.dradaria.lorlavio.utils;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import app.request.ApiClient;
import app.request.ResponseCallback;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.DevicesUtil;
import app.util2.PreferenceUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.model.AccountManager2;

import com.bonree.sdk.agent.engine.external.JSONArrayInstrumentation;

import search.SearchMode;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadReporter {

    /**
     * Bound to the looper of the "ReportDownload" thread, so every Runnable posted here runs on
     * that single thread.
     */
    private static Handler reportHandler;

    // search mode
    public static int searchType = -1;

    /**
     * Kept 0-based; reportDownloadAction sends it plus one.
     */
    public static int searchPosition = 0;

    /**
     * Search fields are sent only when this is non-empty and searchType is not -1. setSearchState
     * never assigns it; only resetSearchState does, setting it to "".
     */
    public static String searchKeyword;

    static {

        // The thread has to be started before getLooper is called, because HandlerThread only
        // provides a looper once it is running.
        HandlerThread thread = new HandlerThread("ReportDownload", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        reportHandler = new Handler(thread.getLooper());

    }

    /**
     * Shared base for the noOpReport events: a millisecond timestamp, the device identifier and
     * softItemId, with downStat merged in by DataAccessManager.mergeParsedExtra as the last step.
     */
    private static HashMap<String, Object> buildBaseParams(int softItemId, String downStat) {
        HashMap<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("timestamp", System.currentTimeMillis());
        eventMap.put("deviceid", DevicesUtil.getDeviceIdentifier());
        eventMap.put("softItemId", softItemId);
        DataAccessManager.mergeParsedExtra(eventMap, downStat);
        return eventMap;
    }

    /**
     * Setting the keyword to "" makes the isEmpty check in reportDownloadAction drop the search
     * fields even if searchType is set again later.
     */
    public static void resetSearchState() {
        searchType = -1;
        searchPosition = 0;
        searchKeyword = "";
    }

    // when the app is run in monkey mode, do not report
    private static boolean shouldReport() {

        // True when the UI is being driven by the monkey test tool; each queued task checks this
        // when it runs, not when it is posted.
        boolean isMonkey = ActivityManager.isUserAMonkey();
        if (isMonkey) {
            return false;

        } else {
            return true;
        }

    }

    /**
     * 上报自定义事件
     * @param eventData
     *            : 事件参数，可为空
     */
    public static void reportEvent(final Map eventData) {
        // The copy is made when the task runs, so changes the caller makes to eventData before
        // then are included; a null eventData produces an empty map.
        reportHandler.post(new Runnable() {

            @Override
            public void run() {

                if (!shouldReport()) {
                    return;
                }

                HashMap<String, Object> eventMap = new HashMap<String, Object>();
                if (eventData != null) {
                    eventMap.putAll(eventData);
                }
                DataAccessManager.reportEvent(eventMap);
            }
        });
    }

    /**
     * 上报下载安装的行为，安装时间
     * @param downStat
     * @param softItemId
     *            : 应用id
     * @param downloadType
     *            : 下载--1, 更新--0
     */
    public static synchronized void reportDownloadAction(final String downStat, final int softItemId,
            final int downloadType) {

        // The synchronized modifier holds the class lock only while posting; the Runnable itself
        // runs later on the worker thread.
        reportHandler.post(new Runnable() {

            @Override
            public void run() {

                if (!shouldReport()) {
                    return;
                }

                try {
                    JSONArray dataArray = new JSONArray();
                    JSONObject downloadObject = new JSONObject();
                    downloadObject.put("Time", CommonUtils.currentTimeSeconds());
                    downloadObject.put("SoftItemId", softItemId);
                    // searchType and searchKeyword are read when the task runs, so a
                    // setSearchState call made between posting and running changes what is sent.
                    if (!(DownloadReporter.searchType == -1) && !TextUtils.isEmpty(searchKeyword)) {
                        downloadObject.put("SearchType", DownloadReporter.searchType);
                        downloadObject.put("Keyword", DownloadReporter.searchKeyword);
                        // A stored position of 2 is sent as Position 3.
                        downloadObject.put("Position", DownloadReporter.searchPosition + 1);
                    }

                    // downloadType 0 maps to 1; every other value maps to 0. So downloadType 1
                    // yields DownloadAction 0 and the actionInstallCount event below.
                    int downloadAction = (downloadType == 0) ? 1 : 0;
                    downloadObject.put("DownloadAction", downloadAction);
                    dataArray.put(downloadObject);
                    // logJson only logs the array and hands the same instance back.
                    dataArray = logJson(dataArray, "reportAction");

                    String posData = JSONArrayInstrumentation.toString(dataArray);
                    // ReportCallback logs the payload only if the request fails; success is
                    // ignored.
                    ApiClient.getInstance().reportDownloadAction(posData, new ReportCallback("reportAction", posData));
                    HashMap<String, Object> eventMap = buildBaseParams(softItemId, downStat);

                    final int downloadActionType = downloadAction;
                    if (downloadActionType == 0) {
                        final String eventId = "actionInstallCount";
                        DataAccessManager.noOpReport(eventId, eventMap);
                    } else if (downloadActionType == 1) {
                        final String eventId = "actionUpdateCount";
                        DataAccessManager.noOpReport(eventId, eventMap);
                    }

                    AppLogger.debugFormatted("report download action %s",  posData);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消下载
     * @param softItemId
     * @param downloadType
     *            1: 下载 0: 更新
     */
    public static void reportDownloadCancel(final int softItemId, final int downloadType) {
        reportHandler.post(new Runnable() {

            @Override
            public void run() {

                if (!shouldReport()) {
                    return;
                }

                try {
                    // downloadType 0 gives DownloadState 5; any other value gives 4.
                    int downloadState = (downloadType == 0) ? 5 : 4;

                    JSONArray dataArray = new JSONArray();
                    JSONObject downloadObject = new JSONObject();
                    downloadObject.put("Time", CommonUtils.currentTimeSeconds());
                    downloadObject.put("SoftItemId", softItemId);
                    downloadObject.put("DownloadState", downloadState);
                    dataArray.put(downloadObject);
                    dataArray = logJson(dataArray, "reportDownloadCancel");

                    final String cancelData = JSONArrayInstrumentation.toString(dataArray);
                    ApiClient.getInstance().reportDownloadState(
                            cancelData, new ReportCallback("reportDownloadCancel",
                                    cancelData));
                    AppLogger.debugFormatted("report download cancel %s",  cancelData);

                    // After the cancel report, any download state stored in preferences for this
                    // item is sent as well.
                    sendStoredDownloadState(softItemId);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 继续下载
     * @param softItemId
     * @param downloadType
     *            下载--1, 更新--0
     */
    public static void reportDownloadContinue(final int softItemId, final int downloadType) {
        reportHandler.post(new Runnable() {

            @Override
            public void run() {

                if (!shouldReport()) {
                    return;
                }

                try {
                    // downloadType 0 gives DownloadState 9; any other value gives 8. Unlike cancel
                    // and pause, continue does not send the stored state.
                    int downloadState = (downloadType == 0) ? 9 : 8;

                    JSONArray dataArray = new JSONArray();
                    JSONObject downloadObject = new JSONObject();
                    downloadObject.put("Time", CommonUtils.currentTimeSeconds());
                    downloadObject.put("SoftItemId", softItemId);
                    downloadObject.put("DownloadState", downloadState);
                    dataArray.put(downloadObject);
                    dataArray = logJson(dataArray, "reportDownloadContinue");
                    final String continueData = JSONArrayInstrumentation.toString(dataArray);
                    ApiClient.getInstance()
                            .reportDownloadState(continueData, new ReportCallback("reportDownloadContinue", continueData));
                    AppLogger.debugFormatted("report download continue %s",  continueData);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载失败
     * @param downStat
     * @param softItemId
     * @param downloadType
     * @param errorCode
     * @param logExtra
     */
    public static void reportDownloadFailed(final String downStat, final int softItemId,
            final int downloadType, final String errorCode, final Map logExtra) {
        reportHandler.post(new Runnable() {
            @Override
            public void run() {

                if (!shouldReport()) {
                    return;
                }

                try {
                    // downloadType 0 gives DownloadState 2; any other value gives 0.
                    int downloadState = (downloadType == 0) ? 2 : 0;

                    JSONArray dataArray = new JSONArray();
                    JSONObject downloadObject = new JSONObject();
                    downloadObject.put("Time", CommonUtils.currentTimeSeconds());
                    downloadObject.put("SoftItemId", softItemId);
                    downloadObject.put("DownloadState", downloadState);
                    downloadObject.put("ErrorCode", errorCode);
                    dataArray.put(downloadObject);
                    // The callback is null here and the array is not passed through logJson, so a
                    // failed request is not logged by this class.
                    ApiClient.getInstance().reportDownloadState(JSONArrayInstrumentation.toString(dataArray),
                            null);
                    AppLogger.debugFormatted("report download failed  %s",  JSONArrayInstrumentation.toString(dataArray));

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This block is outside the try, so the analytics event is sent even if the JSON
                // or ApiClient step threw. logExtra must be non-null, because HashMap.putAll
                // throws NullPointerException on null.
                HashMap<String, Object> eventMap = new HashMap<String, Object>();
                // This tests for 1 while the state above tests for 0; for example downloadType 2
                // gives DownloadState 0 together with "update_download_fail".
                String downloadTypeStr = (downloadType == 1) ? "download_fail" : "update_download_fail";
                eventMap.putAll(logExtra);
                eventMap.put("softItemId", softItemId);
                DataAccessManager.mergeParsedExtra(eventMap, downStat);
                // errorCode and downloadType are put after the merge, so they replace any
                // same-named keys taken from logExtra or downStat.
                eventMap.put("errorCode", errorCode);
                eventMap.put("downloadType", downloadTypeStr);
                DataAccessManager.reportDownloadFail(eventMap);
            }
        });
    }

    /**
     * 暂停下载
     * @param softItemId
     * @param downloadType
     *            1: 下载 0: 更新
     */
    public static void reportDownloadPause(final int softItemId, final int downloadType) {
        reportHandler.post(new Runnable() {

            @Override
            public void run() {

                if (!shouldReport()) {
                    return;
                }

                try {
                    // downloadType 0 gives DownloadState 7; any other value gives 6.
                    int downloadState = (downloadType == 0) ? 7 : 6;

                    JSONArray dataArray = new JSONArray();
                    JSONObject downloadObject = new JSONObject();
                    downloadObject.put("Time", CommonUtils.currentTimeSeconds());
                    downloadObject.put("SoftItemId", softItemId);
                    downloadObject.put("DownloadState", downloadState);
                    dataArray.put(downloadObject);
                    dataArray = logJson(dataArray, "reportDownloadPause");

                    final String pauseData = JSONArrayInstrumentation.toString(dataArray);
                    ApiClient.getInstance().reportDownloadState(
                            pauseData, new ReportCallback("reportDownloadPause",
                                    pauseData));
                    AppLogger.debugFormatted("report download pause %s",  pauseData);
                    sendStoredDownloadState(softItemId);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The preference key is softItemId written in decimal, e.g. 1234 becomes "1234". The default
     * of -1 means nothing is stored, and then nothing is sent. It runs on whichever thread calls
     * it, which is the worker thread for the callers shown here.
     */
    private static void sendStoredDownloadState(final int softItemId) {
        int downStateType = PreferenceUtils.getInt(
                AppContext.getInstance(), softItemId + "", -1);
        if (downStateType != -1) {
            ApiClient.getInstance().reportDownState(downStateType,
                    AccountManager2.getInstance().getTokenId(), null);
        }
    }

    /**
     * 下载成功
     * @param downStat
     * @param softItemId
     * @param downloadType
     * @param apkSize
     * @param apkPath
     * @param logExtra
     */
    public static void reportDownloadSuccess(final String downStat, final int softItemId,
            final int downloadType, final long apkSize, final String apkPath, final Map logExtra) {
        reportHandler.post(new Runnable() {
            @Override
            public void run() {

                if (!shouldReport()) {
                    return;
                }

                try {
                    // downloadType 0 gives DownloadState 3; any other value gives 1, so the
                    // branches below cover every case.
                    int downloadState = (downloadType == 0) ? 3 : 1;

                    JSONArray dataArray = new JSONArray();
                    JSONObject downloadObject = new JSONObject();
                    downloadObject.put("Time", CommonUtils.currentTimeSeconds());
                    downloadObject.put("SoftItemId", softItemId);
                    downloadObject.put("DownloadState", downloadState);
                    dataArray.put(downloadObject);

                    dataArray = logJson(dataArray, "reportDownloadSuccess");

                    final String succData = JSONArrayInstrumentation.toString(dataArray);
                    ApiClient.getInstance().reportDownloadState(
                            succData, new ReportCallback("reportDownloadSuccess",
                                    succData));

                    HashMap<String, Object> eventMap = buildBaseParams(softItemId, downStat);

                    // The branch uses the derived state, not the raw type: state 1 sends
                    // downloadInstallCount and state 3 sends downloadUpdateCount.
                    final int downloadTypeInt = downloadState;
                    if (downloadTypeInt == 1) {
                        final String eventId = "downloadInstallCount";
                        DataAccessManager.noOpReport(eventId, eventMap);
                    } else if (downloadTypeInt == 3) {
                        final String eventId = "downloadUpdateCount";
                        DataAccessManager.noOpReport(eventId, eventMap);
                    }
                    AppLogger.debugFormatted("report download success %s",  succData);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // ConcurrentHashMap rejects null keys and values, so logExtra must be non-null and
                // contain no null entries, and downStat's merged entries are under the same rule.
                // This block runs even if the try above failed.
                final ConcurrentHashMap<String, Object> eventMap = new ConcurrentHashMap<String, Object>();
                // Same test-for-1 rule as the failure report: any value other than 1 is labelled
                // as an update.
                String downloadTypeStr = (downloadType == 1) ? "download_success" : "update_download_success";
                eventMap.putAll(logExtra);
                eventMap.put("softItemId", softItemId);
                DataAccessManager.mergeParsedExtra(eventMap, downStat);
                eventMap.put("downloadType", downloadTypeStr);
                eventMap.put("apkSize", apkSize);
                // The raw downloadType is passed here, not the derived DownloadState.
                DataAccessManager.reportDownloadSuccess(eventMap, apkPath, downloadType);
                // The stored state is sent only after both the server report and the analytics
                // event.
                sendStoredDownloadState(softItemId);
            }
        });
    }

    /**
     * 上报其他信息
     * @param spkg
     * @param downStat
     * @param key
     * @param content
     * @param errorCode
     */
    public static void reportOther(final String spkg, final String downStat,
                                   final String key, final String content, final String errorCode) {

        // This runs directly on the caller's thread, with no monkey check and no queueing. The
        // arguments are passed to ApiClient in a different order from this method's parameters:
        // spkg, key, downStat, errorCode, content.
        ApiClient.getInstance().reportOther(spkg, key, downStat, errorCode, content);

    }

    /**
     * 安装成功
     * @param downStat
     * @param softItemId
     * @param installType
     * @param flag
     * @param packageInfo
     * @param logExtra
     */
    public static void reportInstallSuccess(final String downStat, final int softItemId,
            final int installType, final int flag, final String packageInfo, final Map logExtra) {
        reportHandler.post(new Runnable() {
            @Override
            public void run() {

                if (!shouldReport()) {
                    return;
                }

                try {
                    JSONArray dataArray = new JSONArray();
                    JSONObject installObject = new JSONObject();
                    installObject.put("Time", CommonUtils.currentTimeSeconds());
                    installObject.put("SoftItemId", softItemId);
                    // InstallState is 1 here and 0 in reportInstallFailed; InstallAction carries
                    // installType unchanged.
                    installObject.put("InstallState", 1);
                    installObject.put("InstallAction", installType);
                    dataArray.put(installObject);
                    dataArray = logJson(dataArray, "reportInstall");
                    final String installData = JSONArrayInstrumentation.toString(dataArray);
                    AppLogger.debugFormatted("report install %s",  installData);
                    ApiClient.getInstance()
                            .reportInstall(installData, new ReportCallback("reportInstall", installData));

                    HashMap<String, Object> eventMap = buildBaseParams(softItemId, downStat);
                    final int installTypeInt = installType;
                    // installType 0 sends installSuccessCount and 1 sends updateSuccessCount; any
                    // other value sends no count event.
                    if (installTypeInt == 0) {
                        final String eventId = "installSuccessCount";
                        DataAccessManager.noOpReport(eventId, eventMap);
                    } else if (installTypeInt == 1) {
                        final String eventId = "updateSuccessCount";
                        DataAccessManager.noOpReport(eventId, eventMap);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // packageInfo is merged first, and logExtra, softItemId, downStat, downloadType
                // and naturalAdFlag are applied after it, so the later puts replace same-named
                // keys. The ConcurrentHashMap non-null rule applies to every entry.
                final ConcurrentHashMap<String, Object> eventMap = new ConcurrentHashMap<String, Object>();
                // installType 0 is labelled "install_success"; any other value is labelled
                // "update_install_success".
                String installTypeStr = (installType == 0) ? "install_success" : "update_install_success";
                DataAccessManager.mergeParsedExtra(eventMap, packageInfo);
                eventMap.putAll(logExtra);
                eventMap.put("softItemId", softItemId);
                DataAccessManager.mergeParsedExtra(eventMap, downStat);
                eventMap.put("downloadType", installTypeStr);
                eventMap.put("naturalAdFlag", flag);
                // The last argument inverts the type: installType 0 passes 1, and any other value
                // passes 0.
                DataAccessManager.reportInstallSuccess(eventMap, packageInfo, installType == 0 ? 1 : 0);
            }
        });

    }

    /**
     * 上报安装失败
     * @param downStat
     * @param softItemId
     * @param errorCode
     * @param logExtra
     */
    public static void reportInstallFailed(final String downStat, final int softItemId, final String errorCode,
            final Map logExtra) {
        reportHandler.post(new Runnable() {
            @Override
            public void run() {

                if (!shouldReport()) {
                    return;
                }

                try {
                    JSONArray dataArray = new JSONArray();
                    JSONObject installObject = new JSONObject();
                    installObject.put("Time", CommonUtils.currentTimeSeconds());
                    installObject.put("SoftItemId", softItemId);
                    installObject.put("InstallState", 0);
                    installObject.put("ErrorCode", errorCode);
                    dataArray.put(installObject);
                    AppLogger.debugFormatted("report install failed %s",  JSONArrayInstrumentation.toString(dataArray));
                    // No callback and no logJson call, so a failed request is not logged by this
                    // class.
                    ApiClient.getInstance().reportInstall(JSONArrayInstrumentation.toString(dataArray), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // As in the download failure report, this runs outside the try, logExtra must be
                // non-null and errorCode is put last so it wins over same-named keys.
                HashMap<String, Object> eventMap = new HashMap<String, Object>();
                eventMap.putAll(logExtra);
                eventMap.put("softItemId", softItemId);
                DataAccessManager.mergeParsedExtra(eventMap, downStat);
                eventMap.put("errorCode", errorCode);
                DataAccessManager.reportInstallFail(eventMap);
            }
        });
    }

    /**
     * 应用被卸载的上报
     * @param packageName
     * @param versionCode
     */
    public static void reportUninstall(final String packageName, final int versionCode) {
        reportHandler.post(new Runnable() {

            @Override
            public void run() {

                if (!shouldReport()) {
                    return;
                }

                try {
                    JSONArray dataArray = new JSONArray();
                    JSONObject installObject = new JSONObject();
                    installObject.put("Time", CommonUtils.currentTimeSeconds());
                    installObject.put("PackageName", packageName);
                    installObject.put("VersionCode", versionCode);
                    dataArray.put(installObject);
                    AppLogger.debugFormatted("report uninstall %s",  JSONArrayInstrumentation.toString(dataArray));
                    ApiClient.getInstance().reportUninstall(JSONArrayInstrumentation.toString(dataArray), null);

                    // Builds the same fields as buildBaseParams by hand, with packageName in place
                    // of softItemId and no downStat merge.
                    HashMap<String, Object> eventMap = new HashMap<String, Object>();
                    eventMap.put("timestamp", System.currentTimeMillis());
                    eventMap.put("deviceid", DevicesUtil.getDeviceIdentifier());
                    eventMap.put("packageName", packageName);
                    final String eventId = "uninstallCount";
                    DataAccessManager.noOpReport(eventId, eventMap);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * null or empty mode resets all three fields. SEARCH_ASSOCIATION_APP sets type 0 and position
     * 0. SEARCH_MORE sets type -1 and leaves the position as it was. Any other mode sets type 1
     * with the given position. The keyword is never touched here.
     */
    public static void setSearchState(String searchMode, int position) {
        if (TextUtils.isEmpty(searchMode)) {
            resetSearchState();
            return;
        }
        if (searchMode.equals(SearchMode.SEARCH_ASSOCIATION_APP.name())) {
            DownloadReporter.searchType = 0;
            DownloadReporter.searchPosition = 0;
        } else if (searchMode.equals(SearchMode.SEARCH_MORE.name())) {
            // Type -1 keeps the search fields out of reportDownloadAction's payload whatever the
            // keyword holds.
            DownloadReporter.searchType = -1;
        } else {
            DownloadReporter.searchType = 1;
            DownloadReporter.searchPosition = position;
        }
    }

    /**
     * Identity pass-through so a payload can be logged inline where it is assigned.
     */
    private static JSONArray logJson(JSONArray json, String key) {

        AppLogger.debugFormatted("key  = %s value = %s",  key,  json);

        return json;
    }

    private static void logKeyValue(String key, String content) throws UnsupportedEncodingException {

        AppLogger.debugFormatted("key  = %s value = %s",  key, content);

    }

    /**
     * Keeps the report name and its JSON payload so that a failed request can be logged with its
     * content.
     */
    private static class ReportCallback implements ResponseCallback {

        private String reportName;

        private String reportContent;

        public ReportCallback(String key, String value) {
            this.reportName = key;
            this.reportContent = value;
        }

        @Override
        public void onSuccess(Object object, String msg) {
        }

        @Override
        public void onFailure(AppException error, String msg) {
            try {
                logKeyValue(reportName, reportContent);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
