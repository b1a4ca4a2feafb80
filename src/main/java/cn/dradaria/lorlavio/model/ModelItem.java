/*
 * Statistics node that pairs a SoftApplyData record with the app row it belongs to. attachParent
 * hangs the owner row beneath this item. Its JSON adds nothing of its own: buildJson2 is a copy of
 * the parent's JSON, or an empty object when there is no parent.
 */
package cn.dradaria.lorlavio.model;

import app.config2.JsonModel;
import app.config2.JsonSource;
import app.util2.CommonUtils;
import cn.dradaria.lorlavio.data.SoftApplyData;

import org.json.JSONObject;

public class ModelItem extends JsonModel {
    private CollectApp owner;
    private SoftApplyData data;

    @Override
    protected void attachParent(JsonSource parent) {
        super.attachParent(parent);
        if (owner != null) {
            owner.attachParent(this);
        }
    }

    @Override
    protected void loadData(boolean reload) {

    }

    @Override
    protected JSONObject buildJson() {
        // buildJson returns null here; only buildJson2 carries the parent's fields.
        return null;
    }

    @Override
    protected JSONObject buildJson2() {
        JSONObject json = new JSONObject();
        if (getParentResource() != null) {
            json = CommonUtils.mergeJson(json, getParentResource().toJson());
        }
        return json;
    }

    public CollectApp getOwner() {
        return owner;
    }

    public SoftApplyData getData() {
        return data;
    }

    public void setOwner(CollectApp owner) {
        this.owner = owner;
    }

    public void setData(SoftApplyData data) {
        this.data = data;
    }
}
