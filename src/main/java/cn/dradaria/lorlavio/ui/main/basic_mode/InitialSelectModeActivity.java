/*
 * Mode choice screen offering full mode, basic mode or quitting. Each button writes the mode flag
 * through InstanceProvider and signals other screens over an event bus by tag. Full mode posts
 * CTA_AGREED and finishes. Basic mode opens BasicModeHomeActivity, then posts FINISH_ACTIVITY and
 * finishes. Quit posts FINISH_ACTIVITY and exits the app. The lifecycle overrides only add tracing
 * calls around the super calls.
 */
package cn.dradaria.lorlavio.ui.main.basic_mode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.config2.AppConfig;
import app.config2.InstanceProvider;
import app.request.PrivacyManager;
import app.util2.PreferenceUtils;

import cn.dradaria.lorlavio.ActivityRegistry;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.presenter.BasePresenter;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import org.simple.eventbus.EventBus;

/**
 * 模式选择页
 */
@Instrumented
public class InitialSelectModeActivity extends BaseFragmentActivity<BasePresenter> {

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_init_select_mode);
        // The layout's search button is hidden on this screen.
        findViewById(R.id.search_button_layout).setVisibility(View.GONE);
        findViewById(R.id.use_full_mode_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, InitialSelectModeActivity.class);
                // Full mode stores modeOff and sets isShowDialogCTA to false, the opposite of what
                // BasicModeHomeActivity writes. It reports the consent click, then posts an empty
                // string under the CTA_AGREED tag before this screen finishes.
                InstanceProvider.getInstance().setStatus(AppConfig.modeOff);
                PreferenceUtils.putBoolean(AppContext.getInstance(), "isShowDialogCTA", false);
                PrivacyManager.getInstance().reportAuthClick();
                EventBus.getDefault().post("", "CTA_AGREED");
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
        findViewById(R.id.quit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, InitialSelectModeActivity.class);
                // FINISH_ACTIVITY is posted to subscribers before the registry exits the whole
                // app.
                EventBus.getDefault().post("", "FINISH_ACTIVITY");
                ActivityRegistry.getInstance().exitApp();
                MethodInfo.onClickEventEnd();
            }
        });
        findViewById(R.id.use_basic_mode_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, InitialSelectModeActivity.class);
                // modeOn is stored before BasicModeHomeActivity starts. FINISH_ACTIVITY is posted
                // after startActivity and before this screen finishes itself.
                InstanceProvider.getInstance().setStatus(AppConfig.modeOn);
                Intent intent = new Intent(InitialSelectModeActivity.this, BasicModeHomeActivity.class);
                startActivity(intent);
                EventBus.getDefault().post("", "FINISH_ACTIVITY");
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
        // Closes the creation trace opened at the start of onCreate, after all three listeners are
        // attached.
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        // These overrides wrap each super call in start and end trace calls; onStop only reports
        // after super returns.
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
