package view;

import java.util.List;

import app.config2.SearchKeyword;

import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.model.CollectApp;

import datasource.AppDataSource;
import views.AppListView;

/**
 * The search result page as app.search.presenter.SearchResultPresenter fills it: the paged result
 * list, the block above it and the related words.
 */
public interface ResultView extends AppListView<AppDataSource> {

    /**
     * The block above the list: matching appointments, the top results, and the recommended apps
     * with their title; showMore whether the block links to more.
     */
    void showResults(List<AppointmentItem> appointments, AppDataSource topResults,
                     List<CollectApp> recommends, String recommendTitle, boolean showMore);

    /** Words related to the keyword. */
    void showExtraApps(List<SearchKeyword> words);
}
