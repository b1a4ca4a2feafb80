package cn.dradaria.lorlavio.utils;

import cn.dradaria.lorlavio.DataAccessManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The search page's state shared by its screens (status: -1 typed but not searched, 1 searched,
 * 0 none; the keyword), and the page-view reports of the category pages.
 */
public class SearchState {

    public static volatile int status = 0;

    public static volatile String keyword;

    public static void reset() {
        status = 0;
        keyword = null;
    }

    /** A page view with its properties. */
    public static void record(Map<String, String> properties) {
        DataAccessManager.reportEvent("page_view", new HashMap<String, Object>(properties));
    }
}
