package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import java.util.List;
import java.util.Observable;

import app.config2.ObservableDataList;

import cn.dradaria.lorlavio.utils.AppException;

import com.android.volley.NoConnectionError;

import views.AppListView;

/**
 * Presenter of a paged list page. The subclass creates the data list from the page arguments and
 * turns the loaded models into what the page shows; this class asks for the pages and tells the
 * view how each load went.
 *
 * @param <M> the models of the data list
 * @param <T> the list data the view shows
 */
public abstract class BaseListPresenter<M, T> extends BasePresenter2 implements ListPageView {
    protected AppListView<T> view;
    protected Bundle args;
    protected ObservableDataList<M> dataList;
    /** True while the first page is being loaded or shown. */
    protected boolean firstPage = true;
    /** Set when the last load failed. */
    protected boolean hasError;
    /** Whether the list may load further pages (set by presenters that page on demand). */
    protected boolean loadEnabled;

    public BaseListPresenter(AppListView<T> view, Bundle args) {
        this.view = view;
        this.args = args;
    }

    protected abstract ObservableDataList<M> createDataSource(Bundle args);

    protected abstract T wrapList(List<M> list);

    protected int getPageSize() {
        return 20;
    }

    /**
     * Loads the first page again; the data list is created on the first call.
     */
    @Override
    public void getData() {
        if (dataList == null) {
            dataList = createDataSource(args);
            if (dataList == null) {
                return;
            }
            dataList.addObserver(this);
        }
        firstPage = true;
        hasError = false;
        showLoading();
        dataList.setCurrentPosition(getPageSize());
    }

    /**
     * Asks for the next page. Returns false when there is none (the view is told so).
     */
    public boolean loadMore() {
        if (dataList == null) {
            return false;
        }
        if (!hasMore()) {
            view.loadMoreNoData();
            return false;
        }
        firstPage = false;
        hasError = false;
        dataList.setPageIndex(getPageSize());
        return true;
    }

    /**
     * Whether another page can be loaded. The data list's hasMore() answers true once its last
     * page has arrived.
     */
    protected boolean hasMore() {
        return dataList != null && !dataList.hasMore();
    }

    @Override
    public void showLoading() {
        view.firstPageLoading();
    }

    /**
     * Drops what is loaded and loads the first page again.
     */
    @Override
    public void hideLoading() {
        getData();
    }

    protected String getErrorMessage(AppException e) {
        return e == null ? null : e.getMessage();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof AppException) {
            hasError = true;
            AppException e = (AppException) data;
            boolean noNet = e.getType() == 1 && e.getCause() instanceof NoConnectionError;
            if (firstPage) {
                if (noNet) {
                    view.firstPageLoadingNoNet();
                } else {
                    view.firstPageLoadingError(getErrorMessage(e));
                }
            } else {
                if (noNet) {
                    view.loadMoreNoNet();
                } else {
                    view.loadMoreError(getErrorMessage(e));
                }
            }
            return;
        }
        if (dataList == null) {
            return;
        }
        List<M> items = dataList.getItems();
        if (items == null || items.isEmpty()) {
            if (firstPage) {
                view.firstPageLoadingNoData();
            } else {
                view.loadMoreNoData();
            }
            return;
        }
        view.setListData(wrapList(items));
        if (hasMore()) {
            view.loadMoreComplete();
        } else {
            view.loadMoreNoData();
        }
    }

    @Override
    public void clear() {
        super.clear();
        if (dataList != null) {
            dataList.deleteObserver(this);
        }
    }
}
