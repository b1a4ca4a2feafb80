/*
 * Base activity for a pull-to-refresh list backed by a ListPresenter. setupPullRefresh routes
 * pull-down to presenter.getData and pull-up to presenter.loadMore, and pauses DataManager while
 * the list scrolls. The presenter then reports back through the ListDataView callbacks, which
 * switch the empty view's state, the pull mode and auto load-more. Subclasses must assign
 * pullToRefreshListView and emptyView before any callback runs.
 */
package cn.dradaria.lorlavio.ui;

import android.widget.AbsListView;
import android.widget.ListView;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.presenter.ListPresenter;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase.Mode;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;

import com.zte.quickgame.R;

import java.util.List;

import util.DataManager;
import app.device.Logger;

import contract.ListDataView;

public abstract class BasePullRefreshActivity<T extends ListPresenter, E> extends BaseFragmentActivity<T>
    implements ListDataView<List<E>> {

  protected PullToRefreshListView pullToRefreshListView;
  protected EmptyViewLayout emptyView;

  /**
   * Logs and returns false instead of throwing when the list is not set, so setupPullRefresh
   * becomes a no-op.
   */
  private boolean isListViewReady() {
    if (pullToRefreshListView == null) {
      Logger.error("please init mPullToRefreshListView");
      return false;
    }
    return true;
  }

  /**
   * Checked on each pull rather than at setup, so the presenter may be assigned after
   * setupPullRefresh.
   */
  private boolean isPresenterReady() {
    if (presenter == null) {
      Logger.error("please init mPresenter");
      return false;
    }
    return true;
  }

  /**
   * Must run after pullToRefreshListView is assigned; called before that, it only logs and wires
   * nothing.
   */
  protected void setupPullRefresh() {
    if (isListViewReady()) {
      pullToRefreshListView
          .setOnRefreshListener(
              new OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                  if (isPresenterReady()) {
                    presenter.getData();
                  }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                  if (isPresenterReady()) {
                    presenter.loadMore();
                  }
                }
              });
      pullToRefreshListView.setScrollListener(
          new PullToRefreshListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
              super.onScrollStateChanged(view, scrollState);
              // Fling and touch scrolling pause DataManager; reaching rest resumes it. Other
              // states change nothing.
              switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                  DataManager.getInstance().pause();
                  break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                  DataManager.getInstance().resume();
                  break;
                default:
                  break;
              }
            }
          });
    }
  }

  /**
   * The first-page callbacks use emptyView and the list without null checks, so both must be set
   * before the presenter reports.
   */
  @Override
  public void firstPageLoading() {
    emptyView.setState(EmptyViewLayout.STATE_LOADING);
    // Pulling stays off while the first page loads, so no refresh or load-more starts mid-load.
    pullToRefreshListView.setMode(Mode.DISABLED);
  }

  @Override
  public void firstPageLoadingError(String msg) {
    pullToRefreshListView.setMode(Mode.DISABLED);
    emptyView.setMessage(R.string.load_failed);
    emptyView.setState(EmptyViewLayout.STATE_ERROR);
  }

  @Override
  public void firstPageLoadingNoData() {
    pullToRefreshListView.setMode(Mode.DISABLED);
    emptyView.setMessage(R.string.no_data);
    emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
  }

  @Override
  public void firstPageLoadingNoNet() {
    pullToRefreshListView.setMode(Mode.DISABLED);
    emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
  }

  @Override
  public void loadMoreComplete() {
    pullToRefreshListView.onLoadMoreComplete();
  }

  @Override
  public void loadMoreError(String msg) {
    // Error and no-network states stop auto load-more but keep the pull mode, so a manual pull-up
    // can still retry.
    pullToRefreshListView.setAutoLoadMoreEnabled(false);
  }

  @Override
  public void loadMoreNoData() {
    pullToRefreshListView.setAutoLoadMoreEnabled(false);
    // With no more pages, pulling is turned off as well.
    pullToRefreshListView.setMode(Mode.DISABLED);
  }

  @Override
  public void loadMoreNoNet() {
    pullToRefreshListView.setAutoLoadMoreEnabled(false);
  }

  @Override
  public void setListData(List<E> data) {
    // New data turns auto load-more back on after an earlier error or end of data had turned it
    // off.
    pullToRefreshListView.setAutoLoadMoreEnabled(true);
  }
}
