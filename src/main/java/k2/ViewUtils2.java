package k2;

import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import app.util2.DeviceUtils;

import cn.dradaria.lorlavio.AppContext;

/** View state helpers: visibility, enabled look, and whether the system may darken a view. */
public class ViewUtils2 {

    /**
     * Gives the view its enabled or disabled look (disabled is drawn faded). It stays tappable: its
     * callers (the comment and report screens) never enable it again and check the input on a tap.
     */
    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    public static void setViewEnabled(View view, boolean enabled) {
        setEnabled(view, enabled);
    }

    /** Draws the button at full strength when highlighted, faded otherwise. */
    public static void setButtonHighlight(View view, boolean highlighted) {
        if (view != null) {
            view.setAlpha(highlighted ? 1f : 0.4f);
        }
    }

    /**
     * Whether the system's force-dark may recolour the view (Android 10 and later). The store's
     * own cards and buttons pass false to keep their colours.
     */
    public static void applyPressEffect(View view, boolean allowForceDark) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setForceDarkAllowed(allowForceDark);
        }
    }

    public static void setPressEffect(View view, boolean allowForceDark) {
        applyPressEffect(view, allowForceDark);
    }

    public static void applyStyle(View view, boolean allowForceDark) {
        applyPressEffect(view, allowForceDark);
    }

    public static void configureView(View view, boolean allowForceDark) {
        applyPressEffect(view, allowForceDark);
    }

    public static void configureButton(View view, boolean allowForceDark) {
        applyPressEffect(view, allowForceDark);
    }

    public static void setupItemView(View view, boolean allowForceDark) {
        applyPressEffect(view, allowForceDark);
    }

    public static void setTextStyle(View view, boolean allowForceDark) {
        applyPressEffect(view, allowForceDark);
    }

    /** The system is in night mode. */
    public static boolean isNightMode() {
        int mode = AppContext.getInstance().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkMode() {
        return isNightMode();
    }

    public static boolean isDarkStyle() {
        return isNightMode();
    }

    public static boolean hasDarkBackground() {
        return isNightMode();
    }

    /** The expired-coupon list can be opened everywhere but on TVs. */
    public static boolean isExpireButtonEnabled() {
        return !DeviceUtils.isTvDevice();
    }
}
