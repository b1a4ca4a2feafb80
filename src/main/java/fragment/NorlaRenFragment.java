/*
 * Shows a pull-to-refresh list filled from four sections that are requested through a
 * NorlaRenPresenter with codes 102, 201, 103 and 202. The answers come back through the
 * LoadCallback methods, and each first-load answer, success or failure, adds one entry to the
 * adapter. Once the adapter's total count reaches 4, the refresh ends and an empty view may be
 * shown. Pulling up fetches further pages of the 202 section, and the isRefreshing and
 * isLoadingMore flags keep one load running at a time. Exposures are reported through
 * DataAccessManager, and after a scene-103 group arrives a handler tick auto-scrolls the adapter
 * every 4500 ms.
 */
package fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullRefreshLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshRecyclerView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.config2.ZoneBannerGroup;
import app.config2.ZoneBannerInfo;
import app.config2.ZoneBannerItem;
import app.config2.ZoneCardGroup;

import app.device.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.adapter.NorlaRenAdapter;
import app.norlaren.NorlaRenPresenter;
import loadmore.DividerItemDecoration;
import cn.dradaria.lorlavio.base.BaseFragment;
import paystatus.SvipPayStatusView;
import load.LoadCallback;

@Instrumented
public class NorlaRenFragment extends BaseFragment<SvipPayStatusView> implements LoadCallback {
    private PullToRefreshRecyclerView refreshLayout = null;
    private EmptyViewLayout emptyView = null;
    private NorlaRenAdapter adapter = null;

    /**
     * Created lazily by startAutoRefresh and set back to null in onDetach; RefreshTask checks it
     * for null before sending.
     */
    private TimeoutHandler handler = null;
    /**
     * Stays null until the first scene-103 banner group loads; while it is null, startAutoRefresh
     * only cancels and posts nothing.
     */
    private RefreshTask refreshTask = null;

    /**
     * refresh and loadMore each return early while either this flag or isLoadingMore is set, so
     * only one load is ever in flight.
     */
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;

    /**
     * Ids of section-202 items that have already been exposed; later pages and refreshes compare
     * against it to flag repeated items. It is cleared only when the whole group is reported
     * again.
     */
    private List<String> reportedIds = new ArrayList<String>();

    /**
     * Assigns the inherited presenter field; this has to happen before requestData, which calls
     * the presenter at once.
     */
    private void initPresenter() {
        presenter = new NorlaRenPresenter(this);
        presenter.init();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;

        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.fragment_norlaren, container, false);
        } else {

            view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_norlaren, container, false);
        }
        // Views come first, then the presenter, then the request, because requestData clears the
        // adapter and calls the presenter, so both must already exist.
        initViews(view);
        initPresenter();
        requestData();

        // Reports one page-level exposure each time the content view is created.
        Map map = new HashMap();
        DataAccessManager.putWhereInfoShort(map, "列表页", "腾讯聚合页");
        DataAccessManager.reportLocationExposureSimple(map);
        return view;
    }

    private void initViews(View view) {
        refreshLayout = (PullToRefreshRecyclerView)view.findViewById(R.id.tencent_zone_recycler_view);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullUpToRefresh(PullRefreshLayout<RecyclerView> refreshView) {
                loadMore();
            }

            @Override
            public void onPullDownToRefresh(PullRefreshLayout<RecyclerView> refreshView) {
                refresh();
            }
        });
        emptyView = (EmptyViewLayout)view.findViewById(R.id.empty_view_layout);
        RecyclerView recyclerView = this.refreshLayout.getRefreshableView();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // onLoadSuccess later casts the layout manager back to SafeLinearLayoutManager, so both
        // places must use this type.
        LinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setInitialPrefetchItemCount(4);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(getContext(), R.drawable.divider_vertical_10, 1,
                        getResources().getDimensionPixelOffset(R.dimen.ns_6_dp)));
        adapter = new NorlaRenAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each of the four presenter calls is answered by exactly one LoadCallback method, and the
     * fourth answer completes the refresh.
     */
    private void requestData() {
        adapter.clearData();
        presenter.onPayStateChanged(102);
        presenter.onResultCode(201);

        presenter.onPayStateChanged(103);
        presenter.onResultCode(202);
    }

    private void loadMore() {
        Logger.debugFormatted(TAG, "loadMore.");
        if (isRefreshing) {
            Logger.debugFormatted(TAG, "loadMore,isRefreshing return.");
            return;
        }
        if (isLoadingMore) {
            Logger.debugFormatted(TAG, "loadMore,isLoadingMore return.");
            return;
        }
        // If getPage() is 2 and getPosition() is 2, page becomes 3, which is greater than 2, so
        // the pull-up ends without sending a request.
        int page = adapter.getPage() + 1;
        if (page > adapter.getPosition()) {
            Logger.debugFormatted(TAG, "loadMore current page is all, return.");
            refreshLayout.onRefreshComplete();
            return;
        }
        Logger.debugFormatted(TAG, "loadMore,load more data.");
        isLoadingMore = true;
        // Requests that page for code 202; the answer returns through onLoadSuccess while
        // isLoadingMore is still true and takes the load-more branch.
        presenter.onProgressUpdated(202, page);
    }

    /**
     * Message what 1 is the tick: each one scrolls the adapter and schedules the next tick.
     */
    @SuppressLint("HandlerLeak")
    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                onRefreshTick();
            }
        }
    }

    /**
     * Sends the tick only while the handler still exists, so a run after onDetach does nothing.
     */
    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * The pending tick is cancelled first so that at most one is ever queued, and then refreshTask
     * is posted to run in 4500 ms.
     */
    public void startAutoRefresh() {
        if (handler == null) {
            handler = new TimeoutHandler();
        }
        stopAutoRefresh();
        if (refreshTask != null) {
            handler.postDelayed(refreshTask, 4500);
        }
    }

    /**
     * Both the queued message and the pending Runnable are removed, because a tick can be waiting
     * in either stage.
     */
    public void stopAutoRefresh() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeCallbacks(refreshTask);
        }
    }

    /**
     * When the adapter's getter for a section returns null, one location exposure is reported for
     * the whole group. Otherwise the group's items get isNorlaRenReported = 0 on their
     * VersionBean.
     */
    private void reportExposure(Object object) {
        Map map = new HashMap();

        if (object instanceof ZoneBannerGroup) {
            ZoneBannerGroup bannerGroup = (ZoneBannerGroup) object;
            int scene = bannerGroup.getScene();
            if (scene == 102) {

                // A missing or empty banner list reports nothing and flags nothing.
                if (bannerGroup.getBanners() == null || bannerGroup.getBanners().isEmpty()) {
                    return;
                }
                // Expects the first banner's app and soft info to be present; only the first
                // banner is used.
                ZoneBannerInfo bannerInfo = bannerGroup.getBanners().get(0);
                if (adapter.getTopBanner() == null) {
                    DataAccessManager.putWhereInfoShort(map, "腾讯聚合页", "腾讯聚合页_顶部大卡");
                    DataAccessManager.putLocation(map, "banner", String.valueOf(scene));
                    map.put("banner_type", "一拖一");
                    map.put("isNorlaRen", 1);
                    map.put("sceneId", scene);
                    map.put("tzLocationId", 2);
                    map.put("sourceScene", 305);
                    map.put("idList", bannerInfo.getId());
                    DataAccessManager.reportLocationExposureSimple(map);
                } else {
                    VersionBean version = bannerInfo.getAppInfo().getSoftInfo().getVersionBean();
                    if (version != null) {
                        version.put("isNorlaRenReported", 0);
                    }
                }
            } else if (scene == 103) {
                if (bannerGroup.getBanners() == null || bannerGroup.getBanners().isEmpty()) {
                    return;
                }
                if (adapter.getEditorRecommend() == null) {
                    List<ZoneBannerInfo> bannerInfos = bannerGroup.getBanners();
                    DataAccessManager.putWhereInfoShort(map, "腾讯聚合页", "腾讯聚合页_小编力荐");
                    DataAccessManager.putLocation(map, "banner", String.valueOf(scene));
                    map.put("banner_type", "一拖多");
                    map.put("isNorlaRen", 1);
                    map.put("sceneId", scene);
                    map.put("tzLocationId", 2);
                    map.put("sourceScene", 305);
                    map.put("idList", bannerGroup.joinBannerIds());
                    // A copy is reported because the loop below keeps writing into map.
                    DataAccessManager.reportLocationExposureSimple(new HashMap<>(map));
                    AppVersionModel appVersionModel;
                    // The map keeps the group fields. Each pass overwrites idList with this
                    // banner's id before a copy goes with its game exposure.
                    for (ZoneBannerInfo bannerInfo: bannerInfos) {
                        map.put("idList", bannerInfo.getId());
                        appVersionModel = null;
                        // 设置softItemId、softId、source
                        if (bannerInfo.getAppInfo() != null && bannerInfo.getAppInfo().getSoftInfo() != null
                                && bannerInfo.getAppInfo().getSoftInfo() != null && bannerInfo.getAppInfo().getVersionModel() != null) {
                            appVersionModel = bannerInfo.getAppInfo().getVersionModel();
                            if (appVersionModel.getVersion() != null) {
                                map.put("softItemId", appVersionModel.getVersion().getSoftItemId());
                                map.put("softId", bannerInfo.getAppInfo().getSoftInfo().getSoftId());
                                map.put("source", appVersionModel.getVersion().getSource());
                            }
                        }
                        // Only banners that have a version model get a game exposure, and the
                        // model's JSON string is passed along with it.
                        if (appVersionModel != null) {
                            JSONObject j = appVersionModel.toJson();
                            DataAccessManager.reportGameExposure(new HashMap<>(map), j instanceof JSONObject ? JSONObjectInstrumentation.toString(j) : j.toString());
                        }
                    }
                }
            }
        } else if (object instanceof ZoneCardGroup) {
            ZoneCardGroup cardGroup = (ZoneCardGroup) object;
            int index = cardGroup.getIndex();
            if (index == 201) {
                // A group without titles is skipped entirely, even when it has items.
                if (cardGroup.getTitles() == null || cardGroup.getTitles().isEmpty()) {
                    return;
                }
                if (adapter.getDailyRecommend() == null) {
                    DataAccessManager.putWhereInfoShort(map, "腾讯聚合页", "腾讯聚合页_今日精选");
                    DataAccessManager.putLocation(map, "topic", String.valueOf(index));
                    map.put("isNorlaRen", 1);
                    map.put("sceneId", index);
                    map.put("tzLocationId", 2);
                    map.put("sourceScene", 305);
                    map.put("idList", cardGroup.joinItemIds());
                    DataAccessManager.reportLocationExposureSimple(map);
                } else {
                    for (ZoneBannerItem bannerItem : cardGroup.getItems()) {
                        VersionBean version = bannerItem.getAppInfo().getSoftInfo().getVersionBean();
                        if (version != null) {
                            version.put("isNorlaRenReported", 0);
                        }
                    }
                }
            } else if (index == 202) {
                if (cardGroup.getTitles() == null || cardGroup.getTitles().isEmpty()) {
                    return;
                }
                List<ZoneBannerItem> bannerItems = cardGroup.getItems();
                if (adapter.getHotGame() == null) {
                    DataAccessManager.putWhereInfoShort(map, "腾讯聚合页", "腾讯聚合页_热门游戏");
                    DataAccessManager.putLocation(map, "topic", String.valueOf(index));
                    map.put("isNorlaRen", 1);
                    map.put("sceneId", index);
                    map.put("tzLocationId", 2);
                    map.put("sourceScene", 305);
                    map.put("idList", cardGroup.joinItemIds());
                    DataAccessManager.reportLocationExposureSimple(map);
                    // A fresh group report resets reportedIds to exactly this group's item ids, so
                    // later pages compare against it.
                    reportedIds.clear();
                    for (ZoneBannerItem bannerItem : bannerItems) {
                        reportedIds.add(bannerItem.getId());
                    }
                } else {
                    for (ZoneBannerItem bannerItem : bannerItems) {
                        VersionBean version = bannerItem.getAppInfo().getSoftInfo().getVersionBean();
                        if (version != null) {
                            version.put("isNorlaRenReported", 0);
                        }
                        // The contains check keeps reportedIds free of duplicates; it is a linear
                        // search of the list.
                        if (!reportedIds.contains(bannerItem.getId())) {
                            reportedIds.add(bannerItem.getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrolls the adapter and then reschedules, giving one tick every 4500 ms until
     * stopAutoRefresh or onDetach stops it.
     */
    private void onRefreshTick() {
        NorlaRenAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.startAutoScroll();
            startAutoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debugFormatted(TAG, "onPause");
        // Pausing cancels the pending tick, and onResume schedules it again, but only once
        // refreshTask exists.
        stopAutoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debugFormatted(TAG, "onResume");
        startAutoRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debugFormatted(TAG, "onDestroyView");
        // Clears isRefreshing so that a rebuilt view can start a refresh again; the handler itself
        // is left for onDetach to drop.
        isRefreshing = false;
        stopAutoRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debugFormatted(TAG, "onDetach");
        if (handler != null) {
            // A null token removes every callback and message; the next startAutoRefresh then
            // builds a new handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onLoadSuccess(Object data) {
        Logger.debugFormatted(TAG, "onLoadSuccess");
        if (isLoadingMore) {
            // Runs before addHotGames so that repeated items in the new page are flagged before
            // the adapter receives them.
            recordReportedIds(data);
            adapter.addHotGames(data);
            // When the loaded page equals getPosition, only pull from start stays allowed, so no
            // further pull-up is possible until refresh switches the mode back.
            if (adapter.getPosition() == adapter.getPage()) {
                refreshLayout.setMode(PullRefreshLayout.Mode.PULL_FROM_START);
            }
            adapter.refreshData();
            RecyclerView recyclerView = refreshLayout.getRefreshableView();
            LinearLayoutManager layoutManager = (SafeLinearLayoutManager) recyclerView.getLayoutManager();
            int totalCount = recyclerView.getAdapter().getItemCount();
            int childCount = recyclerView.getChildCount();

            int itemHeight = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition()).getHeight();

            // Scrolls down by half the height of the last visible item when the list holds more
            // items than are attached as children; an item 300 px tall gives a 150 px scroll.
            if (totalCount > childCount) {
                recyclerView.scrollBy(0, itemHeight / 2);
            }

            isLoadingMore = false;
            refreshLayout.onRefreshComplete();
        } else {
            adapter.addItem(data);
            if (data != null) {
                reportExposure(data);
                // Only the first scene-103 group creates refreshTask and starts ticking; later
                // scene-103 groups keep the existing task.
                if (data instanceof ZoneBannerGroup && ((ZoneBannerGroup) data).getScene() == 103) {
                    if (refreshTask == null) {
                        refreshTask = new RefreshTask();
                        startAutoRefresh();
                    }
                }
            }

            // onLoadError, onLoadNoNet and onLoadNoData call addItem(null) at the same point, so
            // every section's answer moves this count toward 4.
            if (adapter.getTotalCount() == 4) {
                adapter.refreshData();
                isRefreshing = false;
                refreshLayout.onRefreshComplete();
                // The empty view takes the state of whichever callback delivered the fourth
                // answer: no data here, and error or no network in the other callbacks.
                if (adapter.isEmpty()) {
                    emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Ids already in reportedIds get isNorlaRenReported = 0 on their VersionBean, and unseen
     * ids are appended. Null or any type other than ZoneCardGroup does nothing.
     */
    private void recordReportedIds(Object data) {
        if (data == null || !(data instanceof ZoneCardGroup)) {
            return;
        }
        ZoneCardGroup zoneCardGroup = (ZoneCardGroup) data;
        List<ZoneBannerItem> bannerItems = zoneCardGroup.getItems();
        for (ZoneBannerItem zoneBannerItem: bannerItems) {
            if (reportedIds.contains(zoneBannerItem.getId())) {
                VersionBean version = zoneBannerItem.getAppInfo().getSoftInfo().getVersionBean();
                if (version != null) {
                    version.put("isNorlaRenReported", 0);
                }
            } else {
                reportedIds.add(zoneBannerItem.getId());
            }
        }
    }

    @Override
    public void onLoadError(String message) {
        Logger.debugFormatted(TAG, "onLoadError");
        // A failed load-more only clears the flag and ends the pull animation; the adapter is left
        // as it was.
        if (isLoadingMore) {
            isLoadingMore = false;
            refreshLayout.onRefreshComplete();
        } else {
            adapter.addItem(null);
            if (adapter.getTotalCount() == 4) {
                adapter.refreshData();
                isRefreshing = false;
                refreshLayout.onRefreshComplete();
                if (adapter.isEmpty()) {
                    emptyView.setState(EmptyViewLayout.STATE_ERROR);
                    // The message is shown only when the error is the fourth answer and the
                    // adapter is empty.
                    emptyView.setErrorText(message);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onLoadNoNet() {
        Logger.debugFormatted(TAG, "onLoadNoNet");
        if (isLoadingMore) {
            isLoadingMore = false;
            refreshLayout.onRefreshComplete();
        } else {
            adapter.addItem(null);
            if (adapter.getTotalCount() == 4) {
                adapter.refreshData();
                isRefreshing = false;
                refreshLayout.onRefreshComplete();
                if (adapter.isEmpty()) {
                    emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onLoadNoData() {
        Logger.debugFormatted(TAG, "onLoadNoData");
        if (isLoadingMore) {
            isLoadingMore = false;
            refreshLayout.onRefreshComplete();
        } else {
            adapter.addItem(null);
            if (adapter.getTotalCount() == 4) {
                adapter.refreshData();
                isRefreshing = false;
                refreshLayout.onRefreshComplete();
                if (adapter.isEmpty()) {
                    emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Each request either returns early or sets isRefreshing; the flag is cleared only when the
     * fourth answer arrives or the view is destroyed.
     */
    public void refresh() {
        Logger.debugFormatted(TAG, "refresh.");
        if (isLoadingMore) {
            Logger.debugFormatted(TAG, "refresh,isloadingMore return.");
            return;
        }
        if (isRefreshing) {
            Logger.debugFormatted(TAG, "refresh, isRefreshing return.");
            return;
        }
        Logger.debugFormatted(TAG, "refresh,load data.");
        // Switches the mode back to BOTH because loading the last page restricted pulling to the
        // start.
        refreshLayout.setMode(PullRefreshLayout.Mode.BOTH);
        isRefreshing = true;
        requestData();
    }

    private class SafeLinearLayoutManager extends LinearLayoutManager
    {

        public SafeLinearLayoutManager(Context context) {
            super(context);
        }

        // 布局时可能抛出IndexOutOfBoundsException，捕获后只打印
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected int getExtraLayoutSpace(RecyclerView.State state) {
            // Lays out 4 * 90 = 360 extra pixels beyond the visible area.
            return 4*90;
        }
    }
}
