package l2;

import android.widget.ListView;

import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.presenter.BasePresenter;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;

import contract.ListDataView;

/**
 * A list page on a pull-to-refresh ListView. The subclass finds pullRefreshListView and emptyView
 * in its view and then calls onListViewCreated(); from then on pulling from the start calls
 * onPauseRefresh() and pulling from the end calls loadDataIfNeeded().
 *
 * @param <T> the presenter
 * @param <E> the list data the page shows
 */
public abstract class BaseListFragment<T extends BasePresenter, E> extends BaseFragment<T>
        implements ListDataView<E> {

    protected PullToRefreshListView pullRefreshListView;
    protected EmptyViewLayout emptyView;

    protected void onListViewCreated() {
        if (pullRefreshListView == null) {
            return;
        }
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onPauseRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDataIfNeeded();
            }
        });
    }

    /**
     * The list was pulled from its start. The pull indicator is closed; subclasses add the reload.
     */
    public void onPauseRefresh() {
        if (pullRefreshListView != null) {
            pullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * The list was pulled from its end. The pull indicator is closed; subclasses load more.
     */
    protected void loadDataIfNeeded() {
        if (pullRefreshListView != null) {
            pullRefreshListView.onRefreshComplete();
        }
    }
}
