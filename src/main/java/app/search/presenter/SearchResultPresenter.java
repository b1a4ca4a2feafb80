/*
 * Drives a paged search-result screen whose data source is a SearchApp built from the screen
 * arguments. On the first page, getData also starts requests for extra apps, recommendations and
 * related words, each answered through a weakly held callback. update splits each loaded page into
 * a top block of at most four slots, shared with the extra apps, and a list below it. mergeResults
 * removes recommendations that duplicate those results and hands every block to the ResultView. It
 * runs again whenever a page or side request completes, redrawing from the current state.
 */
package app.search.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import view.ResultView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.LabelAppRequest;
import cn.dradaria.lorlavio.model.SearchModel;
import cn.dradaria.lorlavio.presenter.BaseAppPresenter;
import cn.dradaria.lorlavio.ui.appdetail.LabelAppListActivity;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.EventReporter;

import com.zte.quickgame.R;

import app.config2.InstanceProvider;
import app.config2.ObservableDataList;
import app.config2.PagedList;
import app.config2.SearchApp;

import app.request.ResponseCallback;

import app.device.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SearchResultPresenter extends BaseAppPresenter {

    private ResultView view;
    /**
     * Count passed to the related-words request.
     */
    private int initialCount = 8;
    private boolean recommendLoaded;
    private SearchApp searchRequest;
    /**
     * Apps shown in the list below the top block; on later pages it is replaced by the items
     * beyond the top block.
     */
    private List<CollectApp> recommendApps;
    /**
     * Apps in the top block, filled from the first page up to getRemainingSlots items.
     */
    private List<CollectApp> resultApps;
    /**
     * Extra items added by ExtraListCallback; their count reduces the top-block slots.
     */
    private List<AppointmentItem> extraApps;
    private SearchModel recommendResult;
    private Context context;

    public SearchResultPresenter(Context context, ResultView view, Bundle bundle) {
        super(view, bundle);
        this.view = view;
        this.resultApps = new ArrayList<>();
        this.recommendApps = new ArrayList<>();
        this.extraApps = new ArrayList<>();
        loadEnabled = true;
        this.context = context;
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        // Only notifications with a null argument are handled here; others are left to the
        // superclass.
        if (arg != null) {
            return;
        }
        // The keyword is reported on every handled first-page update, before the loading check.
        if (firstPage) {
            reportKeyword();
        }
        // While a page is loading, nothing is shown and the load-more state is not checked.
        if (dataList.isLoading()) {
            return;
        } else if (searchRequest != null && "wandoujia_source".equals(searchRequest.getSource())) {
            view.setListData(wrapList(dataList.getItems()));
        } else if (dataList.getItems() != null) {
            // The page's items are copied into a CopyOnWriteArrayList before splitting.
            List<CollectApp> searchResults = new CopyOnWriteArrayList<>(dataList.getItems());
            int size = searchResults.size();
            // Later pages send only items beyond the top block to the list. For example, a top
            // block of 3 items from the first split puts items 3 to 9 of 10 in the list.
            if (!firstPage && size > resultApps.size()) {
                this.recommendApps = searchResults.subList(resultApps.size(), size);
            } else {
                distributeResults(searchResults);
            }
            mergeResults(extraApps, recommendResult);
        } else {
            return;
        }
        checkLoadMoreEnd();
    }

    private void checkLoadMoreEnd() {
        if (dataList.hasMore() && view != null) {
            view.loadMoreNoData();
        }
    }

    private void reportKeyword() {
        // Only requests from the default source are reported; with no request, nothing is sent.
        if (searchRequest != null) {
            if ("nubia".equals(searchRequest.getSource())) {
                EventReporter.reportKeyword(searchRequest.getSearchKey());
            }
        }
    }

    @Override
    protected int getPageSize() {
        return 10;
    }

    @Override
    protected String getErrorMessage(AppException e) {
        // One error code maps to the nothing-found string resource; any other error, or null, uses
        // the base message.
        if (e != null && e.getCode() == 23007) {
            return AppContext.getAppResources().getString(R.string.sorry_search_nothing);
        }
        return super.getErrorMessage(e);
    }

    @Override
    protected ObservableDataList<CollectApp> createDataSource(Bundle params) {
        // Reads keyword, key_source and isGameSpace, which is false when absent. The SearchApp is
        // both request and data list, and getData and update rely on the searchRequest field set
        // here.
        searchRequest = new SearchApp(params.getString("keyword"));
        searchRequest.setSource(params.getString("key_source"));
        if (params.getBoolean("isGameSpace",false)) {
            searchRequest.setGsSearch(true);
        }
        return searchRequest;
    }

    /**
     * Opens the recommendation's topic if it has one, otherwise its label list; does nothing
     * before recommendations arrive or when neither exists.
     */
    public void openLabelOrTopic(Context context) {
        if (recommendResult != null) {
            TopicBean topic = recommendResult.getTopic();
            if (topic != null) {
                CommonRouteActivityUtils.openTopicFromList(context, topic);
            } else {
                LabelAppRequest labelApps = recommendResult.getExtra();
                if (labelApps != null) {
                    LabelAppListActivity.startLabelAppListActivity(context,labelApps.getLabelName(),labelApps.getLabelId());
                }
            }
        }
    }

    @Override
    public void getData() {
        // The base page load runs first; side requests are skipped while InstanceProvider reports
        // blocked.
        super.getData();
        if (InstanceProvider.getInstance().isBlocked()) {
            return;
        }
        // Side requests go out only for the first page and only for non-alternate sources; later
        // pages reuse the stored extras and recommendations in update.
        if (firstPage && !"wandoujia_source".equals(searchRequest.getSource())) {
            AppStore.getInstance().getRecommendData().requestSearchApps(searchRequest.getSearchKey(), new ExtraListCallback(this));

            // search recommendations are only requested inside the store app itself
            if ("cn.dradaria.lorlavio".equals(context.getPackageName())) {
                SearchModel searchRecommend = new SearchModel(searchRequest);
                searchRecommend.load(new RecommendCallback(this));
            }


            // Related words come back to ResultListCallback, which hands them to showExtraApps.
            AppStore.getInstance().getRecommendData().searchRelatedWords(initialCount, searchRequest.getSearchKey(), new ResultListCallback(this));
        }
    }

    private void mergeResults(List<AppointmentItem> extraApps, SearchModel recommendRequest) {
        // Nothing is shown until at least one page item exists, so a callback arriving before the
        // first page only leaves its data stored.
        if (resultApps.size() > 0 || recommendApps.size() > 0) {
            if (recommendRequest != null && recommendRequest.getItems() != null) {
                List<CollectApp> searchRecommend = recommendRequest.getItems();
                List<CollectApp> exactSameList = new ArrayList<>();
                List<CollectApp> sameVipList = new ArrayList<>();
                List<CollectApp> sameUnVipList = new ArrayList<>();
                List<CollectApp> sameList3 = new ArrayList<>();
                long stime = System.currentTimeMillis();
                Logger.infoFormatted("SearchResultPresenter", "start time" + stime);
                // drop recommendations that duplicate apps already in the search results
                for (CollectApp appInfo : searchRecommend) {
                    for (CollectApp appInfo2 : resultApps) {
                        if (TextUtils.equals(appInfo.getAppInfo().getPackageName(), appInfo2.getAppInfo().getPackageName())) {
                            exactSameList.add(appInfo);
                        }
                    }
                    // For a recommendation matching a list item, the recommendation is dropped
                    // when that item has VIP type 1; otherwise the list item is dropped and the
                    // recommendation kept.
                    for (int i = 0, size = recommendApps.size(); i < size; i++) {
                        if (TextUtils.equals(appInfo.getAppInfo().getPackageName(), recommendApps.get(i).getAppInfo().getPackageName())) {
                            if (recommendApps.get(i).getAppInfo().getVipType() == 1) {
                                sameVipList.add(appInfo);
                            } else {
                                sameUnVipList.add(recommendApps.get(i));
                            }
                        }
                    }
                }
                // Removals run after both loops, so no list changes while it is iterated. Example:
                // recommendations A, B and C, a top block holding A, and a list holding B with VIP
                // type 1 and C with another type. A and B leave the recommendations, and C leaves
                // the list.
                searchRecommend.removeAll(exactSameList);
                searchRecommend.removeAll(sameVipList);
                recommendApps.removeAll(sameUnVipList);
                // A recommendation without an icon URL is also removed when its package matches
                // one of the first three list items; factLength caps the scan at the list size
                // when fewer than three remain.
                for (CollectApp appInfo1 : searchRecommend) {
                    int factLength = recommendApps.size() < 3 ? recommendApps.size() : 3;
                    for (int i = 0; i < factLength; i++) {
                        if (appInfo1.getAppInfo().getIconUrl() == null) {
                            if (TextUtils.equals(appInfo1.getAppInfo().getPackageName(), recommendApps.get(i).getAppInfo().getPackageName())) {
                                sameList3.add(appInfo1);
                            }
                        }
                    }
                }
                searchRecommend.removeAll(sameList3);
                long etime = System.currentTimeMillis();
                Logger.infoFormatted("SearchResultPresenter", "searchRecommend Size %d mSearchAppList size %d exactSameList size %d sameVipList size %d sameUnVipList size %d sameList3 size %d"
                        , searchRecommend.size(), recommendApps.size(), exactSameList.size(), sameVipList.size(), sameUnVipList.size(), sameList3.size());
                Logger.infoFormatted("SearchResultPresenter", "end time" + etime + ";----" + (etime - stime));
                // prepare runs before getTopItems, which supplies the recommendation block shown
                // under a fixed heading.
                recommendRequest.prepare();
                view.showResults(extraApps, wrapList(resultApps), recommendRequest.getTopItems(), "为你推荐", false);
            } else {
                // Without recommendations the top block is shown alone; after an extra-app
                // failure, the extras passed in are null.
                view.showResults(extraApps, wrapList(resultApps), null, null, false);
            }
            // The list part is set on every merge, after the top blocks.
            view.setListData(wrapList(recommendApps));

            checkLoadMoreEnd();
        }
    }

    /**
     * Called by RecommendCallback only when the recommendation result has at least one item.
     */
    protected abstract void loadRecommend(String keyword);

    private void distributeResults(List<CollectApp> searchResults) {
        // The top block takes at most getRemainingSlots items, and the rest go to the list.
        // Example: one extra app leaves 3 slots, so a 10-item first page puts 3 in the top block
        // and 7 in the list; with four or more extras, every item goes to the list.
        int normalRemaining = getRemainingSlots() > searchResults.size() ? searchResults.size() : getRemainingSlots();
        for (int i = 0, size = searchResults.size(); i < size; i++) {
            if (i < normalRemaining) {
                resultApps.add(searchResults.get(i));
            } else {
                recommendApps.add(searchResults.get(i));
            }
        }
    }

    protected int getRemainingSlots() {
        // Four top-block slots are shared with the extra apps; extras arriving after the first
        // page was split do not redo the split.
        return 4 - extraApps.size();
    }

    public void openAppDetail(Context context, AppointmentItem item) {
        // The appointment detail screen is opened with a fixed source label.
        CommonRouteActivityUtils.openAppointmentDetail(context, item, "搜索结果");
    }

    /**
     * Each callback holds the presenter weakly, so a pending request does not keep it reachable;
     * if it has been collected, the response is dropped.
     */
    private static class ResultListCallback implements ResponseCallback {

        private WeakReference<SearchResultPresenter> presenterRef;

        public ResultListCallback(SearchResultPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(Object stuffList, String tag) {
            SearchResultPresenter presenter = presenterRef.get();
            if (presenter != null) {
                Logger.debugFormatted("SearchResultPresenter", "onSuccess with tag:" + tag);
                // The result is taken as a raw ArrayList and passed unchanged to the view;
                // failures are only logged.
                ArrayList words = (ArrayList) stuffList;
                presenter.view.showExtraApps(words);
            }
        }

        @Override
        public void onFailure(AppException e, String tag) {
            Logger.debugFormatted("SearchResultPresenter", " onError:" + e.getDescription() + ",tag:" + tag);
        }
    }

    private static class RecommendCallback implements ResponseCallback<SearchModel> {

        private WeakReference<SearchResultPresenter> presenterRef;

        public RecommendCallback(SearchResultPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(SearchModel recommendResult, String tag) {
            SearchResultPresenter presenter = presenterRef.get();
            if (presenter != null) {
                // The result counts as loaded whether the request succeeded or failed.
                presenter.recommendLoaded = true;
                if (recommendResult != null) {
                    presenter.recommendResult = recommendResult;
                    List<CollectApp> searchRecommend = recommendResult.getItems();

                    // The merge runs before loadRecommend, so the view is updated ahead of the
                    // exposure report.
                    presenter.mergeResults(presenter.extraApps, presenter.recommendResult);
                    if (searchRecommend != null && searchRecommend.size() > 0) {
                        presenter.loadRecommend(presenter.searchRequest.getSearchKey());
                    }
                } else {
                    presenter.mergeResults(presenter.extraApps, null);
                }
            }
        }

        @Override
        public void onFailure(AppException e, String tag) {
            SearchResultPresenter presenter = presenterRef.get();
            if (presenter != null) {
                presenter.recommendLoaded = true;
                presenter.mergeResults(presenter.extraApps, null);
            }
        }
    }

    private static class ExtraListCallback implements ResponseCallback {

        private WeakReference<SearchResultPresenter> presenterRef;

        public ExtraListCallback(SearchResultPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(Object data,String tag) {
            SearchResultPresenter presenter = presenterRef.get();
            if (presenter != null) {
                PagedList searchExtra = (PagedList) data;
                // Extra items are appended, so a repeated response adds to those already held.
                presenter.extraApps.addAll(searchExtra.getItems());
                presenter.mergeResults(presenter.extraApps, presenter.recommendResult);
            }
        }

        @Override
        public void onFailure(AppException e,String tag) {
            SearchResultPresenter presenter = presenterRef.get();
            if (presenter != null) {
                // On failure the merge still runs, so the page appears, just without an extra
                // block.
                presenter.mergeResults(null, presenter.recommendResult);
            }
        }
    }
}
