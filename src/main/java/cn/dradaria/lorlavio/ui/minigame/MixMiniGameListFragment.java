/*
 * Shows MiniGameItem entries from MixMiniGamePresenter in a pull-to-refresh ListView and acts as
 * that presenter's ListDataView. Each attach sends a page-view analytics event, onCreate builds
 * the presenter from the arguments, and onCreateView wires the views and starts the first load.
 * The firstPage* callbacks move the EmptyViewLayout between the loading, error, no-data and
 * no-network states. setListData fills the adapter and turns pulling from the end back on. Retry
 * taps and end-of-list pulls both call presenter.getData.
 */
package cn.dradaria.lorlavio.ui.minigame;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import contract.ListDataView;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase.Mode;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView.OnScrollListener;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import presenter.MixMiniGamePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.ImageLoader;

import model.MiniGameItem;

import adapter.HookListAdapter;

/**
 * 小游戏列表fragment
 */
@Instrumented
public class MixMiniGameListFragment extends BaseFragment<MixMiniGamePresenter> implements
        ListDataView<List<MiniGameItem>> {

    /**
     * Pull-to-refresh wrapper around listView. This field, listView, adapter and emptyLayout are
     * all null until onCreateView runs.
     */
    private PullToRefreshListView refreshList;
    private ListView             listView;
    private HookListAdapter      adapter;
    private EmptyViewLayout      emptyLayout;

    public MixMiniGameListFragment() {
    }

    /**
     * 实例化一个小游戏列表fragment
     *
     * @param args 参数
     * @return fragment
     */
    public static MixMiniGameListFragment newInstance(Bundle args) {
        // The arguments set here are what onCreate passes to the presenter through getArguments.
        // They are kept if the system recreates the fragment.
        MixMiniGameListFragment fragment = new MixMiniGameListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void scrollToPosition(final int position) {
        // Scrolls row position to the top with offset 0 over 100 ms. The posted setSelection waits
        // the same 100 ms, so it runs when the animation should have ended.
        listView.smoothScrollToPositionFromTop(position, 0, 100);
        // 平滑滚动后再直接定位一次，确保停在目标位置
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        }, 100);
    }

    @Override
    public void onReleaseData() {
        super.onReleaseData();
        // Without a created view there is nothing to scroll, so only the base release runs.
        if (listView == null) {
            return;
        }
        // Position 0 brings the list back to its first row.
        scrollToPosition(0);
    }

    @Override
    public void setListData(List<MiniGameItem> miniGameItems) {
        // Turns pulling from the end back on, because firstPageLoading and firstPageLoadingError
        // set the mode to DISABLED.
        refreshList.setMode(Mode.PULL_FROM_END);
        List<Object> appInfoList = new ArrayList<>();
        // Items are copied one for one into an Object list in their given order, so the adapter
        // shows them in presenter order. An empty input hands setItems an empty list.
        for (MiniGameItem info : miniGameItems) {
            appInfoList.add(info);
        }
        adapter.setItems(appInfoList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void firstPageLoading() {
        // Shows the loading state and turns pulling off while the first page is being fetched.
        emptyLayout.setState(EmptyViewLayout.STATE_LOADING);
        refreshList.setMode(Mode.DISABLED);
    }

    @Override
    public void firstPageLoadingError(String errMessage) {
        // The error state shows this text; tapping retry calls getData again.
        emptyLayout.setErrorText(R.string.load_failed);
        emptyLayout.setState(EmptyViewLayout.STATE_ERROR);
        refreshList.setMode(Mode.DISABLED);
    }

    @Override
    public void firstPageLoadingNoData() {
        // The no-data and no-network states leave the pull mode unchanged, unlike the loading and
        // error states.
        emptyLayout.setEmptyText(R.string.no_data);
        emptyLayout.setState(EmptyViewLayout.STATE_NO_DATA);
    }

    @Override
    public void firstPageLoadingNoNet() {
        emptyLayout.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    @Override
    public void loadMoreComplete() {
        // Ends the pull indicator that the end-of-list pull started.
        refreshList.onRefreshComplete();
    }

    @Override
    public void loadMoreError(String errMessage) {

    }

    @Override
    public void loadMoreNoData() {
        // This completes the running refresh and stops further pulls. It does not hide the
        // fl_inner footer.
        refreshList.onRefreshComplete();
        refreshList.setMode(Mode.DISABLED);
    }

    @Override
    public void loadMoreNoNet() {

    }

    @Override
    public void onAttach(Context context) {
        // Each attach reports this page to Analytics as the list page 小游戏列表. This happens before
        // onCreate, because attaching comes first in the fragment lifecycle.
        super.onAttach(context);
        Map<String, Object> data = new HashMap<>();
        Analytics.putPageInfo(data, "列表页", "小游戏列表");
        Analytics.sendEvent(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Here super.onCreate runs before the presenter is built. The presenter is still in place
        // before onCreateView, which relies on it.
        super.onCreate(savedInstanceState);
        presenter = new MixMiniGamePresenter(this, getArguments());
        presenter.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        final View rootView;
        // Any non-null inflater passes the instanceof test, so the layout is inflated through
        // XMLParseInstrumentation.inflate without attaching to container.
        if(!(inflater instanceof LayoutInflater)) {
            rootView = inflater.inflate(R.layout.fragment_mix_mini_game,container, false);
        } else {
            rootView = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_mix_mini_game, container, false);
        }
        refreshList = rootView.findViewById(R.id.list);
        listView = refreshList.getRefreshableView();
        refreshList.setMode(Mode.PULL_FROM_END);
        emptyLayout = rootView.findViewById(R.id.empty);
        emptyLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Between the MethodInfo enter and end calls, retry asks the presenter for the
                // data again.
                MethodInfo.onClickEventEnter(v, MixMiniGameListFragment.class);
                presenter.getData();
                MethodInfo.onClickEventEnd();
            }
        });
        // While the adapter has no rows, the ListView swaps in emptyLayout, so the state set by
        // the firstPage* callbacks is what the user sees.
        listView.setEmptyView(emptyLayout);
        Hook hook = new Hook("0", "小游戏列表", "");
        // A new adapter is made on every onCreateView, and rows reach it only through setListData.
        adapter = new HookListAdapter(hook);
        listView.setAdapter(adapter);
        // Every pull from the end calls getData; loadMoreComplete or loadMoreNoData then ends the
        // pull.
        refreshList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.getData();
            }
        });

        refreshList.setScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Keeps the base scroll handling. Image loading is paused during touch scrolling
                // and flinging and resumed once the list is idle.
                super.onScrollStateChanged(view, scrollState);
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        ImageLoader.getInstance().pause();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        break;
                    default:
                        break;
                }
            }
        });

        // onCreate has already set presenter by this point, so the first request starts right
        // after the views and listeners are in place.
        if (presenter != null) {
            presenter.getData();
        }
        return rootView;
    }
}
