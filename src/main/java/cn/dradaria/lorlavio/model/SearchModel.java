/*
 * Holds one search query and, once its recommendation request succeeds, the returned TopicData.
 * load sends the query through SearchCallback, which stores the result, calls refresh and then
 * hands this model to the caller's callback; failures are passed straight through. loadData
 * numbers the result's apps from 0 and attaches them beneath this node. The node's JSON carries
 * the search source, key and parent type, merged with the parent's JSON. The getters read the
 * stored result and return null until one has arrived.
 */
package cn.dradaria.lorlavio.model;

import cn.dradaria.lorlavio.data.TopicData;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.utils.AppException;

import java.util.List;

import app.config2.JsonModel;
import app.config2.SearchApp;
import app.request.ApiClient;
import app.request.ResponseCallback;
import app.util2.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchModel extends JsonModel {

    /**
     * Must be non-null, because buildJson2 and load read it without a check.
     */
    private SearchApp search;

    public SearchModel(SearchApp search) {
        this.search = search;
    }

    /** Builds the report nodes of the result's apps before they are shown. */
    public void prepare() {
        refresh();
    }

    public List<CollectApp> getItems() {
        if (result != null) {
            return result.getApps();
        } else {
            return null;
        }
    }

    /**
     * Written only by SearchCallback.onSuccess. It is null before the first success and stays null
     * if the reply carries no data.
     */
    private TopicData result;

    public LabelAppRequest getExtra() {
        if (result != null) {
            return result.getPageRequest();
        } else {
            return null;
        }
    }

    @Override
    protected JSONObject buildJson() {
        return buildJson2();
    }

    @Override
    protected JSONObject buildJson2() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("searchSource", search.getSource());
            json.put("appParentType", "SearchRecommend");
            json.put("searchKey", search.getSearchKey());//搜索Key
            // With no parent, only the three search fields are returned.
            if (getParentResource() != null) {
                JSONObject parentJson = getParentResource().getJson();
                return CommonUtils.mergeJson(json, parentJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Children are renumbered from 0 and attached to this model only on refresh with a non-null
     * list; loadType then equals the list size.
     */
    @Override
    protected void loadData(boolean refresh) {
        List<CollectApp> appList = getItems();
        // A call with refresh false, or before any result has arrived, changes nothing, including
        // loadType.
        if (refresh && appList != null) {
            loadType = appList.size();
            for (int i = 0; i < loadType; ++i) {
                CollectApp item = appList.get(i);
                item.setPosition(i);
                item.attachParent(this);
            }
        }
    }

    public void load(ResponseCallback<SearchModel> callback) {
        // Asks for 20 recommendations for the key. The TopicData reply is handled by
        // SearchCallback, which passes this model on.
        ApiClient.getInstance().requestSearchRecommend(20, search.getSearchKey(), new SearchCallback(callback));
    }

    public List<CollectApp> getTopItems() {
        if (result != null) {
            List<CollectApp> items = result.getApps();
            if (items != null) {
                // Caps the list at 12: for example, 30 apps give a view of indexes 0 to 11.
                // subList returns a view backed by the result's list, not a copy.
                if (items.size() > 12) {
                    return items.subList(0, 12);
                }
                return items;
            }
        }
        return null;
    }

    public TopicBean getTopic() {
        if (result != null) {
            return result.getTopic();
        }
        return null;
    }

    /**
     * A non-static inner class, so onSuccess can write result and call refresh on the enclosing
     * model.
     */
    public final class SearchCallback implements ResponseCallback<TopicData> {

        private final ResponseCallback callback;

        public SearchCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(AppException error, String keyCode) {
            // callback must be non-null; failures reach it unchanged.
            callback.onFailure(error, keyCode);
        }

        @Override
        public void onSuccess(TopicData data, String keyCode) {
            // The result is stored and refresh runs before the caller's callback, so the caller
            // already sees getItems and getTopic filled.
            result = data;
            refresh();
            callback.onSuccess(SearchModel.this, keyCode);
        }

    }
}
