/*
 * Pages the apps for one label. Requests go to ApiClient by label name, while the JSON nodes
 * identify the label by its id. buildJson merges {"labelId": id} with the parent's JSON.
 * appendFields tags each app's JSON with labelId and appParentType "Label", then calls the
 * appendJson hook so subclasses can add more.
 */
package cn.dradaria.lorlavio.model;

import app.request.ApiClient;
import app.util2.CommonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelAppRequest extends AppChildList implements Serializable {
    private String labelName;
    private int labelId;

    public LabelAppRequest(int labelId, String labelName) {
        this.labelId = labelId;
        this.labelName = labelName;
    }

    @Override
    public void setPageIndex(int pageSize) {
        super.setPageIndex(pageSize);
        // The request uses labelName, not labelId, and reads getCurrentPage() only after
        // super.setPageIndex has run.
        ApiClient.getInstance().requestLabelApps(labelName, getCurrentPage(), pageSize, getCallback());
    }

    public int getLabelId() {
        return labelId;
    }

    public int getId() {
        return getLabelId();
    }

    public String getName() {
        return getLabelName();
    }

    public String getLabelName() {
        return this.labelName;
    }

    @Override
    protected JSONObject buildJson() {

        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("labelId", labelId);
            // With no parent resource, the plain {"labelId": id} object is returned.
            if (getParentResource() != null) {
                return CommonUtils.mergeJson(json, getParentResource().getJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected JSONObject appendFields(JSONObject json) {
        // A null JSON passes straight through, and appendJson is not called.
        if (json == null) {
            return json;
        }
        try {
            json.put("labelId", labelId);
            json.put("appParentType", "Label");
            appendJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // The label list adds no fields of its own; subclasses provide theirs.
    protected void appendJson(JSONObject json) throws JSONException {
    }
}
