package app.config2;

import app.util2.CommonUtils;
import cn.dradaria.lorlavio.model.ResourceType2;

import org.json.JSONException;
import org.json.JSONObject;

public class RankRequest extends RankListModel {


    /**
     * Passes type and typeValue straight to RankListModel.
     */
    public RankRequest(ResourceType2 type, int typeValue) {
        super(type, typeValue);
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("rankId", rankType.name());
            obj.put("rankType", rankId);
            // If a parent resource exists, the merged object is returned instead of obj.
            if (getParentResource() != null) {
                return CommonUtils.mergeJson(obj, getParentResource().toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    protected JSONObject appendFields(JSONObject obj) {
        // A null object is passed back unchanged.
        if (obj == null) {
            return obj;
        }
        try {
            obj.put("rankId", rankType.getValue());
            obj.put("rankType", rankId);
            // Marks the request as coming from a rank list.
            obj.put("appParentType", "Rank");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
