/*
 * Paged list of comments for one category id. Each setPageIndex advances the page and asks
 * ApiClient for that page of comments. The reply is a whole CategoryList, so this class's own
 * ResultCallback hands the reply's data source to the loader, keeps its category info and notifies
 * observers.
 */
package cn.dradaria.lorlavio.model;

import app.config2.Comment;
import app.config2.CommentPage;
import app.config2.PagedList;
import app.request.ApiClient;
import java.util.List;
import app.request.ResponseCallback;
import cn.dradaria.lorlavio.utils.AppException;

public class CategoryList extends BaseList<Comment> {
    private int categoryId = 0;
    private CommentPage categoryInfo;

    public CategoryList() {
    }

    /**
     * The data source and callback made by the BaseList constructor are replaced so that the
     * callback is this class's ResultCallback, which accepts a CategoryList reply. The no-argument
     * constructor keeps BaseList's callback and category id 0.
     */
    public CategoryList(int id) {
        categoryId = id;
        dataSource = new PagedList<Comment>();
        callback = new CategoryList.ResultCallback(dataSource.getLoader());
    }

    public CommentPage getCategoryInfo() {
        return categoryInfo;
    }

    public void setCategoryInfo(CommentPage categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    @Override
    public void setPageIndex(int pageSize) {
        super.setPageIndex(pageSize);
        ApiClient.getInstance().getCommentList(categoryId, getCurrentPage(), pageSize,  this.getCallback());
    }

    /** The parser's page of comments becomes this result's data source. */
    public void setPagedList(PagedList<Comment> pagedList) {
        // A null page is ignored. Observers and the callback stay bound to the data source they
        // were created with.
        if (pagedList != null) {
            dataSource = pagedList;
        }
    }

    /** The loaded comments: getList() is the page loaded last. */
    public PagedList<Comment> getResult() {
        return dataSource;
    }

    /** Whether no comment has been loaded. */
    public boolean isEmpty() {
        List<Comment> items = dataSource.getItems();
        return items == null || items.isEmpty();
    }

    /** Whether the last page has been loaded (the data source's hasMore()). */
    public boolean noMoreData() {
        return dataSource.hasMore();
    }

    /** Loads the next page; the first call also sets the page size. */
    public void load(int pageSize) {
        setPageIndex(pageSize);
    }

    @Override
    public PagedList<Comment> getDataSource() {
        return dataSource;
    }

    @Override
    public ResponseCallback getCallback() {
        return callback;
    }

    public class ResultCallback implements ResponseCallback<CategoryList> {
        private final ResponseCallback delegate;

        public ResultCallback(ResponseCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onFailure(AppException error, String tag) {
            delegate.onFailure(error, tag);
        }

        @Override
        public void onSuccess(CategoryList result, String tag) {

            // A null reply is dropped without telling the loader or the observers; unlike
            // BaseList's callback, this one does not call refresh().
            if (result != null) {
                delegate.onSuccess(result.getDataSource(), tag);
                setCategoryInfo(result.getCategoryInfo());
                dataSource.notifyObservers();
            }
        }

    }
}
