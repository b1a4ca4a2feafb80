package app.util2;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import cn.dradaria.lorlavio.AppContext;

import com.zte.quickgame.R;

import java.util.Locale;

/**
 * What kind of device and build the app runs on (vendor, TV, tablet, screen and text size, log
 * switches) and the UI choices that follow from it.
 */
public class DeviceUtils {

    private static final String LOG_TAG = "neoGameCenter";

    /** System apps that are still reported as installed apps. */
    public static final String[] systemPackages = {"cn.dradaria.renlalix", "cn.dradaria.paycomponent"};

    /** System apps that count as installed apps for the appointment recommendations. */
    public static final String[] SYSTEM_APP_WHITELIST = systemPackages;

    /** CDN hosts used until the server sends its own list. */
    public static final String[] DEFAULT_CDN_LIST = {"cdn.store.example"};

    /** The feedback page url, built once per process by the feedback screen. */
    public static String cachedFeedbackUrl;

    private static Context context() {
        return AppContext.getInstance();
    }

    private static Configuration configuration() {
        Context context = context();
        return context == null ? null : context.getResources().getConfiguration();
    }

    // ---------------------------------------------------------------- logging

    /** The build is the vendor's own (ZTE/nubia device). */
    public static boolean isVendorBuild() {
        return isZteDevice();
    }

    private static boolean isDebuggable() {
        Context context = context();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isLogEnabled() {
        return isDebuggable() || Log.isLoggable(LOG_TAG, Log.INFO);
    }

    public static boolean isDebugLogEnabled() {
        return isDebuggable() || Log.isLoggable(LOG_TAG, Log.DEBUG);
    }

    public static boolean isVerboseLogEnabled() {
        return Log.isLoggable(LOG_TAG, Log.VERBOSE);
    }

    // ---------------------------------------------------------------- device kind

    public static boolean isZteDevice() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        return manufacturer.contains("zte") || manufacturer.contains("nubia")
                || brand.contains("zte") || brand.contains("nubia");
    }

    /** Models of the K1 line, which use their own banner and rank layouts. */
    public static boolean isK1Device() {
        return Build.MODEL != null && Build.MODEL.toUpperCase(Locale.ROOT).contains("K1");
    }

    /** Devices whose system account can sign in to the store. */
    public static boolean isSupportedDevice() {
        return isZteDevice();
    }

    public static boolean isSupportedModel() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains("nubia");
    }

    /** Vendor devices whose system install service installs packages for the store. */
    public static boolean isServiceInstallDevice() {
        return isZteDevice() && CommonUtils.isAppInstalled("cn.dradaria.renlalix");
    }

    /** Builds signed with test keys. */
    public static boolean isTestDevice() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static boolean isTvDevice() {
        Context context = context();
        if (context == null) {
            return false;
        }
        UiModeManager manager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isTabletDevice() {
        Configuration config = configuration();
        return config != null && (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet() {
        return isTabletDevice();
    }

    public static boolean isPad() {
        return isTabletDevice();
    }

    public static boolean isLargeScreen() {
        Configuration config = configuration();
        return config != null && config.smallestScreenWidthDp >= 600;
    }

    /** Narrow screens (under 360 dp) use the compact layouts. */
    public static boolean isCompactMode() {
        Configuration config = configuration();
        return config != null && config.smallestScreenWidthDp < 360;
    }

    /** The user picked a large system font. */
    public static boolean prefersLargeText() {
        Configuration config = configuration();
        return config != null && config.fontScale > 1.15f;
    }

    // ---------------------------------------------------------------- UI style

    /** The new UI style needs Android 10 or later. */
    public static boolean isNewStyle() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isNewUiStyle() {
        return isNewStyle();
    }

    /** The vendor's colourful theme exists only on its own devices. */
    public static boolean isColorfulTheme() {
        return isZteDevice() && isNewStyle();
    }

    public static boolean isColorfulMode() {
        return isColorfulTheme();
    }

    public static boolean isColorfulTextSupported() {
        return isColorfulTheme();
    }

    public static boolean isCustomThemeEnabled() {
        return isColorfulTheme();
    }

    public static boolean isRoundHeadEnabled() {
        return isNewStyle();
    }

    /** Coloured shadows need Android 9. */
    public static boolean isShadowSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /** The basic/minors mode choice is offered on phones and tablets, not on TVs. */
    public static boolean supportsModeSelection() {
        return !isTvDevice();
    }

    /** The share page draws under a transparent status bar. */
    public static void applyWindowStyle(Activity activity) {
        CommonUtils.setTransparentStatusBar(activity);
    }

    // ---------------------------------------------------------------- topics

    /** The game place's topic ids, by position (see getTopicTitles). */
    public static int[] getTopicIds() {
        return context().getResources().getIntArray(R.array.game_place_topic_ids);
    }

    public static String[] getTopicTitles() {
        return context().getResources().getStringArray(R.array.game_place_topic_titles);
    }
}
