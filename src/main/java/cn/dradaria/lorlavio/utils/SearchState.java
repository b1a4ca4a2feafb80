package cn.dradaria.lorlavio.utils;

import cn.dradaria.lorlavio.DataAccessManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The search page's state shared by its screens (status: -1 typed but not searched, 1 searched,
 * 0 none; the keyword), and the click, exposure and page-view reports of the mini-game cards and
 * category pages.
 */
public class SearchState {

    public static volatile int status = 0;

    public static volatile String keyword;

    public static void reset() {
        status = 0;
        keyword = null;
    }

    private static Map<String, Object> miniGameInfo(Object appId, Object recommendId, String source,
                                                    Map<String, Object> reportInfo) {
        Map<String, Object> map = new HashMap<>();
        if (reportInfo != null) {
            map.putAll(reportInfo);
        }
        map.put("miniGameId", String.valueOf(appId));
        map.put("recommendId", String.valueOf(recommendId));
        map.put("source", source);
        return map;
    }

    /** A tap on a mini game. */
    public static void onMiniGameClick(Object appId, Object recommendId, String source, Map<String, Object> reportInfo) {
        DataAccessManager.reportClick(miniGameInfo(appId, recommendId, source, reportInfo));
    }

    public static void reportClick(Object appId, Object recommendId, String source, Map<String, Object> reportInfo) {
        onMiniGameClick(appId, recommendId, source, reportInfo);
    }

    /** A mini game shown on screen (reported once per bean by the caller). */
    public static void onMiniGameExposure(Object appId, Object recommendId, String source, Map<String, Object> reportInfo) {
        DataAccessManager.reportEvent("mini_game_exposure", miniGameInfo(appId, recommendId, source, reportInfo));
    }

    /** A page view with its properties. */
    public static void record(Map<String, String> properties) {
        DataAccessManager.reportEvent("page_view", new HashMap<String, Object>(properties));
    }
}
