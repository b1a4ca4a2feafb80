/*
 * Home screen for the basic mode: a single pull-to-refresh list of apps filled by a presenter.
 * onCreate builds the views first and then the presenter. The presenter reports back through the
 * AppListView callbacks, which switch the empty view between loading, error, no-data and
 * no-network states, toggle the pull mode, and hand items to the adapter through setListData. On
 * creation the screen also turns off notifications and push, stops the tracing SDK, sets up the
 * update check, and on Android 13 and later requests runtime permissions. Buttons open the manage
 * screen or return to full mode, and back must be pressed twice within 2 seconds to exit.
 */
package cn.dradaria.lorlavio.ui.main.basic_mode;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import views.AppListView;

import app.config2.AppConfig;
import app.config2.InstanceProvider;
import app.util2.AppLogger;
import app.util2.AppUpdateManager;
import app.util2.PreferenceUtils;

import cn.dradaria.lorlavio.ActivityRegistry;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.presenter.AppDetailLauncher;
import cn.dradaria.lorlavio.presenter.AppListPresenterFactory;
import cn.dradaria.lorlavio.ui.manage.ManageActivity;
import cn.dradaria.lorlavio.ui.start.AppStartActivity;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.ToastUtils;
import cn.dradaria.lorlavio.view.pulltorefresh.PullRefreshLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;

import com.bonree.sdk.agent.Bonree;
import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import permission.PermissionUtils;

import hook.HookSource;

import analytics.AnalyticsTracker;

import datasource.AppDataSource;

import app.adapter.ThemedAppListAdapter;

/**
 * 简洁模式首页
 */
@Instrumented
public class BasicModeHomeActivity extends BaseFragmentActivity<AppDetailLauncher> implements AdapterView.OnItemClickListener,
    AppListView<AppDataSource> {

    /**
     * Time in ms of the last back press that showed the exit toast. Because it starts at 0, now
     * minus 0 is far above 2000, so the first press never exits.
     */
    private long lastBackPressTime = 0;
    /**
     * Sent as the extra_from extra when leaving for AppStartActivity.
     */
    public static final String BaseModeHome = "BaseModeHome";

    protected ListView listView;
    private Context context;
    private PullToRefreshListView pullToRefreshList;
    private EmptyViewLayout emptyView;
    private ThemedAppListAdapter adapter;
    /**
     * Never assigned in this class, so initViews passes null to createTopicHook unless a subclass
     * sets it before initViews runs.
     */
    protected TopicBean topic = null;


    /**
     * Sets up the shared update manager with toastEnabled set to false before this activity is
     * attached. onDestroy releases it.
     */
    private void checkAppUpgrade() {
        AppLogger.infoFormatted("BasicModeHomeActivity", "checkAppUpgrade");
        AppUpdateManager.getInstance().initConfig();
        AppUpdateManager.getInstance().registerDownloadListener();
        AppUpdateManager.getInstance().toastEnabled = false;
        AppUpdateManager.getInstance().attachActivity(this,false);
    }



    /**
     * Exits only when two presses fall less than 2000 ms apart. For example, presses at 10000 and
     * 11500 differ by 1500 and exit. A second press at 12500 differs by 2500, so it shows the
     * toast again and restarts the window.
     */
    private void exitOnDoubleBack() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime < 2000L) {
            ActivityRegistry.getInstance().exitApp();
        } else {
            ToastUtils.showToast(R.string.tip_exit_with_confirmation, Toast.LENGTH_SHORT);
            lastBackPressTime = now;
        }
    }

    private void initPresenter() {
        if (presenter != null) {
            // A presenter left from an earlier call is cleared before the field is overwritten.
            presenter.clear();
        }
        Bundle intent = new Bundle();
        // The factory picks the presenter from this bundle's app_list_type value. The result is
        // cast to AppDetailLauncher, so for type 12 the factory must return that type.
        int appListType = 12;
        intent.putInt("app_list_type", appListType);
        presenter = (AppDetailLauncher) AppListPresenterFactory.createPresenter(this, intent);
        // init is called before getData. getData starts the first page load, whose outcome arrives
        // through the AppListView callbacks below.
        presenter.init();
        presenter.getData();
    }

    private void initViews() {
        setTitleText(getString(R.string.basic_mode));
        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.pull_app_list);
        // Only pulling from the end (load more) is allowed. The first-page loading and error
        // callbacks disable it, and setListData restores it.
        pullToRefreshList.setMode(PullRefreshLayout.Mode.PULL_FROM_END);
        emptyView = (EmptyViewLayout) findViewById(R.id.empty);
        listView = pullToRefreshList.getRefreshableView();
        // The ListView shows this view whenever the adapter has no items; the firstPage callbacks
        // set which state it displays.
        listView.setEmptyView(emptyView);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        // Must run before the adapter is built, because the adapter receives the hook.
        hook = createTopicHook(hook, topic);
        adapter = new ThemedAppListAdapter(context, hook);
        adapter.setBackgroundColor(getResources().getColor(R.color.transparent));
        listView.setAdapter(adapter);
        listView.setFooterDividersEnabled(false);
        // Both pull-to-load-more and the empty view's retry button simply call getData again. The
        // null checks cover any call made before initPresenter sets the presenter.
        pullToRefreshList.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullRefreshLayout<ListView> refreshView) {
                if (presenter != null) {
                    presenter.getData();
                }
            }
        });
        listView.setOnItemClickListener(this);
        View.OnClickListener onReTryListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The end trace call is reached on every path, so each enter is paired with an
                // end.
                MethodInfo.onClickEventEnter(v, BasicModeHomeActivity.class);
                if (presenter != null) {
                    presenter.getData();
                }
                MethodInfo.onClickEventEnd();
            }
        };
        emptyView.setRetryClickListener(onReTryListener);
        // Both buttons route to this activity's onClick, which dispatches on the view id.
        findViewById(R.id.download_button).setOnClickListener(this);
        findViewById(R.id.switch_button).setOnClickListener(this);
    }




    private void openManageActivity() {
        Intent intent = new Intent(this, ManageActivity.class);
        startActivity(intent);
    }

    private void openAppStartActivity() {
        // Stores modeOff before opening the start screen, then finishes so the basic home does not
        // stay on the back stack.
        InstanceProvider.getInstance().setStatus(AppConfig.modeOff);
        Intent intent = new Intent(this, AppStartActivity.class);
        intent.putExtra("extra_from", BaseModeHome);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void firstPageLoading() {
        // Pulling is disabled while the first page loads and after it fails, so no load-more can
        // start. After an error, retrying is left to the empty view's button.
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
        pullToRefreshList.setMode(PullRefreshLayout.Mode.DISABLED);
    }

    @Override
    public void firstPageLoadingError(String message) {
        emptyView.setErrorMessage(message);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
        pullToRefreshList.setMode(PullRefreshLayout.Mode.DISABLED);
    }

    @Override
    public void firstPageLoadingNoData() {
        // No-data and no-network only change the empty view's state; the pull mode stays as it
        // was.
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
    }

    @Override
    public void firstPageLoadingNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    @Override
    public void loadMoreComplete() {
        // Ends the refresh indicator started by a pull from the end.
        pullToRefreshList.onRefreshComplete();
    }

    @Override
    public void loadMoreError(String message) {

    }

    @Override
    public void loadMoreNoData() {
        // Stops further pulling once there are no more pages. A later setListData turns it back
        // on.
        pullToRefreshList.setMode(PullRefreshLayout.Mode.DISABLED);
    }

    @Override
    public void loadMoreNoNet() {

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so back never just finishes this activity.
        exitOnDoubleBack();
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        if (v.getId() == R.id.download_button) {
            openManageActivity();
        } else if (v.getId() == R.id.switch_button) {
            openAppStartActivity();
        } else {
            // Ids other than the two buttons fall through to the base class handler.
            super.onClick(v);
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_basic_mode);
        // Writes true to isShowDialogCTA on every creation. The mode-select screen's full-mode
        // button writes false to the same key.
        PreferenceUtils.putBoolean(this, "isShowDialogCTA", true);
        context = this;
        // Views are created before the presenter because its callbacks use emptyView,
        // pullToRefreshList and adapter, and getData may report back at once.
        initViews();
        initPresenter();
        AppLogger.infoFormatted("BasicModeHomeActivity", "setNotifySwitch false");
        // In basic mode, notifications and push registration are switched off and the tracing SDK
        // is stopped.
        AnalyticsTracker.setNotifySwitch(AppContext.getInstance(), false);
        AppLogger.infoFormatted("BasicModeHomeActivity", "unRegisterPush");
        AnalyticsTracker.unregisterPush(AppContext.getInstance());
        Bonree.stopSDK();
        checkAppUpgrade();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionUtils.requestRuntimePermissions(this);
        }
        // Resets DataAccessManager's current data to null each time this screen is created.
        DataAccessManager.setCurrentData(null);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the update manager set up in checkAppUpgrade and clears the presenter.
        AppUpdateManager.getInstance().release();
        if (presenter != null) {
            presenter.clear();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MethodInfo.onItemClickEnter(parent, position, this);
        // Position 0 never opens a detail page. The end trace call is made before the early return
        // so enter and end stay paired.
        if (position == 0) {
            MethodInfo.onItemClickEnd();
            return;
        }
        if (presenter != null) {
            // getItemAtPosition is resolved through the ListView, so positions include any header
            // rows. The item is cast to AppInfoBean.
            AppInfoBean appInfo = (AppInfoBean) parent.getItemAtPosition(position);
            presenter.openAppDetail(context, appInfo, hook);
        }
        MethodInfo.onItemClickEnd();
    }

    @Override
    public void onPause() {
        // Each lifecycle override wraps the super call in start and end calls for the tracing
        // agent; onStop reports only after super.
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
     * Returns baseHook unchanged when it is set. Only a null hook is replaced, by a new hook with
     * source TOPIC and a tag built from the given topic.
     */
    protected Hook createTopicHook(Hook baseHook, TopicBean topic) {
        if (baseHook == null) {
            return new Hook(HookSource.TOPIC.name(), CommonRouteActivityUtils.buildTopicNameTag(topic));
        }
        return baseHook;
    }

    @Override
    public void setListData(AppDataSource appListItemSource) {
        // 只要setListData，就恢复footer至PULL_FROM_END状态
        pullToRefreshList.setMode(PullRefreshLayout.Mode.PULL_FROM_END);
        // notifyDataSetChanged makes the ListView re-read the items just set.
        adapter.setData(appListItemSource);
        adapter.notifyDataSetChanged();
    }
}
