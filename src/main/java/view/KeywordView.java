package view;

import java.util.List;

import app.config2.SearchApp;

import cn.dradaria.lorlavio.model.CollectApp;

/**
 * A search screen as app.search.presenter.SearchKeywordPresenter drives it: the hint, then
 * suggestions while typing, then results.
 */
public interface KeywordView {

    void showSearchHint(SearchApp hint);

    void showHotWordAndHistoryFragment();

    void showRealTimeSearchFragment(String keyword);

    /** source picks the search backend ("nubia" is the store's own search). */
    void showSearchResultFragment(String keyword, String source);

    /** Puts the keyword into the search box; realTimeSearch whether that starts suggestions. */
    void showSearchTitle(String keyword, boolean realTimeSearch);

    void hideSoftInput();

    /** The hot apps shown under an empty search box, on screens that have them. */
    default void showHotApp(List<CollectApp> hotApps) {
    }
}
