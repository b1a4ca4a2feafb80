/*
 * Hosts the splash screen by adding a SplashFragment to the container layout and then leaving for
 * HomeActivity. It goes home when the fragment calls onCloseSplash, when back is pressed, or when
 * no fragment is available. Each lifecycle callback is wrapped in ActivityInfo trace calls around
 * the superclass call.
 */
package cn.dradaria.lorlavio.ui.start;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.ui.main.HomeActivity;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import app.util2.AppLogger;
import app.util2.CommonUtils;

@Instrumented
public class SplashActivity extends BaseFragmentActivity implements SplashFragment.SplashCloseListener {

    private static final String TAG = "SplashActivity";

    /**
     * Set by getSplashFragment and used as the tag in onCreate when the fragment is added, so that
     * lookup must run first.
     */
    private String mSplashFragmentTag;

    protected void onDataLoaded(Object data) {
    }

    @Override
    public void finish() {
        super.finish();
        // Reports the finish to ActivityInfo after the activity has finished.
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back still goes to the home screen rather than just closing the splash.
        gotoHome();
    }

    @Override
    public void onCloseSplash() {
        AppLogger.infoFormatted(TAG, "onCloseSplash");
        gotoHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarLight(this);
        setContentView(R.layout.activity_base_container);
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = getSplashFragment(manager);
        if (fragment != null) {
            // A fragment found by tag, as after recreation, is already added and is not added
            // again.
            if (!fragment.isAdded()) {
                AppLogger.infoFormatted(TAG, "add new splash fragment");
                manager.beginTransaction()
                        .add(R.id.splash_content, fragment, mSplashFragmentTag).commit();
            }
        } else {
            AppLogger.infoFormatted(TAG, "Splash create failed.");
            gotoHome();
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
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

    /**
     * Reuses a fragment already registered under the class's canonical name, otherwise creates a
     * fresh one.
     */
    private SplashFragment getSplashFragment(FragmentManager manager) {
        mSplashFragmentTag = SplashFragment.class.getCanonicalName();
        SplashFragment splashFragment = (SplashFragment) manager.findFragmentByTag(
                mSplashFragmentTag);
        if (splashFragment == null) {
            AppLogger.debugFormatted(TAG, "create new splash fragment");
            splashFragment = new SplashFragment();
        }
        return splashFragment;
    }

    /**
     * Starts the home activity, then finishes this one so the splash is not left in the back
     * stack.
     */
    private void gotoHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

}
