/*
 * App list presenter whose data is the config's id list for the bundle's "id" entry, with
 * installed apps removed before display.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import app.config2.ObservableDataList;
import app.util2.CommonUtils;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;

import datasource.AppDataSource;

import java.util.List;

import views.AppListView;

public class IdAppListPresenter extends BaseAppPresenter {
    public IdAppListPresenter(AppListView<AppDataSource> view, Bundle bundle) {
        super(view, bundle);
    }

    @Override
    protected ObservableDataList<CollectApp> createDataSource(Bundle args) {
        return AppStore.getInstance().getConfig().getIdAppList(args.getInt("id"));
    }

    @Override
    protected AppDataSource wrapList(List<CollectApp> apps) {
        // Integer.MAX_VALUE as the limit means no practical cap; only installed apps are dropped.
        return super.wrapList(CommonUtils.pickNotInstalled(apps, Integer.MAX_VALUE));
    }
}
