package cn.dradaria.lorlavio.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.request.PrivacyManager;
import app.util2.CommonUtils;
import app.util2.PreferenceUtils;

import cn.dradaria.lorlavio.AppContext;

import com.zte.quickgame.R;

import dialog.Dialog2;
import dialog.DialogClickListener;

/**
 * The consent (CTA) gate. Until the user agrees to the user agreement and privacy policy the
 * preference "isShowDialogCTA" stays true (basic mode sets it again): no request goes out and the
 * pages that need the network ask for consent first. Agreeing clears it, reports the consent and
 * runs the initialisation that waited for it.
 */
public class CtaHelper {
    static final String KEY_SHOW_CTA = "isShowDialogCTA";

    /**
     * Told whether the user agreed in the consent dialog.
     */
    public interface PrivacyActionListener {
        void onAgree();

        void onDisagree();
    }

    /**
     * Whether the user has not agreed yet.
     */
    public static boolean needShowCta(Context context) {
        return PreferenceUtils.getBoolean(context, KEY_SHOW_CTA, true);
    }

    public static boolean shouldShowCta(Context context) {
        return needShowCta(context);
    }

    /**
     * Whether requests must be held back because consent is missing.
     */
    public static boolean needProtect(Context context) {
        return needShowCta(context);
    }

    /**
     * Whether the consent dialog has to be shown before anything else.
     */
    public static boolean needShowPrivacy(Context context) {
        return needShowCta(context);
    }

    public static void showPrivacy(Activity activity, PrivacyActionListener listener) {
        showCtaDialog(activity, listener);
    }

    /**
     * Shows the consent dialog. It cannot be cancelled; the listener hears which button was pressed.
     */
    public static void showCtaDialog(Activity activity, final PrivacyActionListener listener) {
        CommonUtils.showConfirmDialog(activity,
                activity.getString(R.string.title_privacy_policy_and_user_agreement),
                activity.getString(R.string.cta_dialog_content),
                activity.getString(R.string.cancel),
                activity.getString(R.string.dialog_privacy_agree),
                false,
                new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View view) {
                        if (view.getId() == R.id.footer_confirm_button) {
                            dialog.dismiss();
                            onAgreed();
                            if (listener != null) {
                                listener.onAgree();
                            }
                        } else if (view.getId() == R.id.footer_close_button) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onDisagree();
                            }
                        }
                    }
                }, null, null);
    }

    /**
     * Stores the consent, reports it and runs what waited for it.
     */
    static void onAgreed() {
        AppContext context = AppContext.getInstance();
        PreferenceUtils.putBoolean(context, KEY_SHOW_CTA, false);
        PrivacyManager.getInstance().reportAuthClick();
        context.initAfterCta();
    }
}
