/*
 * Shows a pull-to-refresh list of gift items and hands loading, retry and welfare-button actions
 * to a presenter, which sends results back through setListData. onCreate builds the views, then
 * creates the presenter, initialises it, requests the first data and reports a page-view event.
 * Each lifecycle override wraps its super call in tracing markers.
 */
package cn.dradaria.lorlavio.ui.gift;

import app.adapter.GiftAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import iview.IGiftCenterView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.model.CollectApp;
import ipresenter.GiftCenterListPresenter;
import cn.dradaria.lorlavio.ui.BasePullRefreshActivity;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import ipresenter.IGiftCenterPresenter;

import java.util.HashMap;
import java.util.List;

import app.util2.CommonUtils;
import k2.ViewUtils2;

@Instrumented
public class GiftCenterActivity
        extends BasePullRefreshActivity<IGiftCenterPresenter, CollectApp>
        implements IGiftCenterView {

    /**
     * Created in initViews and refilled by setListData, so initViews must run before any data
     * arrives.
     */
    private GiftAdapter giftAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start and end markers enclose all of creation, so view setup and the first data
        // request are timed together.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_center);
        initViews();
        // The presenter is built only after initViews, because a data callback into setListData
        // needs giftAdapter and the list view to exist already.
        presenter = new GiftCenterListPresenter(this);
        presenter.init();
        presenter.getData();
        // The page-info fields are written into a fresh map and reported once on each creation.
        HashMap<String, Object> customParams = new HashMap<>();
        Analytics.putPageInfo(customParams,"列表页", "礼包中心列表");
        Analytics.reportGiftCenter(customParams);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initViews() {
        setTitleResource(R.string.all_gifts);
        // searchButtonLayout, pullToRefreshListView and emptyView are not declared here; they are
        // inherited fields that this method assigns.
        searchButtonLayout = (RelativeLayout) findViewById(R.id.search_button_layout);
        // The icon is chosen once, from the dark-mode state at setup time.
        boolean isDarkMode = ViewUtils2.isDarkMode();
        ImageView moreHotImage = searchButtonLayout.findViewById(R.id.search_button);
        moreHotImage.setImageResource(
                isDarkMode ? R.drawable.ic_welfare_dark
                        : R.drawable.ic_welfare);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        emptyView = (EmptyViewLayout) findViewById(R.id.empty);
        // Retry asks the presenter for the data again; the enter and end calls mark the click for
        // tracing.
        emptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, GiftCenterActivity.class);
                presenter.getData();
                MethodInfo.onClickEventEnd();
            }
        });
        // Passes this activity to the presenter so it has a context to act from.
        searchButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, GiftCenterActivity.class);
                presenter.onWelfareClick(GiftCenterActivity.this);
                MethodInfo.onClickEventEnd();
            }
        });
        // The list shows emptyView whenever the adapter has no rows.
        pullToRefreshListView.setEmptyView(emptyView);
        giftAdapter = new GiftAdapter(this);
        pullToRefreshListView.setAdapter(giftAdapter);
        setupPullRefresh();
    }

    @Override
    public void setListData(List<CollectApp> listData) {
        super.setListData(listData);
        // After data arrives, pulling works only at the end of the list, so the user can load more
        // but not refresh from the top.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The adapter keeps the list it is given; notifyDataSetChanged then redraws the rows.
        giftAdapter.setData(listData);
        giftAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoginDialog() {
        CommonUtils.showLoginDialog(this, AppContext.getInstance().getString(R.string.look_after_login));
    }


    @Override
    public void finish() {
        super.finish();
        // The finish marker is recorded after super.finish has run.
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        // As in onRestart, onResume and onStart, the begin and end markers wrap the super call.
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
        // The stop marker is a single call made after super.onStop, with no begin marker.
        ActivityInfo.stopActivity();
    }
}
