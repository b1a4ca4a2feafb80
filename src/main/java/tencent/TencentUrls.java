package tencent;

import app.tracking.ReportUrls;

/**
 * The Tencent zone's app detail, the same endpoint as ReportUrls.detailUrl.
 */
public class TencentUrls {

    public static String getAppDetailUrl() {
        return ReportUrls.detailUrl();
    }
}
