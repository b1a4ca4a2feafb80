/*
 * Shows a privacy-update dialog built with cancelable set to false. Its agree button stays
 * disabled through a three-second countdown, and it reports the user's choice to a
 * PrivacyDialogListener. The static show() first releases any earlier instance, which dismisses
 * its dialog, stops its timer and drops its listener. It then builds a fresh one: buildDialog
 * inflates the layout, fills the version and content text, creates the Dialog2 with its click and
 * cancel handlers, disables the agree button, adds the privacy link and prepares the timer without
 * starting it. The caller must then call display() or showAndCountDown() to show the dialog and
 * start the timer. Agreeing reports the click and calls onConfirm, while refusing or cancelling
 * calls onRefuse and then kills the app.
 */
package cn.dradaria.lorlavio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import listener.PrivacyDialogListener;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.WebViewActivity;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import privacy.PrivacyInfo;

import app.request.PrivacyManager;
import app.util2.CommonUtils;
import app.device.Logger;

import java.lang.ref.WeakReference;

import dialog.Dialog2;
import dialog.DialogCancelListener;
import dialog.DialogClickListener;
import dialog.DialogContentView;

@Instrumented
public class PrivacyDialog {

    /**
     * Weak, volatile reference to the latest instance, so show() can find and release it without
     * keeping it alive.
     */
    private static volatile WeakReference<PrivacyDialog> instanceRef;
    private Dialog2 dialog;
    private WeakReference<Context> contextRef;
    private PrivacyDialogListener listener;
    private Button agreeButton;
    private CountDownTimer countDownTimer;

    /**
     * Also records itself in instanceRef; show() later stores the same object there again.
     */
    private PrivacyDialog(Context context) {
        contextRef = new WeakReference<>(context);
        instanceRef = new WeakReference<>(this);
    }


    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Drops the listener first so the old dialog's handlers no longer call back, then stops the
     * timer and dismisses the dialog.
     */
    private void release() {
        listener = null;
        cancelCountDown();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Synchronized on the class so two concurrent calls cannot interleave releasing and replacing
     * the instance. The listener is set after buildDialog, which still works because the handlers
     * read the field when clicked. If the context is already gone, dialog stays null and
     * showAndCountDown then calls onConfirm at once.
     */
    public synchronized static PrivacyDialog show(Context context, PrivacyDialogListener listener, PrivacyInfo info) {
        if (instanceRef != null) {
            PrivacyDialog instance = instanceRef.get();
            if (instance != null) instance.release();
        }

        PrivacyDialog dialog = new PrivacyDialog(context);
        dialog.buildDialog(info);
        dialog.setListener(listener);
        instanceRef = new WeakReference<>(dialog);
        return dialog;
    }

    /** Displays the built dialog (as showAndCountDown). */
    public void display() {
        showAndCountDown();
    }

    /**
     * Clears the listener and stops the timer before CommonUtils.killApp, so no later callback or
     * tick runs against this instance.
     */
    private void quit(Context context) {
        listener = null;
        cancelCountDown();
        CommonUtils.killApp(context);
    }

    @SuppressLint("StringFormatMatches")
    private void buildDialog(final PrivacyInfo info) {
        // With no live context, dialog, agreeButton and the timer all stay null.
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        LayoutInflater from = LayoutInflater.from(contextRef.get());
        View dialogView;
        if (!(from instanceof LayoutInflater)) {
            dialogView = from.inflate(R.layout.dialog_new_privacy, null);
        } else {
            dialogView = XMLParseInstrumentation.inflate(from, R.layout.dialog_new_privacy, null);
        }
        int defaultMargin = contextRef.get().getResources().getDimensionPixelSize(R.dimen.ns_default_center_margin);
        TextView versionTextView = dialogView.findViewById(R.id.version_name_tv);
        // The title resource is a format string filled with info.getVersionName().
        versionTextView.setText(contextRef.get().getString(R.string.dialog_privacy_update_title, info.getVersionName()));

        TextView contentTextView = dialogView.findViewById(R.id.content_tv);
        contentTextView.setText(info.getPrivacy().getContent());

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // The dialog is centered with equal margins from ns_default_center_margin on all four
        // sides and has a transparent content background.
        dialog = new Dialog2.Builder(contextRef.get())
                .setContentHolder(new DialogContentView(dialogView))
                .setGravity(Dialog2.DialogGravity.CENTER)
                .setMargin(
                        defaultMargin,
                        defaultMargin,
                        defaultMargin,
                        defaultMargin)
                .setCancelable(false)
                .setContentBackgroundResource(android.R.color.transparent)
                .setOnClickListener(new DialogClickListener() {
                    @Override
                    @SuppressLint("NonConstantResourceId")
                    public void onClick(Dialog2 dialog, View v) {
                        // Dispatches on the clicked view's id. Agree dismisses, reports the
                        // authorization click through PrivacyManager and confirms. Cancel
                        // dismisses, refuses and quits the app. Other ids do nothing.
                        switch (v.getId()) {
                            case R.id.agree_btn:
                                dialog.dismiss();
                                Logger.infoFormatted("CTADialog", "reportPrivacy Privacy.");
                                PrivacyManager.getInstance().reportAuthClick();
                                if (listener != null) {
                                    listener.onConfirm();
                                }
                                break;
                            case R.id.cancel_btn:
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.onRefuse();
                                }
                                quit(contextRef.get());
                                break;
                        }
                    }
                }).setOnCancelListener(new DialogCancelListener() {
                    @Override
                    public void onCancel(Dialog2 dialog) {
                        // A cancel is treated as a refusal: onRefuse, then the app is killed.
                        if (listener != null) {
                            listener.onRefuse();
                        }
                        quit(contextRef.get());
                    }
                }).create();
        agreeButton = dialogView.findViewById(R.id.agree_btn);
        // Starts disabled; only the timer's onFinish enables it.
        agreeButton.setEnabled(false);
        TextView privacyTextView = dialogView.findViewById(R.id.privacy_url_tv);
        setPrivacyLink(contextRef.get(), privacyTextView, info.getPrivacy().getUrl());
        // Only creates the timer; showAndCountDown starts it.
        startCountDown();
    }

    /**
     * Any earlier timer is cancelled first so two timers never drive the same button.
     */
    private void startCountDown() {
        cancelCountDown();
        // Runs three seconds in total with a tick every second.
        countDownTimer = new CountDownTimer(3000L, 1000L) {
            @Override
            public void onTick(long l) {
                Logger.debugFormatted("PrivacyDialog", "onTick l " + l);
                if (agreeButton != null) {
                    // Rounds rather than truncates because ticks arrive slightly under the whole
                    // second: l = 2998 gives 2.998, shown as 3, where an int cast would show 2.
                    int second = (int) Math.round((l / 1000.0d));
                    agreeButton.setText(
                            AppContext.getInstance().getString(R.string.dialog_privacy_update_btn_agree_count_down, second)
                    );
                    agreeButton.setTextColor(Color.GRAY);
                }
            }

            @Override
            public void onFinish() {
                if (agreeButton != null) {
                    //Beyond countdown, enable button click and change content
                    agreeButton.setText(R.string.dialog_privacy_agree);
                    agreeButton.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_black_87));
                    agreeButton.setEnabled(true);
                }
            }
        };
    }

    /**
     * Underlines the whole link string, colors it with color_main and makes it clickable. A click
     * opens WebViewActivity with the privacy title and the given url as extras.
     */
    private void setPrivacyLink(final Context context, TextView tv, final String url) {
        String content = context.getString(R.string.dialog_privacy_update_link);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        builder.setSpan(underlineSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(context, WebViewActivity.class);
                intent.putExtra("webview_title", context.getString(R.string.game_center_privacy));
                intent.putExtra("webview_load_url", url);
                context.startActivity(intent);
            }
        }, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_main));
        builder.setSpan(foregroundColorSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
        // A transparent highlight hides the pressed-link background, and LinkMovementMethod is
        // what lets the ClickableSpan receive the touch.
        tv.setHighlightColor(context.getResources().getColor(R.color.transparent));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setListener(PrivacyDialogListener listener) {
        this.listener = listener;
    }

    public synchronized void showAndCountDown() {
        // 弹窗对象可能已经通过release而置空了,此时直接回调onConfirm
        if (dialog == null) {
            Logger.warnFormatted("PrivacyDialog", "privacy dialog is null.");
            if (listener != null) {
                Logger.warnFormatted("PrivacyDialog", "privacy dialog is null onConfirm");
                listener.onConfirm();
            }
            return;
        }

        // A dialog already on screen is dismissed and shown again; then the timer prepared by
        // buildDialog is started, beginning the button countdown.
        boolean showing = dialog.isShowing();
        if (showing) {
            Logger.warnFormatted("PrivacyDialog", "privacy dialog is already showing");
            dialog.dismiss();
        }

        dialog.show();
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }
}
