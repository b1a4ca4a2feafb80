/*
 * Base for transparent activities that show a loading indicator after a delay and close themselves
 * after a timeout. scheduleLoadingTimers posts two delayed messages to a handler that holds the
 * activity weakly. Subclasses call cancelPendingMessages while they wait on the user, and
 * hideLoadingAndFinish to leave without a transition animation. The lifecycle overrides wrap their
 * super calls in tracing calls, and pending messages are cleared on destroy and on a new intent.
 */
package cn.dradaria.lorlavio.deeplink;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.dradaria.lorlavio.AppContext;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.AsynchronousInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import java.lang.ref.WeakReference;

import k2.AccountUtil;
import app.device.Logger;

@Instrumented
public abstract class DelayTransparentLoadingActivity extends FragmentActivity {
    private static final String TAG = DelayTransparentLoadingActivity.class.getSimpleName();
    /**
     * Set by initViews from layout_loading; stays null until then, which setLoadingVisible checks.
     */
    private View loadingView = null;
    private View rootView = null;

    /**
     * Must run after setContentView so the ids resolve; rootView is dereferenced without a check,
     * so the layout has to contain R.id.root.
     */
    private void initViews() {
        loadingView = findViewById(R.id.loading);
        rootView = findViewById(R.id.root);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brackets the overridable onPageClicked with tracing enter and end calls.
                MethodInfo.onClickEventEnter(v, DelayTransparentLoadingActivity.class);
                onPageClicked();
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Instrumented
    private static class ActivityHandler extends Handler {
        /**
         * Weak, so a delayed message does not keep a finished activity alive; if it has been
         * collected, the message is ignored.
         */
        private WeakReference<DelayTransparentLoadingActivity> activityRef;

        public ActivityHandler(DelayTransparentLoadingActivity activity) {
            this.activityRef = new WeakReference<DelayTransparentLoadingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AsynchronousInstrumentation.handlerMessageBegin(this, msg);
            DelayTransparentLoadingActivity activity = activityRef.get();
            if (activity != null) {
                // The what values match MSG_ON_TIMEOUT (1) and MSG_SHOW_LOADING (2) declared
                // below; any other value is ignored.
                switch (msg.what) {
                    case 1: {
                        Logger.info(TAG, this + ",timeout, close activity");
                        activity.onLoadingTimeout();
                        break;
                    }
                    case 2: {
                        Logger.info(TAG, this + ",show loading");
                        activity.setLoadingVisible(true);
                        break;
                    }
                }
            }
            AsynchronousInstrumentation.handlerMessageEnd();
        }
    }

    /**
     * Created during construction with the no-argument Handler constructor, so it uses the looper
     * of the constructing thread.
     */
    private Handler handler = new ActivityHandler(this);

    protected static final int MSG_ON_TIMEOUT = 1;
    protected static final int MSG_SHOW_LOADING = 2;

    protected void cancelPendingMessages() {
        // A null token removes every pending message and callback, which here means both timers.
        handler.removeCallbacksAndMessages(null);
    }

    protected void hideLoadingAndFinish() {
        setLoadingVisible(false);
        finish();
        // Zero resources for both animations turn off the exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * When this returns false, setLoadingVisible does nothing, so the show-loading message has no
     * visible effect.
     */
    protected abstract boolean isLoadingEnabled();

    /**
     * In milliseconds; subclasses may override it to change when onLoadingTimeout fires.
     */
    protected int getTimeoutMillis() {
        return 5 * 1000;
    }

    protected void onLoadingTimeout() {
        Logger.info(TAG, this + ",onCloseByTimeout.");
        // Reached through the handler's timeout message; it shows the network error toast and then
        // closes.
        showErrorToast(R.string.load_no_net);
        hideLoadingAndFinish();
    }

    protected void onPageClicked() {
        Logger.info(TAG, "onPageClicked," + this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        AccountUtil.initActivity(this);
        Logger.info(TAG, "onCreate," + this);

        setContentView(R.layout.layout_loading);
        initViews();
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy," + this);
        // Stops either timer from firing after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(TAG, "onNewIntent," + this);
        // Only cancels the timers; it does not schedule them again for the new intent.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(this.getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    protected void showNotSupportedHint() {
        showErrorToast(R.string.deeplink_not_support_hint);
    }

    protected void showErrorToast(int err) {
        Toast.makeText(AppContext.getContext(), (err), Toast.LENGTH_SHORT).show();
        // The exception is created only to log the caller's stack trace and is never thrown.
        Logger.warn(TAG, "onProcessError:" + Log.getStackTraceString(new Exception()));
    }

    /*
     * set pending tasks to be done after a delay.
     * by default, show loading view after 1 second and finish activity after 5 seconds
     */
    protected void scheduleLoadingTimers() {
        Logger.info(TAG, "setPageDelayActions," + this + ", set delay for loading, " +
                "set timeout for close activity");
        // Clearing first keeps repeated calls from queuing duplicate timers; by default loading
        // shows at 1000 ms and the timeout fires at 5000 ms.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, 1000);
        handler.sendEmptyMessageDelayed(MSG_ON_TIMEOUT, getTimeoutMillis());
    }

    protected void setLoadingVisible(boolean visible) {
        if (!isLoadingEnabled()) {
            return;
        }
        // Skips view changes once the activity is finishing or destroyed, since the timers and
        // hideLoadingAndFinish can call this late.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (rootView != null) {
            // The root background switches between the color_black_60 and transparent resources as
            // the loading view is shown or hidden.
            rootView.setBackgroundColor(getResources().getColor(visible ? R.color.color_black_60
                    : R.color.transparent));
        }
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
