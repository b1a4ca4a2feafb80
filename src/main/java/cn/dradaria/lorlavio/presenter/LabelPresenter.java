/*
 * Lists the apps for one label through a LabelAppRequest built from the "label_id" int and
 * "label_name" string in the bundle.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.LabelAppRequest;
import datasource.AppDataSource;
import app.config2.ObservableDataList;
import views.AppListView;

public class LabelPresenter extends BaseAppPresenter {
    public LabelPresenter(AppListView<AppDataSource> appListView, Bundle bundle) {
        super(appListView, bundle);
    }

    @Override
    protected ObservableDataList<CollectApp> createDataSource(Bundle bundle) {
        // A missing label_id reads as 0 and a missing label_name as null. The bundle must be
        // non-null.
        int labelId = bundle.getInt("label_id");
        String labelName = bundle.getString("label_name");
        return new LabelAppRequest(labelId, labelName);
    }
}
