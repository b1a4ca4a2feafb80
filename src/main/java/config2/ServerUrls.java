package config2;

import app.config3.UrlConfig;

/**
 * The SSP ad SDK's endpoints, <host>/ssp/<name> on the store's host, as String.format templates
 * (their %s take the encrypted payload and the other values the callers pass, in order), and the
 * server's segments of the SDK's AES keys and IVs. The segments are placeholders; CryptoHelper
 * merges each with two fixed segments of the same length, 3 or 2 characters as mergeKeys needs.
 */
public class ServerUrls {

    private static String ssp(String name) {
        return UrlConfig.getApiHost() + "/ssp/" + name;
    }

    /** timestamp, app secret, data */
    public static String getConfigUrl() {
        return ssp("config") + "?timestamp=%s&app_secret=%s&data=%s";
    }

    public static String getAdUrl() {
        return ssp("ad") + "?data=%s";
    }

    public static String getCacheAdUrl() {
        return ssp("cacheAd") + "?data=%s";
    }

    public static String getCancelUrl() {
        return ssp("cancel") + "?data=%s";
    }

    /** timestamp, data */
    public static String getRecommendUrl() {
        return ssp("recommend") + "?timestamp=%s&data=%s";
    }

    /** the reporting module's name */
    public static String getCrashUrl() {
        return ssp("crash") + "?module=%s";
    }

    public static String getHotfixUrl() {
        return ssp("hotfix");
    }

    /** the signed query string */
    public static String getSdkVersionUrl() {
        return ssp("sdkVersion") + "?%s";
    }

    public static String getKeyAlpha() {
        return "ka1";
    }

    public static String getKeyBeta() {
        return "kb";
    }

    public static String getKeyGamma() {
        return "kc";
    }

    public static String getKeyDelta() {
        return "vd1";
    }

    public static String getKeyEpsilon() {
        return "ve1";
    }

    public static String getKeyZeta() {
        return "vz";
    }

    public static String getKeyEta() {
        return "ke2";
    }

    public static String getKeyTheta() {
        return "kt2";
    }

    public static String getKeyIota() {
        return "ki2";
    }

    public static String getKeyKappa() {
        return "vk2";
    }

    public static String getKeyLambda() {
        return "vl2";
    }

    public static String getKeyMu() {
        return "vm";
    }

    public static String getKeyNu() {
        return "kn3";
    }

    public static String getKeyXi() {
        return "kx3";
    }

    public static String getKeyOmicron() {
        return "ko3";
    }

    public static String getKeyPi() {
        return "vp3";
    }

    public static String getKeyRho() {
        return "vr3";
    }

    public static String getKeySigma() {
        return "vs";
    }
}
