package cn.dradaria.lorlavio.presenter;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;

import datasource.AppDataSource;
import listdata.AppListDataImpl;
import views.AppListView;

/**
 * Presenter of a paged app list: the loaded apps reach the page as an AppDataSource, and a tap on
 * an app opens its detail page.
 */
public abstract class BaseAppPresenter extends BaseListPresenter<CollectApp, AppDataSource> implements AppDetailLauncher {

    public BaseAppPresenter(AppListView<AppDataSource> view, Bundle args) {
        super(view, args);
    }

    @Override
    protected AppDataSource wrapList(List<CollectApp> list) {
        return new AppListDataImpl(list);
    }

    @Override
    public void openAppDetail(Context context, AppInfoBean data, Hook hook) {
        AppDetailPresenter2.startAppDetail(context, data, hook);
    }
}
