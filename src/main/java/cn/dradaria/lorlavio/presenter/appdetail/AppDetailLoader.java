/*
 * Supplies the app list a BaseAppPresenter shows, taken from the shared AppStore config using the
 * "appId" and "id" integers of the launching bundle.
 */
package cn.dradaria.lorlavio.presenter.appdetail;

import android.os.Bundle;

import app.config2.ObservableDataList;

import views.AppListView;

import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.BaseAppPresenter;

import datasource.AppDataSource;

public class AppDetailLoader extends BaseAppPresenter {
    public AppDetailLoader(AppListView<AppDataSource> view, Bundle bundle) {
        super(view, bundle);
    }

    @Override
    protected ObservableDataList<CollectApp> createDataSource(Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, so an absent id is passed on as 0.
        return AppStore.getInstance().getConfig()
                .getAppList(bundle.getInt("appId"),
                        bundle.getInt("id"));
    }
}
