/*
 * A paged app list with a title and a count. setItems3 keeps its own reference to the list and
 * also passes it to the base class, and hasItems checks only that reference. appendFields leaves
 * the report node as the base class built it.
 */
package cn.dradaria.lorlavio.model;

import java.util.List;

import app.request.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Titled app list. count is sent on each page request together with getCurrentPage() and the page
 * index.
 */
public class TitledListModel extends AppChildList {
    
    private String title;
    
    /**
     * Stored as given and sent on each page request.
     */
    private int count;

    private List<CollectApp> items;

    public List<CollectApp> getItems3() {
        return items;
    }

    public int getCount() {
        return count;
    }
    
    public String getTitle() {
        return title;
    }
    
    /**
     * Reads only the list passed to setItems3: true for a non-null, non-empty list, and false
     * before setItems3 is called.
     */
    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    public void setItems3(List<CollectApp> items) {
        this.items = items;
        this.setItems(items);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void loadPage(int pageSize) {
        super.loadPage(pageSize);
        // The callback comes first in this request's arguments, followed by count, page and page
        // size.
        ApiClient.getInstance().requestListApps(getCallback(), count,
                getCurrentPage(), pageSize);
    }

    @Override
    protected JSONObject buildJson() {
        return super.buildJson();
    }

    @Override
    protected JSONObject appendFields(JSONObject resource) throws JSONException {
        return resource;
    }
}
