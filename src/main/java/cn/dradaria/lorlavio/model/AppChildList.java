/*
 * List of app rows whose report adds appChildrenCount, the item count that loading stored in
 * loadType, unless loadType is still UNSET.
 */
package cn.dradaria.lorlavio.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppChildList extends BaseList<CollectApp> {
    @Override
    protected JSONObject appendFields(JSONObject json) throws JSONException {
        if (BaseModel.UNSET != loadType && json != null)
            json.put("appChildrenCount", loadType);
        return json;
    }
}
