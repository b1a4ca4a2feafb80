/*
 * Keeps a list that grows as pages load: items holds every row loaded so far and currentItems the
 * last page. setPageIndex and setCurrentPosition move the page counter, and replies reach the
 * LoadCallback handed out by getLoader(), which appends the reply's rows, takes its last page and
 * recomputes the page count from its total. Through ChangeNotifier, observers hear of a failed
 * load with the exception as argument.
 */
package app.config2;

import cn.dradaria.lorlavio.utils.AppException;

import app.request.ResponseCallback;
import app.util2.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class PagedList<T> extends ChangeNotifier implements ObservableDataList<T> {

    protected int currentPage = 1;
    private boolean error;
    protected List<T> items;
    protected List<T> currentItems;
    protected int totalCount = -1;
    protected ResponseCallback loadCallback = new LoadCallback();
    private int pageSize;
    private int totalPages;

    @Override
    public List<T> getItems() {
        return this.items;
    }

    @Override
    public void setCurrentPosition(final int position) {
        // Clearing first makes setPageIndex restart at page 1.
        if (this.items != null)
            this.items.clear();

        setPageIndex(position);
    }

    @Override
    public boolean isLoading() {
        if (items == null || items.isEmpty()) {
            AppLogger.error("check if noData, mList is null");
            return true;
        } else {
            return false;
        }
    }

    /** The page loaded last, or all items when no page was loaded through the loader. */
    public List<T> getList() {
        return currentItems != null ? currentItems : items;
    }

    /** Whether the last load failed. */
    public boolean hasError() {
        return error;
    }

    public List<T> getCurrentItems() {
        return currentItems;
    }

    @Override
    public void setPageIndex(final int pageIndex) {
        // On the first call, while pageSize is still 0, the argument itself is kept as pageSize.
        if (this.pageSize == 0) {
            this.pageSize = pageIndex;
        }

        // An empty list means a fresh start at page 1; otherwise the counter moves to the next
        // page.
        if (null == items || items.isEmpty()) {
            currentPage = 1;
        } else {
            currentPage++;
        }

        AppLogger.infoArgs("load current page %s", currentPage);
    }

    @Override
    public boolean hasMore() {
        AppLogger.infoArgs("check if noMoreData ,mCurrentPage = %d mTotalPage = %d mTotalCount= %d mPageSize= %d mList= %d mCurrentList= %d"
                , currentPage, totalPages
                , totalCount, pageSize
                , items == null ? -1 : items.size()
                , currentItems != null ? currentItems.size() : -1);
        // With no page count known, returns true when the last page is missing or empty; otherwise
        // true once currentPage is the last page: with 3 pages, page 3 gives true and page 2
        // false.
        return totalPages == 0 ? (currentItems == null || currentItems.size() == 0) : currentPage + 1 > totalPages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public ResponseCallback getLoader() {
        return this.loadCallback;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setCurrentItems(List<T> items) {
        // A null list is ignored; any other is copied, so later changes to the argument do not
        // show here.
        if (items == null) return;

        if (currentItems == null)
            currentItems = new ArrayList<>();

        currentItems.clear();
        currentItems.addAll(items);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setPageSize(int pagedSize) {
        if (pagedSize > 0) {
            this.pageSize = pagedSize;
        }
    }

    public void setTotalCount(final int count) {
        this.totalCount = count;
        if (pageSize != 0)
            this.totalPages = (int) Math.ceil((float) count / (float) pageSize);
    }

    private class LoadCallback implements ResponseCallback<PagedList<T>> {
        @Override
        public void onFailure(AppException appException, final String id) {
            // Steps back so the next setPageIndex moves to the failed page again.
            currentPage--;
            error = true;
            PagedList.this.setChanged();
            PagedList.this.notifyObservers(appException);

            // Cleared after notifying, so observers still see the previous page during
            // notifyObservers.
            if (currentItems != null)
                currentItems.clear();
        }

        @Override
        public void onSuccess(final PagedList<T> result, final String id) {
            error = false;
            if (result != null) {
                setChanged();

                if (items == null) {
                    items = new ArrayList<>();
                }

                // Page 1 replaces what was loaded before; later pages append.
                if (currentPage == 1) {
                    items.clear();
                }

                List<T> nlist = result.getItems();
                if (nlist != null) {
                    items.addAll(nlist);
                    // Takes the reply's list itself, not a copy as setCurrentItems makes; the
                    // total is updated only when the reply has items.
                    currentItems = result.getCurrentItems();
                    setTotalCount(result.getTotalCount());
                }
            } else {

                // A null reply empties the last page but keeps all loaded items.
                if (currentItems != null)
                    currentItems.clear();

                setChanged();
            }
        }
    }
}
