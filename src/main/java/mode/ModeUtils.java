package mode;

import android.app.Activity;

import cn.dradaria.lorlavio.ui.main.minors_mode.MinorsModeHomeActivity;

/** Which home the store shows for the device's mode. */
public class ModeUtils {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        /**
         * With routing enabled, a store page on a device in minors mode routes to the minors home
         * (which itself is never routed away).
         */
        public boolean shouldOpenRoute(Activity activity, boolean routeEnabled) {
            return routeEnabled && activity != null && !(activity instanceof MinorsModeHomeActivity)
                    && DeviceStateHelper.INSTANCE.isMinorsMode(activity);
        }
    }
}
