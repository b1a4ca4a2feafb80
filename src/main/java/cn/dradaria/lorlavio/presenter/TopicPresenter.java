/*
 * Pages a topic's apps 20 at a time, using a TopicModel built from the Parcelable "topic_bean"
 * argument as the data source and passing each page through unchanged.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import app.config2.ObservableDataList;

import views.AppListView;

import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.TopicModel;

import app.config2.AppItem;

import java.util.List;

public class TopicPresenter extends BaseListPresenter<AppItem,List<AppItem>>{
    private TopicBean topic;

    public TopicPresenter(AppListView<List<AppItem>> view, Bundle data) {
        super(view, data);
    }

    @Override
    protected ObservableDataList<AppItem> createDataSource(Bundle arguments) {
        // Kept in a field as well as handed to the model; if the argument is missing,
        // getParcelable gives null here.
        topic = arguments.getParcelable("topic_bean");
        return new TopicModel<>(topic);
    }


    @Override
    protected List<AppItem> wrapList(List<AppItem> list) {
        return list;
    }

    @Override
    protected int getPageSize() {
        return 20;
    }
}
