package util;

import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

import app.util2.DeviceUtils;

import cn.dradaria.lorlavio.AppContext;

import com.zte.quickgame.R;

/**
 * Theme facts (night mode, round avatars, shadows, debug overlays) and the one-time theme setup
 * that the mini-game page starts.
 */
public class ThemeUtils {

    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_READY = 2;

    private static volatile int state = STATE_NONE;
    private static volatile boolean initialized = false;

    public static boolean isNightMode() {
        int mode = AppContext.getInstance().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isThemeDark() {
        return isNightMode();
    }

    public static boolean isRoundHead() {
        return DeviceUtils.isRoundHeadEnabled();
    }

    public static boolean isRoundAvatar() {
        return isRoundHead();
    }

    public static boolean isShadowEnabled() {
        return DeviceUtils.isShadowSupported();
    }

    /** Debuggable builds show picture sizes over the media cards. */
    public static boolean isDebug() {
        return (AppContext.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    public static boolean shouldShowSize() {
        return isDebug();
    }

    /** The game place's four category names. */
    public static String[] getCategoryNames() {
        return AppContext.getInstance().getResources().getStringArray(R.array.game_place_category_names);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isLoading() {
        return state == STATE_LOADING;
    }

    public static boolean isReady() {
        return state == STATE_READY;
    }

    /** Reads the theme facts once (night mode), so later reads do not touch the resources. */
    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        state = STATE_LOADING;
        isNightMode();
        initialized = true;
        state = STATE_READY;
    }
}
