/*
 * Holds the app rows and the suggested search words for a search association. On reload, each row
 * gets its index and this node as its parent, so its report carries appParentType
 * "AssociationWord". Unlike the list models, this node adds no parent JSON of its own.
 */
package cn.dradaria.lorlavio.model;

import app.config2.JsonModel;
import app.config2.SearchApp;
import app.util2.CommonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AssociationWordList extends JsonModel {
    private ArrayList<CollectApp> items;
    private ArrayList<SearchApp> words;

    @Override
    protected void loadData(boolean reload) {
        // Nothing is done on a non-reload call or when there are no rows, whether the list is null
        // or empty.
        if (!reload) {
            return;
        } else if (CommonUtils.isListEmpty(items)) {
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            CollectApp item = items.get(i);
            item.setPosition(i);
            item.attachParent(this);
        }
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
            json.put("appParentType", "AssociationWord");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public ArrayList<CollectApp> getItems() {
        return items;
    }

    public ArrayList<SearchApp> getWords() {
        // Created lazily, so callers always get a list; getItems, by contrast, may return null.
        if (words == null) {
            words = new ArrayList<SearchApp>();
        }
        return words;
    }

    public void setItems(ArrayList<CollectApp> items) {
        this.items = items;
        refresh();
    }

    public void setWords(ArrayList<SearchApp> words) {
        this.words = words;
    }

}
