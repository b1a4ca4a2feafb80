/*
 * Base node of the statistics tree: each model keeps one parent, an optional JSON of extras set by
 * callers, and a cached JSON built by the subclass. toJson2 rebuilds the cache when none exists or
 * when attachParent has marked it dirty, then merges in the extras.
 */
package cn.dradaria.lorlavio.model;

import android.text.TextUtils;

import app.config2.JsonSource;
import app.util2.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseModel {
    /**
     * Marker for an unset index or count; position starts at this value until a parent list
     * assigns one.
     */
    public static int UNSET = -1;
    protected JSONObject cachedJson;
    protected JSONObject extraJson;
    protected JsonSource parentResource;
    protected boolean dirty;
    protected int position = UNSET;

    public void mergeJsonString(String jstr) {
        // A null or empty string is ignored, and text that is not valid JSON leaves the extras
        // unchanged.
        if (TextUtils.isEmpty(jstr)) {
            return;
        }
        try {
            this.extraJson = CommonUtils.mergeJson(extraJson, new JSONObject(jstr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putExtra(String key, Object value) {
        if (extraJson == null) {
            extraJson = new JSONObject();
        }
        try {
            extraJson.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void attachParent(JsonSource parent) {
        // the first parent is kept; only a null parent detaches it
        if (parentResource == null) {
            parentResource = parent;
        } else if (parent == null) {
            parentResource = null;
        }
        dirty = true;
    }

    protected abstract JSONObject buildJson();

    public JSONObject toJson2() {
        if (cachedJson == null || dirty) {
            cachedJson = buildJson();
        }
        return CommonUtils.mergeJson(cachedJson, extraJson);
    }

    /** The node with its extras; JsonModel keeps its own cached form. */
    public JSONObject toJson() {
        return toJson2();
    }

    public final JsonSource getParentResource() {
        return parentResource;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
