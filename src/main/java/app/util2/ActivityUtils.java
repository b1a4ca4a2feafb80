package app.util2;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Activity state checks and fragment placement. */
public class ActivityUtils {

    /** Null, finishing or destroyed: nothing may be shown on it any more. */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isActivityFinished(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isDestroyed(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isFinishingOrDestroyed(Activity activity) {
        return isActivityInvalid(activity);
    }

    /** Puts the fragment into the container, replacing what was there. */
    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        if (manager == null || fragment == null) {
            return;
        }
        manager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * The game place's detail page has no recommend tab: the request to show one is only logged.
     */
    public static void handleRecommendTab(Activity activity) {
        AppLogger.debugFormatted("ActivityUtils", "no recommend tab on " + activity.getClass().getSimpleName());
    }
}
