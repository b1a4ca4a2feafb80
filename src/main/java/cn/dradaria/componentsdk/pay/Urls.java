package cn.dradaria.componentsdk.pay;

import app.config3.UrlConfig;

/**
 * The pay back end: &lt;store host&gt;/pay/backend (the pay requests) and /pay/patch (the order
 * patch), on the host the store's environment chooses.
 */
public final class Urls {
    private Urls() {
    }

    public static String getsBackendUrl() {
        return UrlConfig.getApiHost() + "/pay/backend";
    }

    public static String getPatchUrl() {
        return UrlConfig.getApiHost() + "/pay/patch";
    }
}
