/*
 * Shows mini-games in a pull-to-refresh ListView and acts as the view for MiniGamePresenter
 * through ListDataView. onCreate builds and initialises the presenter from the fragment arguments.
 * onCreateView inflates the layout, wires the empty view, adapter and listeners, then asks the
 * presenter for data. The presenter answers through the firstPage* and loadMore* callbacks, which
 * switch the EmptyViewLayout state and the pull mode, and through setListData, which flattens the
 * games of every CardPosition into the adapter. Pulling from the end and tapping retry both call
 * presenter.getData again.
 */
package cn.dradaria.lorlavio.ui.minigame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import contract.ListDataView;

import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.data.CardPosition;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.presenter.MiniGamePresenter;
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

import java.util.ArrayList;
import java.util.List;

import common.ImageLoader;
import app.device.Logger;

import adapter.HookListAdapter;

/**
 * 小游戏列表fragment
 */
@Instrumented
public class MiniGameListFragment extends BaseFragment<MiniGamePresenter> implements ListDataView<List<CardPosition>> {

    /**
     * Outer pull-to-refresh widget; its inner ListView is kept in listView. This field, listView,
     * adapter and emptyLayout stay null until onCreateView assigns them.
     */
    private PullToRefreshListView refreshList;
    private ListView             listView;
    private HookListAdapter      adapter;
    private EmptyViewLayout      emptyLayout;

    public MiniGameListFragment()
    {
    }

    /**
     * 实例化一个小游戏列表fragment
     *
     * @param args 参数
     * @return fragment
     */
    public static MiniGameListFragment newInstance(Bundle args)
    {
        // The arguments go through setArguments so onCreate can read them with getArguments, also
        // when the system recreates the fragment.
        MiniGameListFragment fragment = new MiniGameListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void scrollToPosition(final int position)
    {
        // The target row is placed at the top with offset 0, animated over 100 ms. The
        // setSelection below is posted with the same 100 ms delay, so it runs when that animation
        // should be over.
        listView.smoothScrollToPositionFromTop(position, 0, 100);
        // 平滑滚动后再直接定位一次，确保停在目标位置
        listView.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                listView.setSelection(position);
            }
        }, 100);
    }

    @Override
    public void onReleaseData()
    {
        super.onReleaseData();
        // listView is assigned only in onCreateView, so a release before the view exists does
        // nothing beyond the base call.
        if (listView == null)
        {
            return;
        }
        scrollToPosition(0);
    }

    @Override
    public void setListData(List<CardPosition> cardInfoList)
    {
        // Turns pulling from the end back on after firstPageLoading or firstPageLoadingError
        // disabled it.
        refreshList.setMode(Mode.PULL_FROM_END);
        List<Object> appInfoList = new ArrayList<>();
        // Cards are flattened in order. For example, cards holding 3 and 2 games give a 5-item
        // list with the first card's games first.
        for (CardPosition info : cardInfoList) {
            appInfoList.addAll(info.getCardData().getTencentMiniGames());
        }
        adapter.setItems(appInfoList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void firstPageLoading()
    {
        // Shows the loading state and blocks pulling while the first page is requested.
        emptyLayout.setState(EmptyViewLayout.STATE_LOADING);
        refreshList.setMode(Mode.DISABLED);
    }

    @Override
    public void firstPageLoadingError(String errMessage)
    {
        // The error state shows this text; the retry listener set in onCreateView requests data
        // again.
        emptyLayout.setErrorText(R.string.load_failed);
        emptyLayout.setState(EmptyViewLayout.STATE_ERROR);
        refreshList.setMode(Mode.DISABLED);
    }

    @Override
    public void firstPageLoadingNoData()
    {
        // Only the empty view changes here; unlike the loading and error cases, the pull mode
        // stays as it was.
        emptyLayout.setEmptyText(R.string.no_data);
        emptyLayout.setState(EmptyViewLayout.STATE_NO_DATA);
    }

    @Override
    public void firstPageLoadingNoNet()
    {
        emptyLayout.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    @Override
    public void loadMoreComplete()
    {
        refreshList.onRefreshComplete();
    }

    @Override
    public void loadMoreError(String errMessage)
    {

    }

    @Override
    public void loadMoreNoData()
    {
        // When no further data exists, the running pull is finished and pulling is disabled. The
        // fl_inner view inside the pull widget is also hidden.
        Logger.log(tag, "noMoreData");
        refreshList.onRefreshComplete();
        refreshList.setMode(Mode.DISABLED);
        refreshList.findViewById(R.id.fl_inner).setVisibility(View.GONE);
    }

    @Override
    public void loadMoreNoNet()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The presenter is built and initialised before super.onCreate. onCreateView needs it,
        // because the retry, refresh and first load all call getData.
        presenter = new MiniGamePresenter(getArguments(), this);
        presenter.init();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView;
        // Any non-null inflater is a LayoutInflater, so inflation goes through
        // XMLParseInstrumentation.inflate with the same layout, parent and attach flag.
        if (!(inflater instanceof LayoutInflater)) {
            rootView = inflater.inflate(R.layout.fragment_appointment,container, false);
        } else {
            rootView = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_appointment,container, false);
        }
        refreshList = rootView.findViewById(R.id.list);
        listView = refreshList.getRefreshableView();
        refreshList.setMode(Mode.PULL_FROM_END);
        emptyLayout = rootView.findViewById(R.id.empty);
        emptyLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The MethodInfo calls bracket the click, and between them retry repeats the data
                // request.
                MethodInfo.onClickEventEnter(v, MiniGameListFragment.class);
                presenter.getData();
                MethodInfo.onClickEventEnd();
            }
        });
        // The ListView shows emptyLayout while the adapter has no rows, so the loading, error and
        // no-data states appear in place of the list.
        listView.setEmptyView(emptyLayout);
        Hook hook = new Hook("0", "小游戏列表", "");
        // A fresh adapter is built on every onCreateView and receives rows only through
        // setListData.
        adapter = new HookListAdapter(hook);
        listView.setAdapter(adapter);
        refreshList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                presenter.getData();
            }
        });

        refreshList.setScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // The base handling runs first. Image loading then pauses while the list moves by
                // finger or fling and resumes once it is idle.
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

        // presenter is set in onCreate, which runs before onCreateView, so this starts the first
        // load once the views are wired.
        if (presenter != null) {
            presenter.getData();
        }
        return rootView;
    }
}
