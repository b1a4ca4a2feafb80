/*
 * Lists paid apps from the store config, selected by a scope, a spec-id string and a type read
 * from the bundle, and reports the largest int as its page size.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;
import datasource.AppDataSource;
import app.config2.ObservableDataList;
import views.AppListView;

public class PayAppListPresenter extends BaseAppPresenter {

    public PayAppListPresenter(AppListView<AppDataSource> appListView, Bundle bundle) {
        super(appListView, bundle);
    }

    @Override
    protected ObservableDataList<CollectApp>  createDataSource(Bundle bundle) {
        int payAppScope = bundle.getInt("PayAppIdScope");
        // A missing spec-id string becomes empty, and the two ints default to 0.
        String specIds = bundle.getString("payAppidSpecIds", "");
        int neoType = bundle.getInt("neoType");
        return AppStore.getInstance().getConfig().getPayAppList(payAppScope, specIds, neoType);
    }

    @Override
    protected int getPageSize() {
        // Integer.MAX_VALUE is the largest value an int can hold, so no smaller page bound is
        // reported.
        return Integer.MAX_VALUE;
    }
}
