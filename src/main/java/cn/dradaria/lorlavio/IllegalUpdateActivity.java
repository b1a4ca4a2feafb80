/*
 * Shows a confirm dialog about an invalid signature for one installation package, over an activity
 * with an empty transparent content view. The static starter passes the package's version code,
 * package name and source through the intent. onCreate looks the package up in
 * InstallationPackageManager and finishes at once if it is not found. Confirming either starts or
 * cancels the update, depending on the package's state, and any dismissal of the dialog finishes
 * the activity.
 */
package cn.dradaria.lorlavio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.model.DownloadStatus;
import cn.dradaria.lorlavio.model.InstallationPackage;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import app.util2.CommonUtils;

import dialog.DialogClickListener;
import dialog.DialogDismissListener;

@Instrumented
public class IllegalUpdateActivity extends BaseFragmentActivity {

    public static void startIllegalUpdateActivity(Context context, int appId, int versionCode, String packageName, String source) {

        // The intent is started from the application context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is needed for startActivity to work.
        Intent intent = new Intent(AppContext.getContext(), IllegalUpdateActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("versionCode", versionCode);
        intent.putExtra("packageName", packageName);
        intent.putExtra("source", source);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }
    @Override
    public void finish() {
        ActivityInfo.finishActivity(getClass().getName());
        super.finish();
        // Zero for both animations, set after super.finish, makes the screen close without a
        // transition.
        this.overridePendingTransition(0, 0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        // A bare LinearLayout with a transparent background is the content view, so the activity
        // adds nothing visible besides the dialog.
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(getResources().getColor(R.color.transparent));
        setContentView(layout);
        int versionCode = getIntent().getIntExtra("versionCode", 0);
        final String appName = getIntent().getStringExtra("packageName");
        final String source = getIntent().getStringExtra("source");
        // The lookup key is the version code, the "packageName" extra and the source; a missing
        // version code is read as 0.
        final InstallationPackage task = InstallationPackageManager.getInstance().findPackage(versionCode, appName, source);
        // Without a matching package the activity finishes, and the trace is ended before
        // returning so that it is closed on this path too.
        if (task == null) {
            finish();
            ActivityInfo.endTraceActivity(getClass().getName());
            return;
        }
        String title = getString(R.string.signature_illegal);
        String warning = getString(R.string.cancel);
        String confirm = getString(R.string.signature_illegal_update);
        CommonUtils.showConfirmDialog(this, title, warning, confirm, new DialogClickListener() {
            @Override
            public void onClick(com.orhanobut.dialogplus.DialogPlus dialog, View view) {
                switch (view.getId()) {
                    case R.id.footer_close_button: {
                        dialog.dismiss();
                        break;
                    }
                    case R.id.footer_confirm_button: {
                        dialog.dismiss();
                        // The update starts only when the package's status is STATUS_SUCCESS and
                        // canUpdate returns true; any other state cancels it instead.
                        if (task.getStatus() == DownloadStatus.STATUS_SUCCESS && task.canUpdate()) {
                            InstallationPackageManager.getInstance().startUpdate(task);
                        } else {
                            InstallationPackageManager.getInstance().cancelUpdate(task);
                        }

                        break;
                    }
                    default:
                        break;
                }
            }
        }, null, new DialogDismissListener() {

            @Override
            public void onDismiss(com.orhanobut.dialogplus.DialogPlus dialog) {
                // Runs on every dismissal, including the ones made by both buttons, so the
                // activity closes whenever the dialog does.
                IllegalUpdateActivity.this.finish();
            }
        });
        ActivityInfo.endTraceActivity(getClass().getName());
    }
    @Override
    public void onPause() {
        // Lifecycle calls are bracketed by ActivityInfo start and end calls around the superclass
        // call; onStop reports only after the superclass returns.
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
