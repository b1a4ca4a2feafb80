/*
 * Hosts the download and update management screen as tabs in a ViewPager. The download tab is
 * always present; the update tab and its badge exist only outside basic mode. Intent extras choose
 * the opening tab in onCreate, and again in onNewIntent when the activity is reused.
 * ManagePresenter reports counts through showDownloadNumber and showUpdateNumber, which drive the
 * tab badges. Lifecycle overrides wrap their super calls with monitoring-SDK trace calls.
 */
package cn.dradaria.lorlavio.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.ui.manage.update.UpdateSoftFragment;

import view.ManageView;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.view.PagerSlidingTabStrip;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import app.adapter.ManageTabPagerAdapter;
import app.config2.InstanceProvider;
import app.download4.DownloadFragment;
import app.presenter.RankPresenter;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import impl.ManagePresenter;

@Instrumented
public class ManageActivity extends BaseFragmentActivity<RankPresenter> implements
        ManageView {
    private ViewPager viewPager;
    private TextView downloadNumberView;
    private TextView updateNumberView;
    private UpdateSoftFragment updateFragment;

    private void initTabs() {
        // The requested tab index defaults to 0 when the "tab" extra is absent.
        int selectedIndex = getIntent().getIntExtra("tab", 0);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.manage_tabs);
        tabs.setCursorFixedWidth(getResources().getDimensionPixelSize(R.dimen.ns_14_dp));
        viewPager = (
                ViewPager) findViewById(
                R.id.manage_viewpager);
        String[] names = InstanceProvider.getInstance().isBasicMode() ? getResources().getStringArray
                (R.array.gui_manager_basic_mode) : getResources().getStringArray
                (R.array.gui_manager);
        List<Fragment> fragments = new ArrayList<Fragment>();

        fragments.add(DownloadFragment.newInstance());

        Bundle bundle = new Bundle();
        // The "is_update_all" extra is forwarded to the update fragment through its arguments.
        bundle.putBoolean("is_update_all", getIntent().getBooleanExtra("is_update_all", false));
        if (!InstanceProvider.getInstance().isBasicMode()) {
            updateFragment = UpdateSoftFragment.newInstance(bundle);
            fragments.add(updateFragment);
        }

        ManageTabPagerAdapter adapter = new ManageTabPagerAdapter(this, getSupportFragmentManager(), names, fragments);
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        boolean monitorService = getIntent().getBooleanExtra("monitor_service", false);
        // Precedence: basic mode always opens tab 0. A "monitor_service" launch opens the update
        // tab and cancels the notification. Otherwise the requested index is used, so tab=1
        // without monitor_service opens the update tab.
        if (InstanceProvider.getInstance().isBasicMode()) {
            viewPager.setCurrentItem(0);
        } else {
            if (monitorService) {
                viewPager.setCurrentItem(1);
                CommonUtils.cancelNotification();
            } else {
                viewPager.setCurrentItem(selectedIndex);
            }
        }
        // The badge views come from the adapter's tab headers. updateNumberView stays null in
        // basic mode, which is why showUpdateNumber checks it.
        downloadNumberView = adapter.getTabNumberView(0);
        if (!InstanceProvider.getInstance().isBasicMode()) {
            updateNumberView = adapter.getTabNumberView(1);
        }

        tabs.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // The fragment is found by the pager's generated tag. It is null if that page has
                // not been created yet, and then the click does nothing.
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager()
                        .findFragmentByTag(TabPagerAdapter.makeFragmentTag(R.id.manage_viewpager, position));
                if (fragment != null) {
                    fragment.scrollToTop();
                }
            }
        });

        Intent intent = getIntent();
        // A VIEW intent with feature "update" runs last, so it overrides the tab chosen above;
        // basic mode has no update tab to select.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Bundle extra = intent.getExtras();
            if (extra != null && "update".equals(extra.getString("feature"))) {
                if (!InstanceProvider.getInstance().isBasicMode()) {
                    viewPager.setCurrentItem(1);
                }
            }
        }
    }

    /**
     * Counts above 99 are capped in the label: 150 shows "99+", 99 shows "99".
     */
    private void setBadgeCount(TextView view, int count) {
        String text = count > 99 ? "99+" : String.valueOf(count);
        view.setText(text);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initTabs runs before the presenter is created, so the badge views are assigned by the
        // time the presenter can report counts.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gui_activity_manage);
        setTitleResource(R.string.gui_manage);
        initTabs();
        presenter = new ManagePresenter(this);
        presenter.init();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The tab precedence matches initTabs, but the VIEW "feature" extra is not checked here.
        // The notification is cancelled only when an update-all is also requested and the update
        // fragment exists.
        super.onNewIntent(intent);
        int selectedIndex = intent.getIntExtra("tab", 0);
        boolean monitorService = intent.getBooleanExtra("monitor_service", false);
        if (InstanceProvider.getInstance().isBasicMode()) {
            viewPager.setCurrentItem(0);
        } else {
            if (monitorService) {
                viewPager.setCurrentItem(1);
                if (updateFragment != null && intent.getBooleanExtra("is_update_all", false)) {
                    // Starts updating all apps in the already-created update fragment.
                    updateFragment.updateAll(true);
                    CommonUtils.cancelNotification();
                }
            } else {
                viewPager.setCurrentItem(selectedIndex);
            }
        }
    }

    @Override
    public void onPause() {
        // This and the other lifecycle overrides bracket the super call with paired begin/end
        // trace calls to the monitoring SDK.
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
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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

    @Override
    public void showDownloadNumber(int number) {
        AppLogger.infoFormatted(tag, "showDownloadNumber: %s", number);
        // Zero or negative counts hide the badge instead of showing "0".
        if (number > 0) {
            setBadgeCount(downloadNumberView, number);
            downloadNumberView.setVisibility(View.VISIBLE);
        } else {
            downloadNumberView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUpdateNumber(int number) {
        AppLogger.infoFormatted(tag, "showUpdateNumber: %s", number);
        // In basic mode there is no update badge, so counts are dropped.
        if (updateNumberView != null) {
            if (number > 0) {
                setBadgeCount(updateNumberView, number);
                updateNumberView.setVisibility(View.VISIBLE);
            } else {
                updateNumberView.setVisibility(View.GONE);
            }
        }
    }
}
