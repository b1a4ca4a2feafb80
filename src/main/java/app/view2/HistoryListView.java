package app.view2;

import java.util.List;

import cn.dradaria.lorlavio.model.CollectApp;

/**
 * The history record list (HistoryRecordFragment) as HistoryRecordPresenter reports to it: the
 * paged-list states and each loaded page.
 */
public interface HistoryListView {

    void firstPageLoading();

    void firstPageLoadingError(String errorMsg);

    void firstPageLoadingNoData();

    void firstPageLoadingNoNet();

    void loadMoreComplete();

    void loadMoreError(String errorMsg);

    void loadMoreNoData();

    void loadMoreNoNet();

    /** The records so far and the index of the page just loaded. */
    void onListLoaded(List<CollectApp> records, int pageIndex);
}
