/*
 * Reads theme and build facts from the application context on each call without caching, so the
 * next call sees a night-mode change. Several methods are aliases of one another or pass straight
 * through to DeviceUtils.
 */
package util;

import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

import app.util2.DeviceUtils;

import cn.dradaria.lorlavio.AppContext;

import com.zte.quickgame.R;

/**
 * Theme facts (night mode, round avatars, shadows, debug overlays).
 */
public class ThemeUtils {

    public static boolean isNightMode() {
        // Masks out the night bits of uiMode, so UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both
        // give false.
        int mode = AppContext.getInstance().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isThemeDark() {
        return isNightMode();
    }

    public static boolean isRoundAvatar() {
        return DeviceUtils.isRoundHeadEnabled();
    }

    public static boolean isShadowEnabled() {
        return DeviceUtils.isShadowSupported();
    }

    /** Debuggable builds show picture sizes over the media cards. */
    public static boolean isDebug() {
        // Tests the FLAG_DEBUGGABLE bit of the running application's own flags.
        return (AppContext.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean shouldShowSize() {
        return isDebug();
    }

    /** The game place's four category names. */
    public static String[] getCategoryNames() {
        // The array is read from resources on each call; its length is not checked here.
        return AppContext.getInstance().getResources().getStringArray(R.array.game_place_category_names);
    }
}
