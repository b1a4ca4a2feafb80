/*
 * Search result list built on AppChildList: each setPageIndex call sends a search request for
 * searchKey through the API chosen by the source string. It also records the keyword in the search
 * history when the request count is 1. Results go to the callback from getCallback(). shouldShow
 * widens the parent's rule for the searchStore source, and appendFields adds the search fields to
 * the parent's JSON.
 */
package app.config2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import app.request.ApiClient;
import app.request.ResponseCallback;
import task.BackgroundTask;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.AppChildList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchApp extends AppChildList {

    private String label;
    private String searchKey;
    private boolean gsSearch;

    /**
     * Selects the search API in setPageIndex; null or any value other than the two checked there
     * sends no request.
     */
    private String source;

    public SearchApp() {
        super();
    }

    public SearchApp(String key) {
        super();
        this.searchKey = key;
    }

    public SearchApp(String label, String key) {
        super();
        this.label = label;
        this.searchKey = key;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getLabel() {
        return label;
    }

    public String getSource() {
        return source;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setGsSearch(boolean gsSearch) {
        this.gsSearch = gsSearch;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void setPageIndex(int pageIndex) {

        super.setPageIndex(pageIndex);

        // One value routes to searchExternal and one to searchStore, both with the same key,
        // count, page and callback.
        if (TextUtils.equals(source, "wandoujia_source")) {
            ApiClient.getInstance().searchExternal(searchKey, getRequestCount(), pageIndex, getCallback());
        } else if (TextUtils.equals(source, "nubia")) {
            ApiClient.getInstance().searchStore(searchKey, getRequestCount(), pageIndex, getCallback());
        }

        // save to history
        if (getRequestCount() == 1) {
            saveHistory(searchKey);
        }

    }

    /**
     * Inserts the keyword with the current time into the history provider, off the calling thread.
     */
    private void saveHistory(final String keyword) {

        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = AppContext.getInstance().getContentResolver();
                ContentValues values = new ContentValues();
                values.put("_time", System.currentTimeMillis());
                values.put("_name", keyword);
                resolver.insert(Uri.parse("content://com.zte.quickgame/history"),values);
            }
        }).start();

    }

    /**
     * Uses the general search call, ignoring source and paging.
     */
    public void requestData(ResponseCallback callback) {
        ApiClient.getInstance().search(searchKey, callback);
    }

    @Override
    public boolean shouldShow() {

        // Example: for the searchStore source with a request count of 3 and a display mode of 2
        // this is true, so the list shows even when the parent's rule says no.
        boolean nubiaHit = (TextUtils.equals(source, "nubia")
                && getRequestCount() >= InstanceProvider.getInstance().getDisplayMode()) ? true : false;

        return super.shouldShow() || nubiaHit;
    }

    @Override
    protected JSONObject appendFields(JSONObject json) {
        try {
            json.put("searchSource", source);
            json.put("searchKey", searchKey);
            // gsSearch picks the parent type: true gives SearchGS and false gives Search. A
            // JSONException is printed and the object is returned with whatever fields were put
            // before it.
            json.put("appParentType", gsSearch ? "SearchGS" : "Search");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
