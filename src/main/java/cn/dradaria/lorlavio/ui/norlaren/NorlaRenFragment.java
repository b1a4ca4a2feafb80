/*
 * Shows a pull-to-refresh list of four sections and reports analytics for them. A load starts from
 * inflateView or a pull-down. It resets the adapter and asks the presenter for four sections, and
 * each LoadCallback method adds that answer to the adapter, null on failure. The callback that
 * finds the total at 4 ends the refresh and may show the empty view. Pull-up requests further
 * pages of section 202, which are merged in and not counted. The first section 103 success starts
 * a handler loop that calls adapter.autoScrollEditor every 4500 ms; onPause stops it and onResume
 * restarts it.
 */
package cn.dradaria.lorlavio.ui.norlaren;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import loadmore.DividerItemDecoration;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshRecyclerView;
import cn.dradaria.lorlavio.viewadapter.NorlaRenAdapter;

import com.bonree.sdk.agent.engine.external.AsynchronousInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import load.LoadCallback;

import app.norlaren.NorlaRenPresenter;

import app.device.Logger;

import app.config2.ZoneBannerItem;
import app.config2.ZoneCardGroup;
import app.config2.ZoneBannerInfo;
import app.config2.ZoneBannerGroup;

import paystatus.SvipPayStatusView;

import org.json.JSONObject;

@Instrumented
public class NorlaRenFragment extends BaseFragment<SvipPayStatusView> implements LoadCallback {

    /**
     * Its mode decides whether pull-up is offered: reloadFirstPage sets BOTH and the last page
     * sets PULL_FROM_START.
     */
    private PullToRefreshRecyclerView pullRefreshView = null;

    /**
     * Made visible only when the fourth answer of a load finds the adapter empty; its state tells
     * error, no data and no network apart.
     */
    private EmptyViewLayout emptyView = null;

    private NorlaRenAdapter adapter = null;

    /**
     * Created lazily by startAutoRefresh and nulled in onDetach; while null, stopAutoRefresh does
     * nothing and the task sends no message.
     */
    private AutoRefreshHandler handler = null;

    /**
     * Created once, on the first section 103 success, and never cleared, so later refreshes reuse
     * it; while null, startAutoRefresh posts nothing.
     */
    private AutoRefreshTask autoRefreshTask = null;

    /**
     * Set only by reloadFirstPage and cleared by the fourth answer or onDestroyView; the first
     * load from inflateView leaves it false.
     */
    private boolean isRefreshing = false;

    /**
     * True from a pull-up request until its single answer arrives; every callback checks it first,
     * so a page answer is never counted toward the four section answers.
     */
    private boolean isLoadingMore = false;

    /**
     * Ids of section 202 items already seen, used to mark repeated items on later pages.
     */
    private List<String> loadedIds = new ArrayList<>();

    /**
     * The presenter field is inherited from the base class and must exist before loadSections,
     * which is why inflateView calls this first.
     */
    private void initPresenter() {
        presenter = new NorlaRenPresenter(this);
        presenter.init();
    }

    private void initViews(View rootView) {
        pullRefreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.tencent_zone_recycler_view);
        // Pull-up asks for the next page and pull-down reloads everything; both pass the busy-flag
        // checks in loadMore and reloadFirstPage.
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadMore();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                reloadFirstPage();
            }
        });
        emptyView = (EmptyViewLayout) rootView.findViewById(R.id.empty_view_layout);

        RecyclerView recyclerView = pullRefreshView.getRefreshableView();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // This type is required: onLoadSuccess casts the layout manager back to
        // SafeLinearLayoutManager.
        LinearLayoutManager manager = new SafeLinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setInitialPrefetchItemCount(4);
        recyclerView.setLayoutManager(manager);
        int space = getResources().getDimensionPixelOffset(R.dimen.ns_6_dp);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider_vertical_10,
                1, space));
        // The adapter gets the same kind of Hook that getHook builds, a new instance on each call.
        adapter = new NorlaRenAdapter(getContext(), getHook());

        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts all four sections. The callbacks count their answers up to 4 to detect the end of a
     * refresh, so this list and that constant must change together. Ids 102 and 103 come back as
     * ZoneBannerGroup sectionId, and 201 and 202 as ZoneCardGroup nodeId, which is how
     * reportStatistics tells them apart.
     */
    private void loadSections() {
        // The reset runs before any request, so no answer of this load can reach the adapter
        // before it.
        adapter.resetData();
        presenter.onPayStateChanged(102);// 顶部大卡
        presenter.onResultCode(201);// 今日精选
        presenter.onPayStateChanged(103);// 小编推荐
        presenter.onResultCode(202);// 热门游戏列表
    }

    /**
     * 上拉时加载下一页热门游戏.
     */
    private void loadMore() {
        // Both busy checks come first, so a pull-up during a reload or another pull-up is dropped
        // and the running load closes the spinner.
        Logger.debug(tag, "loadMore.");
        if (isRefreshing) {// 正在刷新数据
            Logger.debug(tag, "loadMore,isRefreshing return.");
            return;
        }

        if (isLoadingMore) {// 正在加载更多
            Logger.debug(tag, "loadMore,isLoadingMore return.");
            return;
        }

        // Example: with getPageNumber() at 2 and getTabId() at 3, page 3 is requested; once
        // getPageNumber() is 3, page 4 exceeds 3 and the pull-up closes without a request.
        int page = adapter.getPageNumber() + 1;
        if (page > adapter.getTabId()) {// 数据已加载完毕
            Logger.debug(tag, "loadMore current page is all, return.");
            pullRefreshView.onRefreshComplete();// 取消上拉加载
            return;
        }

        Logger.debug(tag, "loadMore,load more data.");
        isLoadingMore = true;
        // Only section 202 is paged; its answer comes back through onLoadSuccess or a failure
        // callback, each of which clears isLoadingMore.
        presenter.onProgressUpdated(202, page);
    }

    @Override
    public Hook getHook() {
        // Empty first and last fields with the page title.
        return new Hook("", "腾讯聚合页", "");
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        if (!(inflater instanceof LayoutInflater)) {
            rootView = inflater.inflate(R.layout.fragment_norlaren, container, false);
        } else {
            rootView = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_norlaren, container, false);
        }

        // 初始化控件和数据
        initViews(rootView);
        // Views come before the presenter and the first load because the callbacks use adapter,
        // pullRefreshView and emptyView.
        initPresenter();

        loadSections();

        // The page-view report is sent once per view inflation, not on pull-down refreshes.
        HashMap<String, Object> map = new HashMap<>();
        Analytics.putPage(map, "列表页", "腾讯聚合页");
        Analytics.report(map);
        return rootView;
    }

    /**
     * 开始自动滚动小编推荐列表.
     */
    public void startAutoRefresh() {
        // Handler's no-argument constructor binds it to the looper of the thread that first calls
        // this method.
        if (handler == null) {
            handler = new AutoRefreshHandler();
        }
        // 移除之间的任务
        stopAutoRefresh();
        // 延迟4.5秒, 开始新任务
        if (null != autoRefreshTask) {
            // 1300*3+600 = 4500 ms. The task only sends message 1, and the resulting tick calls
            // back here, so scrolling repeats until stopAutoRefresh or onDetach.
            handler.postDelayed(autoRefreshTask, 1300 * 3 + 600);  // 消息间隔
        }
    }

    /**
     * 停止自动滚动.
     */
    public void stopAutoRefresh() {
        if (handler != null) {
            // 移除之间的消息
            handler.removeMessages(1);
            // Both are removed because a pending tick may still be the posted task or already the
            // message it sent.
            handler.removeCallbacks(autoRefreshTask);
        }
    }

    /**
     * Handles only message 1, forwarding it to onHandlerTick between the instrumentation begin and
     * end calls.
     */
    @SuppressLint("HandlerLeak")
    @Instrumented
    private class AutoRefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            AsynchronousInstrumentation.handlerMessageBegin(this, msg);
            super.handleMessage(msg);
            if (msg.what == 1) {
                onHandlerTick();
            }
            AsynchronousInstrumentation.handlerMessageEnd();
        }
    }

    /**
     * Runs when the posted delay ends and turns it into message 1; if onDetach has nulled the
     * handler by then, nothing is sent.
     */
    private class AutoRefreshTask implements Runnable {
        @Override
        public void run() {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Reschedules only while the adapter exists, so each tick plans the next one 4500 ms later.
     */
    private void onHandlerTick() {
        if (adapter != null) {
            adapter.autoScrollEditor();
            startAutoRefresh();
        }
    }

    /**
     * Skips the reload while a page or another reload is in flight, so the two kinds of answers
     * never mix in the callbacks.
     */
    private void reloadFirstPage() {
        Logger.debug(tag, "refresh.");
        if (isLoadingMore) {
            Logger.debug(tag, "refresh,isloadingMore return.");
            return;
        }

        if (isRefreshing) {
            Logger.debug(tag, "refresh, isRefreshing return.");
            return;
        }

        Logger.debug(tag, "refresh,load data.");
        pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);// 允许下拉刷新和上拉加载更多.

        // Set before loadSections, so loadMore ignores a pull-up that arrives while the four
        // requests run.
        isRefreshing = true;
        loadSections();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(tag, "onDestroyView");

        // Cleared so that a recreated view can start a pull-down even if the old load never got
        // its fourth answer.
        isRefreshing = false;

        // 停止自动滚动
        stopAutoRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug(tag, "onDetach");
        if (handler != null) {
            // Null removes every pending callback and message; clearing the field makes a later
            // startAutoRefresh build a new handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onLoadError(String message) {
        Logger.debug(tag, "onLoadError");
        if (isLoadingMore) {// 如果是上拉加载, 需要设置标志位, 并且结束.
            isLoadingMore = false;
            pullRefreshView.onRefreshComplete();
            return;
        }

        // A failure still adds an entry, null, so this answer takes part in the total checked
        // against 4.
        adapter.addContent(null);
        int totalSize = adapter.getTotalCount();
        if (totalSize == 4) {// 顶部大卡, 今日精选, 小编推荐, 热门游戏
            adapter.updateAll();
            isRefreshing = false;
            pullRefreshView.onRefreshComplete();// 取消下拉刷新

            // The message appears only when no section holds data; partial failures show no empty
            // view.
            if (adapter.isDataEmpty()) {// 全部为空. 显示空视图
                emptyView.setState(EmptyViewLayout.STATE_ERROR);
                emptyView.setErrorText(message);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadNoData() {
        Logger.debug(tag, "onLoadNoData");
        if (isLoadingMore) {// 上拉加载更多
            isLoadingMore = false;
            pullRefreshView.onRefreshComplete();
            return;
        }

        adapter.addContent(null);
        int totalSize = adapter.getTotalCount();
        if (totalSize == 4) {// 顶部大卡, 今日精选, 小编推荐, 热门游戏
            adapter.updateAll();
            isRefreshing = false;
            pullRefreshView.onRefreshComplete();// 取消下拉刷新

            if (adapter.isDataEmpty()) {// 全部为空. 显示空视图
                emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadNoNet() {
        Logger.debug(tag, "onLoadNoNet");
        if (isLoadingMore) {// 上拉加载更多
            isLoadingMore = false;
            pullRefreshView.onRefreshComplete();
            return;
        }

        adapter.addContent(null);
        int totalSize = adapter.getTotalCount();
        if (totalSize == 4) {// 顶部大卡, 今日精选, 小编推荐, 热门游戏
            adapter.updateAll();
            isRefreshing = false;
            pullRefreshView.onRefreshComplete();// 取消下拉刷新

            if (adapter.isDataEmpty()) {// 全部为空. 显示空视图
                emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadSuccess(Object object) {
        Logger.debug(tag, "onLoadSuccess");
        if (isLoadingMore) {// 如果是上拉加载
            // Marking runs before the page is appended, on the same objects, and also records new
            // ids in loadedIds.
            markReportedItems(object);
            adapter.appendHotGame(object);// 累加. 合并数据.
            // Once the last page has arrived, pull-up is turned off. reloadFirstPage() turns it back on
            // with Mode.BOTH.
            if (adapter.getTabId() == adapter.getPageNumber()) {
                pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只可以下拉刷新. 不允许上拉加载更多
            }
            adapter.updateAll();


            // 加载更多后向下滚动半个条目高度
            RecyclerView recyclerView = pullRefreshView.getRefreshableView();
            SafeLinearLayoutManager layoutManager = (SafeLinearLayoutManager) recyclerView.getLayoutManager();
            // Example: 20 items, 6 attached views and a last visible item 300 px high scroll the
            // list by 150 px; if the item count does not exceed the attached views, nothing
            // scrolls.
            int itemCount = recyclerView.getAdapter().getItemCount();
            int children = recyclerView.getChildCount();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            View lastItemView = layoutManager.findViewByPosition(lastItem);
            int itemHeight = lastItemView.getHeight();
            if (itemCount > children) {
                int toScroll = itemHeight / 2;
                recyclerView.scrollBy(0, toScroll);
            }

            isLoadingMore = false;
            pullRefreshView.onRefreshComplete();
            return;
        }


        // addContent runs before reportStatistics, so the adapter getters that reportStatistics
        // tests are read after this answer was added.
        adapter.addContent(object);

        if (object != null) {
            reportStatistics(object);
            if (object instanceof ZoneBannerGroup) {
                int sectionId = ((ZoneBannerGroup) object).getScene();
                // The task is built only once per fragment, so later refreshes that return section
                // 103 never start a second loop.
                if (sectionId == 103
                        && autoRefreshTask == null) {// 小编推荐的数据.启动自动滚动.
                    autoRefreshTask = new AutoRefreshTask();
                    startAutoRefresh();
                }
            }
        }

        int totalSize = adapter.getTotalCount();
        if (totalSize == 4) {// 顶部大卡, 今日精选, 小编推荐, 热门游戏
            adapter.updateAll();
            isRefreshing = false;
            pullRefreshView.onRefreshComplete();// 取消下拉刷新

            if (adapter.isDataEmpty()) {// 全部为空. 显示空视图
                emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Sends a first-load report per section; for later answers it sets isNorlaRenReported to 0 on
     * item VersionBeans instead. Banner groups are told apart by getScene and card groups by
     * getIndex. Empty answers return before anything is reported or marked.
     */
    private void reportStatistics(Object object) {
        HashMap<String, Object> map = new HashMap<>();
        if (object instanceof ZoneBannerGroup) {
            int sectionId = ((ZoneBannerGroup) object).getScene();
            if (sectionId == 102) {// 顶部大卡
                ZoneBannerGroup zoneResponse = (ZoneBannerGroup) object;
                if (zoneResponse.getBanners() == null || zoneResponse.getBanners().isEmpty()) {
                    return;
                }
                ZoneBannerInfo zoneItem = zoneResponse.getBanners().get(0);
                // A null top banner is taken as the first answer and reported once. Later answers
                // mark the item's VersionBean with isNorlaRenReported = 0 instead.
                if (adapter.getTopBanner() == null) {// 第一次返回数据
                    Analytics.putPage(map, "腾讯聚合页",
                            "腾讯聚合页_顶部大卡");
                    Analytics.putElement(map, "banner", String.valueOf(sectionId));
                    map.put("banner_type", "一拖一");
                    // All four first-load reports share isNorlaRen 1, tzLocationId 2 and
                    // sourceScene 305, and differ in page, sceneId and idList.
                    map.put("isNorlaRen", 1);
                    map.put("sceneId", sectionId);
                    map.put("tzLocationId", 2);
                    map.put("sourceScene", 305);
                    map.put("idList", zoneItem.getId());
                    Analytics.report(map);
                } else {// 已加载
                    VersionBean topVersion = zoneItem.getAppInfo().getSoftInfo().getVersionBean();
                    if (topVersion != null) {
                        topVersion.putExtra("isNorlaRenReported", 0);
                    }
                }
            } else if (sectionId == 103) {// 小编推荐相关左右滚动信息.
                if (((ZoneBannerGroup) object).getBanners() == null || ((ZoneBannerGroup) object).getBanners().isEmpty()) {
                    return;
                }

                // One group report carries all ids from joinBannerIds; then each item with a
                // version model gets its own report with its single id.
                if (adapter.getEditorBanner() == null) {// 第一次返回数据.
                    List<ZoneBannerInfo> editors = ((ZoneBannerGroup) object).getBanners();
                    Analytics.putPage(map, "腾讯聚合页",
                            "腾讯聚合页_小编力荐");
                    Analytics.putElement(map, "banner", String.valueOf(sectionId));
                    map.put("banner_type", "一拖多");
                    map.put("isNorlaRen", 1);
                    map.put("sceneId", sectionId);
                    map.put("tzLocationId", 2);
                    map.put("sourceScene", 305);
                    map.put("idList", ((ZoneBannerGroup) object).joinBannerIds());
                    Analytics.report(new HashMap<>(map));
                    // 设置上报信息
                    for (ZoneBannerInfo item : editors) {
                        // The same map is reused for every item, so keys set for an earlier item
                        // stay in place unless this item overwrites them. Each report gets a copy:
                        // DataAccessManager reads it later on its own thread.
                        map.put("idList", item.getId());
                        AppVersionModel appItem = null;
                        if (item.getAppInfo() != null && item.getAppInfo().getSoftInfo() != null
                                && item.getAppInfo().getSoftInfo() != null
                                && item.getAppInfo().getVersionModel() != null) {
                            appItem = item.getAppInfo().getVersionModel();
                            if (appItem.getVersion() != null) {// 软件item
                                map.put("softItemId", appItem.getVersion().getSoftItemId());
                                map.put("softId", item.getAppInfo().getSoftInfo().getSoftId());
                                map.put("source", appItem.getVersion().getSource());
                            }
                        }

                        if (appItem != null) {
                            // The item's JSON is sent as a string beside the copied map.
                            JSONObject json = appItem.toJson();
                            Analytics.reportItem(new HashMap<>(map),
                                    !(json instanceof JSONObject) ? json.toString()
                                    : JSONObjectInstrumentation.toString(json));// 上报一个
                        }

                    }
                }
            }

        } else if (object instanceof ZoneCardGroup) {// 今日精选和热门游戏
            ZoneCardGroup topicResponse = (ZoneCardGroup) object;
            int sectionId = topicResponse.getIndex();
            if (sectionId == 201) {// 今日精选
                if (topicResponse.getTitles() == null || topicResponse.getTitles().isEmpty()) {// 没有数据, 直接返回.
                    return;
                }

                // Section 201 tests getHotGameGroup for its first load, while section 202 tests
                // getCurrentHotGame.
                if (adapter.getHotGameGroup() == null) {// 今日精选首次加载
                    Analytics.putPage(map, "腾讯聚合页",
                            "腾讯聚合页_今日精选");
                    Analytics.putElement(map, "topic", String.valueOf(sectionId));
                    map.put("isNorlaRen", 1);
                    map.put("sceneId", sectionId);
                    map.put("tzLocationId", 2);
                    map.put("sourceScene", 305);
                    map.put("idList", topicResponse.joinItemIds());
                    Analytics.report(map);
                } else {// 已加载
                    ZoneBannerItem topicItem;
                    // Every item of a later 201 answer is marked, since none is compared with
                    // loadedIds.
                    for (int i = 0; i < topicResponse.getItems().size(); i++) {
                        topicItem = topicResponse.getItems().get(i);
                        VersionBean topVersion = topicItem.getAppInfo().getSoftInfo().getVersionBean();
                        if (topVersion != null) {
                            topVersion.putExtra("isNorlaRenReported", 0);
                        }
                    }
                }
            } else if (sectionId == 202) {// 热门游戏
                if (topicResponse.getTitles() == null || topicResponse.getTitles().isEmpty()) {// 没有数据, 直接返回.
                    return;
                }

                List<ZoneBannerItem> itemsList = topicResponse.getItems();
                if (adapter.getCurrentHotGame() == null) {// 热门游戏加载, 初始化上报
                    Analytics.putPage(map, "腾讯聚合页",
                            "腾讯聚合页_热门游戏");
                    Analytics.putElement(map, "topic", String.valueOf(sectionId));
                    map.put("isNorlaRen", 1);
                    map.put("sceneId", sectionId);
                    map.put("tzLocationId", 2);
                    map.put("sourceScene", 305);
                    map.put("idList", topicResponse.joinItemIds());
                    Analytics.report(map);

                    // Refilled only on a first 202 answer, so each load starts from that page's
                    // ids; a 202 answer without titles returns above and keeps the old ids.
                    loadedIds.clear();
                    for (ZoneBannerItem topicItem : itemsList) {
                        loadedIds.add(topicItem.getId());
                    }
                } else {// 分页加载数据
                    // Later answers mark every item and add unseen ids, unlike markReportedItems,
                    // which marks only repeats.
                    for (ZoneBannerItem topicItem : itemsList) {
                        VersionBean version = topicItem.getAppInfo().getSoftInfo().getVersionBean();
                        if (version != null) {
                            version.putExtra("isNorlaRenReported", 0);
                        }

                        if (!loadedIds.contains(topicItem.getId())) {
                            loadedIds.add(topicItem.getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查是否有重复的数据并把重复的数据做个标记，避免重复上报.
     */
    private void markReportedItems(Object object) {
        // Example: with loadedIds a, b, c, a page holding c and d marks c's VersionBean with
        // isNorlaRenReported 0 and leaves loadedIds as a, b, c, d. Non-card answers are ignored.
        if (object == null || !(object instanceof ZoneCardGroup)) {
            return;
        }
        ZoneCardGroup topicResponse = (ZoneCardGroup) object;
        ZoneBannerItem topicItem;
        VersionBean topVersion;
        for (int i = 0; i < topicResponse.getItems().size(); i++) {// 本次加载的数据
            topicItem = topicResponse.getItems().get(i);
            // contains is a linear search, so each page costs its item count times the stored ids.
            if (loadedIds.contains(topicItem.getId())) {
                topVersion = topicItem.getAppInfo().getSoftInfo().getVersionBean();
                if (topVersion != null) {
                    topVersion.putExtra("isNorlaRenReported", 0);
                }
            } else {// 无重复
                loadedIds.add(topicItem.getId());
            }
        }
    }

    @Override
    public void onPause() {
        // The loop stops while the fragment is paused; onResume restarts it with a new 4500 ms
        // delay.
        super.onPause();
        Logger.debug(tag, "onPause");

        // 停止自动滚动
        stopAutoRefresh();

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(tag, "onResume");
        // Creates the handler if needed; a tick is scheduled only once the section 103 task
        // exists, so resuming before that answer schedules nothing.
        startAutoRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Layout manager for the list that drops index errors during layout and lays out extra space.
     */
    private class SafeLinearLayoutManager extends LinearLayoutManager {

        public SafeLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
            try {
                // An IndexOutOfBoundsException thrown during layout is printed and dropped instead
                // of crashing.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected int getExtraLayoutSpace(RecyclerView.State state) {
            // 360 px beyond the visible area are laid out, so rows just off screen exist before
            // they scroll in.
            return 360;
        }
    }
}
