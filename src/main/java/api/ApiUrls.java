package api;

import app.config.EnvConfig;
import app.config3.UrlConfig;

/**
 * The store URLs the Kotlin screens read. Endpoints that UrlConfig also serves are the same URLs;
 * the rest follow UrlConfig's rule, <host>/api/<name> and <host>/h5/<name> for pages.
 */
public class ApiUrls {

    /**
     * Switches the environment the URLs are built for: 1 dev, 2 test, 3 formal, 4 pre_formal. A
     * "UrlEnv" choice stored in the "DebugMode" preferences still wins.
     */
    public static void setEnvironment(int env) {
        switch (env) {
            case 1:
                EnvConfig.environment = EnvConfig.Environment2.DEV;
                break;
            case 2:
                EnvConfig.environment = EnvConfig.Environment2.TEST;
                break;
            case 4:
                EnvConfig.environment = EnvConfig.Environment2.PREFORMAL;
                break;
            default:
                EnvConfig.environment = EnvConfig.Environment2.FORMAL;
                break;
        }
    }

    public static String getTopicByTypeUrl() {
        return UrlConfig.getTopicByTypeUrl();
    }

    public static String getCategoryTopicAppListUrl() {
        return UrlConfig.getCategoryTopicSoftListUrl();
    }

    public static String getTopicAppListUrl() {
        return UrlConfig.getTopicSoftListUrl();
    }

    public static String getAppointmentListUrl() {
        return UrlConfig.getAppointmentListUrl();
    }

    public static String getAdvertisementUrlV2() {
        return UrlConfig.getAdItemListV2Url();
    }

    public static String getWxGameList() {
        return UrlConfig.getApiHost() + "/api/wxGameList";
    }

    public static String getRealNameAuthUrl() {
        return UrlConfig.getCertificationUrl();
    }

    public static String getVipCenterUrl() {
        return UrlConfig.getVipPageUrl();
    }

    public static String getCouponCenterUrl() {
        return UrlConfig.getApiHost() + "/h5/couponCenter";
    }
}
