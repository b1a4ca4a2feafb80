/*
 * Ranking-list request built on RankListModel from a rank type and a numeric value. buildJson
 * produces the base object, merged with the parent resource's JSON when one exists. appendFields
 * adds the rank keys and appParentType "Rank" to an object the caller supplies.
 */
package app.config2;

import app.util2.CommonUtils;
import cn.dradaria.lorlavio.model.ResourceType2;

import org.json.JSONException;
import org.json.JSONObject;

public class RankRequest extends RankListModel {


    public RankRequest(ResourceType2 type, int typeValue) {
        super(type, typeValue);
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // Under "rankId" this method writes the enum constant's name, while appendFields
            // writes rankType.getValue() under the same key.
            json.put("rankId", rankType.name());
            json.put("rankType", rankId);
            // If a parent resource exists, the merged object is returned instead of json.
            if (getParentResource() != null) {
                return CommonUtils.mergeJson(json, getParentResource().toJson());
            }
        } catch (JSONException e) {
            // If a put fails, the partly filled object is still returned below.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected JSONObject appendFields(JSONObject json) {
        // A null object is handed back unchanged, and no fields are added.
        if (json == null) {
            return json;
        }
        try {
            json.put("rankId", rankType.getValue());
            json.put("rankType", rankId);
            json.put("appParentType", "Rank");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
