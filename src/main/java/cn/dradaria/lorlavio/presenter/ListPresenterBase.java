package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import app.config2.ObservableDataList;

import cn.dradaria.lorlavio.model.CollectApp;

import datasource.AppDataSource;
import views.AppListView;

/**
 * App list presenter for pages that load their content themselves: it has no data list of its
 * own, so getData() only starts what the subclass adds.
 */
public class ListPresenterBase extends BaseAppPresenter {

    public ListPresenterBase(AppListView<AppDataSource> view, Bundle args) {
        super(view, args);
    }

    @Override
    protected ObservableDataList<CollectApp> createDataSource(Bundle args) {
        return null;
    }
}
