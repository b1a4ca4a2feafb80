/*
 * Shows the game recommend list and drives it through an inner presenter. buildView wires the
 * pull-to-refresh list, the adapter and the empty view, then creates the presenter and calls init,
 * showLoading and hideLoading. The presenter reports back through the GenericListView callbacks:
 * these fill the adapter or switch the empty view between loading, error, no-data and no-network,
 * and they end the refresh or load-more spinner. Auto load-more stays on until loadMoreNoData
 * turns it off, and a pull-down turns it on again.
 */
package cn.dradaria.lorlavio.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.recommend.presenter.GameRecommendPresenter;
import app.topic.TopicRecommendAdapter;

import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.RecommendSource;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;

import com.zte.quickgame.R;

import contract.TopicItemSource;
import track.PageHookProvider;

/**
 * The home page's first tab: the game recommend list of topics, banners and apps. Pulling down
 * loads it again; reaching the end loads the next part.
 */
public class GameRecommendFragment extends BaseFragment<GameRecommendFragment.RecommendPresenter>
        implements GenericListView<TopicItemSource>, PageHookProvider {

    /**
     * The recommend list of the game home: the hot game topic and the game recommend slot.
     */
    static class RecommendPresenter extends GameRecommendPresenter<GameRecommendFragment> {

        RecommendPresenter(GameRecommendFragment view) {
            super(view, "game_recommend");
        }

        /**
         * These two overrides pick which topic source and which ad slot the base presenter
         * requests for this tab.
         */
        @Override
        protected RecommendSource getTopicRequestType() {
            return RecommendSource.GAME_HOT_RECOMMEND;
        }

        @Override
        protected AdSlot2 getListRequest() {
            return AdSlot2.GAME_RECOMMEND_LIST;
        }

        /**
         * Routes the base presenter's loading call to firstPageLoading, so the empty view shows
         * its loading state over the list.
         */
        @Override
        public void showLoading() {
            view.firstPageLoading();
        }
    }

    private PullToRefreshListView pullListView;
    private ListView listView;
    private EmptyViewLayout emptyView;
    private TopicRecommendAdapter adapter;

    public static GameRecommendFragment newInstance() {
        return new GameRecommendFragment();
    }

    @Override
    public View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_recommend, container, false);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.pull_app_list);
        listView = pullListView.getRefreshableView();
        // The adapter gets the same page name that getPageHook reports.
        adapter = new TopicRecommendAdapter(getContext(), "推荐页");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Banner rows and single app rows open through the presenter; the topic rows
                // handle their own taps.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof Banner) {
                    presenter.onBannerClick(getContext(), (Banner) item);
                } else if (item instanceof CollectApp) {
                    presenter.onAppClick(getContext(), ((CollectApp) item).getAppInfo());
                }
            }
        });
        // Pulling works only from the top; further parts come through auto load-more at the end of
        // the list.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setAutoLoadMoreEnabled(true);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts over, so auto load-more, which loadMoreNoData may have
                // switched off, is switched on again.
                pullListView.setAutoLoadMoreEnabled(true);
                presenter.hideLoading();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.getData();
            }
        });
        emptyView = (EmptyViewLayout) view.findViewById(R.id.empty);
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the same showLoading and hideLoading pair that buildView uses for
                // the first load.
                presenter.showLoading();
                presenter.hideLoading();
            }
        });
        // The listeners above read the presenter field only when they fire, which is after this
        // assignment.
        presenter = new RecommendPresenter(this);
        presenter.init();
        presenter.showLoading();
        presenter.hideLoading();
        return view;
    }

    /** The list, for the home page's gray mode. */
    public View getContentView() {
        return listView;
    }

    /**
     * While the expiring-coupon tip covers the top of the list, pulling down is off.
     */
    public void setExpiringCouponShowing(boolean showing) {
        // Before buildView runs the list does not exist, and the call is ignored.
        if (pullListView != null) {
            // DISABLED stops the pull gesture; otherwise the mode goes back to the one set in
            // buildView.
            pullListView.setMode(showing ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public Hook getPageHook() {
        return new Hook("推荐页");
    }

    @Override
    public void setListData(TopicItemSource data) {
        // Data has arrived, so the empty view is hidden before the adapter gets data.getItems()
        // through replaceItems and the refresh spinner ends.
        emptyView.setVisibility(View.GONE);
        adapter.replaceItems(data.getItems());
        adapter.notifyDataSetChanged();
        pullListView.onRefreshComplete();
    }

    @Override
    public void firstPageLoading() {
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void firstPageLoadingError(String message) {
        pullListView.onRefreshComplete();
        // When rows are already shown, an error keeps them and only ends the spinner; the error
        // view covers the list only when the adapter holds 0 rows.
        if (adapter.getCount() == 0) {
            emptyView.setErrorMessage(message);
            emptyView.setState(EmptyViewLayout.STATE_ERROR);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void firstPageLoadingNoData() {
        pullListView.onRefreshComplete();
        // Unlike the error and no-network cases, no-data shows the empty view even when rows are
        // already listed.
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void firstPageLoadingNoNet() {
        pullListView.onRefreshComplete();
        if (adapter.getCount() == 0) {
            emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadMoreComplete() {
        pullListView.onLoadMoreComplete();
    }

    @Override
    public void loadMoreError(String message) {
        // Load-more errors and no-network only end the spinner: the message is not shown and auto
        // load-more stays on.
        pullListView.onLoadMoreComplete();
    }

    @Override
    public void loadMoreNoData() {
        // The end of the list: auto load-more stays off until the next pull-down.
        pullListView.setAutoLoadMoreEnabled(false);
        pullListView.onLoadMoreComplete();
    }

    @Override
    public void loadMoreNoNet() {
        pullListView.onLoadMoreComplete();
    }
}
