/*
 * Drives a recommendation list page by loading three sources and merging them into one
 * TopicDataSet for the view: a hot-recommend topic, a daily-recommend topic and a paged exhibition
 * list. Requests go out through AppStore, and main-thread event-bus subscribers receive the
 * resulting models. Each subscriber unregisters the previous model, registers the new one and
 * starts its load. Registered models and loading ad banners notify this presenter through
 * update(), which rebuilds the exhibition list or pushes fresh list data to the view. Subclasses
 * supply the topic request type, the exhibition request and exposure and click reporting.
 */
package app.recommend.presenter;

import android.content.Context;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.BaseList;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.model.ExhibitionPositionType;
import cn.dradaria.lorlavio.model.RecommendSource;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;
import cn.dradaria.lorlavio.ui.main.IRecommendPresenter;
import cn.dradaria.lorlavio.ui.main.GenericListView;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import com.android.volley.NoConnectionError;
import com.zte.quickgame.R;

import app.ads.AdBannerItem;
import app.config2.InstanceProvider;
import app.config2.ObservableDataList;
import app.config2.RecommendListRequest;
import hook.HookSource;
import contract.TopicItemSource;
import app.topic.TopicDataSet;
import app.util2.AppLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 推荐页通用逻辑
 *
 * @param <T> 页面视图
 */
public abstract class BaseRecommendPresenter<T extends GenericListView<TopicItemSource>> extends BasePresenter2 implements IRecommendPresenter {
    /**
     * Null until the first topic result arrives; while null, reloadTopic requests the topic itself
     * instead of reloading it.
     */
    protected TopicModel hotRecommendTopic;
    protected TopicModel recommendDaily;
    protected RecommendListRequest exhibitionHall;
    /**
     * Ad banners whose load has started and not yet notified back; while any remain,
     * loadExhibitionData will not fetch the next exhibition page.
     */
    protected Vector<Object> loadingItems = new Vector<>();
    /**
     * Registered models keyed by their data source, kept in step with observer registration by
     * registerModel and unregisterModel so update() can find which model notified.
     */
    protected HashMap<Object, ObservableDataList> observedModels = new HashMap<>();

    protected T view;
    protected String type;

    /**type：用于区分是哪一个页面的逻辑，如 game_recommend*/
    public BaseRecommendPresenter(T view, String type) {
        this.view = view;
        this.type = type;
    }

    /**
     * Set by hideLoading so the next loadExhibitionData requests page 1 again instead of the next
     * page; cleared as soon as that request is sent.
     */
    protected boolean refreshAll;
    /**
     * Set when a topic or exhibition request fails and cleared by a topic result; refresh()
     * retries both loads only while it is set.
     */
    protected boolean loadFailed;

    @Override
    public void refresh(String key) {
        super.refresh(key);
        // Without an earlier failure, refresh does nothing beyond the base class.
        if (loadFailed) {// 先前加载失败
            this.reloadTopic();
            this.getData();
        }
    }

    @Override
    public void stopTopicLoad() {
        // Does nothing before a hot topic has arrived; otherwise asks that topic to load its
        // ranking with the configured topic page size.
        if (hotRecommendTopic != null) {
            hotRecommendTopic.loadRanking(InstanceProvider.getInstance().getTopicPageSize());
        }
    }

    @Override
    public void clear() {
        // Stops each model from notifying this presenter and drops it from observedModels; fields
        // left null are skipped.
        super.clear();
        if (hotRecommendTopic != null) {
            unregisterModel(this.hotRecommendTopic);
        }
        if (exhibitionHall != null) {
            unregisterModel(this.exhibitionHall);
        }
        if (recommendDaily != null) {
            unregisterModel(this.recommendDaily);
        }
    }

    /**
     * An existing hot topic reloads its hottest items; without one, the topic itself is requested
     * from AppStore.
     */
    private void reloadTopic() {
        if (hotRecommendTopic != null) {
            hotRecommendTopic.loadHottest(InstanceProvider.getInstance().getTopicPageSize());
        } else {
            this.requestTopicByType(getTopicRequestType());
        }
    }

    protected abstract RecommendSource getTopicRequestType();

    protected abstract void reportTopicExposure(TopicModel topic, String type);

    protected abstract void reportTopicClick(TopicModel topic, String type);

    protected abstract void reportBannerExposure(Banner mainModel, String type);

    private void requestTopicByType(RecommendSource type) {
        // The request tag is the fixed prefix followed by this instance's toString().
        AppStore.getInstance()
                .requestTopicByType(type, "request_get_topic_by_type_app_hot_recommend" + this.toString());
    }

    @Subscriber(mode = ThreadMode.MAIN, singlePost = true, tag = "request_get_topic_by_type_app_hot_recommend")
    public void getAppHotRecommandTopicByException(AppException e) {
        // The error page is shown only while the hot topic has no items, so a failed reload keeps
        // already visible data. A type 1 exception caused by a no-connection error gets the
        // no-network page; any other shows its message.
        loadFailed = true;
        if (hotRecommendTopic == null || hotRecommendTopic.getList() == null
                || hotRecommendTopic.getList().isEmpty()) {// 还没有加载到数据时才显示错误页
            if (e.getType() == 1 && e.getCause() instanceof NoConnectionError) {
                view.firstPageLoadingNoNet();
            } else {
                view.firstPageLoadingError(e.getMessage());
            }
        }
    }

    private void requestRecommendDaily() {
        AppStore.getInstance()
                .requestTopicByType(RecommendSource.RECOMMEND_DAILY, "queryRecommendDaily" + this.toString());
    }

    @Subscriber(mode = ThreadMode.MAIN, singlePost = true, tag = "queryRecommendDaily")
    public void onQueryRecommendDaily(TopicModel recommendDaily) {
        // The old daily topic is unregistered first so it no longer drives update(), and the new
        // one is registered before its load starts so its completion notification is seen.
        if (this.recommendDaily != null) {
            unregisterModel(this.recommendDaily);
        }
        this.recommendDaily = recommendDaily;
        AppLogger.debugFormatted("MainPresenter", "onQueryRecommendDaily");
        registerModel(this.recommendDaily);
        this.recommendDaily.loadHottest(InstanceProvider.getInstance().getTopicPageSize());
    }

    @Subscriber(mode = ThreadMode.MAIN, singlePost = true, tag = "request_get_topic_by_type_app_hot_recommend")
    public void getRecommandTopic(TopicModel topic) {
        // Any result clears the failure flag, even null; a null topic leaves hotRecommendTopic
        // null and shows the no-data page without registering anything.
        loadFailed = false;
        if (this.hotRecommendTopic != null) {
            unregisterModel(this.hotRecommendTopic);
        }
        this.hotRecommendTopic = topic;
        if (topic == null) {
            view.firstPageLoadingNoData();
        } else {
            registerModel(this.hotRecommendTopic);
            this.hotRecommendTopic.loadNewest(InstanceProvider.getInstance().getTopicPageSize());
        }
    }

    /**
     * 实时修改topicModel里面显示的item列表
     */
    protected void filterTopicItems(TopicModel topic) {
        try {
            boolean isBannerItem = topic.getParentResource() != null && topic.getParentResource() instanceof Banner;
            List items = topic.getList();
            if (items == null || items.size() == 0) return;
            int size = items.size();
            if (!isBannerItem && size > 0) {
                int remove = this.getPageSize(topic);
                if (size > remove) {
                    List filered = items.subList(0, remove);
                    topic.setList(filered);
                }
                reportTopicExposure(topic, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected abstract AdSlot2 getListRequest();

    /**
     * Keyed by data source, so registering a second model with the same source replaces the map
     * entry.
     */
    protected void registerModel(BaseList model) {
        observedModels.put(model.getDataSource(), model);
        model.addObserver(this);
    }

    protected void unregisterModel(BaseList model) {
        observedModels.remove(model.getDataSource());
        model.deleteObserver(this);
    }

    public void loadRecommendDaily() {
        // An existing daily topic is registered again and reloaded; without one, it is requested.
        if (this.recommendDaily != null) {
            registerModel(this.recommendDaily);
            this.recommendDaily.loadHottest(InstanceProvider.getInstance().getTopicPageSize());
        } else {
            requestRecommendDaily();
        }
    }

    public void loadExhibitionData() {
        // Page 1 is requested when nothing is loaded yet or a full refresh was asked. Otherwise
        // the next page loads, but only once no ad banner is still loading.
        if (exhibitionHall == null || refreshAll) {
            AppStore.getInstance().requestAppComments(getListRequest(), 1, InstanceProvider.getInstance().getExhibitionPageSize(), "request_exhibition" + toString());
            refreshAll = false;
        } else {
            AppLogger.debugFormatted("MainPresenter", "getRetAdItemListData()isRefreshAll-mLoadingList.size:" + loadingItems.size());
            if (loadingItems.size() > 0) return;
            loadNextPage();
        }
    }

    private void loadNextPage() {
        // Returns without action before the first page has arrived or once the last page is
        // reached.
        if (exhibitionHall == null) return;
        AppLogger.debugFormatted("MainPresenter", "nextPage()-mLoadingList" + loadingItems.size());

        if (exhibitionHall.isLastPage()) return;// 已经到最后一页
        // 加载下一页
        exhibitionHall.loadMore(InstanceProvider.getInstance().getExhibitionPageSize());
    }

    /**
     * Type 1 topics show 12 items. Type 3 topics other than the hot topic show 6. The hot topic
     * and every other type use the configured topic item count.
     */
    protected int getPageSize(TopicModel topic) {
        switch (topic.getTopic().getType()) {
            case 1:
                return 12;
            case 3:
                if (!isHotRecommendTopic(topic)) {
                    return 6;
                }
                return InstanceProvider.getInstance().getTopicItemCount();
            default:
                return InstanceProvider.getInstance().getTopicItemCount();
        }
    }

    /**
     * Called from update() once the hot or daily topic has finished loading; here it only reports
     * through reportTopicClick.
     */
    protected void handleTopicUpdate(TopicModel topic) {
        reportTopicClick(topic, type);
    }

    /**
     * Walks each exhibition entry by position type. Banners holding a topic product and plain
     * topics are trimmed by filterTopicItems, and every banner is reported. Ad slots with load
     * status 0 start loading with this presenter observing them and are tracked in loadingItems.
     */
    protected void buildExhibitionList() {
        if (exhibitionHall != null && exhibitionHall.getExhibitionList() != null) {
            List<ExhibitionModel> list = exhibitionHall.getExhibitionList();
            for (ExhibitionModel exhibitionModel : list) {
                ExhibitionPositionType type = exhibitionModel.getPositionType();
                switch (type) {
                    case BANNER:
                        Banner mainModel = (Banner) exhibitionModel.getData();
                        Object product = mainModel.getProduct();
                        if (product instanceof TopicModel) {
                            TopicModel topic = (TopicModel) product;
                            this.filterTopicItems(topic);
                        }
                        reportBannerExposure(mainModel, this.type);
                        break;
                    case TOPIC:
                        TopicModel topic = (TopicModel) exhibitionModel.getData();
                        this.filterTopicItems(topic);
                        break;
                    case ADPOSITION:
                        AdBannerItem adItem = (AdBannerItem) exhibitionModel.getData();
                        if (adItem.getLoadStatus() == 0) {
                            adItem.addObserver(this);
                            loadingItems.add(adItem);
                            adItem.load(AppContext.getInstance().getCurrentActivity(), null);
                        }
                        break;
                }

            }
        }
        // Runs even without an exhibition list, so topic data still reaches the view.
        updateListData(recommendDaily, hotRecommendTopic, exhibitionHall);
        if (exhibitionHall != null && exhibitionHall.isLastPage()) {
            view.loadMoreNoData();
        }
    }

    /**
     * Any of the three arguments may be null when that source has not arrived yet.
     */
    protected void updateListData(TopicModel recommendDaily, TopicModel hotRecommendTopic, RecommendListRequest exhibitionHall) {
        TopicDataSet dataset = new TopicDataSet(recommendDaily, hotRecommendTopic, exhibitionHall);
        view.setListData(dataset);
    }

    @Override
    public void hideLoading() {
        AppLogger.debugFormatted("MainPresenter", "forceRefresh");
        // Forces a full reload: refreshAll makes getData request exhibition page 1 again, and the
        // topic is reloaded or requested.
        refreshAll = true;
        this.reloadTopic();
        this.getData();
    }

    @Override
    public void getData() {
        this.loadExhibitionData();
    }

    @Subscriber(mode = ThreadMode.MAIN, singlePost = true, tag = "request_exhibition")
    public void getExhibitionHall(RecommendListRequest exhibitionHall) {
        // Ends the view's load-more state first, even for a null result, which is otherwise
        // ignored.
        view.loadMoreComplete();
        if (exhibitionHall == null) {
            return;
        }
        if (this.exhibitionHall != null) {
            this.unregisterModel(this.exhibitionHall);
        }
        this.exhibitionHall = exhibitionHall;
        registerModel(this.exhibitionHall);

        // A model still loading at this point is shown as the no-data error instead of building
        // the list.
        if (this.exhibitionHall.isLoading()) {
            view.firstPageLoadingError(AppContext.getAppResources().getString(R.string.no_data));
        } else {
            buildExhibitionList();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, singlePost = true, tag = "request_exhibition")
    public void getExhibitionHallByException(AppException e) {
        // Only marks the failure so the next refresh() retries; the view is left unchanged.
        loadFailed = true;
    }

    @Override
    public void onAppClick(Context context, AppInfoBean appInfoBean) {
        // The hook carries the RECOMMEND source name into the app detail screen.
        Hook hook = new Hook(HookSource.RECOMMEND.name());
        AppDetailPresenter2.startAppDetail(context, appInfoBean, hook);
    }

    @Override
    public void onBannerClick(Context context, Banner bannerModel) {
        CommonRouteActivityUtils.openBanner(context,bannerModel, HookSource.BANNER_COMMON.name());
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        view.loadMoreComplete();
        AppLogger.debugFormatted("MainPresenter", "update() " + observable + " data " + data);
        // A finished ad banner leaves loadingItems and drops all observers. Non-null data removes
        // it from the exhibition list; null data republishes the list with it included.
        if (observable instanceof AdBannerItem) {
            loadingItems.remove(observable);
            observable.deleteObservers();

            if (data != null) {
                exhibitionHall.getList().remove(observable);
            } else {

                updateListData(recommendDaily, hotRecommendTopic, exhibitionHall);
            }
            return;
        }

        // The registered model is found through the map keyed by data source.
        ObservableDataList observedModel = observedModels.get(observable);

        if (data != null) {
            // Non-null data from the exhibition model shows a load-more error and skips
            // rebuilding.
            if (observedModel.equals(exhibitionHall)) {
                view.loadMoreError("");
                return;
            }
        }

        if (observedModel.equals(hotRecommendTopic)) {

        }
        // An exhibition update rebuilds the whole list. A topic update republishes data, first
        // calling handleTopicUpdate when the hot or daily topic has finished loading.
        if (observedModel.equals(exhibitionHall)) {
            buildExhibitionList();
        } else {
            if (observedModel instanceof TopicModel) {
                TopicModel topic = (TopicModel) observedModel;
                if (!observedModel.isLoading()) {
                    if (isHotRecommendTopic(topic) || topic.equals(recommendDaily)) {
                        this.handleTopicUpdate(topic);
                    }
                }
            }
            updateListData(recommendDaily, hotRecommendTopic, exhibitionHall);
        }
    }
    /**
     * Compares with equals against the current hot topic field, which may be null.
     */
    private boolean isHotRecommendTopic(TopicModel topic) {
        return topic.equals(hotRecommendTopic);
    }
}
