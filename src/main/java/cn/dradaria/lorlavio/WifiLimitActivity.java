/*
 * Shows an otherwise empty, transparent activity whose only content is a confirm dialog, with the
 * intent's "size" extra formatted into the dialog message. The user's answer is turned into one of
 * three DownloadService actions: the negative button starts "action_start_package_appoint" with
 * extra_clear_dataallow set, the positive button starts "action_start_package_condition", and
 * cancelling starts "action_start_package_cancel". Each of these paths then finishes the activity.
 * The lifecycle overrides wrap their super calls in ActivityInfo start and end trace calls.
 */
package cn.dradaria.lorlavio;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.service.DownloadService;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import app.device.Logger;

import dialog.CustomDialog;
import dialog.DialogFactory;

@Instrumented
public class WifiLimitActivity extends BaseFragmentActivity {
    /**
     * Kept so that the button handler can dismiss the same dialog that onCreate showed.
     */
    private CustomDialog dialog;

    @Override
    public void finish() {
        ActivityInfo.finishActivity(getClass().getName());
        super.finish();
        // Zero animation resources turn off the exit transition, so the transparent screen
        // disappears at once instead of animating out.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        // Only landscape hides the system bars; in portrait they stay visible.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // This branch covers API 12 to 18. SYSTEM_UI_FLAG_IMMERSIVE_STICKY only exists from
            // KitKat (API 19), so these versions get plain fullscreen, where the bars come back
            // once the user touches the screen.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                View v = getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout = new LinearLayout(this);
        // The transparent background lets the screen underneath show around the dialog.
        linearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        setContentView(linearLayout);
        this.dialog = DialogFactory.showConfirmDialog(this, getString(R.string.download_wifi_title),
                getString(R.string.download_hint, new Object[]{getIntent().getStringExtra("size")}),
                getString(R.string.download_wifi), getString(R.string.download_continue), true,
                (dialogInterface, which) -> onDialogButtonClick(dialogInterface, which),
                dialogInterface -> onDialogCancel(dialogInterface));
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void onDialogCancel(DialogInterface dialogInterface) {
        DownloadService.start(this, "action_start_package_cancel");
        finish();
    }

    /**
     * The activity finishes only for the two known buttons. The default branch returns early, so
     * any other button value leaves the activity and its dialog in place.
     */
    private void onDialogButtonClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                Logger.info(this.tag, "wifi auto download");
                this.dialog.dismiss();
                Bundle statusBundle = new Bundle();
                // The appoint action is the one that sends this extra, set to true; the other two
                // actions are started without extras.
                statusBundle.putBoolean("extra_clear_dataallow", true);
                DownloadService.startWithAction(this, "action_start_package_appoint", statusBundle);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                Logger.info(this.tag, "continue download");
                this.dialog.dismiss();
                DownloadService.start(this, "action_start_package_condition");
                break;
            default:
                return;
        }
        finish();
    }

}
