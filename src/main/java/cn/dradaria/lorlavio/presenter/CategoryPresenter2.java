/*
 * Feeds the app list view from a CategoryModel built around the parcelable category bean stored
 * under "category_bean". With a null bundle, no data source is created.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import cn.dradaria.lorlavio.data.CategoryBean;
import cn.dradaria.lorlavio.model.CollectApp;
import datasource.AppDataSource;
import app.config2.CategoryModel;
import app.config2.ObservableDataList;
import views.AppListView;

public class CategoryPresenter2 extends BaseAppPresenter {

    public CategoryPresenter2(AppListView<AppDataSource> appListView, Bundle bundle) {
        super(appListView, bundle);
    }

    @Override
    protected ObservableDataList<CollectApp>  createDataSource(Bundle bundle) {
        if (bundle != null) {
            // getParcelable returns null when the key is absent, and that null is passed to the
            // model as is.
            CategoryBean categoryBean = bundle.getParcelable("category_bean");
            return new CategoryModel(categoryBean);
        }
        return null;
    }
}
