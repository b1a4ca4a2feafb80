package com.obderel.oui.common.style;

import android.view.View;

/** Small shadow and press-look helpers for views of the library. */
public final class ShadowUtils {

    private ShadowUtils() {
    }

    /** Shows the pair of shadows on the view. */
    public static void applyShadows(ShadowHelper view, Shadow first, Shadow second) {
        view.updateShadows(first, second, false);
    }

    /** Shows (or clears) the pressed look without pressing the view. */
    public static void setFakePressed(View view, boolean fakePressed) {
        if (view instanceof AlphaHelper && !((AlphaHelper) view).getChangeAlphaWhenPress()) {
            return;
        }
        if (fakePressed) {
            view.setAlpha(OUIAlphaHelper.PRESSED_ALPHA);
        } else {
            view.setAlpha(view.isEnabled() ? 1f : OUIAlphaHelper.DISABLED_ALPHA);
        }
    }
}
