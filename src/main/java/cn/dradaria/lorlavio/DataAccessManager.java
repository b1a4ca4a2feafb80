/*
 * Builds analytics event maps from screen, download and video callbacks and hands them to Tracker
 * on one background HandlerThread. Most reports fill a HashMap in a fixed order: extras parsed
 * from a JSON property string by ApiParser, a locationType/locationId pair, a whereType/wherePlace
 * pair derived from appParentType or the exhibition fields, then isAd and whereChannel. sendEvent
 * then posts the map, with the device identifier added, to the handler. A download's place and a
 * generated taskId are stored per softId through PreferenceUtils when a download is clicked, and
 * the later pause, success, install, fail and cancel reports read them back. Maps that carry
 * isNorlaRen also pass through reportNorlaRenEvent, which rewrites wherePlace and may call
 * ApiClient before the general event is sent.
 */
package cn.dradaria.lorlavio;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.ExhibitionPositionType;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.model.RecommendSource;

import app.config2.AppConfig;
import app.config2.InstanceProvider;
import app.config2.LoginInfo;

import app.util2.AppLogger;
import app.util2.DevicesUtil;
import app.util2.PreferenceUtils;

import analytics2.Tracker;

import app.ads.AdManagerProxy;

import app.request.ApiClient;

import app.config3.UrlConfig;

import app.parser.ApiParser;

import search.SearchConstants;
import search.SearchMode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static: launch state lives in static fields, and all Tracker event calls made by
 * sendEvent, reportUserInfo, recordStatisticsTag and recordStatisticsKey are queued on one shared
 * handler.
 */
public class DataAccessManager {
    private static final String TAG = "DataAccessManager";

    /**
     * Place names for game-space positions. putWhereInfoBanner and putWhereInfoNotExhibition write
     * the same texts as literals, so a change to one entry has to be matched there.
     */
    public static final String[] GAME_SPACE_TITLES = {
            "游戏空间轮播banner",
            "游戏空间热门推荐",
            "游戏空间流行榜单",
            "游戏空间猜你喜欢",
            "游戏空间热门搜索推荐",
            "游戏空间搜索结果"
    };

    /**
     * Set once in the static initializer below. Runnables posted here run one at a time in posting
     * order on the background looper, never on the caller's thread.
     */
    private static Handler handler = null;
    static {
        // start() must come before getLooper(): HandlerThread.getLooper returns null for a thread
        // that is not alive, and then waits until the looper is prepared.
        HandlerThread handlerThread = new HandlerThread(TAG, Thread.MAX_PRIORITY);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        Set<Integer> adIds = new HashSet<Integer>();
    }

    /**
     * Prefix of the event names built in this class; some public constants below spell it out as
     * "e_" inside the literal instead.
     */
    private static final String EVENT_PREFIX = "e_";

    private static final String KEY_IMEI = "imei";

    private static final String KEY_USER_NAME = "userName";

    private static final String KEY_DOWNLOAD_THREAD_MODE = "downloadThreadMode";

    /**
     * The key is "isNorlaRen". If a map contains it, the report also goes through
     * reportNorlaRenEvent. A value of 2 makes that call skip the ApiClient report.
     */
    private static final String KEY_IS_TENCENT_ZONE = "isNorlaRen";

    private static final String EVENT_REPORT_INSERT_SCREEN_CLOSE = EVENT_PREFIX + "InsertScreenClose";

    private static final String EVENT_APP_START = EVENT_PREFIX + "AppStart";

    private static final String EVENT_ALL_UPDATE = EVENT_PREFIX + "AllUpdate";

    private static final String EVENT_AUTO_UPDATE = EVENT_PREFIX + "AutoUpdate";

    private static final String EVENT_ALL_DOWNLOAD = EVENT_PREFIX + "all_download";

    private static final String EVENT_ALL_CONTINUE = EVENT_PREFIX + "all_continue";

    private static final String EVENT_CLEAR_TASK = EVENT_PREFIX + "clear_task";

    private static final String EVENT_CLEAR_TASK_CLICK = EVENT_PREFIX + "clear_task_click";

    private static final String EVENT_DOWNLOAD_CANCEL_CLICK = EVENT_PREFIX + "download_cancel_click";

    private static final String EVENT_UNMIX_DOWNLOAD_SUCCESS = EVENT_PREFIX + "unmix_download_success";

    private static final String EVENT_DOWNLOAD_INSTALL_SUCCESS = EVENT_PREFIX + "download_install_success";

    private static final String EVENT_COMMON_CLICK = EVENT_PREFIX + "CommonClick";

    private static final String EVENT_PLAY_VIDEO = EVENT_PREFIX + "PlayVideo";

    private static final String EVENT_SEARCH = EVENT_PREFIX + "search";

    /**
     * Called by nearly every report in this class. The map passed in is the object that gets the
     * imei key and is handed to Tracker, on the handler thread and after this method has returned.
     * A caller that reuses one map for several events therefore shares that object between the
     * queued runnables.
     */
    public static void sendEvent(String eventName, String countValue, Map<String, Object> map) {
        // A null map is replaced with a fresh one so the imei can be added. The locals are final
        // because the anonymous Runnable captures them.
        final Map<String, Object> extra = map == null ? new HashMap<String, Object>() : map;
        final String eventTemp = eventName;
        final String value = countValue;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the handler thread for each event. While ActivityManager reports a
                // monkey run, the event is dropped and not tracked.
                if (!isNotMonkey()){
                    return;
                }
                extra.put(KEY_IMEI, DevicesUtil.getDeviceIdentifier());
                // An empty countValue is sent as "1". Every call in this class passes null, so
                // each event is tracked with count "1".
                Tracker.getInstance().trackCustomEvent(eventTemp, "count", TextUtils.isEmpty(value) ? "1" : value, extra);
            AppLogger.debugFormatted(TAG, "eventName:%s , -extra:%s", eventTemp, extra);
            }
        });
    }

    private static final String KEY_APP_MODE = "appMode";

    /**
     * Logs the map right after posting it. sendEvent puts the imei later on the handler thread, so
     * the logged map may not contain it yet.
     */
    private static void sendAppStart(Map<String, Object> map) {
        // 应用启动总数
        sendEvent(EVENT_APP_START, null, map);
        AppLogger.debugFormatted(TAG, "onAppStart-extra:%s", map);
    }

    /**
     * Keys are added in this order: appMode, then the launch info, then the caller's appInfo. A
     * caller entry named appMode, launchActivity, coldStart or channel therefore overwrites the
     * value set here.
     */
    public static void reportAppStart(Map appInfo) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put(KEY_APP_MODE, AppConfig.getInstance().getAppMode());
        // Reads the one-shot launch values and resets them, so only the first app start after
        // setLaunchActivity carries launchActivity and coldStart.
        putLaunchInfo(maps);
        if (appInfo != null && !appInfo.isEmpty()) {
            maps.putAll(appInfo);
        }
        sendAppStart(maps);
    }

    public static void reportAllUpdate() {
        sendEvent(EVENT_ALL_UPDATE, null, null);
    }

    public static void reportAutoUpdate() {
        sendEvent(EVENT_AUTO_UPDATE, null, null);
    }

    /**
     * Each batch or clear report builds a fresh map and lets putTaskId try to attach the stored
     * taskId before the event is sent.
     */
    public static void reportAllDownload() {
        HashMap<String, Object> maps = new HashMap<>();
        putTaskId(maps);
        sendEvent(EVENT_ALL_DOWNLOAD, null, maps);
    }

    public static void reportAllContinue() {
        HashMap<String, Object> maps = new HashMap<>();
        putTaskId(maps);
        sendEvent(EVENT_ALL_CONTINUE, null, maps);
    }

    public static void reportClearTask() {
        HashMap<String, Object> maps = new HashMap<>();
        putTaskId(maps);
        sendEvent(EVENT_CLEAR_TASK, null, maps);
    }

    public static void reportClearTaskClick() {
        HashMap<String, Object> maps = new HashMap<>();
        putTaskId(maps);
        sendEvent(EVENT_CLEAR_TASK_CLICK, null, maps);
    }

    /**
     * The reportNorlaRenEvent call comes first because it may rewrite wherePlace in the same
     * map. The general download_click event then carries the rewritten value.
     */
    private static void reportDownloadClick(Map<String, Object> map) {
        if (map != null) {
            if (map.containsKey(KEY_IS_TENCENT_ZONE)) {
                // Scene 3, requestType 0 and taskType 1 are passed through to ApiClient.
                // reportUpdateClick uses taskType 2 for the same scene.
                DataAccessManager.reportNorlaRenEvent(EVENT_PREFIX + "download_click", 3, 0, 1, map);
            }
        }
        sendSimpleEvent(EVENT_PREFIX + "download_click", map);
    }

    private static final String EVENT_SHOW_DIALOG_UPDATE_CLICK = EVENT_PREFIX + "update_click";

    /**
     * Same order as reportDownloadClick: the isNorlaRen handling may rewrite wherePlace before
     * the general event is sent.
     */
    public static void reportUpdateClick(Map<String, Object> map) {
        if (map != null) {
            if (map.containsKey(KEY_IS_TENCENT_ZONE)) {
                DataAccessManager.reportNorlaRenEvent(EVENT_SHOW_DIALOG_UPDATE_CLICK, 3, 0, 2, map);
            }
        }
        sendSimpleEvent(EVENT_SHOW_DIALOG_UPDATE_CLICK, map);
    }

    /**
     * The three appointment reports and reportSign pass the caller's map to sendEvent without
     * changing it.
     */
    public static void reportAppointClick(Map<String, Object> map) {
        sendEvent(EVENT_PREFIX + "appoint_click", null, map);
    }

    public static void reportAppointExposure(Map<String, Object> map) {
        sendEvent(EVENT_PREFIX + "appoint_exposure", null, map);
    }

    public static void reportAppointment(Map<String, Object> map) {
        sendEvent(EVENT_PREFIX + "appointment", null, map);
    }

    public static void reportSign(Map<String, Object> map) {
        sendEvent(EVENT_PREFIX + "sign", null, map);
    }

    /**
     * Used directly and through many aliases below, such as report, track, trackClick and
     * reportEvent(Map). Zone maps get scene 2 without forcing isNorlaRen to 2, so the ApiClient
     * report is made unless the caller set 2.
     */
    public static void reportClick(Map<String, Object> map) {
        if (map != null) {
            if (map.containsKey(KEY_IS_TENCENT_ZONE)) {
                DataAccessManager.reportNorlaRenEvent(EVENT_PREFIX + "click", 2, 0, 0, map);
            }
        }
        sendEvent(EVENT_PREFIX + "click", null, map);
    }

    /**
     * Builds a click event with a fixed wherePlace and the chosen mode. The map has no isNorlaRen
     * key, so only e_click is sent.
     */
    public static void reportDownloadThreadMode(int downloadThreadMode) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("wherePlace", "同时下载应用数");
        maps.put(KEY_DOWNLOAD_THREAD_MODE, downloadThreadMode);
        reportClick(maps);
    }

    public static void reportCoinClick(Map<String, Object> map) {
        sendSimpleEvent(EVENT_PREFIX + "coin_click", map);
    }

    public static void reportCollectClick(Map<String, Object> map) {
        sendEvent(EVENT_PREFIX + "collect_click", null, map);
    }

    public static void reportCommentClick(Map<String, Object> map) {
        sendEvent(EVENT_PREFIX + "comment_click", null, map);
    }

    public static void reportSearch(Map<String, Object> map) {
        sendEvent(EVENT_SEARCH, null, map);
    }

    public static void reportLocationClick(Map<String, Object> map) {
        if (map != null) {
            if (map.containsKey(KEY_IS_TENCENT_ZONE)) {
                DataAccessManager.reportNorlaRenEvent(EVENT_PREFIX + "location_click", 2, 0, 0, map);
            }
        }
        sendSimpleEvent(EVENT_PREFIX + "location_click", map);
    }

    /**
     * item.getTopic() must be non-null. The topic's own extras go in first, so the where info and
     * the topic location set afterwards override any keys of the same name. A topic id of 0 gives
     * locationType "topic" without a locationId.
     */
    public static void reportTopicItemClick(TopicModel item) {
        HashMap<String, Object> maps = new HashMap<>();
        mergeParsedExtra(maps, item.getTopic().getExtra());
        putWhereInfoShort(maps, "列表页", "推荐页每日一荐");
        putLocation(maps, "topic", String.valueOf(item.getTopic().getId()));
        reportLocationClick(maps);
    }

    /**
     * Setting isNorlaRen to 2 makes reportNorlaRenEvent skip its ApiClient call. It then
     * only rewrites wherePlace. The same pattern appears in pause, continue and cancel.
     */
    public static void reportPageClick(Map<String, Object> map) {
        if (map != null) {
            if (map.containsKey(KEY_IS_TENCENT_ZONE)) {
                map.put(KEY_IS_TENCENT_ZONE, 2);
                DataAccessManager.reportNorlaRenEvent(EVENT_PREFIX + "page_click", 2, 0, 0, map);
            }
        }
        sendSimpleEvent(EVENT_PREFIX + "page_click", map);
    }

    public static void reportEvent(String eventName, Map<String, Object> map) {
        // 不做任何上报
    }

    private static final String KEY_DOWNLOAD_TYPE = "downloadType";

    /**
     * Entry point for a download or update button press. It builds the where info with saveTask
     * true, so this call records the wherePlace and a new taskId for the softId. Later success,
     * install and cancel reports read those values back.
     */
    public static void reportDownloadAction(String property, int downloadType, String wherePlace, String source) {
        AppLogger.debugFormatted(TAG, "onEventDownloadAction- %s %d %s %s:", property, downloadType, wherePlace, source);
        // An empty property returns before anything is reported or stored.
        if (TextUtils.isEmpty(property)) return;
        // downloadType 0 is treated as an update: updateType 2 is added and e_update_click is
        // sent. Any other value sends e_download_click.
        boolean isUpdate = downloadType == 0;
        try {
            HashMap<String, Object> extraMap = new HashMap<>();
            extraMap.put(KEY_DOWNLOAD_TYPE, downloadType);

            // A malformed property throws JSONException here. It is caught at the end of the
            // method, and no event is sent.
            JSONObject jo = new JSONObject(property);
            // Parsed extras go in first, so the location and where keys set after them win on a
            // name clash.
            mergeParsedObject(extraMap, jo);
            putLocationFromJson(jo, extraMap);

            // Filling wherePlace into jo matters when topicIsDetail is 1. In that case
            // putTopicOrGameDetail uses jo's wherePlace as whereSource.
            if (TextUtils.isEmpty(jo.optString("wherePlace"))) {
                jo.put("wherePlace", wherePlace);
            }
            AppLogger.errorFormatted(TAG, "onEventDownloadAction-from:" + wherePlace);
            putWhereInfoFromJson(jo, extraMap, true);// 需要存储taskId

            if (!extraMap.containsKey("wherePlace")) {
                extraMap.put("wherePlace", wherePlace);
            }
            // isAd is 1 or 0 depending on whether AdManagerProxy treats source as an ad source.
            extraMap.put("isAd", AdManagerProxy.isAdSource(source) ? 1 : 0);

            // With a null from, parsing fails inside appendWhereChannel and is ignored. The map
            // then keeps a whereChannel it already has, for example from the parsed property, or
            // gets "gameCenter".
            appendWhereChannel(extraMap, null);

            reportUpdateOrDownloadClick(extraMap, isUpdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * map must be non-null. updateType 2 is set only on the update path, before the zone handling
     * and the event read the map.
     */
    public static void reportUpdateOrDownloadClick(Map<String, Object> map, boolean isUpdate) {
        if (isUpdate)
            map.put("updateType", 2);
        if (isUpdate) {
            reportUpdateClick(map);
        } else {
            reportDownloadClick(map);
        }
    }


    /**
     * Reads the taskId stored at click time without clearing it. isNorlaRen is forced to 2 before
     * the zone call, so only wherePlace is rewritten. requestType 1 is passed through for pause.
     */
    public static void reportDownloadPause(String property, int downloadType, boolean isActionPause) {
        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put(KEY_DOWNLOAD_TYPE, downloadType);
        extraMap.put("isActionPause", isActionPause);
        mergeParsedExtra(extraMap, property);
        putLocationFromString(property, extraMap);
        putWhereInfoFromString(property, extraMap);
        putTaskId(extraMap);
        appendWhereChannel(extraMap, null);
        if (extraMap.containsKey(KEY_IS_TENCENT_ZONE)) {
            extraMap.put(KEY_IS_TENCENT_ZONE, 2);
            DataAccessManager.reportNorlaRenEvent(EVENT_PREFIX + "download_pause", 3, 1, 0, extraMap);
        }
        sendEvent(EVENT_PREFIX + "download_pause", null, extraMap);
    }

    /**
     * Same build as reportDownloadPause. The zone call passes requestType 0 instead of 1.
     */
    public static void reportDownloadContinue(String property, int downloadType, boolean isActionPause) {
        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put(KEY_DOWNLOAD_TYPE, downloadType);
        extraMap.put("isActionPause", isActionPause);
        mergeParsedExtra(extraMap, property);
        putLocationFromString(property, extraMap);
        putWhereInfoFromString(property, extraMap);
        putTaskId(extraMap);
        appendWhereChannel(extraMap, null);
        if (extraMap.containsKey(KEY_IS_TENCENT_ZONE)) {

            extraMap.put(KEY_IS_TENCENT_ZONE, 2);

            reportNorlaRenEvent(EVENT_PREFIX + "download_continue", 3, 0, 0, extraMap);
        }
        sendEvent(EVENT_PREFIX + "download_continue", null, extraMap);
    }

    /**
     * map must be non-null; toString is called on it first. ConcurrentHashMap rejects null values,
     * and each put here carries a constant or a value already checked as non-empty. The stored
     * place and taskId are cleared after being read, so a later download of the same softId starts
     * without them.
     */
    public static void reportDownloadCancel(ConcurrentHashMap<String, Object> map, String from) {
        AppLogger.debugFormatted(TAG, "onDownloadCancel- %s %s", map.toString(), from);

        // softId may be of any type; String.valueOf turns it into the preference key.
        String id = map.containsKey("softId") ? String.valueOf(map.get("softId")) : null;
        String where, taskId;
        if (!TextUtils.isEmpty(id)) {
            where = PreferenceUtils.readDataAccessInfoSpace(id);
            taskId = PreferenceUtils.readDataAccessInfoTaskId(id);
        } else {
            where = null;
            taskId = null;
            AppLogger.errorFormatted(TAG, "onDownloadCancel-readDataAccessInfoSpace-isEmpty(id)!!!");
        }
        if (!TextUtils.isEmpty(where)) {
            map.put("wherePlace", where);
            // The stored place is cleared only when one was found.
            PreferenceUtils.writeDataAccessInfoSpace(id, "");
        } else {
            AppLogger.errorFormatted(TAG, "onDownloadCancel-readDataAccessInfoSpace-isEmpty(where)!!!");
        }
        if (!TextUtils.isEmpty(taskId)) {
            map.put("taskId", taskId);
        } else {
            AppLogger.errorFormatted(TAG, "onDownloadCancel-readDataAccessInfoTaskId-isEmpty(taskId)!!!");
        }
        // The stored taskId is cleared whether or not one was found.
        PreferenceUtils.writeDataAccessInfoTaskId(id, "");
        appendWhereChannel(map, from);
        if (map.containsKey(KEY_IS_TENCENT_ZONE)) {
            map.put(KEY_IS_TENCENT_ZONE, 2);
            DataAccessManager.reportNorlaRenEvent(EVENT_PREFIX + "download_cancel", 3, 1, 1, map);
        }
        sendEvent(EVENT_PREFIX + "download_cancel", null, map);
        // The copy keeps the extras parsed from `from`, and the uId, out of the map object already
        // queued for e_download_cancel.
        Map copyMap = new HashMap(map);
        // from is parsed as a property JSON here; its extras may carry appointId, which selects
        // the appointment cancel event.
        mergeParsedExtra(copyMap, from);
        if (copyMap.containsKey("appointId")) {
            AppLogger.debugFormatted(TAG, "report appointment download");
            appendUserId(copyMap);
            appendWhereChannel(copyMap, from);
            sendEvent(EVENT_PREFIX + "appointment_cancel", null, copyMap);
        }
    }

    /**
     * Same read-and-clear of the stored place and taskId as reportDownloadCancel. It adds no
     * whereChannel and sends no appointment event.
     */
    public static void reportDownloadCancelClick(HashMap<String, Object> map) {
        String id = map.containsKey("softId") ? String.valueOf(map.get("softId")) : null;
        String where, taskId;
        if (!TextUtils.isEmpty(id)) {
            where = PreferenceUtils.readDataAccessInfoSpace(id);
            taskId = PreferenceUtils.readDataAccessInfoTaskId(id);
        } else {
            where = null;
            taskId = null;
            AppLogger.errorFormatted(TAG, "onDownloadCancel-readDataAccessInfoSpace-isEmpty(id)!!!");
        }
        if (!TextUtils.isEmpty(where)) {
            map.put("wherePlace", where);
            PreferenceUtils.writeDataAccessInfoSpace(id, "");
        } else {
            AppLogger.errorFormatted(TAG, "onDownloadCancel-readDataAccessInfoSpace-isEmpty(where)!!!");
        }
        if (!TextUtils.isEmpty(taskId)) {
            map.put("taskId", taskId);
        } else {
            AppLogger.errorFormatted(TAG, "onDownloadCancel-readDataAccessInfoTaskId-isEmpty(taskId)!!!");
        }
        PreferenceUtils.writeDataAccessInfoTaskId(id, "");
        if (map.containsKey(KEY_IS_TENCENT_ZONE)) {
            map.put(KEY_IS_TENCENT_ZONE, 2);
            DataAccessManager.reportNorlaRenEvent(EVENT_DOWNLOAD_CANCEL_CLICK, 3, 1, 1, map);
        }
        sendEvent(EVENT_DOWNLOAD_CANCEL_CLICK, null, map);
    }

    /**
     * Follows the reportDownloadAction build with saveTask true. Playing a video for a softId
     * therefore also stores a new taskId and place, replacing the ones a download click stored for
     * that app.
     */
    public static void reportPlayVideo(String property, String wherePlace, String source, boolean isReplay) {
        AppLogger.debugFormatted(TAG, "onPlayVideo- %s %s %s:", property, wherePlace, source);

        if (TextUtils.isEmpty(property)) return;

        try {
            HashMap<String, Object> extraMap = new HashMap<>();

            JSONObject jo = new JSONObject(property);
            mergeParsedObject(extraMap, jo);
            putLocationFromJson(jo, extraMap);

            if (TextUtils.isEmpty(jo.optString("wherePlace"))) {
                jo.put("wherePlace", wherePlace);
            }
            AppLogger.debugFormatted(TAG, "onPlayVideo-from:" + wherePlace);
            putWhereInfoFromJson(jo, extraMap, true);// 需要存储taskId

            if (!extraMap.containsKey("wherePlace")) {
                extraMap.put("wherePlace", wherePlace);
            }
            extraMap.put("isAd", AdManagerProxy.isAdSource(source) ? 1 : 0);
            appendWhereChannel(extraMap, null);
            // isReplay is the string "1" only for a replay. For a first play the key is absent.
            if (isReplay) {
                extraMap.put("isReplay", "1");
            }

            sendEvent(EVENT_PLAY_VIDEO, null, extraMap);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same build as reportPlayVideo, sent as e_RePlayBtnExposure.
     */
    public static void reportReplayBtnExposure(String property, String wherePlace, String source) {
        AppLogger.debugFormatted(TAG, "onReplayBtnExposure- %s %s %s:", property, wherePlace, source);
        if (TextUtils.isEmpty(property)) return;
        try {
            HashMap<String, Object> maps = new HashMap<>();

            JSONObject jo = new JSONObject(property);
            mergeParsedObject(maps, jo);
            putLocationFromJson(jo, maps);

            if (TextUtils.isEmpty(jo.optString("wherePlace"))) {
                jo.put("wherePlace", wherePlace);
            }
            AppLogger.debugFormatted(TAG, "onReplayBtnExposure-from:" + wherePlace);
            putWhereInfoFromJson(jo, maps, true);// 需要存储taskId

            if (!maps.containsKey("wherePlace")) {
                maps.put("wherePlace", wherePlace);
            }
            maps.put("isAd", AdManagerProxy.isAdSource(source) ? 1 : 0);
            appendWhereChannel(maps, null);
            sendEvent(EVENT_PREFIX + "RePlayBtnExposure", null, maps);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same build as reportPlayVideo plus voiceValue. voiceValue is added after the whereChannel
     * step and overrides any parsed value of that name.
     */
    public static void reportSwitchVoice(String property, String wherePlace, String source, String voiceValue) {
        AppLogger.debugFormatted(TAG, "onSwitchVoice- %s %s %s:", property, wherePlace, source);

        if (TextUtils.isEmpty(property)) return;

        try {
            HashMap<String, Object> extraMap = new HashMap<>();

            JSONObject jo = new JSONObject(property);
            mergeParsedObject(extraMap, jo);
            putLocationFromJson(jo, extraMap);

            if (TextUtils.isEmpty(jo.optString("wherePlace"))) {
                jo.put("wherePlace", wherePlace);
            }
            AppLogger.debugFormatted(TAG, "onSwitchVoice-from:" + wherePlace);
            putWhereInfoFromJson(jo, extraMap, true);// 需要存储taskId

            if (!extraMap.containsKey("wherePlace")) {
                extraMap.put("wherePlace", wherePlace);
            }
            extraMap.put("isAd", AdManagerProxy.isAdSource(source) ? 1 : 0);

            appendWhereChannel(extraMap, null);
            extraMap.put("voiceValue", voiceValue);

            sendEvent(EVENT_PREFIX + "SwitchVoice", null, extraMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same build as reportPlayVideo. isComplete is "1" for a finished play. Otherwise it is "0"
     * and the caller's progress is added.
     */
    public static void reportPlaySuccess(String property, String wherePlace, String source, boolean isCompleted, String progress) {
        AppLogger.debugFormatted(TAG, "onPlaySuccess- property " + property + " progress " + progress);

        if (TextUtils.isEmpty(property)) return;

        try {
            HashMap<String, Object> maps = new HashMap<>();
            JSONObject jo = new JSONObject(property);
            mergeParsedObject(maps, jo);
            putLocationFromJson(jo, maps);

            if (TextUtils.isEmpty(jo.optString("wherePlace"))) {
                jo.put("wherePlace", wherePlace);
            }
            AppLogger.debugFormatted(TAG, "onReplayBtnExposure-from:" + wherePlace);
            putWhereInfoFromJson(jo, maps, true);// 需要存储taskId

            if (!maps.containsKey("wherePlace")) {
                maps.put("wherePlace", wherePlace);
            }
            maps.put("isAd", AdManagerProxy.isAdSource(source) ? 1 : 0);

            if (isCompleted) {
                maps.put("isComplete", "1");
            } else {
                maps.put("isComplete", "0");
                maps.put("progress", progress);
            }

            appendWhereChannel(maps, null);
            sendEvent(EVENT_PREFIX + "PlaySuccess", null, maps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * errorMessage is added only when it is non-empty. The rest matches reportPlayVideo.
     */
    public static void reportPlayFailed(String property, String wherePlace, String source, String errorMessage) {
        AppLogger.debugFormatted(TAG, "onPlayFailed- %s %s %s %s:", property, wherePlace, source, errorMessage);

        if (TextUtils.isEmpty(property)) return;

        try {
            HashMap<String, Object> maps = new HashMap<>();

            JSONObject jo = new JSONObject(property);
            mergeParsedObject(maps, jo);
            putLocationFromJson(jo, maps);

            if (TextUtils.isEmpty(jo.optString("wherePlace"))) {
                jo.put("wherePlace", wherePlace);
            }
            AppLogger.debugFormatted(TAG, "onReplayBtnExposure-from:" + wherePlace);
            putWhereInfoFromJson(jo, maps, true);// 需要存储taskId

            if (!maps.containsKey("wherePlace")) {
                maps.put("wherePlace", wherePlace);
            }
            maps.put("isAd", AdManagerProxy.isAdSource(source) ? 1 : 0);

            if (!TextUtils.isEmpty(errorMessage))
                maps.put("errorMessage", errorMessage);

            appendWhereChannel(maps, null);
            sendEvent(EVENT_PREFIX + "PlayFailed", null, maps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These five senders send nothing for a null or empty map. sendEvent alone would still send an
     * event carrying only the imei.
     */
    public static void sendPlayVideo(Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            sendEvent(EVENT_PREFIX + "PlayVideo", null, map);

        }
    }

    public static void sendReplayBtnExposure(Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            sendEvent(EVENT_PREFIX + "RePlayBtnExposure", null, map);

        }
    }

    public static void sendSwitchVoice(Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            sendEvent(EVENT_PREFIX + "SwitchVoice", null, map);
        }
    }

    public static void sendPlaySuccess(Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            sendEvent(EVENT_PREFIX + "PlaySuccess", null, map);
        }
    }

    public static void sendPlayFailed(Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            sendEvent(EVENT_PREFIX + "PlayFailed", null, map);
        }
    }

    // 曝光
    public static void reportGameExposure(Map<String, Object> map, String property) {
        // The property's extras and where fields are merged before the isNorlaRen check, since
        // tzLocationId and the other zone keys may come from them. tzLocationId 1, or an
        // isNorlaRenReported key, sets isNorlaRen to 2. That keeps the zone network report
        // from being made and only rewrites wherePlace.
        mergeParsedExtra(map, property);
        putLocationFromString(property, map);
        putWhereInfoFromString(property, map);
        if (map != null) {
            if (map.containsKey(KEY_IS_TENCENT_ZONE)) {
                // The zone branch requires tzLocationId to be present as an Integer; its value is
                // compared after unboxing.
                final Integer locationId =  (Integer) map.get("tzLocationId");
                if ( locationId == 1) {
                    map.put(KEY_IS_TENCENT_ZONE, 2);
                }
                if (map.containsKey("isNorlaRenReported")) {
                    map.put(KEY_IS_TENCENT_ZONE, 2);
                }
                // Scene 1 marks an exposure. The same scene is used by reportLocationExposure.
                DataAccessManager.reportNorlaRenEvent(EVENT_PREFIX + "game_exposure", 1, 0, 0, map);
            }
        }

        sendEvent(EVENT_PREFIX + "game_exposure", null, map);
    }

    /**
     * Same merge as reportGameExposure without any isNorlaRen handling.
     */
    public static void reportGameExposureSimple(Map<String, Object> map, String property) {
        mergeParsedExtra(map, property);
        putLocationFromString(property, map);
        putWhereInfoFromString(property, map);
        sendEvent(EVENT_PREFIX + "game_exposure", null, map);
    }

    /**
     * Used by several aliases below, such as reportExposure, trackPageView and the one-argument
     * sendEvent. The zone call keeps the caller's isNorlaRen value, so the ApiClient report is
     * made unless it is already 2.
     */
    public static void reportLocationExposure(Map<String, Object> map) {
        if (map != null) {
            if (map.containsKey(KEY_IS_TENCENT_ZONE)) {
                DataAccessManager.reportNorlaRenEvent(EVENT_PREFIX + "location_exposure", 1, 0, 0, map);
            }
        }
        sendSimpleEvent(EVENT_PREFIX + "location_exposure", map);
    }

    /**
     * Identical to reportLocationExposure, isNorlaRen handling included.
     */
    public static void reportLocationExposureSimple(Map<String, Object> map) {
        reportLocationExposure(map);
    }

    // 点击
    public static void reportGameClick(Map<String, Object> map, String property) {
        // The caller's map is filled in place. A null map is tolerated: each helper returns early,
        // the zone check is skipped and sendEvent substitutes an empty map.
        mergeParsedExtra(map, property);
        putLocationFromString(property, map);
        putWhereInfoFromString(property, map);
        if (map != null && map.containsKey(KEY_IS_TENCENT_ZONE)) {
            reportNorlaRenEvent(EVENT_PREFIX + "game_click", 2, 0, 0, map);
        }
        sendSimpleEvent(EVENT_PREFIX + "game_click", map);
    }

    /**
     * Unlike the cancel reports, this reads the stored place and taskId without clearing them, so
     * reportInstallSuccess can attach the same values later.
     */
    public static void reportDownloadSuccess(ConcurrentHashMap<String, Object> map, String from, int downloadType) {
        AppLogger.debugFormatted(TAG, "onDownloadSuccess-" + map.toString());
        String id = map.containsKey("softId") ? String.valueOf(map.get("softId")) : null;
        String where, taskId;
        if (!TextUtils.isEmpty(id)) {
            where = PreferenceUtils.readDataAccessInfoSpace(id);
            taskId = PreferenceUtils.readDataAccessInfoTaskId(id);
        } else {
            where = null;
            taskId = null;
            AppLogger.errorFormatted(TAG, "onDownloadSuccess-readDataAccessInfoSpace-isEmpty(id)!!!");
        }
        if (!TextUtils.isEmpty(where)) {
            map.put("wherePlace", where);
        } else {
            AppLogger.errorFormatted(TAG, "onDownloadSuccess-readDataAccessInfoSpace-isEmpty(where)!!!");
        }
        if (!TextUtils.isEmpty(taskId)) {
            map.put("taskId", taskId);
        } else {
            AppLogger.errorFormatted(TAG, "onDownloadCancel-readDataAccessInfoTaskId-isEmpty(taskId)!!!");
        }

        map.put("isAd", AdManagerProxy.isAdSource((String) map.get("source")) ? 1 : 0);

        appendWhereChannel(map, from);
        if (map.containsKey(KEY_IS_TENCENT_ZONE)) {
            // downloadType 0 selects the update variants, with taskType 2. Other values use the
            // download variants, with taskType 1. Scene 4 is passed in both cases.
            if (downloadType == 0) {
                reportNorlaRenEvent(EVENT_UPDATE_DOWNLOAD_SUCCESS, 4, 0, 2, map);
            } else {
                reportNorlaRenEvent(EVENT_UNMIX_DOWNLOAD_SUCCESS, 4, 0, 1, map);
            }
        }
        sendEvent(EVENT_PREFIX + "download_success", null, map);
        if (downloadType == 0) {
            // The same map object is posted to a second runnable. Both events carry the same
            // extras, and both runnables put the imei into it.
            sendEvent(EVENT_UPDATE_DOWNLOAD_SUCCESS, null, map);
        } else {
            sendEvent(EVENT_UNMIX_DOWNLOAD_SUCCESS, null, map);
        }
        // The copy collects appointId and uId without touching the map queued for the two events
        // above.
        Map copyMap = new HashMap(map);
        mergeParsedExtra(copyMap, from);
        if (copyMap.containsKey("appointId")) {
            AppLogger.debugFormatted(TAG, "report appointment download");
            appendUserId(copyMap);
            sendEvent(EVENT_APPOINTMENT_DOWNLOAD_SUCCESS, null, copyMap);
        }
    }

    /**
     * Event names shared with code that calls sendSimpleEvent or sendEvent directly.
     */
    public static final String EVENT_RECOMMEND_VOTE = "e_Recommend_Vote";

    public static void reportRecommendVote(HashMap<String, Object> map) {
        sendSimpleEvent(EVENT_RECOMMEND_VOTE, map);
        AppLogger.debugFormatted(TAG, "UserRecommendActivity-dataStatics-eventName:%s -extra:%s", EVENT_RECOMMEND_VOTE, map);
    }

    public static final String EVENT_UPDATE_DOWNLOAD_SUCCESS = "e_update_download_success";

    public static final String EVENT_APPOINTMENT_DOWNLOAD_SUCCESS = "e_appointment_download_success";

    public static final String EVENT_APPOINTMENT_INSTALL_SUCCESS = "e_appointment_install_success";

    public static final String EVENT_UPDATE_INSTALL_SUCCESS = "e_update_install_success";

    /*
        腾讯聚合数据上报
     */
    public static void reportNorlaRenEvent(final String eventName, final int scene, final int requestType, int taskType, Map<String, Object> map) {
        // Precondition: map holds isNorlaRen, sceneId, sourceScene and tzLocationId as Integer
        // values, and a missing one fails the unboxing cast. idList is an optional String.
        // wherePlace is always rewritten in the caller's map. The ApiClient report is made only
        // when isNorlaRen is not 2. scene, requestType and taskType are forwarded unchanged.
        int isNorlaRen = (int) map.get(KEY_IS_TENCENT_ZONE);
        int sceneId = (int) map.get("sceneId");
        int sourceScene = (int) map.get("sourceScene");
        int locationId = (int) map.get("tzLocationId");
        final String idList = (String) map.get("idList");
        // locationId 1 and 3 map to fixed places. For 2 the place depends on sceneId 102, 103, 201
        // or 202; for example, locationId 2 with sceneId 201 gives the "今日精选" entry. Any other
        // combination leaves wherePlace as it was.
        if (locationId == 1) {
            map.put("wherePlace", "腾讯聚合_专区入口");
        } else if (locationId == 2) {
            if (sceneId == 102) {
                map.put("wherePlace", "腾讯聚合页_顶部大卡");
            } else if (sceneId == 103) {
                map.put("wherePlace", "腾讯聚合页_小编力荐");
            } else if (sceneId == 201) {
                map.put("wherePlace", "腾讯聚合页_今日精选");
            } else if (sceneId == 202) {
                map.put("wherePlace", "腾讯聚合页_热门游戏");
            }
        } else if (locationId == 3) {
            map.put("wherePlace", "腾讯聚合_应用详情页");
        }
        // The ApiClient call is made directly on the calling thread, not posted to the handler
        // like the Tracker events.
        if (isNorlaRen != 2) {
            AppLogger.debugFormatted(TAG, "report isNorlaRen eventName:" + eventName);
            ApiClient.getInstance().reportNorlaRen(sceneId, sourceScene,
                    locationId, scene, idList, requestType, taskType, null);
        }
    }

    /**
     * softItemId and isAd go in first, so values of the same name parsed from property replace
     * them.
     */
    public static void reportGameOpen(String property, int softItemId, int isAd) {
        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put("softItemId", softItemId);
        extraMap.put("isAd", isAd);
        mergeParsedExtra(extraMap, property);
        putLocationFromString(property, extraMap);
        putWhereInfoFromString(property, extraMap);
        sendEvent(EVENT_PREFIX + "game_open", null, extraMap);
    }


    public static final String EVENT_GIFT_GET = "e_gift_get";

    public static void reportGiftGet(Map<String, Object> map) {
        sendEvent(EVENT_GIFT_GET, null, map);
    }

    public static void reportInsertScreenClose(Map<String, Object> map) {
        sendEvent(EVENT_REPORT_INSERT_SCREEN_CLOSE, null, map);
        AppLogger.infoFormatted(TAG, "onInsertScreenCloseCount, event=%s, extra=%s", EVENT_REPORT_INSERT_SCREEN_CLOSE, map);
    }

    /**
     * Only writes an error-level log line; no event is sent.
     */
    public static void logDownloadAction(String property, int downloadType, String from) {
        AppLogger.errorFormattedArgs("DataAccessManager", "onEventDownloadAction-property %s, downloadType %d", property, downloadType);
    }

    /**
     * Invalid JSON is logged and ignored. saveTask is false here, so nothing is written to
     * preferences.
     */
    public static void putWhereInfoFromString(String property, Map<String, Object> extraMap) {
        if (TextUtils.isEmpty(property)) return;
        JSONObject jo = null;
        try {
            jo = new JSONObject(property);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jo == null) return;
        putWhereInfoFromJson(jo, extraMap, false);
    }

    /**
     * Returns without changes for a null jo or map. Otherwise extraMap always ends with a
     * wherePlace. Exhibition fields take precedence over appParentType. When saveTask is true and
     * a wherePlace exists, the place and a fresh taskId are stored under the softId.
     */
    public static void putWhereInfoFromJson(JSONObject jo, Map<String, Object> extraMap, boolean saveTask) {
        if (jo == null || extraMap == null) return;
        // A pageType of "AppDetail" sets the detail page type and anything else the list type. The
        // branches below may overwrite this through putWhereInfo.
        String whereType = TextUtils.equals("AppDetail", jo.optString("pageType")) ? "详情页" : "列表页";
        extraMap.put("whereType", whereType);
        if (jo.has("exhibitionHallType")) {
            putWhereInfoExhibition(jo, extraMap);
        } else {
            //来自更新列表的app归到UpdateList
            if ("更新列表".equals(jo.optString("where"))) {
                try {
                    jo.put("appParentType", "UpdateList");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            putWhereInfoNotExhibition(jo, extraMap);
        }

        if (saveTask && extraMap.containsKey("wherePlace")) {
            String id = extraMap.containsKey("softId") ? String.valueOf(extraMap.get("softId")) : null;
            String where = String.valueOf(extraMap.get("wherePlace"));
            if (!TextUtils.isEmpty(id)) {
                PreferenceUtils.writeDataAccessInfoSpace(id, where);
                // The taskId is the hashCode of softId followed by the current millisecond time.
                // Repeated clicks on the same app therefore get different ids, and the value can
                // be negative.
                String taskId = String.valueOf((id + System.currentTimeMillis()).hashCode());
                extraMap.put("taskId", taskId);
                PreferenceUtils.writeDataAccessInfoTaskId(id, taskId);
            } else
                AppLogger.errorFormatted(TAG, "putWhereInfo-writeDataAccessInfoSpace-isEmpty(id)!!!");
        }
        // Falls back to "其他" when no branch set a place.
        if (!extraMap.containsKey("wherePlace"))
            extraMap.put("wherePlace", "其他");
        AppLogger.debugFormatted(TAG, "extraMap=" + extraMap);
    }

    /**
     * Order matters. The list place goes in first, a topic detail flag then replaces it, and a
     * game detail flag replaces that in turn. Example: whereType "推荐页每日一荐", topicIsDetail 1,
     * gameIsDetail 1 and no wherePlace in jo end with whereType "详情页", wherePlace "详情页" and
     * whereSource "专题详情页".
     */
    private static void putTopicOrGameDetail(JSONObject jo, Map<String, Object> extra, String whereType) {
        int topicType = jo.optInt("topicIsDetail");
        int gameType = jo.optInt("gameIsDetail");
        String wherePlace = jo.optString("wherePlace");
        // An empty whereType, as for a normal topic or an unknown rank, writes no list place.
        if (!TextUtils.isEmpty(whereType))
            putWhereInfoShort(extra, "列表页", whereType);
        if (topicType == 1) {
            putWhereInfo(extra, "列表页", "专题详情页", TextUtils.isEmpty(wherePlace) ? whereType : wherePlace);
        }
        if (gameType == 1) {
            putWhereInfo(extra, "详情页", "详情页", String.valueOf(extra.get("wherePlace")));
        }
    }

    /**
     * Dispatches on appParentType. An unlisted or missing type adds nothing, and
     * putWhereInfoFromJson then falls back to "其他".
     */
    private static void putWhereInfoNotExhibition(JSONObject jo, Map<String, Object> extra) {
        AppLogger.debugFormatted(TAG, "putWhereInfoNotExhibition %s | %s", jo, extra.toString());
        String appParentType = jo.optString("appParentType");
        if (TextUtils.equals(appParentType, "Topic")) {
            int topicType = jo.optInt("topicType");
            String whereType = "";
            // Topic types are compared with the RecommendSource values. A normal topic, or an
            // unmatched one, keeps an empty whereType.
            if (topicType == RecommendSource.NEWS.getValue()) {
                whereType = "首发专区";
            } else if (topicType == RecommendSource.NEWS_PHONE_NECESSARY.getValue()) {
                whereType = "新机必备";
            } else if (topicType == RecommendSource.GAME_HOT_RECOMMEND.getValue()) {
                whereType = "推荐页热门推荐";
            } else if (topicType == RecommendSource.RECOMMEND_DAILY.getValue()) {
                whereType = "推荐页每日一荐";
            } else if (topicType == RecommendSource.NORMAL_TOPIC.getValue()) {
                // 普通专区不带位置名
            }
            putTopicOrGameDetail(jo, extra, whereType);
        } else if (TextUtils.equals(appParentType, "Campaign")) {
            String pageType = jo.optString("pageType");
            String whereType = TextUtils.equals(pageType, "activity_list") ? "福利页活动专区" : "活动详情页";
            putTopicOrGameDetail(jo, extra, whereType);
            // Campaign and Beauty items also check HOOK_FROM. A matching popup slot overwrites the
            // where and source keys.
            putPopupSourceFromJson(jo, extra);
        } else if (TextUtils.equals(appParentType, "Gift")) {
            String pageType = jo.optString("pageType");
            String whereType = TextUtils.equals("GiftDetail", pageType) ? "礼包详情页" : "礼包列表";
            putTopicOrGameDetail(jo, extra, whereType);
        } else if (TextUtils.equals(appParentType, "Beauty")) {
            String pageType = jo.optString("pageType");
            String whereType = TextUtils.equals("BeautyDetail", pageType) ? "评测详情页" : "评测列表";
            putTopicOrGameDetail(jo, extra, whereType);
            putPopupSourceFromJson(jo, extra);
        } else if (TextUtils.equals(appParentType, "Rank")) {
            // A game-space rank returns without adding where info, so the "其他" fallback applies.
            if (isGameSpacePlace(jo)) return;
            int rankType = jo.optInt("rankType");
            String rankNameStr = rankTypeName(rankType);
            putTopicOrGameDetail(jo, extra, rankNameStr);
        } else if (TextUtils.equals(appParentType, "Category")) {
            putTopicOrGameDetail(jo, extra, "分类（标签）列表");
        } else if (TextUtils.equals(appParentType, "HotSearchRecommend")) {
            putTopicOrGameDetail(jo, extra, "热门搜索推荐");
        } else if (TextUtils.equals(appParentType, "HotSearchRecommendGS")) {
            putTopicOrGameDetail(jo, extra, "游戏空间热门搜索推荐");
        } else if (TextUtils.equals(appParentType, "AssociationWord")) {
            putTopicOrGameDetail(jo, extra, "搜索联想");
        } else if (TextUtils.equals(appParentType, "Search")) {
            putTopicOrGameDetail(jo, extra, "搜索结果");
        } else if (TextUtils.equals(appParentType, "SearchGS")) {
            putTopicOrGameDetail(jo, extra, "游戏空间搜索结果");
        } else if (TextUtils.equals(appParentType, "SearchRecommend")) {
            putTopicOrGameDetail(jo, extra, "专题搜索推荐");
        } else if (TextUtils.equals(appParentType, "Collect")) {
            putWhereInfoShort(extra, "列表页", "收藏列表");
        } else if (TextUtils.equals(appParentType, "SameDeveloper")) {
            putWhereInfoShort(extra, "列表页", "同开发者");
        } else if (TextUtils.equals(appParentType, "RelevantRecommend")) {
            putWhereInfoShort(extra, "列表页", "相关推荐");
        } else if (TextUtils.equals(appParentType, "InstallAgain")) {
            putWhereInfoShort(extra, "列表页", "装了又装");
        } else if (TextUtils.equals(appParentType, "GuessYouLikeDownloadMgr")) {
            putWhereInfoShort(extra, "列表页", "下载管理_猜你喜欢");
        } else if (TextUtils.equals(appParentType, "UpdateList")) {
            putTopicOrGameDetail(jo, extra, "更新列表");
        } else if (TextUtils.equals(appParentType, "PUSH")) {
            putTopicOrGameDetail(jo, extra, "消息推送");
        } else if (TextUtils.equals(appParentType, "UserRecommend")) {
            putTopicOrGameDetail(jo, extra, "私人定制");
        } else if (TextUtils.equals(appParentType, "DownloadRecommend")) {
            putWhereInfoShort(extra, "列表页", "下载管理推荐");
        } else if (TextUtils.equals(appParentType, "Appoint")) {
            putWhereInfoShort(extra, "列表页", "我的预约");
        } else if (TextUtils.equals(appParentType, "AppointmentRecommend")) {
            putWhereInfoShort(extra, "详情页", "预约详情-相关推荐");
        } else if (TextUtils.equals(appParentType, "AppointmentSameDeveloper")) {
            putWhereInfoShort(extra, "详情页", "预约详情-同开发者");
        } else if (TextUtils.equals(appParentType, "TAB_Category")) {
            putTopicOrGameDetail(jo, extra, "tab应用分类");
        }
    }

    /**
     * Only codes 1, 3, 4, 6, 7 and 8 have names. Any other code, for example 2, returns "", and
     * putTopicOrGameDetail then writes no list place.
     */
    public static String rankTypeName(int rankType) {
        String rankNameStr = "";
        switch (rankType) {
            case 1:
                rankNameStr = "流行榜单";
                break;
            case 3:
                rankNameStr = "热搜榜单";
                break;
            case 4:
                rankNameStr = "飙升榜单";
                break;
            case 6:
                rankNameStr = "畅销榜单";
                break;
            case 7:
                rankNameStr = "好评榜单";
                break;
            case 8:
                rankNameStr = "新品榜单";
                break;
            default:
                break;
        }
        return rankNameStr;
    }

    /**
     * Maps a SearchMode to the searchSource value. null or an unlisted mode returns "".
     */
    public static String searchTypeName(SearchMode searchMode) {
        String sourceStr = "";
        if (searchMode == SearchMode.SEARCH_ASSOCIATION_WORD) {
            sourceStr = "associate";
        } else if (searchMode == SearchMode.SEARCH_HOT_WORD) {
            sourceStr = "hot";
        } else if (searchMode == SearchMode.SEARCH_DEFAULT_WORD) {
            sourceStr = "carousel";
        } else if (searchMode == SearchMode.SEARCH_DIRECT) {
            sourceStr = "input";
        } else if (searchMode == SearchMode.SEARCH_RELATED_WORD) {
            sourceStr = "recommend";
        } else if (searchMode == SearchMode.SEARCH_HISTORY) {
            sourceStr = "history";
        }
        return sourceStr;
    }

    public static void reportCommonClick(HashMap<String, Object> map) {
        sendEvent(EVENT_COMMON_CLICK, null, map);
        AppLogger.infoFormatted("DataAccessManager", "onCommonClick-extra:%s", map);
    }

    /**
     * The splash hall is checked before the position type. A banner position goes to
     * putWhereInfoBanner. A topic position is accepted only for GAME_RECOMMEND_LIST; any other
     * hall is logged and nothing is added. Other position types add nothing.
     */
    private static void putWhereInfoExhibition(JSONObject jo, Map<String, Object> extra) {
        AppLogger.debugFormatted(TAG, "putWhereInfoExhibition %s | %s", jo, extra.toString());
        int exhibitionHallType = jo.optInt("exhibitionHallType");
        String whereType = "";
        if (exhibitionHallType == AdSlot2.SPLASH.getValue()) {
            whereType = "闪屏页";
            putTopicOrGameDetail(jo, extra, whereType);
        } else {
            int exhibitionPositionType = jo.optInt("exhibitionPositionType");
            if (exhibitionPositionType == ExhibitionPositionType.BANNER.getValue()) {
                putWhereInfoBanner(jo, extra);
            } else if (exhibitionPositionType == ExhibitionPositionType.TOPIC.getValue()) {
                if (exhibitionHallType == AdSlot2.GAME_RECOMMEND_LIST.getValue()) {
                    whereType = "推荐页推荐列表";
                } else {
                    AppLogger.errorFormatted(TAG, "putWhereInfoExhibition-ExhibitionPositionType.TOPIC-exhibitionType:" + exhibitionHallType);
                    return;
                }
                putTopicOrGameDetail(jo, extra, whereType);
            }
        }
    }

    /**
     * HOOK_FROM is compared with AdSlot2 constant names. An unmatched or empty value adds nothing.
     * A match writes the same text to both where and source.
     */
    public static void putPopupSource(String hookFrom, Map<String, Object> extra) {
        String whereType = "";
        if (AdSlot2.GAME_RECOMMEND_AD_POPUP.name().equals(hookFrom)) {
            whereType = "推荐页插屏";
        } else if (AdSlot2.GAME_RANK_AD_POPUP.name().equals(hookFrom)) {
            whereType = "排行榜插屏";
        } else if (AdSlot2.GAME_CATEGOAY_AD_POPUP.name().equals(hookFrom)) {
            whereType = "分类页面插屏";
        } else if (AdSlot2.GAME_USER_CENTER_AD_POPUP.name().equals(hookFrom)) {
            whereType = "个人中心页面插屏";
        } else if (AdSlot2.GAME_NEW_AD_POPUP.name().equals(hookFrom)) {
            whereType = "首发页插屏";
        } else if (AdSlot2.GAME_TOPIC_AD_POPUP.name().equals(hookFrom)) {
            whereType = "专题页插屏";
        } else if (AdSlot2.GAME_WEALFARE_AD_POPUP.name().equals(hookFrom)) {
            whereType = "福利页插屏";
        } else if (AdSlot2.GAME_APPOINTMENT_AD_POPUP.name().equals(hookFrom)) {
            whereType = "预约页插屏";
        } else {
            return;
        }
        extra.put("where", whereType);
        extra.put("source", whereType);
    }

    private static void putPopupSourceFromJson(JSONObject jo, Map<String, Object> extra) {
        String hookFrom = jo.optString("HOOK_FROM");
        putPopupSource(hookFrom, extra);
    }

    //游戏空间判断曝光
    private static boolean isGameSpacePlace(JSONObject jo) {
        // A missing is_game_place reads as 0 through optInt and counts as not game space.
        boolean isGameSpace = jo.optInt("is_game_place") == 1;
        return isGameSpace;
    }

    /**
     * The game-space flag takes precedence over the hall type. If no hall matches, whereType stays
     * "" and no list place is written.
     */
    public static void putWhereInfoBanner(JSONObject jo, Map<String, Object> extra) {
        AppLogger.debugFormatted(TAG, "putWhereInfoBanner %s | %s", jo, extra.toString());
        int exhibitionType = jo.optInt("exhibitionHallType");
        String whereType = "";
        boolean isGameSpace = isGameSpacePlace(jo);
        if (isGameSpace) {
            whereType = "游戏空间轮播banner";
        } else {
            if (exhibitionType == AdSlot2.BANNER_REC.getValue()) {
                whereType = "推荐页轮播banner";
            } else if (exhibitionType == AdSlot2.BANNER_WEAL.getValue()) {
                whereType = "福利页轮播banner";
            } else if (exhibitionType == AdSlot2.GAME_RECOMMEND_LIST.getValue()) {
                whereType = "推荐页普通banner";
            } else if (AdSlot2.WEAL_FLOAT_POINT.getValue() == exhibitionType) {
                whereType = "福利页小浮标";
            } else if (AdSlot2.REC_FLOAT_POINT.getValue() == exhibitionType) {
                whereType = "推荐页小浮标";
            } else if (exhibitionType == AdSlot2.SPLASH.getValue()) {
                whereType = "闪屏页";
            } else if (exhibitionType == AdSlot2.GAME_CATEGORY.getValue()) {
                whereType = "分类（标签）列表";
            }
        }
        String bannerTypeShow = "";
        int bannerTypeInt = jo.optInt("bannerUiType");
        // bannerUiType 2, 3 and 4 map to a layout name. Other values, including a missing key read
        // as 0, leave banner_type out.
        if (bannerTypeInt == 4) {
            bannerTypeShow = "一拖多";
        } else if (bannerTypeInt == 3) {
            bannerTypeShow = "一拖四";

        } else if (bannerTypeInt == 2) {
            bannerTypeShow = "一拖一";
        }

        //埋点:增加一拖一/一拖多类型参数
        if (!TextUtils.isEmpty(bannerTypeShow)) {
            extra.put("banner_type", bannerTypeShow);
        }

        putTopicOrGameDetail(jo, extra, whereType);
    }

    /**
     * map must be non-null. The taskId is attached only if map holds a softId with a stored id.
     * The zone call uses scene 4 and requestType 1 and does not force isNorlaRen to 2.
     */
    public static void reportDownloadFail(HashMap<String, Object> map) {
        AppLogger.debugFormatted("DataAccessManager", "onDownloadFail-" + map.toString());
        putTaskId(map);
        map.put("isAd", AdManagerProxy.isAdSource((String) map.get("source")) ? 1 : 0);
        if (map.containsKey(KEY_IS_TENCENT_ZONE)) {
            reportNorlaRenEvent(EVENT_DOWNLOAD_FAIL, 4, 1, 1, map);
        }
        sendEvent(EVENT_DOWNLOAD_FAIL, null, map);
    }

    private static final String EVENT_DOWNLOAD_FAIL = "e_DownloadFail";

    /**
     * Reads the stored taskId without clearing it. A missing softId or taskId is only logged and
     * the map is left unchanged.
     */
    private static void putTaskId(HashMap<String, Object> map) {
        String id = map.containsKey("softId") ? String.valueOf(map.get("softId")) : null;
        String taskId = null;
        if (!TextUtils.isEmpty(id)) {
            taskId = PreferenceUtils.readDataAccessInfoTaskId(id);
        } else {
            AppLogger.errorFormatted("DataAccessManager", "onDownloadSuccess-readDataAccessInfoTaskId-isEmpty(id)!!!");
        }
        if (!TextUtils.isEmpty(taskId)) {
            map.put("taskId", taskId);
        } else {
            AppLogger.errorFormatted("DataAccessManager", "onDownloadCancel-readDataAccessInfoTaskId-isEmpty(taskId)!!!");
        }
    }

    /**
     * Same steps as reportDownloadFail, with scene 5 for install.
     */
    public static void reportInstallFail(HashMap<String, Object> map) {
        AppLogger.debugFormatted("DataAccessManager", "onInstallFail-" + map.toString());
        putTaskId(map);
        map.put("isAd", AdManagerProxy.isAdSource((String) map.get("source")) ? 1 : 0);
        if (map.containsKey(KEY_IS_TENCENT_ZONE)) {
            reportNorlaRenEvent(EVENT_INSTALL_FAIL, 5, 1, 1, map);
        }
        sendEvent(EVENT_INSTALL_FAIL, null, map);
    }

    private static final String EVENT_INSTALL_FAIL = "e_InstallFail";

    /**
     * Reads the place and taskId stored at click time without clearing them. It then sends the
     * general install event, the update or download variant chosen by downloadType (0 is update),
     * and the appointment event when the parsed from holds appointId.
     */
    public static void reportInstallSuccess(ConcurrentHashMap<String, Object> map, String from, int downloadType) {
        AppLogger.debugFormatted("DataAccessManager", "onInstallSuccess-" + map.toString());
        String id = map.containsKey("softId") ? String.valueOf(map.get("softId")) : null;
        String where, taskId;
        if (!TextUtils.isEmpty(id)) {
            where = PreferenceUtils.readDataAccessInfoSpace(id);
            taskId = PreferenceUtils.readDataAccessInfoTaskId(id);
        } else {
            where = null;
            taskId = null;
            AppLogger.errorFormatted("DataAccessManager", "onDownloadSuccess-readDataAccessInfoSpace-isEmpty(id)!!!");
        }
        if (!TextUtils.isEmpty(where)) {
            map.put("wherePlace", where);
        } else {
            AppLogger.errorFormatted("DataAccessManager", "onDownloadSuccess-readDataAccessInfoSpace-isEmpty(where)!!!");
        }
        if (!TextUtils.isEmpty(taskId)) {
            map.put("taskId", taskId);
        } else {
            AppLogger.errorFormatted("DataAccessManager", "onDownloadCancel-readDataAccessInfoTaskId-isEmpty(taskId)!!!");
        }
        map.put("isAd", AdManagerProxy.isAdSource((String) map.get("source")) ? 1 : 0);
        appendWhereChannel(map, from);

        if (map.containsKey(KEY_IS_TENCENT_ZONE)) {
            if (downloadType == 0) {
                reportNorlaRenEvent(EVENT_UPDATE_INSTALL_SUCCESS, 5, 0, 2, map);
            } else {
                reportNorlaRenEvent(EVENT_DOWNLOAD_INSTALL_SUCCESS, 5, 0, 1, map);
            }
        }

        sendEvent(EVENT_INSTALL_SUCCESS, null, map);

        if (downloadType == 0) {
            sendEvent(EVENT_UPDATE_INSTALL_SUCCESS, null, map);
        } else {
            sendEvent(EVENT_DOWNLOAD_INSTALL_SUCCESS, null, map);
        }
        Map copyMap = new HashMap(map);
        mergeParsedExtra(copyMap, from);
        if (copyMap.containsKey("appointId")) {
            AppLogger.debugFormatted(TAG, "report appointment install");
            appendUserId(copyMap);
            sendEvent(EVENT_APPOINTMENT_INSTALL_SUCCESS, null, copyMap);
        }
    }

    /**
     * Adds uId only for a logged-in account. A null map is ignored.
     */
    public static void appendUserId(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        if (AccountManager2.getInstance().isLoggedIn()) {
            map.put("uId", AccountManager2.getInstance().getUserId());
        }
    }

    /**
     * extraMap must be non-null. Precedence: whereChannel from the from JSON, then a whereChannel
     * already in the map, then "gameCenter". Example: from {"whereChannel":"push"} sets "push"; a
     * null from with no existing key sets "gameCenter".
     */
    public static void appendWhereChannel(Map<String, Object> extraMap, String from) {
        AppLogger.debugFormatted(TAG, "appendWhereChannel2Map, map=" + extraMap + ", property=" + from);

        String whereChannel = null;
        try {
            JSONObject obj = new JSONObject(from);
            // A JSON null or missing whereChannel leaves the local null, which selects the
            // fallback branch.
            if (obj.has("whereChannel") && !obj.isNull("whereChannel")) {
                whereChannel = obj.optString("whereChannel", null);
            }
        } catch (Exception e) {
            // ignore
        }

        AppLogger.infoFormatted(TAG, "parse where channel is " + whereChannel);

        if (TextUtils.isEmpty(whereChannel)) {
            if (!extraMap.containsKey("whereChannel")) {
                AppLogger.infoFormatted(TAG, "extra has no channel, where channel also null");
                // 无参数或无whereChannel参数，默认为游戏中心
                extraMap.put("whereChannel", "gameCenter");
            }
        } else {
            AppLogger.infoFormatted(TAG, "append where channel: " + whereChannel);
            extraMap.put("whereChannel", whereChannel);
        }
    }

    private static final String EVENT_INSTALL_SUCCESS = "e_install_success";

    /**
     * Entries parsed by ApiParser overwrite same-named keys already in the map. A null map or
     * object, or a null parse result, adds nothing.
     */
    public static void mergeParsedObject(Map<String, Object> extraMap, JSONObject property) {
        if (extraMap == null || property == null) return;
        HashMap<String, Object> map = ApiParser.parseExtraFromJson(property);
        if (map != null) {
            extraMap.putAll(map);
        }
    }

    /**
     * Same as mergeParsedObject, but starts from a string. An empty property adds nothing.
     */
    public static void mergeParsedExtra(Map<String, Object> extraMap, String property) {
        if (extraMap == null || TextUtils.isEmpty(property)) return;
        HashMap<String, Object> map = ApiParser.parseExtra(property);
        if (map != null) {
            extraMap.putAll(map);
        }
    }

    /**
     * Writes no whereSource, so a whereSource set earlier is kept.
     */
    public static void putWhereInfoShort(Map<String, Object> extra, String whereType, String wherePlace) {
        putWhereInfo(extra, whereType, wherePlace, "");
    }

    /**
     * Empty or null arguments are skipped rather than cleared, so existing keys survive. For
     * example, putWhereInfoShort(map, null, "X") changes only wherePlace.
     */
    public static void putWhereInfo(Map<String, Object> extra, String whereType, String wherePlace, String whereSource) {
        if (extra == null)
            return;
        if (!TextUtils.isEmpty(whereType))
            extra.put("whereType", whereType);
        if (!TextUtils.isEmpty(wherePlace))
            extra.put("wherePlace", wherePlace);
        if (!TextUtils.isEmpty(whereSource))
            extra.put("whereSource", whereSource);
    }

    /**
     * Exhibition items give a banner or topic location, and other position types add none.
     * Otherwise appParentType selects the id field; Rank uses rankType as its id. A missing id
     * reads as 0 through optInt, which gives a locationType without a locationId.
     */
    public static void putLocationFromJson(JSONObject jo, Map<String, Object> extraMap) {
        if (jo == null || extraMap == null) return;
        String locationId, locationType;
        if (jo.has("exhibitionHallType")) {
            int exhibitionHallType = jo.optInt("exhibitionHallType");
            int exhibitionPositionType = jo.optInt("exhibitionPositionType");
            if (exhibitionPositionType == ExhibitionPositionType.BANNER.getValue()) {
                locationId = String.valueOf(jo.optInt("bannerId"));
                locationType = "banner";
            } else if (exhibitionPositionType == ExhibitionPositionType.TOPIC.getValue()) {
                locationId = String.valueOf(jo.optInt("topicId"));
                locationType = "topic";
            } else {
                return;
            }
        } else {
            String appParentType = jo.optString("appParentType");
            if (TextUtils.equals(appParentType, "Topic")) {
                locationId = String.valueOf(jo.optInt("topicId"));
                locationType = "topic";
            } else if (TextUtils.equals(appParentType, "Campaign")) {
                locationId = String.valueOf(jo.optInt("campaignId"));
                locationType = "activity";
            } else if (TextUtils.equals(appParentType, "Beauty")) {
                locationId = String.valueOf(jo.optInt("beautyId"));
                locationType = "evaluate";
            } else if (TextUtils.equals(appParentType, "Category")) {
                locationId = String.valueOf(jo.optInt("categoryId"));
                locationType = "category";
            } else if (TextUtils.equals(appParentType, "Rank")) {
                locationId = String.valueOf(jo.optInt("rankType"));
                locationType = "rank";
            } else {
                return;
            }
        }
        putLocation(extraMap, locationType, locationId);
    }

    public static void putLocationFromString(String property, Map<String, Object> extraMap) {
        if (TextUtils.isEmpty(property)) return;
        JSONObject jo = null;
        try {
            jo = new JSONObject(property);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jo == null) return;
        putLocationFromJson(jo, extraMap);
    }

    /**
     * extraMap must be non-null. locationType is always written, and an id of "0" is left out.
     */
    public static void putLocation(Map<String, Object> extraMap, String type, String id) {
        extraMap.put("locationType", type);
        if (!TextUtils.equals(id, "0"))
            extraMap.put("locationId", id);
    }

    /**
     * Sends with the default count.
     */
    public static void sendSimpleEvent(String eventName, Map<String, Object> map) {
        sendEvent(eventName, null, map);
    }

    /**
     * Configures Tracker logging, sessions and the release or test build type. The user id stored
     * in preferences is used first, then the account's id. -1 in both places initialises Tracker
     * without a user id.
     */
    static void initStatistics(final Context context) {
        Tracker.getInstance().setLogEnabled(true);
        Tracker.getInstance().setSessionEnabled(true);
        Tracker.setListener(UrlConfig.isRelease2() ? Tracker.BuildType.Release : Tracker.BuildType.Test);
        int id = PreferenceUtils.getInt(AppContext.getInstance(), "user_id", -1);
        if (id != -1) {
            Tracker.getInstance().init(context, UrlConfig.getReyunAppKey2(), UrlConfig.getReyunAppId2(), "neogamecenter", String.valueOf(id));
        } else {
            id = AccountManager2.getInstance().getUserId();
            Tracker.getInstance().init(context, UrlConfig.getReyunAppKey2(), UrlConfig.getReyunAppId2(), "neogamecenter", id == -1 ? null : String.valueOf(id));
        }
        AppLogger.debugFormatted(TAG, "initReyunData()-userId: %s", id);
    }

    /**
     * False only while ActivityManager reports a monkey run.
     */
    private static boolean isNotMonkey(){
        if (ActivityManager.isUserAMonkey()){
            return false;
        }
        return true;
    }

    /**
     * The disabled flag is checked on the caller's thread before posting. A null info sends
     * trackEvent with no id and no map. A userId of -1 is sent as a null id with the nickname.
     */
    public static void reportUserInfo(final LoginInfo info) {
        if (InstanceProvider.getInstance().isUserReportDisabled()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isNotMonkey()){
                    return;
                }
                if (info == null) {
                    Tracker.getInstance().trackEvent(null, null);
                } else {
                    final Map<String, Object> map = new HashMap<String, Object>();
                    map.put(KEY_USER_NAME, info.getNickname());
                    int id = info.getUserId();
                    Tracker.getInstance().trackEvent(id == -1 ? null : String.valueOf(id),
                            map);
                }

            }
        });

    }

    /**
     * Posted like the events, so it runs after anything already queued and is skipped during a
     * monkey run.
     */
    public static void recordStatisticsTag(final String tag) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isNotMonkey()){
                    return;
                }
                Tracker.getInstance().setUserName(tag);
            }
        });
    }

    /**
     * Starts a Tracker session under the given key on the handler thread. onPageStart routes here.
     */
    public static void recordStatisticsKey(final String key) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isNotMonkey()){
                    return;
                }
                Tracker.getInstance().trackSessionStart(key);
            }
        });
    }

    /**
     * Called directly on the caller's thread rather than posted to the handler.
     */
    public static void setPrivacyEnabled(boolean isOpen) {
        AppLogger.infoFormatted(TAG, "setPrivacy()-isOpen: %s", isOpen);
        Tracker.getInstance().setEncryptionEnabled(isOpen);
    }

    private static final String EVENT_SIGN_CLICK = "e_sign_click";

    public static void reportSignClick(Map<String, Object> map) {
        sendSimpleEvent(EVENT_SIGN_CLICK, map);
    }

    /**
     * map must be non-null. It is tagged with the default search mode's source name before
     * e_search_no_download is sent.
     */
    public static void reportSearchNoDownload(HashMap<String, Object> map) {
        putSearchSource(map, SearchConstants.DEFAULT_SEARCH_MODE);
        sendEvent("e_search_no_download", null, map);
    }

    public static void putSearchSource(Map<String, Object> map, SearchMode searchMode) {
        map.put("searchSource", searchTypeName(searchMode));
    }

    // The screens call the reports above under these names as well (also through Analytics,
    // EventReporter, EventTracker, AppStatistics and Statistics, which extend this class).

    private static boolean coldStart;
    /**
     * Set by setLaunchActivity and cleared by putLaunchInfo after its first use.
     */
    private static String launchActivity;
    /**
     * Kept across app starts until setChannel changes it.
     */
    private static String launchChannel;

    /**
     * The launch values set at start are reported once, with the next app start.
     */
    private static void putLaunchInfo(Map<String, Object> map) {
        // launchActivity and coldStart are sent together and only when an activity was set.
        // Example: setColdStart(true) and setLaunchActivity("Main") followed by two reportAppStart
        // calls put coldStart true in the first map and neither key in the second.
        if (!TextUtils.isEmpty(launchActivity)) {
            map.put("launchActivity", launchActivity);
            map.put("coldStart", coldStart);
            launchActivity = null;
        }
        if (!TextUtils.isEmpty(launchChannel)) {
            map.put("channel", launchChannel);
        }
        // coldStart is reset on every call, even when no activity was set.
        coldStart = false;
    }

    public static void setColdStart(boolean cold) {
        coldStart = cold;
    }

    public static void setLaunchActivity(String activityName) {
        launchActivity = activityName;
    }

    /**
     * The channel the app was opened from; null clears it.
     */
    public static void setChannel(String channel) {
        launchChannel = channel;
    }

    /**
     * This method and the five below are aliases of putWhereInfoShort: they write whereType and
     * wherePlace and no whereSource.
     */
    public static void putPageInfo(Map<String, Object> map, String whereType, String wherePlace) {
        putWhereInfoShort(map, whereType, wherePlace);
    }

    public static void putPage(Map<String, Object> map, String whereType, String wherePlace) {
        putWhereInfoShort(map, whereType, wherePlace);
    }

    public static void putPageSource(Map<String, Object> map, String whereType, String wherePlace) {
        putWhereInfoShort(map, whereType, wherePlace);
    }

    public static void putPageEvent(Map<String, Object> map, String whereType, String wherePlace) {
        putWhereInfoShort(map, whereType, wherePlace);
    }

    public static void trackPageEnter(Map<String, Object> map, String whereType, String wherePlace) {
        putWhereInfoShort(map, whereType, wherePlace);
    }

    public static void addPageInfo(Map<String, Object> map, String whereType, String wherePlace) {
        putWhereInfoShort(map, whereType, wherePlace);
    }

    /**
     * The four-argument forms also write whereSource when it is non-empty.
     */
    public static void addPageInfo(Map<String, Object> map, String whereType, String wherePlace, String whereSource) {
        putWhereInfo(map, whereType, wherePlace, whereSource);
    }

    public static void putPageInfoWithSource(Map<String, Object> map, String whereType, String wherePlace, String whereSource) {
        putWhereInfo(map, whereType, wherePlace, whereSource);
    }

    /**
     * putParam and putElement delegate to putLocation, so an id of "0" gives a locationType
     * without a locationId.
     */
    public static void putParam(Map<String, Object> map, String locationType, String locationId) {
        putLocation(map, locationType, locationId);
    }

    public static void putElement(Map<String, Object> map, String locationType, String locationId) {
        putLocation(map, locationType, locationId);
    }

    /**
     * A location type with the place it belongs to, e.g. a banner of the zone page.
     */
    public static void putEventSource(Map<String, Object> map, String locationType, String wherePlace) {
        // locationType is written directly. putWhereInfoShort then sets only wherePlace, because a
        // null whereType is skipped.
        map.put("locationType", locationType);
        putWhereInfoShort(map, null, wherePlace);
    }

    public static void putEventInfo(Map<String, Object> map, String locationType, String wherePlace) {
        putEventSource(map, locationType, wherePlace);
    }

    /**
     * Adds the parsed extras of a version's or app's statistics JSON.
     */
    public static void putReportInfo(Map<String, Object> map, String reportData) {
        // These three aliases merge the parsed extras in place and overwrite same-named keys.
        mergeParsedExtra(map, reportData);
    }

    public static void addSoftInfo(Map<String, Object> map, String statisticsInfo) {
        mergeParsedExtra(map, statisticsInfo);
    }

    public static void fillParams(Map<String, Object> map, String reportData) {
        mergeParsedExtra(map, reportData);
    }

    /**
     * This alias and the five below all end in reportClick, including its isNorlaRen handling.
     */
    public static void report(Map<String, Object> map) {
        reportClick(map);
    }

    public static void track(Map<String, Object> map) {
        reportClick(map);
    }

    public static void trackEvent(Map<String, Object> map) {
        reportClick(map);
    }

    public static void trackClick(Map<String, Object> map) {
        reportClick(map);
    }

    public static void trackActivityClick(Map<String, Object> map) {
        reportClick(map);
    }

    public static void reportPlace(Map<String, Object> map) {
        reportClick(map);
    }

    /**
     * Sends e_comment_click with no zone handling.
     */
    public static void reportComment(Map<String, Object> map) {
        reportCommentClick(map);
    }

    /**
     * Routes to reportLocationClick, which sends e_location_click.
     */
    public static void reportAdClick(Map<String, Object> map) {
        reportLocationClick(map);
    }

    public static void reportExposure(Map<String, Object> map) {
        reportLocationExposure(map);
    }

    public static void trackExposure(Map<String, Object> map) {
        reportLocationExposure(map);
    }

    public static void trackPageExposure(Map<String, Object> map) {
        reportLocationExposure(map);
    }

    public static void trackPageView(Map<String, Object> map) {
        reportLocationExposure(map);
    }

    public static void trackListPage(Map<String, Object> map) {
        reportLocationExposure(map);
    }

    public static void reportGiftCenter(Map<String, Object> map) {
        reportLocationExposure(map);
    }

    /**
     * Despite the name, this one-argument overload sends a location exposure, not a plain event
     * like the three-argument sendEvent.
     */
    public static void sendEvent(Map<String, Object> map) {
        reportLocationExposure(map);
    }

    /**
     * Merges the property into the caller's map and sends e_game_click.
     */
    public static void reportItem(Map<String, Object> map, String property) {
        reportGameClick(map, property);
    }

    /**
     * These three forms send the named event with the caller's map unchanged.
     */
    public static void onEvent(String eventName, Map<String, Object> map) {
        sendSimpleEvent(eventName, map);
    }

    public static void reportWithParams(String eventName, Map<String, Object> map) {
        sendSimpleEvent(eventName, map);
    }

    public static void trackEvent(String eventName, Map<String, Object> map) {
        sendSimpleEvent(eventName, map);
    }

    /**
     * This overload sends its event, unlike reportEvent(String, Map), which sends nothing.
     */
    public static void reportEvent(String eventName) {
        sendSimpleEvent(eventName, null);
    }

    /**
     * A map alone is sent as a click.
     */
    public static void reportEvent(Map<String, Object> map) {
        reportClick(map);
    }

    /**
     * An event of the given name tagged with the place it came from.
     */
    public static void report(String eventName, String whereSource, Map<String, Object> map) {
        // Works on a copy, so the caller's map is not changed. whereSource is added only when it
        // is non-empty.
        Map<String, Object> extra = map == null ? new HashMap<String, Object>() : new HashMap<>(map);
        putWhereInfo(extra, null, null, whereSource);
        sendSimpleEvent(eventName, extra);
    }

    public static void reportEvent(String eventName, String whereSource, Map<String, Object> map) {
        report(eventName, whereSource, map);
    }

    /**
     * Sends e_search with only the keyword.
     */
    public static void reportKeyword(String keyword) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("keyword", keyword);
        reportSearch(map);
    }

    public static void reportSearchResult(Map<String, Object> map) {
        reportSearch(map);
    }

    /**
     * A search result or suggestion clicked: resourceId -1 for a suggested word.
     */
    public static void reportSearchClick(int resourceId, String keyword, String content) {
        // Sent as e_click through reportClick, not as a search event.
        HashMap<String, Object> map = new HashMap<>();
        map.put("resourceId", resourceId);
        map.put("keyword", keyword);
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }
        reportClick(map);
    }

    /**
     * Each on... alias here forwards to the matching appointment or video sender. The video
     * senders drop null or empty maps.
     */
    public static void onAppointClick(Map<String, Object> map) {
        reportAppointClick(map);
    }

    public static void onAppointExposure(Map<String, Object> map) {
        reportAppointExposure(map);
    }

    public static void onPlayVideo(Map<String, Object> map) {
        sendPlayVideo(map);
    }

    public static void onPlaySuccess(Map<String, Object> map) {
        sendPlaySuccess(map);
    }

    public static void onPlayFailed(Map<String, Object> map) {
        sendPlayFailed(map);
    }

    public static void onSwitchVoice(Map<String, Object> map) {
        sendSwitchVoice(map);
    }

    public static void onReplayExposure(Map<String, Object> map) {
        sendReplayBtnExposure(map);
    }

    public static void onReplayButtonExposure(Map<String, Object> map) {
        sendReplayBtnExposure(map);
    }

    /**
     * A page comes to the front: starts its statistics session.
     */
    public static void onPageStart(String pageName) {
        recordStatisticsKey(pageName);
    }

    /**
     * The analytics SDK keeps no page end, so nothing is reported (as reportEvent).
     */
    public static void onPageEnd(String pageName) {
    }

    /**
     * Forwards to reportEvent(String, Map), which sends nothing.
     */
    public static void noOpReport(String eventName, Map<String, Object> map) {
        reportEvent(eventName, map);
    }

    /**
     * Basic mode keeps no current data to report with; null clears it.
     */
    public static void setCurrentData(Object data) {
        // Only logs the value; nothing is stored or sent.
        AppLogger.debugFormatted(TAG, "setCurrentData: " + data);
    }

    /**
     * putWhereInfo under the name page code uses: fills the place a page's events come from.
     */
    public static void trackPage(Map<String, Object> extra, String whereType, String wherePlace, String whereSource) {
        putWhereInfo(extra, whereType, wherePlace, whereSource);
    }

    /**
     * Adds an item's report parameters to an event map; null on either side adds nothing.
     */
    public static void putReportParams(Map<String, Object> map, Map<String, Object> reportParams) {
        // Entries from reportParams overwrite same-named keys in map.
        if (map != null && reportParams != null) {
            map.putAll(reportParams);
        }
    }

    /**
     * putLocation under the name page code uses: the type and id of the thing an event targets.
     */
    public static void putTargetInfo(Map<String, Object> extraMap, String type, String id) {
        putLocation(extraMap, type, id);
    }

}
