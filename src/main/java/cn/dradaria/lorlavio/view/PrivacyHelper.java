package cn.dradaria.lorlavio.view;

import android.app.Activity;
import android.content.Context;

/**
 * The consent gate as the entry pages ask it: whether consent is missing, and a check that shows
 * the consent dialog (see CtaHelper) and reports the outcome.
 */
public class PrivacyHelper {

    /**
     * Told when the user agreed in the consent dialog.
     */
    public interface CtaCallback {
        void onCheckSuccess();
    }

    /**
     * Told whether the user agreed in the consent dialog.
     */
    public interface PrivacyCheckCallback {
        void onCheckSuccess();

        void onCheckFailed();
    }

    public static boolean needShowCta(Context context) {
        return CtaHelper.needShowCta(context);
    }

    public static boolean shouldShowCta(Context context) {
        return CtaHelper.needShowCta(context);
    }

    public static boolean isCtaCheckNeeded(Context context) {
        return CtaHelper.needShowCta(context);
    }

    public static boolean needsCheck(Context context) {
        return CtaHelper.needShowCta(context);
    }

    public static boolean needShowPrivacy(Context context) {
        return CtaHelper.needShowPrivacy(context);
    }

    /**
     * The start-up check: refusing closes the page that asked.
     */
    public static void showCheckDialog(final Activity activity, final CtaCallback callback) {
        CtaHelper.showCtaDialog(activity, new CtaHelper.PrivacyActionListener() {
            @Override
            public void onAgree() {
                callback.onCheckSuccess();
            }

            @Override
            public void onDisagree() {
                activity.finish();
            }
        });
    }

    public static void check(Activity activity, PrivacyCheckCallback callback) {
        showCtaCheck(activity, callback);
    }

    public static void showCtaCheck(Activity activity, final PrivacyCheckCallback callback) {
        CtaHelper.showCtaDialog(activity, new CtaHelper.PrivacyActionListener() {
            @Override
            public void onAgree() {
                callback.onCheckSuccess();
            }

            @Override
            public void onDisagree() {
                callback.onCheckFailed();
            }
        });
    }

    public static void showPrivacyDialog(Activity activity, PrivacyCheckCallback callback) {
        showCtaCheck(activity, callback);
    }
}
