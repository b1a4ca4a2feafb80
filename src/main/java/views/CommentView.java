package views;

import java.util.List;

import cn.dradaria.lorlavio.data.CommentBean;

/**
 * A paged list of an app's comments, as CommentListPresenter drives it.
 */
public interface CommentView {

    /**
     * Shows the comments loaded so far; the first hotCount of them are the hot comments, total is
     * the number on the server and pageCount the pages loaded.
     */
    void setData(List<CommentBean> comments, int hotCount, int total, int pageCount);

    void firstPageLoading();

    void firstPageLoadingNoData();

    void firstPageLoadingNoNet();

    void firstPageLoadingError(String message);

    void loadMoreComplete();

    void loadMoreNoData();

    void loadMoreNoNet();

    void loadMoreError(String message);
}
