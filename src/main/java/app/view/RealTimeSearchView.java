package app.view;

import java.util.ArrayList;

import cn.dradaria.lorlavio.data.AppInfoBean;

/**
 * The suggestions shown while the user types, as app.search.presenter.RealTimeSearchPresenter
 * fills them: matching apps and associated words.
 */
public interface RealTimeSearchView {

    void onDataLoading();

    void onLoadSuccess();

    void onLoadError(String message);

    void showNetworkError();

    void showNoData();

    /** The matching apps; withWords whether associated words come with them. */
    void showSearchApps(ArrayList<AppInfoBean> apps, boolean withWords);

    void showSuggestWords(ArrayList<String> words);
}
