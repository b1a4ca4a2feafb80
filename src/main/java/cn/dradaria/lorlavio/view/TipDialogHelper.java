package cn.dradaria.lorlavio.view;

import android.app.Activity;

/**
 * Asks for the user's consent (the CTA dialog) before a page that other apps open does any work:
 * with consent already given the page goes on at once; refusing closes the page.
 */
public final class TipDialogHelper {

    /** Told when the page may go on. */
    public interface TipCallback {
        void onConfirm();
    }

    private TipDialogHelper() {
    }

    public static void show(final Activity activity, final TipCallback callback) {
        if (!CtaHelper.needShowCta(activity)) {
            callback.onConfirm();
            return;
        }
        CtaHelper.showCtaDialog(activity, new CtaHelper.PrivacyActionListener() {
            @Override
            public void onAgree() {
                callback.onConfirm();
            }

            @Override
            public void onDisagree() {
                activity.finish();
            }
        });
    }
}
