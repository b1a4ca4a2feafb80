/*
 * Reports the navigation bar's state and height and runs code once after a view's next layout.
 * getBottomInset and getBottomPadding return getNavigationBarHeight's value when
 * isNavigationBarOpen holds, and that check ends in isZteNavigationOpen, which reads a system
 * setting whose name and meaning depend on device type and SDK level.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.dradaria.lorlavio.utils.AppUtils;

public class ScreenUtils {
    public static void onGlobalLayoutOnce(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before the runnable runs, so it fires for one layout
                // pass only; APIs below Jelly Bean only offer the older method name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Running after removal means a layout triggered by the runnable does not call it
                // again.
                runnable.run();
            }
        });
    }

    public static int getNavigationBarHeight(Context context) {
        // A height is reported only from API 17 up and with the bar open; otherwise the result is
        // 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isNavigationBarOpen(context)) {
            Resources resources = context.getResources();
            // Reads the platform's own navigation_bar_height dimension, found by name in the
            // android package.
            int dimensionPixelSize = resources.getDimensionPixelSize(resources
                    .getIdentifier("navigation_bar_height", "dimen", "android"));
            AppLogger.infoFormatted("ScreenUtils", "getNavigationBarHeight " + dimensionPixelSize);
            return dimensionPixelSize;
        }
        return 0;
    }

    /**
     * A null context gives false. Below API 33, or with cn.dradaria.thememanager installed, the bar
     * is always reported closed.
     */
    public static boolean isNavigationBarOpen(Context context) {
        if (context == null) {
            AppLogger.errorFormatted("ScreenUtils", "isNavigationOpen context is null,return false");
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            AppLogger.infoFormatted("ScreenUtils", "isNavigationOpen low sdk 33,return false");
            return false;
        } else if (AppUtils.isPackageInstalled(context, "cn.dradaria.thememanager")) {
            AppLogger.errorFormatted("ScreenUtils", "isNavigationOpen is nubia rom,return false");
            return false;
        } else {
            AppLogger.errorFormatted("ScreenUtils", "isNavigationOpen is zte rom");
            // Remaining case: SDK 33 or above without the theme manager package, so the answer
            // comes from the settings check.
            return isZteNavigationOpen(context);
        }
    }

    public static boolean isZteNavigationOpen(Context context) {
        int i;
        try {
            // Pads and SDK 33 or above read the Secure navigation_mode setting; phones below 33
            // read the System navigation_bar_state setting.
            if (DevicesUtil.isPad() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                i = Settings.Secure.getInt(context.getContentResolver(), "navigation_mode");
            } else {
                i = Settings.System.getInt(context.getContentResolver(), "navigation_bar_state");
            }
        } catch (Settings.SettingNotFoundException e) {
            AppLogger.errorFormatted("ScreenUtils", "isZteNavigationOpen meet exception:" + e.getMessage());
            // A missing setting becomes -1, which matches neither rule below, so the bar is
            // reported closed.
            i = -1;
        }
        boolean isPad = DevicesUtil.isPad();
        // Same split as the read above, so each setting is judged by its own rule:
        // navigation_bar_state counts 1 as open, navigation_mode counts 0 as open. Reached from
        // isNavigationBarOpen the SDK is already 33 or above, so the 0 rule applies there.
        if (!isPad && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            AppLogger.infoFormatted("ScreenUtils", "isZteNavigationOpen phone" + i);
            return i == 1;
        }
        AppLogger.infoFormatted("ScreenUtils", "isZteNavigationOpen pad" + i);
        return i == 0;
    }

    /** The height the open navigation bar takes at the bottom of the screen, 0 when it is hidden. */
    public static int getBottomInset(Context context) {
        return isNavigationBarOpen(context) ? getNavigationBarHeight(context) : 0;
    }

    public static int getBottomPadding(Context context) {
        // Same value as getBottomInset.
        return getBottomInset(context);
    }
}
