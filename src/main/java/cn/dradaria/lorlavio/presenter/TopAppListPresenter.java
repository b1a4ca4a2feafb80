package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import datasource.AppDataSource;
import views.AppListView;

/**
 * The top list (list type 4): the rank list of the "categoryType" and "rankType" arguments, the
 * game top list when none are given.
 */
public class TopAppListPresenter extends RankAppListPresenter {

    public TopAppListPresenter(AppListView<AppDataSource> view, Bundle args) {
        super(view, args);
    }
}
