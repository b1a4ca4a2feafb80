/*
 * Interstitial ad shown inside an AlertDialog on a weakly referenced activity. The constructors
 * build the dialog. When the ad is reported shown, the ad view is placed centered in the dialog at
 * 747 by 1123 and the dialog appears. Any dismissal reports closeView(2), and onClose dismisses
 * the dialog if it is open and releases the ad. showAd must run on the main thread and only
 * proceeds while adState.expired is set; it clears that flag, so each load allows one show.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import ad.sdk.AdType;
import app.device.Logger;
import task.ExecutorHub;

public class InsertAd2 extends AbsNormalAd {
    /**
     * Weak so the ad does not keep the activity alive; once it is cleared, buildDialog does
     * nothing and onAdShown skips the dialog.
     */
    private WeakReference<Activity> activityRef;
    private AlertDialog dialog;
    /**
     * Dialog theme resource; 0 selects the builder's default theme.
     */
    int theme = 0;

    public InsertAd2(Activity context, String slotInfo) {
        super(context, slotInfo, AdType.INSERT, "");
        this.activityRef = new WeakReference<Activity>(context);
        // theme is still 0 here, so this constructor always builds a default dialog. setTheme
        // rebuilds it while it is not showing.
        buildDialog(theme);
    }

    public InsertAd2(Activity context, String slotInfo, int theme) {
        super(context, slotInfo, AdType.INSERT, "");
        this.activityRef = new WeakReference<Activity>(context);
        buildDialog(theme);
    }

    @Override
    protected void onBeforeShow() {

    }

    /**
     * Releases only while isLoaded is true, meaning the ad has loaded but showAd has not yet
     * cleared the flag.
     */
    public void releaseIfLoaded() {
        if (isLoaded()) {
            release();
        }
    }

    @Override
    protected NormalAdView createAdView(Context context) {
        return new InsertAdView(context);
    }

    @Override
    protected String getDefaultImage() {
        return null;
    }

    @Override
    protected void onClose(int statusCode) {
        // Any exception from dismissing or releasing is printed and swallowed. Dismissing here
        // also fires the dismiss listener, which calls closeView(2).
        try {
            if (dialog != null && dialog.isShowing()) {
                Logger.debug(" InsertAd  onAdClose  adDialog.dismiss()");
                dialog.dismiss();
            }
            Logger.debug(" InsertAd  onAdClose  removeSelf");
            release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAdShown() {
        // The dialog appears only while the activity exists and is not finishing; the listener
        // still receives onAdShown through super either way. The dialog stays non-cancelable until
        // it is shown, after which back can cancel it.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            dialog.show();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getAdView().getViewSize()[0], getAdView().getViewSize()[1]);
            params.gravity = Gravity.CENTER;
            dialog.setContentView(getAdView(), params);
            dialog.setCancelable(true);
        }

        super.onAdShown();
    }

    public void setTheme(int theme) {
        this.theme = theme;
        // A showing dialog is not replaced, so it keeps its old theme while only the field
        // changes.
        if (dialog == null || !dialog.isShowing()) {
            buildDialog(theme);
        }
    }

    private void buildDialog(int theme) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // For example, theme 0 builds the default-styled dialog, while any nonzero resource id is
        // passed to the builder.
        AlertDialog.Builder builder = theme != 0 ? new AlertDialog.Builder(activity, theme) : new AlertDialog.Builder(activity);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.debug("InsertAd adDialog onDismiss ");
                // Every dismissal, from back press, onClose or elsewhere, reports closeView with
                // status 2.
                closeView(2);
            }
        });
    }

    public void showAd() {
        // Calls off the main thread return with only a log and no listener callback.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Logger.error("PLZ call InsertAd.showAd() in UI thread");
            return;
        } else if (adState.expired) {
            adState.downloadable = false;
            // Stores the showView result as the clickable flag and starts the view check on the
            // urgent pool, off the main thread.
            adState.clickable = getAdView().showView();
            ExecutorHub.getUrgentPool().execute(new Runnable() {

                @Override
                public void run() {
                    InsertAd2.this.startViewCheck();
                }
            });
            adState.expired = false;
        } else if (null != adListener) {
            adListener.onAdError("请先调用InsertAd.loadAd()", -5);
        }
    }

    private final class InsertAdView extends NormalAdView {

        public InsertAdView(Context context) {
            super(context);
            // Fully transparent background, since the color's alpha byte is 00.
            setBackgroundColor(Color.parseColor("#00ff0000"));
        }

        @Override
        public int[] getViewSize() {
            // Fixed size regardless of screen; onAdShown uses it for the dialog layout.
            Logger.printDebug("getViewSize width:" + 747 + ",height:" + 1123);
            return new int[]{747, 1123};
        }

        @Override
        protected void drawContent(Canvas canvas) {
            drawText(canvas, scaleSize(18), "广告", scaleSize(8), Gravity.TOP | Gravity.LEFT, scaleSize(16));
            drawSkipButton(canvas, scaleSize(36), null, scaleSize(20), 0);
            drawProgress(canvas, 1.3F);
        }
    }
}
