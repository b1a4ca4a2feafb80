/*
 * Hosts the appointment tabs: a ViewPager gets a TabPagerAdapter built from the appoint string
 * array and is linked to a PagerSlidingTabStrip. onCreate checks whether the launching intent is
 * an ACTION_VIEW carrying feature "my_appoints". If it is, onCreate only sets the title and leaves
 * the pager binding to onResume, which rebinds the tabs, reports the place and clears the flag, so
 * later resumes do nothing extra. The lifecycle overrides wrap their superclass calls in
 * ActivityInfo tracing calls keyed by the class name.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.view.PagerSlidingTabStrip;
import app.adapter.TabPagerAdapter;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import app.device.Logger;

@Instrumented
public class MyAppointmentActivity extends BaseFragmentActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Set only in onCreate for a matching deep link, then read and cleared once in onResume.
     */
    private boolean fromDeepLink = false;

    private void initDeepLinkView() {
        Logger.log("DeepLink", "FEATURE_MY_APPOINTS initDeepLinkView");
        setTitleResource(R.string.gui_appoint);
    }

    private void initTabsAndPager() {
        setTitleResource(R.string.gui_appoint);
        tabStrip = findViewById(R.id.my_appoint_tabs);
        viewPager = findViewById(R.id.my_appoint_viewpager);
        // Tab titles come from the appoint string array, and the pager gets its adapter before the
        // strip is linked to it.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.appoint));
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }
    /**
     * Repeats the binding of initTabsAndPager without touching the title; the deep-link path calls
     * it from onResume because onCreate set only the title.
     */
    private void rebindTabsAndPager() {
        tabStrip = findViewById(R.id.my_appoint_tabs);
        viewPager = findViewById(R.id.my_appoint_viewpager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.appoint));
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_appointment);

        Intent intent = getIntent();
        String action = intent.getAction();
        // Both the action and the extra must match; a null action or a missing extra falls through
        // to the normal tab setup.
        if (Intent.ACTION_VIEW.equals(action)) {
            String feature = intent.getStringExtra("feature");
            if ("my_appoints".equals(feature)) {
                Logger.log("DeepLink", "FEATURE_MY_APPOINTS");
                fromDeepLink = true;
            }
        }
        if (fromDeepLink) {
            initDeepLinkView();
        } else {
            initTabsAndPager();
        }
        ActivityInfo.endTraceActivity(this.getClass().getName());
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
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        if (fromDeepLink) {
            rebindTabsAndPager();
            reportPlace("我的预约");
            // Cleared so that a later resume, such as returning from another screen, does not
            // build a new adapter again.
            fromDeepLink = false;
        }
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
}
