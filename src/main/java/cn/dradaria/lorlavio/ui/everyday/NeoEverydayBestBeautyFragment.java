/*
 * Shows a pull-to-refresh RecyclerView of EverydayItem entries whose data comes from an
 * EverydayBestBeautyPresenterImpl built from the fragment's arguments. buildView creates the
 * presenter, inflates a brand-specific layout, and wires the list, retry and refresh listeners
 * before requesting the first page. The presenter answers through the ListDataView callbacks,
 * which update the adapter, the empty view and the pull mode. The pull mode narrows to pull-down
 * only when no more pages are expected and widens again on refresh. Tapping an item opens the app
 * detail through the presenter and sends an analytics event carrying the app id.
 */
package cn.dradaria.lorlavio.ui.everyday;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import contract.ListDataView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.model.EverydayItem;
import cn.dradaria.lorlavio.presenter.EverydayBestBeautyPresenter;
import cn.dradaria.lorlavio.presenter.EverydayBestBeautyPresenterImpl;
import cn.dradaria.lorlavio.ui.BaseLazyFragment;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshRecyclerView;
import cn.dradaria.lorlavio.viewadapter.EverydayBestBeautyListViewAdapter;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.HashMap;
import java.util.List;

import util.BrandUtils;
import app.device.Logger;

/**
 * Lazily built list of everyday items with pull-down refresh and pull-up paging. isRefreshing and
 * isLoadingMore let at most one request of either kind be open, and setListData or the matching
 * error, no-data or no-network callback clears whichever flag started it.
 */
@Instrumented
public class NeoEverydayBestBeautyFragment extends BaseLazyFragment<EverydayBestBeautyPresenter>
    implements AdapterView.OnItemClickListener, ListDataView<List<EverydayItem>> {

  /**
   * Overlay for the loading, error, no-data and no-network states; setListData hides it once the
   * adapter holds at least one item.
   */
  private EmptyViewLayout emptyView;
  private PullToRefreshRecyclerView pullToRefreshRecyclerView = null;
  private EverydayBestBeautyListViewAdapter adapter;
  private RecyclerView recyclerView = null;
  /**
   * Set only for the BD brand layout, where adjustTopAreaPosition resizes it; it stays null for
   * other brands.
   */
  View topArea;

  private boolean isRefreshing = false;
  private boolean isLoadingMore = false;

  @Override
  public View buildView(LayoutInflater factory, ViewGroup parent, Bundle savedInstanceState) {
    // The presenter must exist before the listeners below and the final refreshData call, because
    // all of them use it.
    initPresenter();
    View view;
    // 根据brand设置不同的布局文件
    int layoutId;
    if (BrandUtils.isBdBrand()) {
      layoutId = R.layout.activity_everyday_best_beauty_bd;
    } else {
      layoutId = R.layout.activity_everyday_best_beauty;
    }
    if (!(factory instanceof LayoutInflater)) {
      view = factory.inflate(layoutId, parent, false);
    } else {
      view = XMLParseInstrumentation.inflate(factory, layoutId, parent, false);
    }

    // BD版本：获取topArea并调整位置
    if (BrandUtils.isBdBrand()) {
      topArea = view.findViewById(R.id.topArea);
      // Called before the view is attached to a window; the measuring itself is deferred by a post
      // inside the method.
      adjustTopAreaPosition();
    }

    //初始化列表
    pullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.everyday_lv);
    recyclerView = pullToRefreshRecyclerView.getRefreshableView();
    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    // 检查边距
    Logger.info(tag, "onLazyCreateView: pullToRefreshRecyclerView.paddingTop=" + pullToRefreshRecyclerView.getPaddingTop()
        + ", recyclerView.paddingTop=" + recyclerView.getPaddingTop()
        + ", recyclerView.top=" + recyclerView.getTop());
    // A vertical linear layout, so the adapter's items stack in a single column.
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);

    //加载状态
    emptyView = (EmptyViewLayout) view.findViewById(R.id.empty);
    // Retry calls getData, the same call used for paging, and sets neither flag.
    emptyView.setOnRetryListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, NeoEverydayBestBeautyFragment.class);
        presenter.getData();
        MethodInfo.onClickEventEnd();
      }
    });

    adapter = new EverydayBestBeautyListViewAdapter(factory, new EverydayBestBeautyListViewAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position, EverydayItem item) {
        // Null items are ignored; a non-null item must carry app info, because its id is read for
        // tracking.
        if (item != null) {
          presenter.openAppDetail(AppContext.getContext(), item.getAppInfo());
          trackEvaluate(item.getAppInfo().getId());
        }
      }
    });
    recyclerView.setAdapter(adapter);
    // BOTH allows pull-down refresh and pull-up paging; later callbacks narrow this to
    // PULL_FROM_START when no further pages are expected.
    pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
    pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
      @Override
      public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        loadMore();
      }

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        refresh();
      }
    });
    trackPageView();
    // The first load goes through refreshData without setting isRefreshing, so its setListData
    // result updates the list and the empty view but leaves the pull mode at BOTH.
    presenter.refreshData();
    return view;
  }

  /**
   * BD版本：调整topArea位置，让topArea的top跟随head_layout的bottom
   */
  private void adjustTopAreaPosition() {
    Logger.info(tag, "adjustTopAreaPosition start");
    if (getActivity() == null || topArea == null) {
      Logger.info(tag, "adjustTopAreaPosition abort: activity=" + getActivity() + ", topArea=" + topArea);
      return;
    }

    // head_layout is looked up in the hosting activity rather than in this fragment's view, so the
    // adjustment applies only when the activity's layout contains it.
    final View headLayout = getActivity().findViewById(R.id.head_layout);
    if (headLayout == null) {
      Logger.info(tag, "adjustTopAreaPosition abort: head_layout not found in activity");
      return;
    }
    Logger.info(tag, "adjustTopAreaPosition: headLayout found, height=" + headLayout.getHeight());

    // 使用post确保在布局完成后获取位置
    headLayout.post(new Runnable() {
      @Override
      public void run() {
        // 如果headLayout不可见或没有高度，保持topArea的原始布局参数
        if (headLayout.getVisibility() != View.VISIBLE || headLayout.getHeight() <= 0) {
          Logger.info(tag, "adjustTopAreaPosition abort: headLayout visibility=" + headLayout.getVisibility()
              + ", height=" + headLayout.getHeight());
          return;
        }
        // 获取head_layout的底部位置
        int[] headLayoutLocation = new int[2];
        headLayout.getLocationOnScreen(headLayoutLocation);
        int headLayoutBottom = headLayoutLocation[1] + headLayout.getHeight();
        Logger.info(tag, "adjustTopAreaPosition: headLayout screenY=" + headLayoutLocation[1]
            + ", height=" + headLayout.getHeight() + ", bottom=" + headLayoutBottom);

        // 获取topArea当前的位置
        int[] topAreaLocation = new int[2];
        topArea.getLocationOnScreen(topAreaLocation);
        int topAreaCurrentTop = topAreaLocation[1];
        Logger.info(tag, "adjustTopAreaPosition: topArea screenY=" + topAreaLocation[1]
            + ", currentHeight=" + topArea.getHeight());

        // 计算新的高度：让topArea的top（即顶部边）跟随head_layout的bottom
        // 需要调整高度，使topArea的顶部位置等于head_layout的底部位置
        int newHeight = headLayoutBottom - topAreaCurrentTop;
        Logger.info(tag, "adjustTopAreaPosition: calculated newHeight=" + newHeight);
        if (newHeight > 0) {
          // 使用布局参数设置高度
          ViewGroup.LayoutParams layoutParams = topArea.getLayoutParams();
          if (layoutParams != null) {
            layoutParams.height = newHeight;
            topArea.setLayoutParams(layoutParams);
            Logger.info(tag, "adjustTopAreaPosition: applied height=" + newHeight
                + " to topArea, topArea.newHeight=" + topArea.getHeight()
                + ", ptr.paddingTop=" + (pullToRefreshRecyclerView != null ? pullToRefreshRecyclerView.getPaddingTop() : -1)
                + ", recyclerView.paddingTop=" + (recyclerView != null ? recyclerView.getPaddingTop() : -1));
          } else {
            Logger.info(tag, "adjustTopAreaPosition: topArea LayoutParams is null");
          }
        } else {
          Logger.info(tag, "adjustTopAreaPosition: skip, newHeight <= 0");
        }
      }
    });
  }

  //初始化控制器
  private void initPresenter() {
    // getArguments returns the Bundle that was passed to newInstance, so the presenter receives
    // those arguments.
    presenter = new EverydayBestBeautyPresenterImpl(NeoEverydayBestBeautyFragment.this, getArguments());
    presenter.init();
  }

  private void loadMore() {
    Logger.info(tag, "loadMore.");
    // A pull-up during a refresh is dropped, and so is a second pull-up while a page is still
    // pending; in both cases the pending request's callback calls onRefreshComplete.
    if (isRefreshing) {
      Logger.info(tag, "loadMore,isRefreshing return.");
      return;
    }
    if (isLoadingMore) {
      Logger.info(tag, "loadMore,isLoadingMore return.");
      return;
    }
    Logger.info(tag, "loadMore,load more data.");
    // The flag is set before the request so that a callback delivered synchronously inside getData
    // still finds it set and clears it.
    isLoadingMore = true;
    presenter.getData();
  }
  public static NeoEverydayBestBeautyFragment newInstance(Bundle arg) {
    NeoEverydayBestBeautyFragment fragment = new NeoEverydayBestBeautyFragment();
    fragment.setArguments(arg);
    return fragment;
  }

  private void refresh() {
    Logger.info(tag, "refresh.");
    if (isLoadingMore) {
      Logger.info(tag, "refresh,isloadingMore return.");
      return;
    }

    if (isRefreshing) {
      Logger.info(tag, "refresh, isRefreshing return.");
      return;
    }
    Logger.info(tag, "refresh,load data.");

    // Turns pull-up paging back on after loadMoreNoData or setListData has turned it off.
    pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
    // Set before the request for the same reason as in loadMore: a synchronous callback must find
    // it set.
    isRefreshing = true;
    presenter.refreshData();
  }

  @Override
  public void loadAllData() {
    // presenter is null until buildView has run, so a call made before the view exists only does
    // the base class work.
    super.loadAllData();
    if (presenter != null) {
      presenter.refreshData();
    }
  }

  @Override
  public void firstPageLoading() {
    Logger.info(tag, "firstPageLoading");
    // Only the state changes here; the empty view's visibility is left as it is.
    emptyView.setState(EmptyViewLayout.STATE_LOADING);
  }

  @Override
  public void firstPageLoadingError(String msg) {
    Logger.info(tag, "firstPageLoadingError %s", msg);
    // Only isRefreshing is cleared, because the first-page callbacks answer refresh requests.
    isRefreshing = false;
    emptyView.setMessage(R.string.load_failed);
    emptyView.setState(EmptyViewLayout.STATE_ERROR);
    emptyView.setVisibility(View.VISIBLE);
    // Stops the pull indicator in each of these outcomes so the list can be pulled again.
    pullToRefreshRecyclerView.onRefreshComplete();
  }

  @Override
  public void firstPageLoadingNoData() {
    Logger.info(tag, "firstPageLoadingNoData");
    isRefreshing = false;
    emptyView.setMessage(R.string.no_data);
    emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
    emptyView.setVisibility(View.VISIBLE);
    pullToRefreshRecyclerView.onRefreshComplete();
  }

  @Override
  public void firstPageLoadingNoNet() {
    Logger.info(tag, "firstPageLoadingNoNet");
    isRefreshing = false;
    emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    emptyView.setVisibility(View.VISIBLE);
    pullToRefreshRecyclerView.onRefreshComplete();
  }

  @Override
  public void loadMoreComplete() {
    Logger.info(tag, "loadMoreComplete");
    pullToRefreshRecyclerView.onRefreshComplete();
  }

  @Override
  public void loadMoreError(String msg) {
    Logger.info(tag, "loadMoreError %s", msg);
    isLoadingMore = false;
    pullToRefreshRecyclerView.onRefreshComplete();
  }

  @Override
  public void loadMoreNoData() {
    Logger.info(tag, "loadMoreNoData");
    isLoadingMore = false;
    // No further pages are expected, so only pull-down stays enabled; refresh sets BOTH again.
    pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    pullToRefreshRecyclerView.onRefreshComplete();
  }

  @Override
  public void loadMoreNoNet() {
    Logger.info(tag, "loadMoreNoNet");
    isLoadingMore = false;
    pullToRefreshRecyclerView.onRefreshComplete();
  }

  @Override
  public void setListData(List<EverydayItem> list) {
    // list must not be null, because its size is read before any check.
    Logger.info(tag, "setListData list.size=%s", list.size());
    // Whichever flag is set tells which request this list answers. With neither set, as after the
    // first load from buildView or from loadAllData, the pull mode is left unchanged.
    if (isRefreshing) {
      isRefreshing = false;
      if (!list.isEmpty()) {
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
      }
    } else if (isLoadingMore) {
      isLoadingMore = false;
      // The count is compared before replaceItems, so equal sizes mean the page added nothing. For
      // example, with 20 items shown, a returned list of 20 switches pull-up off, while a list of
      // 40 keeps it on.
      if (list.isEmpty() || adapter.getItemCount() == list.size()) {
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
      }
    }
    adapter.replaceItems(list);
    pullToRefreshRecyclerView.onRefreshComplete();
    // The check reads the adapter after replacement, so an empty list from any request shows the
    // no-data state.
    if (adapter.getItemCount() <= 0) {
      emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    MethodInfo.onItemClickEnter(parent, position, NeoEverydayBestBeautyFragment.class);
    // Only EverydayItem entries are handled; other items, and positions that return null, do
    // nothing.
    Object item = parent.getItemAtPosition(position);
    if (item instanceof EverydayItem) {
      EverydayItem iitem = (EverydayItem) parent.getItemAtPosition(position);
      if (iitem != null) {
        presenter.openAppDetail(AppContext.getContext(), iitem.getAppInfo());
        trackEvaluate(iitem.getAppInfo().getId());
      }
    }
    MethodInfo.onItemClickEnd();
  }

  protected void trackEvaluate(int id) {
    HashMap<String, Object> map = new HashMap<>();
    // The page and category labels are the fixed strings this list uses for analytics; the app id
    // is sent as a string under the evaluate key.
    Analytics.putPageInfo(map, "列表页", "评测列表");
    Analytics.putParam(map, "evaluate", String.valueOf(id));
    Analytics.trackEvent(map);
  }


  protected void trackPageView(){
    HashMap<String, Object> map = new HashMap<>();
    // The page-view event also records, as its source, the page name resolved from hook.
    Analytics.putPageInfoWithSource(map, "列表页", "评测列表", CommonRouteActivityUtils.getRouteInfo(hook).getPageName());
    Analytics.trackPageView(map);
  }

}
