/*
 * Builds the endpoint URLs by adding fixed paths to UrlConfig.getApiHost(), which is read again on
 * each call.
 */
package app.tracking;

import app.config3.UrlConfig;

public class ReportUrls {

    public static String reportUrl() {
        return UrlConfig.getApiHost() + "/report/data";
    }

    public static String recommendUrl() {
        return UrlConfig.getApiHost() + "/report/recommend";
    }

    public static String detailUrl() {
        return UrlConfig.getApiHost() + "/tencent/app/detail";
    }
}
