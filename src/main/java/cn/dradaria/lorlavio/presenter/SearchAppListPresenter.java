/*
 * Builds the data list for one topic's apps. The TopicBean under "topic_bean" becomes a
 * TopicModel, which BaseListPresenter pages and observes.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import app.config2.ObservableDataList;

import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.TopicModel;

import datasource.AppDataSource;
import views.AppListView;

/**
 * The apps of one topic (list type 2), read from the "topic_bean" argument.
 */
public class SearchAppListPresenter extends BaseAppPresenter {

    public SearchAppListPresenter(AppListView<AppDataSource> view, Bundle args) {
        super(view, args);
    }

    @Override
    protected ObservableDataList<CollectApp> createDataSource(Bundle args) {
        TopicBean topic = args.getParcelable("topic_bean");
        // With no topic this returns null, and getData then returns before showing loading.
        if (topic == null) {
            return null;
        }
        return new TopicModel<CollectApp>(topic);
    }
}
