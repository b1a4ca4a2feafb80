/*
 * Connects a PullToRefreshListView to data loading and shows loading states in an empty view.
 * Pull-down calls onRefresh; pull-up calls loadAllData unless the activity is invalid. Scroll
 * states pause or resume image loading and reach subclasses through onScrollIdleChanged and
 * onListScrolled. The ListDataView callbacks set the empty view to loading, error, no-data or
 * no-network, and turn off auto load-more when paging fails or runs out. Nothing here assigns
 * listView or emptyView: initPullToRefresh checks listView, while the callbacks use both fields
 * directly.
 */
package cn.dradaria.lorlavio.ui;

import android.widget.AbsListView;
import android.widget.ListView;

import contract.ListDataView;

import cn.dradaria.lorlavio.presenter.ListPresenter;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;

import com.zte.quickgame.R;

import app.util2.ActivityUtils;
import common.ImageLoader;
import app.device.Logger;

public class BaseLazyPullRefreshFragment<T extends ListPresenter, E> extends BaseLazyFragment<T> implements ListDataView<E> {

    protected PullToRefreshListView listView;
    protected EmptyViewLayout emptyView;


    /**
     * Logs an error and returns false when listView is unset, so initPullToRefresh wires nothing.
     */
    protected boolean checkListView() {
        if (listView == null) {
            Logger.error("please init mPullToRefreshListView");
            return false;
        }
        return true;
    }

    protected void onListScrolled(AbsListView view, int scrollState) {
        //do nothing.
    }

    protected void onRefresh() {

    }


    /**
     * Must be called after listView is assigned, or no refresh or scroll events reach this class.
     */
    protected void initPullToRefresh() {
        if (checkListView()) {
            listView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            onRefresh();
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Pull-up loading is skipped when ActivityUtils reports the activity
                            // invalid.
                            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                                loadAllData();
                            }

                        }
                    });

            listView.setScrollListener(new PullToRefreshListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    super.onScrollStateChanged(view, scrollState);

                    switch (scrollState) {
                        // Idle resumes image loading and reports idle; touch scroll and fling
                        // pause it and report busy.
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                            ImageLoader.getInstance().resume();
                            onScrollIdleChanged(true);
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                            ImageLoader.getInstance().pause();
                            onScrollIdleChanged(false);
                            break;
                        default:
                            // do nothing
                            break;
                    }

                    // Runs for every state, including ones not handled above, after the idle hook.
                    onListScrolled(view, scrollState);
                }

            });
        }

    }

    /**
     * Hook that gets true on idle and false on touch scroll or fling; empty here.
     */
    protected void onScrollIdleChanged(boolean idle) {

    }


    @Override
    public void firstPageLoading() {
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
        Logger.debug(TAG, "firstPageLoading ");
    }

    @Override
    public void firstPageLoadingError(String errorMsg) {
        // errorMsg is not shown; the fixed load_failed text is used instead.
        emptyView.setHintText(R.string.load_failed);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
        Logger.debug(TAG, " firstPageLoadingError ");
    }

    @Override
    public void firstPageLoadingNoData() {
        Logger.debug(TAG, "firstPageLoadingNoData");
        emptyView.setHintText(R.string.no_data);
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
    }

    @Override
    public void firstPageLoadingNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
        Logger.debug(TAG, "firstPageLoadingError");
    }

    @Override
    public void loadMoreComplete() {
        Logger.debug(TAG, "loadMoreComplete  ");
        listView.completeLoadMore();
    }

    @Override
    public void loadMoreError(String errorMsg) {
        // Any load-more failure stops automatic paging until setListData turns it back on.
        listView.setAutoLoadMoreEnabled(false);
    }

    @Override
    public void loadMoreNoData() {
        Logger.debug(TAG, "noMoreData");
        listView.setAutoLoadMoreEnabled(false);
        // With no more data, pulling in either direction is also turned off.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void loadMoreNoNet() {
        listView.setAutoLoadMoreEnabled(false);
    }

    @Override
    public void setListData(E data) {
        // Each new result turns automatic load-more back on; showing the data is left to
        // subclasses.
        listView.setAutoLoadMoreEnabled(true);

    }
}
