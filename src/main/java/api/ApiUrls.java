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

    public static String getCouponCenterUrl() {
        return UrlConfig.getApiHost() + "/h5/couponCenter";
    }
}
