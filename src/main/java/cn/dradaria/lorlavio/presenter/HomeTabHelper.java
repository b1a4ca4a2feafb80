package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import datasource.AppDataSource;
import newapps.NewAppListPresenter;
import views.AppListView;

/**
 * Picks the presenter of a single-list home page from "app_list_type": 14, the minors-mode home,
 * shows the same simple list as the basic-mode home; other types come from
 * AppListPresenterFactory.
 */
public class HomeTabHelper {

    public static AppDetailLauncher createPresenter(AppListView<AppDataSource> view, Bundle args) {
        if (args != null && args.getInt("app_list_type") == 14) {
            return new NewAppListPresenter(view, args);
        }
        return AppListPresenterFactory.createPresenter(view, args);
    }
}
