package api;

import app.config.EnvConfig;
import app.config3.UrlConfig;

/**
 * The environment the store URLs are built for, and the coupon centre page, which follows
 * UrlConfig's rule for pages (<host>/h5/<name>).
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
