package cn.dradaria.lorlavio.model;

import cn.dradaria.lorlavio.utils.AppException;

import app.config2.JsonModel;
import app.config2.JsonSource;
import app.config2.ObservableDataList;
import app.config2.PagedList;
import app.request.ResponseCallback;
import app.util2.CommonUtils;

import java.util.List;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list backed by a PagedList. The base callback hands results to the data source's loader,
 * then refreshes and notifies observers.
 */
public abstract class BaseList<T extends BaseModel> extends JsonModel implements ObservableDataList<T> {
    protected PagedList<T> dataSource;
    protected ResponseCallback callback;

    public BaseList() {
        dataSource = new PagedList<T>();
        callback = new ResultCallback(dataSource.getLoader());
    }

    /**
     * Sets the data source's page size.
     */
    public void setPageIndex2(int pageSize) {
        dataSource.setPageSize(pageSize);
    }

    /** Sets the total number of items the server has (the data source's total count). */
    public void setTotal(int total) {
        dataSource.setTotalCount(total);
    }

    /**
     * Sets the data source's total count.
     */
    public void setTotalCount(int totalCount) {
        dataSource.setTotalCount(totalCount);
    }

    @Override
    public List<T> getItems() {
        return dataSource.getItems();
    }

    @Override
    public void addObserver(Observer obs) {
        dataSource.addObserver(obs);
    }

    @Override
    public void setCurrentPosition(int pageSize) {
        // Items are cleared before the page is requested, so the previous page's items do not stay
        // during the load.
        dataSource.setItems(null);
        setPageIndex(pageSize);
    }

    @Override
    public boolean isLoading() {
        return dataSource.isLoading();
    }

    @Override
    public void deleteObserver(Observer obs) {
        dataSource.deleteObserver(obs);
    }

    /**
     * Asks for the next page; subclasses send their request in loadPage.
     */
    @Override
    public void setPageIndex(int pageSize) {
        loadPage(pageSize);
    }

    /**
     * Moves the data source on to the page about to be loaded. Subclasses call this first and
     * then send their request for the page.
     */
    public void loadPage(int pageSize) {
        dataSource.setPageIndex(pageSize);
    }

    /** Loads the page now. */
    public void execute(int pageSize) {
        setPageIndex(pageSize);
    }

    /** Loads the list again from its start (as setCurrentPosition). */
    public void reload(int pageSize) {
        setCurrentPosition(pageSize);
    }

    /** Loads again from the first page. */
    public void loadRefresh(int pageSize) {
        setCurrentPosition(pageSize);
    }

    /** The page number the next request asks for. */
    public int getRequestPage() {
        return getCurrentPage();
    }

    public int getRequestCount() {
        return getCurrentPage();
    }

    /** Whether the list has reached its last page. */
    public boolean shouldShow() {
        return hasMore();
    }

    /** The node whose values this list's report carries besides its own. */
    public JsonSource getExtraParams() {
        return getParentResource();
    }

    @Override
    public boolean hasMore() {
        return dataSource.hasMore();
    }

    protected JSONObject appendFields(JSONObject json) throws JSONException {
        return json;
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected JSONObject buildJson2() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json = appendFields(json);
            if (getParentResource() != null) {
                json = CommonUtils.mergeJson(json, getParentResource().toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** Whether the list holds items. */
    public boolean hasData() {
        List<T> items = getItems();
        return items != null && !items.isEmpty();
    }

    /** The observable the list's observers are added to (its data source); update() gets it. */
    public PagedList<T> getObservable() {
        return dataSource;
    }

    public PagedList<T> getDataSource() {
        return dataSource;
    }

    public List<T> getList() {
        return dataSource.getCurrentItems();
    }

    /**
     * Returns the data source's current page. Subclasses send it as the paging argument of their
     * requests.
     */
    public int getCurrentPage() {
        return dataSource.getCurrentPage();
    }

    @Override
    protected void loadData(boolean reload) {
        List<T> list = getItems();
        if (reload && list != null) {
            int size = list.size();
            // loadType records the item count. Subclasses' appendFields send it only when it is
            // not UNSET.
            loadType = size;
            for (int i = 0; i < size; i++) {
                T item = list.get(i);
                item.setPosition(i);
                item.attachParent(this);
            }
        }
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    /**
     * Returns the data source's total count.
     */
    public int getTotal() {
        return dataSource.getTotalCount();
    }

    public void setList(List<T> items) {
        dataSource.setCurrentItems(items);
    }

    public void setPageNo(int pageNo) {
        dataSource.setCurrentPage(pageNo);
    }

    /**
     * A null state is ignored. Current items are set before setItems, because setItems triggers
     * refresh.
     */
    public void applyState(PagedList<T> state) {
        if (state == null)
            return;
        setList(state.getCurrentItems());
        setItems(state.getItems());
        setPageIndex2(state.getPageSize());
        setTotalCount(state.getTotalCount());
    }

    public void setItems(List<T> items) {
        dataSource.setItems(items);
        refresh();
    }

    public class ResultCallback implements ResponseCallback<PagedList<T>> {
        private final ResponseCallback delegate;

        public ResultCallback(ResponseCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onFailure(AppException error, String tag) {
            delegate.onFailure(error, tag);
        }

        @Override
        public void onSuccess(PagedList<T> result, String tag) {
            // The delegate runs first so the loader holds the new data before refresh and observer
            // notification.
            delegate.onSuccess(result, tag);
            refresh();
            dataSource.notifyObservers();
        }

    }
}
