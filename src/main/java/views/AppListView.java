package views;

/**
 * Page that shows a paged list: the presenter hands it the data and tells it how the first page
 * and each further page went.
 *
 * @param <T> the list data the page shows
 */
public interface AppListView<T> {

    void setListData(T data);

    void firstPageLoading();

    void firstPageLoadingError(String message);

    void firstPageLoadingNoData();

    void firstPageLoadingNoNet();

    void loadMoreComplete();

    void loadMoreError(String message);

    void loadMoreNoData();

    void loadMoreNoNet();
}
