/*
 * Supplies ranked app lists to an AppListView. The category type and rank type in the arguments
 * select a RankListModel, cached per pair so the same pair reuses one model. Each createDataSource
 * call with arguments first removes this presenter as an observer of every cached model, then
 * observes only the chosen model and stores it in dataList. wrapList wraps each list in an
 * AppListDataImpl. onModelRequested, newModel and onModelCreated can be overridden by subclasses
 * to watch or replace model creation.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.ResourceType2;
import datasource.AppDataSource;
import listdata.AppListDataImpl;
import app.config2.ObservableDataList;
import app.config2.RankListModel;
import app.util2.AppLogger;
import views.AppListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RankAppListPresenter extends BaseAppPresenter {

    /**
     * Keyed by buildKey. For example, category 2 with rank 1 is stored under "2-1".
     */
    private Map<String, RankListModel> modelCache = new HashMap<String, RankListModel>();

    /**
     * 构造方法
     * @param appListView 传入调用者
     * @param args 参数
     */
    public RankAppListPresenter(AppListView<AppDataSource> appListView, Bundle args) {
        super(appListView, args);
        AppLogger.debugFormatted("lambert", "RankAppListPresenter() appListView:" + appListView);
    }

    /**
     * Detaches this presenter from every cached model but keeps the models cached, so they can be
     * reused without being observed twice.
     */
    private void removeObservers() {
        AppLogger.debug("lambert, deleteObservers");
        if (modelCache == null) {
            return;
        }

        if (modelCache instanceof Map) {

            Iterator<Map.Entry<String, RankListModel>> iterator = modelCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RankListModel> entry = iterator.next();
                final RankListModel rankListModel = entry.getValue();
                rankListModel.deleteObserver(this);

            }
        }
    }

    /**
     * Joins the two ints with a dash. For example, (3, 10) gives "3-10", so every pair gets its
     * own key.
     */
    private String buildKey(int categoryType, int rankType) {
        StringBuilder sb = new StringBuilder();
        sb.append(categoryType).append("-").append(rankType);

        return sb.toString();
    }

    /**
     * Calls the onModelRequested hook first and recreates the map if it is null, then looks up the
     * pair's key. On a miss, it builds the model through newModel with
     * ResourceType2.fromValue(categoryType) and runs onModelCreated before caching it. This means
     * the new model is not yet in the cache while that hook runs.
     */
    private RankListModel getOrCreateModel(int categoryType, int rankType) {
        onModelRequested(categoryType, rankType);

        if (modelCache == null) {
            modelCache = new HashMap<String, RankListModel>();
        }
        final String mapKey = buildKey(categoryType, rankType);
        RankListModel model = modelCache.get(mapKey);

        if (model == null) {
            model = newModel(ResourceType2.fromValue(categoryType), rankType);

            onModelCreated(model);
            cacheModel(categoryType, rankType, model);
        }

        return model;
    }

    private void cacheModel(int categoryType, int rankType, RankListModel model) {
        if (modelCache != null) {
            modelCache.put(buildKey(categoryType, rankType), model);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ObservableDataList<CollectApp> createDataSource(Bundle args) {
        if (args != null) {
            // The arguments must hold a ResourceType2 under "categoryType"; if it is missing,
            // getValue below throws on null. A missing rankType reads as 0, Bundle's default.
            ResourceType2 categoryType = (ResourceType2) args.getSerializable("categoryType");
            int rankType = args.getInt("rankType");

            AppLogger.infoFormatted("RankAppListPresenter", "createModel(" + categoryType.getValue() + ", " + rankType +
                    ")");

            // Observers are removed before attaching, so repeated createDataSource calls never leave
            // this presenter observing several models.
            removeObservers();
            dataList = getOrCreateModel(categoryType.getValue(), rankType);

            if (dataList != null) {
                dataList.addObserver(this);
            }

            return dataList;
        } else {
            // With no arguments, category 2 and rank 1 (key "2-1") are used. Observers and
            // dataList are not changed on this path.
            return getOrCreateModel(2, 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public AppDataSource wrapList(List<CollectApp> list) {
        // Each list is wrapped in a new AppListDataImpl.
        return new AppListDataImpl(list);
    }

    /**
     * Empty hook, called before every lookup, whether the model is cached or not.
     */
    protected void onModelRequested(int categoryType, int rankType) {

    }

    /**
     * Default factory; a subclass can return its own RankListModel, which is then cached like any
     * other.
     */
    protected RankListModel newModel(ResourceType2 categoryType, int rankType) {
        return new RankListModel(categoryType, rankType);
    }

    public void onModelCreated(RankListModel model) {

    }
}
