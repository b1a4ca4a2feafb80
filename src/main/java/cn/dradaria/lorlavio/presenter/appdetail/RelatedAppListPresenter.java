package cn.dradaria.lorlavio.presenter.appdetail;

import android.os.Bundle;

import app.config2.ObservableDataList;

import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.BaseAppPresenter;

import datasource.AppDataSource;
import views.AppListView;

/**
 * The apps related to one app (list type 6). "relate_type" picks the list: 0 the relevant
 * recommendations of app "id", 1 the install-again list of app "id", 2 the other apps of the
 * developer "id" of app "appId".
 */
public class RelatedAppListPresenter extends BaseAppPresenter {

    public RelatedAppListPresenter(AppListView<AppDataSource> view, Bundle args) {
        super(view, args);
    }

    @Override
    protected ObservableDataList<CollectApp> createDataSource(Bundle args) {
        switch (args.getInt("relate_type")) {
            case 0:
                return AppStore.getInstance().getConfig().createRelevantRecommendRequest(args.getInt("id"));
            case 1:
                return AppStore.getInstance().getConfig().createInstallAgainRequest(args.getInt("id"));
            case 2:
                return AppStore.getInstance().getConfig().createSameDeveloperRequest(args.getInt("appId"), args.getInt("id"));
            default:
                return null;
        }
    }
}
