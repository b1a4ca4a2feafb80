package util;

import android.os.Build;

import app.util2.DeviceUtils;
import app.util2.DevicesUtil;

import java.util.Locale;

/**
 * The device brand and ROM the store runs on ("bd": the partner brand with its own layouts and
 * default pictures).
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

    public static boolean isBdRom() {
        return isBd();
    }

    public static boolean isBdStyle() {
        return isBd();
    }

    /** The vendor's own ROM, whose start page is drawn over a transparent window. */
    public static boolean isCustomRom() {
        return DeviceUtils.isZteDevice();
    }

    public static boolean isTransparentHeaderStyle() {
        return isCustomRom();
    }

    public static String getImei() {
        return DevicesUtil.getImeiCompat();
    }

    public static String getDeviceImei() {
        return getImei();
    }
}
