/*
 * Answers whether the app's current configuration is in night mode and toggles per-view force dark
 * where the platform supports it. isDarkMode reads the application context from AppContext, while
 * isNightMode accepts any context. setForceDarkAllowed and applyDarkMode do nothing on older
 * platforms or for a null view.
 */
package app.util2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import cn.dradaria.lorlavio.AppContext;

public class DarkModeUtils {

    public static boolean isDarkMode() {
        return isNightMode(AppContext.getInstance());
    }

    public static boolean isNightMode(Context context) {
        if (context == null) {
            return false;
        }
        // Masking keeps only the night bits of uiMode, so NIGHT_NO and NIGHT_UNDEFINED both yield
        // false.
        int flags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        if (flags == Configuration.UI_MODE_NIGHT_YES) {
            return true;
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.Q)
    public static void setForceDarkAllowed(View v, boolean allow) {
        // Force dark exists only from Android 10 (API 29); this guard keeps the call from running
        // on earlier systems, which the TargetApi annotation alone does not do.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        if (v == null) {
            return;
        }

        v.setForceDarkAllowed(allow);
    }


    /** Whether the system's force-dark may recolour the view (as setForceDarkAllowed). */
    public static void applyDarkMode(View view, boolean allow) {
        setForceDarkAllowed(view, allow);
    }
}
