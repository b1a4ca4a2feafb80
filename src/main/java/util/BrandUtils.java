package util;

import android.os.Build;

import app.util2.CommonUtils;
import app.util2.DeviceUtils;
import app.util2.DevicesUtil;

import cn.dradaria.lorlavio.AppContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The device brand and ROM the store runs on ("bd": the partner brand with its own layouts and
 * default pictures), and the header values the card requests send.
 */
public class BrandUtils {

    private static boolean brandContains(String name) {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return brand.contains(name) || manufacturer.contains(name);
    }

    public static boolean isBd() {
        return brandContains("bd");
    }

    public static boolean isBdBrand() {
        return isBd();
    }

    public static boolean isBdRom() {
        return isBd();
    }

    public static boolean isBdStyle() {
        return isBd();
    }

    public static boolean isByteDanceRom() {
        return brandContains("bytedance");
    }

    /** The vendor's own ROM, whose start page is drawn over a transparent window. */
    public static boolean isCustomRom() {
        return DeviceUtils.isZteDevice();
    }

    public static boolean isTransparentBrand() {
        return isCustomRom();
    }

    public static boolean isTransparentHeaderStyle() {
        return isCustomRom();
    }

    /** The bd brand has no sign-in guide and no SVIP entry. */
    public static boolean isSignGuideHidden() {
        return isBd();
    }

    public static boolean isSvipEnabled() {
        return !isBd() && !DeviceUtils.isSvipDisabled();
    }

    /** The home header scrolls pictures on large screens. */
    public static boolean useImageScroller() {
        return DeviceUtils.isLargeScreen();
    }

    public static String getImei() {
        return DevicesUtil.getImeiCompat();
    }

    public static String getDeviceImei() {
        return getImei();
    }

    public static String getVersion() {
        return CommonUtils.getAppVersionName(AppContext.getInstance());
    }

    /** Device and app headers (version, OS, model, session, cpu...). */
    public static Map<String, String> getCommonHeaders() {
        return new HashMap<>(DevicesUtil.getDeviceInfo());
    }

    public static Map<String, String> getBaseHeaders() {
        return getCommonHeaders();
    }

    /** Memory and storage sizes. */
    public static Map<String, String> getExtraHeaders() {
        return DevicesUtil.getMemoryInfo();
    }

    /** The platform's user agent. */
    public static Map<String, String> getUaHeaders() {
        Map<String, String> headers = new HashMap<>();
        String agent = System.getProperty("http.agent");
        headers.put("User-Agent", agent == null ? "" : agent);
        return headers;
    }
}
