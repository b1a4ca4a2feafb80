/*
 * Shows the paged list of topics. buildView wires up a pull-to-refresh list, its empty view and
 * the adapter, then creates the presenter and asks it for the first page. The presenter answers
 * through the ListDataView callbacks. setListData replaces the shown topics and switches auto
 * load-more back on. The firstPage callbacks end the pull-down spinner and set the empty view's
 * state. The loadMore callbacks close the footer load and switch auto load-more off on error, no
 * data or no network. Pulling down and the retry button both call getData; onPullUpToRefresh calls
 * loadMore.
 */
package cn.dradaria.lorlavio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.zte.quickgame.R;

import app.adapter.TopicAdapter;

import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.presenter.TopicListPresenter;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;

import contract.ListDataView;

/**
 * The list of all topics (the home "topic" tab and TopicListActivity): the topic pictures, paged,
 * each opening its topic. Pulling down loads the list again, reaching the end loads the next page.
 */
@SuppressWarnings("rawtypes")
public class TopicListFragment extends BaseFragment<TopicListPresenter>
        implements ListDataView<List<TopicModel>> {

    private PullToRefreshListView listView;
    private EmptyViewLayout emptyView;
    private TopicAdapter adapter;

    /**
     * Gives the fragment an empty arguments bundle, so the presenter built in buildView receives a
     * non-null getArguments().
     */
    public static TopicListFragment newInstance() {
        TopicListFragment fragment = new TopicListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_topic_list, container, false);
        listView = (PullToRefreshListView) root.findViewById(R.id.pull_app_list);
        emptyView = (EmptyViewLayout) root.findViewById(R.id.empty);
        adapter = new TopicAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // Only the pull-from-start gesture is enabled; further paging depends on the auto
        // load-more switch that the callbacks below turn on and off.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadMore();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the list's own adapter, so position matches whatever
                // adapter wraps TopicAdapter; any item that is not a TopicModel is ignored.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof TopicModel) {
                    CommonRouteActivityUtils.openTopicFromList(getContext(),
                            ((TopicModel) item).getTopic());
                }
            }
        });
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getData();
            }
        });
        // The listeners above already call presenter, so it must exist before any of them fires;
        // init runs before the first getData, whose result comes back through the callbacks below.
        presenter = new TopicListPresenter(this, getArguments());
        presenter.init();
        presenter.getData();
        return root;
    }

    @Override
    public void setListData(List<TopicModel> data) {
        // Stops any pull-down spinner, then switches auto load-more back on, because a failed page
        // load may have turned it off.
        listView.onRefreshComplete();
        listView.setAutoLoadMoreEnabled(true);
        // The adapter gets its own copy, so later changes to the caller's list do not reach it; a
        // null list becomes empty.
        adapter.setTopics(data == null ? new ArrayList<TopicModel>() : new ArrayList<>(data));
    }

    // Empty-view states: 0 loading, 1 error, 2 no network, 3 no data.

    @Override
    public void firstPageLoading() {
        // State 0 (loading); no spinner is ended here, because a load is only starting.
        emptyView.setState(0);
    }

    @Override
    public void firstPageLoadingError(String errorMsg) {
        // Ends the spinner so a failed refresh does not stay stuck, then shows state 1 (error),
        // whose retry listener calls getData again.
        listView.onRefreshComplete();
        emptyView.setState(1);
    }

    @Override
    public void firstPageLoadingNoData() {
        listView.onRefreshComplete();
        emptyView.setState(3);
    }

    @Override
    public void firstPageLoadingNoNet() {
        listView.onRefreshComplete();
        emptyView.setState(2);
    }

    @Override
    public void loadMoreComplete() {
        listView.completeLoadMore();
    }

    @Override
    public void loadMoreError(String errorMsg) {
        // Auto load-more stays off after a failed page, so reaching the end does not request it
        // again until the next setListData turns it back on.
        listView.completeLoadMore();
        listView.setAutoLoadMoreEnabled(false);
    }

    @Override
    public void loadMoreNoData() {
        // There are no more pages, so load-more stays off until a full reload succeeds.
        listView.completeLoadMore();
        listView.setAutoLoadMoreEnabled(false);
    }

    @Override
    public void loadMoreNoNet() {
        // Stays off without a network, as for an error; a pull-down refresh turns it back on.
        listView.completeLoadMore();
        listView.setAutoLoadMoreEnabled(false);
    }
}
