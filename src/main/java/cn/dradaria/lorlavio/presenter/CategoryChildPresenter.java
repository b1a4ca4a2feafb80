/*
 * Supplies a child category's titled entries as a paged list, three per page. The list source is
 * an app store request keyed by the integer parent category id read from the bundle, and each
 * loaded page goes to the view exactly as loaded.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.TitledListModel;
import app.config2.ObservableDataList;
import views.AppListView;

import java.util.List;

public class CategoryChildPresenter extends BaseListPresenter<TitledListModel, List<TitledListModel>> {
    public CategoryChildPresenter(AppListView<List<TitledListModel>> appListView, Bundle bundle) {
        super(appListView, bundle);
    }

    @Override
    protected ObservableDataList<TitledListModel> createDataSource(Bundle bundle) {
        // Bundle.getInt returns 0 when the key is absent, so a missing parent id still builds a
        // request, for id 0.
        int parentCategoryId = bundle.getInt("parentCategoryId");
        return AppStore.getInstance().newActivityListRequest(parentCategoryId);
    }

    @Override
    protected List<TitledListModel> wrapList(List<TitledListModel> loadedList) {
        // The view's data type is the loaded list type itself, so no wrapping or copying is
        // needed.
        return loadedList;
    }

    @Override
    protected int getPageSize() {
        return 3;
    }
}
