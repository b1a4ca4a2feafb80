package app.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config2.HotWord;

import cn.dradaria.lorlavio.model.CollectApp;

/**
 * The search page shown before anything is typed: hot words, hot apps and the search history, as
 * app.search.presenter.HotWordPresenter fills it.
 */
public interface HotSearchView {

    void onDataLoading();

    void onLoadSuccess();

    void showNoData();

    void showNetworkError();

    void showHotApp(List<CollectApp> apps);

    /** The hot words by group ("game"...). */
    void showHotWords(Map<String, List<HotWord>> words);

    void showHistoryWords(ArrayList<String> keywords);
}
