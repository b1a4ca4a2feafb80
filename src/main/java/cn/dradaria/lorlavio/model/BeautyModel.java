/*
 * Holds one BeautyBean as a report JSON node, with a CollectApp of parameters hung beneath it.
 * Attaching this model to a parent first attaches it in the base class, then attaches the
 * parameter node under this model. loadDetail requests the bean's detail. A successful result,
 * itself a BeautyModel, gets page-type, hook and detail-flag extras before it is posted on the
 * event bus under "request_beauty_detail", and a failure is posted under the same tag.
 */
package cn.dradaria.lorlavio.model;

import cn.dradaria.lorlavio.data.BeautyBean;
import cn.dradaria.lorlavio.utils.AppException;

import app.config2.JsonModel;
import app.config2.JsonSource;
import app.request.ApiClient;
import app.request.ResponseCallback;
import app.util2.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class BeautyModel extends JsonModel {

    /**
     * Never null. The constructor rejects null, and getBeauty only replaces a null value.
     */
    private BeautyBean beauty;

    private CollectApp params;

    public BeautyModel(BeautyBean item) {
        // Fails fast on a null bean, since buildJson2 and loadDetail read its id.
        if (item == null)
            throw new IllegalArgumentException();
        this.beauty = item;
    }

    @Override
    protected void attachParent(JsonSource parentData) {
        super.attachParent(parentData);
        // getParams creates the node on first use, so this call always has a node to attach. It
        // runs after super, so the node links to this model once the new parent is in place.
        getParams().attachParent(this);
    }

    @Override
    protected void loadData(boolean more) {

    }

    @Override
    protected JSONObject buildJson() {
        // The report fields for this model come from buildJson2; this override contributes null.
        return null;
    }

    @Override
    protected JSONObject buildJson2() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("beautyId", beauty.getId());
            // beautyIndex is written only once a position has been set.
            if (position != BaseModel.UNSET) {
                json.put("beautyIndex", position);
            }
            json.put("appParentType", "Beauty");
            // With no parent, the result holds only beautyId, beautyIndex (if set) and
            // appParentType.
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
     * Creates an empty CollectApp on first use, so callers always get a node, and a null passed to
     * setParams is replaced on the next call.
     */
    public CollectApp getParams() {
        if (params == null) {
            params = new CollectApp();
        }
        return params;
    }

    public BeautyBean getBeauty() {
        if (beauty == null) {
            beauty = new BeautyBean();
        }
        return beauty;
    }

    public void loadDetail(String hook) {
        if (beauty == null) {
            throw new IllegalArgumentException();
        }
        // Both outcomes use the same event tag. Subscribers receive an AppException on failure and
        // a BeautyModel on success, and a null success result posts nothing.
        ApiClient.getInstance().requestBeautyDetail(beauty.getId(), new ResponseCallback() {
            @Override
            public void onFailure(AppException error, String keyCode) {
                EventBus.getDefault().post(error,
                        "request_beauty_detail");
            }

            @Override
            public void onSuccess(Object data, String keyCode) {
                if (data != null) {
                    // The response data is cast directly, so any type other than BeautyModel would
                    // throw ClassCastException here.
                    BeautyModel across = (BeautyModel) data;

                    across.getParams().putExtra("pageType",
                            "BeautyDetail");
                    across.getParams().putExtra("HOOK_FROM", hook);
                    across.getParams().putExtra("gameIsDetail", 0);

                    // The parameter node is attached to the returned model only after its three
                    // extras are set; the hook is the one passed to loadDetail.
                    across.getParams().attachParent(across);
                    EventBus.getDefault().post(across,
                            "request_beauty_detail");
                }
            }
        });
    }

    public void setParams(CollectApp params) {
        this.params = params;
    }
}
