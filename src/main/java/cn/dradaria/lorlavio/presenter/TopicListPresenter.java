/*
 * Gives BaseListPresenter AppStore's topic list request as its paged data source and passes each
 * loaded list of topics to the view as it is.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import java.util.List;

import app.config2.ObservableDataList;

import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.TopicModel;

import views.AppListView;

/**
 * The paged list of all topics ("专题列表", AppStore.newTopicListRequest).
 */
@SuppressWarnings("rawtypes")
public class TopicListPresenter extends BaseListPresenter<TopicModel, List<TopicModel>>
        implements ListPresenter {

    public TopicListPresenter(AppListView<List<TopicModel>> view, Bundle args) {
        super(view, args);
    }

    @Override
    protected ObservableDataList<TopicModel> createDataSource(Bundle args) {
        return AppStore.getInstance().newTopicListRequest();
    }

    @Override
    protected List<TopicModel> wrapList(List<TopicModel> list) {
        // The view takes the same List<TopicModel> type, so no wrapping is needed.
        return list;
    }
}
