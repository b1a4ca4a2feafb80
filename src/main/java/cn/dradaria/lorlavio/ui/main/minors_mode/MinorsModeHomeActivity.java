/*
 * Shows the minors-mode home screen: a pull-to-refresh list of apps that a presenter fills, plus
 * buttons for opening the manage and search screens. onCreate builds the views first and only then
 * creates the presenter (list type 14) and asks it for data. The presenter reports back through
 * the ListDataView callbacks. These switch the empty view between loading, error, no-data and
 * no-network states, enable or disable pulling, and hand each page to the adapter. While starting,
 * the activity also turns on minors mode in AppConfig, switches off notifications and push, stops
 * the Bonree SDK, clears badges and runs an upgrade check. Bonree trace calls wrap each lifecycle
 * step.
 */
package cn.dradaria.lorlavio.ui.main.minors_mode;

import app.adapter.ThemedAppListAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import analytics.AnalyticsTracker;

import contract.ListDataView;

import cn.dradaria.lorlavio.ActivityRegistry;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.presenter.AppDetailLauncher;
import cn.dradaria.lorlavio.presenter.HomeTabHelper;
import cn.dradaria.lorlavio.ui.manage.ManageActivity;
import cn.dradaria.lorlavio.ui.search.SearchActivity;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.ToastUtils;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;

import com.bonree.sdk.agent.Bonree;
import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import datasource.AppDataSource;

import common.UpdateManager;
import app.util2.CommonUtils;
import app.device.Logger;

import app.config2.AppConfig;

import permission.PermissionUtils;

import hook.HookSource;

@Instrumented
public class MinorsModeHomeActivity extends BaseFragmentActivity<AppDetailLauncher>
        implements AdapterView.OnItemClickListener, ListDataView<AppDataSource> {
  protected ListView listView;
  private PullToRefreshListView refreshListView;
  private EmptyViewLayout emptyView;
  private Context context;
  private ThemedAppListAdapter adapter;
  /**
   * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so the
   * first press always shows the toast.
   */
  private long lastBackPressTime = 0;
  /**
   * Used by buildHook only when no hook exists yet. It stays null unless something sets it.
   */
  protected TopicBean topic = null;

  /**
   * Resets the shared UpdateManager's state and its checking flag before running checkUpgrade for
   * this activity, so that state left from an earlier check is cleared first.
   */
  private void checkAppUpgrade() {
    Logger.info("MinorsModeHomeActivity", "checkAppUpgrade");
    UpdateManager.getInstance().init();
    UpdateManager.getInstance().clearState();
    UpdateManager.getInstance().checking = false;
    UpdateManager.getInstance().checkUpgrade(this, false);
  }

  /**
   * Exit needs two back presses within 2000 ms. Example: a press at 10000 shows the toast and
   * stores 10000; a press at 11500 (gap 1500) exits the app; a press at 12500 instead (gap 2500)
   * shows the toast again and stores 12500.
   */
  private void handleBackPress() {
    long currentTime = System.currentTimeMillis();
    if (currentTime - lastBackPressTime < 2000) {
      ActivityRegistry.getInstance().exitApp();
    } else {
      ToastUtils.show(R.string.tip_exit_with_confirmation, Toast.LENGTH_SHORT);
      lastBackPressTime = currentTime;
    }
  }

  private int getLayoutId() {
    return R.layout.activity_home_basic_mode;
  }

  /**
   * Clears any existing presenter before replacing it. init must run before getData, and getData
   * leads to the view callbacks, so the views and the adapter must already exist.
   */
  private void initPresenter() {
    if (presenter != null) {
      presenter.clear();
    }
    Bundle bundle = new Bundle();
    bundle.putInt("app_list_type", 14);
    presenter = HomeTabHelper.createPresenter(this, bundle);
    presenter.init();
    presenter.getData();
  }

  private void initViews() {
    setTitleText(getString(R.string.minors_mode));
    refreshListView = findViewById(R.id.pull_app_list);
    // Pulling at the end of the list asks the presenter for the next page through onRefresh.
    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    emptyView = (EmptyViewLayout) findViewById(R.id.empty);
    listView = refreshListView.getRefreshableView();
    listView.setEmptyView(emptyView);
    listView.setDividerHeight(0);
    listView.setDivider(null);
    // The hook is built once here; the same object is given to the adapter and later to
    // openAppDetail.
    hook = buildHook(hook, topic);
    adapter = new ThemedAppListAdapter(context, hook);
    adapter.setBackgroundColor(getResources().getColor(R.color.transparent));
    listView.setAdapter(adapter);
    listView.setFooterDividersEnabled(false);

    refreshListView.setOnRefreshListener(
        new PullToRefreshBase.OnRefreshListener<ListView>() {

          @Override
          public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // The presenter is created after initViews, so it can still be null here.
            if (presenter != null) {
              presenter.getData();
            }
          }
        });
    listView.setOnItemClickListener(this);
    emptyView.setOnRetryClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, MinorsModeHomeActivity.class);
        if (presenter != null) {
          presenter.getData();
        }
        MethodInfo.onClickEventEnd();
      }
    });
    // These clicks go to this activity's onClick; the switch button is hidden in this mode.
    findViewById(R.id.download_button).setOnClickListener(this);
    findViewById(R.id.switch_button).setVisibility(View.GONE);
    if (findViewById(R.id.title_layout) != null) {
      findViewById(R.id.title_layout).setOnClickListener(this);
    }
  }

  private void openManage() {
    Intent intent = new Intent(this, ManageActivity.class);
    startActivity(intent);
  }

  private void openSearch() {
    Intent intent = new Intent();
    intent.setClass(this, SearchActivity.class);
    startActivity(intent);
  }

  /**
   * Keeps a hook that already exists; otherwise builds a TOPIC-source hook from the topic's route
   * parameters.
   */
  protected Hook buildHook(Hook hook, TopicBean topic) {
    if (null == hook) {
      hook = new Hook(HookSource.TOPIC.name(), CommonRouteActivityUtils.buildTopicParam(topic));
    }
    return hook;
  }

  @Override
  public void finish() {
    super.finish();
    ActivityInfo.finishActivity(getClass().getName());
  }

  @Override
  public void firstPageLoading() {
    emptyView.setState(EmptyViewLayout.STATE_LOADING);
    // Pulling stays disabled until setListData sets PULL_FROM_END again.
    refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
  }

  @Override
  public void firstPageLoadingError(String message) {
    emptyView.setErrorMessage(message);
    emptyView.setState(EmptyViewLayout.STATE_ERROR);
    refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
  }

  @Override
  public void firstPageLoadingNoData() {
    // Visibility is set explicitly here; the other state callbacks rely on the ListView's
    // empty-view handling.
    emptyView.setVisibility(View.VISIBLE);
    emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
  }

  @Override
  public void firstPageLoadingNoNet() {
    emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
  }

  @Override
  protected boolean isRouteEnabled() {
    return true;
  }

  @Override
  public void loadMoreComplete() {
    refreshListView.onRefreshComplete();
  }

  @Override
  public void loadMoreError(String message) {}

  @Override
  public void loadMoreNoData() {
    // Stops further page requests. A later setListData turns pulling back on.
    refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
  }

  @Override
  public void loadMoreNoNet() {}

  @Override
  public void onBackPressed() {
    handleBackPress();
  }

  @Override
  public void onClick(View v) {
    // The analytics enter and end calls bracket every branch, including the fallback to the base
    // class.
    MethodInfo.onClickEventEnter(v, this);
    if (v.getId() == R.id.download_button) {
      openManage();
    } else if (v.getId() == R.id.title_layout) {
      openSearch();
    } else {
      super.onClick(v);
    }
    MethodInfo.onClickEventEnd();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Trace start and end calls surround the whole creation sequence.
    ActivityInfo.startTraceActivity(getClass().getName());
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    // Minors mode is recorded globally before the views and the presenter are set up.
    AppConfig.getInstance().setMinorsMode(true);
    this.context = this;
    initViews();
    initPresenter();
    Logger.info("MinorsModeHomeActivity", "setNotifySwitch false");
    AnalyticsTracker.setNotifySwitch(AppContext.getContext(), false);
    Logger.info("MinorsModeHomeActivity", "unRegisterPush");
    AnalyticsTracker.unregisterPush(AppContext.getContext());
    Bonree.stopSDK();
    checkAppUpgrade();
    CommonUtils.clearNotifications();
    CommonUtils.setBadgeCount(AppContext.getContext(), 0);
    // On API 33 and above, notification permission is requested at runtime.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      PermissionUtils.requestNotificationPermission(this);
    }
    // Clears the analytics channel for this mode.
    Analytics.setChannel(null);
    ActivityInfo.endTraceActivity(getClass().getName());
  }

  @Override
  protected void onDestroy() {
    // Releases the shared UpdateManager that was used by checkAppUpgrade and clears the
    // presenter's state.
    super.onDestroy();
    UpdateManager.getInstance().release();
    if (presenter != null) {
      presenter.clear();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    MethodInfo.onItemClickEnter(parent, position, this);
    // Position 0 is skipped without opening a detail page, but the analytics end call still runs
    // before returning.
    if (position == 0) {
      MethodInfo.onItemClickEnd();
      return;
    }
    if (presenter != null) {
      // The item comes from the parent AdapterView, not from the adapter directly, so the position
      // is read as the ListView counts it.
      AppInfoBean item = (AppInfoBean) parent.getItemAtPosition(position);
      presenter.openAppDetail(context, item, hook);
    }
    MethodInfo.onItemClickEnd();
  }

  @Override
  public void onPause() {
    ActivityInfo.pauseActivity(getClass().getName());
    // Each lifecycle override calls super between its matching pair of trace calls.
    super.onPause();
    ActivityInfo.endPauseActivity(getClass().getName());;
  }

  @Override
  public void onRestart() {
    ActivityInfo.onReStartTrace(getClass().getName());
    super.onRestart();
    ActivityInfo.endReStartTrace(getClass().getName());;
  }

  @Override
  public void onResume() {
    ActivityInfo.resumeActivity(getClass().getName());
    super.onResume();
    ActivityInfo.endResumeTrace(getClass().getName());;
  }

  @Override
  public void onStart() {
    ActivityInfo.onStartTrace(getClass().getName());
    super.onStart();
    ActivityInfo.endStartTrace(getClass().getName());;
  }

  @Override
  public void onStop() {
    // Unlike the other lifecycle methods, super runs before the trace call here.
    super.onStop();
    ActivityInfo.stopActivity();
  }

  @Override
  public void setListData(AppDataSource data) {
    // New data re-enables pulling that was disabled while loading or after the last page.
    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    adapter.setData(data);
    adapter.notifyDataSetChanged();
  }
}
