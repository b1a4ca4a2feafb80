/*
 * Wraps one GiftBean as a report node whose JSON carries the gift id and parent type, merged with
 * the parent's JSON when a parent exists. The pick-up, exchange and submit requests send the gift
 * id with the caller's hook and callback, and are skipped entirely when the bean is null.
 * setParams stores a CollectApp and attaches it beneath this model.
 */
package cn.dradaria.lorlavio.model;

import cn.dradaria.lorlavio.data.GiftBean;

import org.json.JSONException;
import org.json.JSONObject;

import app.config2.JsonModel;
import app.request.ApiClient;
import app.request.ResponseCallback;
import app.util2.CommonUtils;

public class GiftModel extends JsonModel {

    /**
     * The constructor accepts null here. The three gift requests check for it and do nothing in
     * that case.
     */
    private GiftBean gift;

    private CollectApp params;

    public GiftModel(GiftBean item) {
        this.gift = item;
    }

    @Override
    protected JSONObject buildJson() {
        // The report fields for this model come from buildJson2.
        return null;
    }

    @Override
    protected JSONObject buildJson2() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("giftId", gift.getId());
            json.put("appParentType", "Gift");
            // With no parent, only giftId and appParentType are returned.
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
     * With no gift, no request is sent and the callback is never invoked.
     */
    public void requestDetail(String hook, ResponseCallback callback) {
        if (gift != null)
            ApiClient.getInstance().requestGiftPickUp(hook,
                    gift.getId(), callback);
    }

    public void requestExchange(String hook, ResponseCallback callback) {
        if (gift != null) {
            ApiClient.getInstance().requestGiftExchange(hook, gift.getId(),
                    callback);
        }
    }

    public void requestSubmit(String hook, String deliverAddr, int type, ResponseCallback callback) {
        if (gift != null) {
            ApiClient.getInstance().submitGift(hook, gift.getId(),
                    deliverAddr, type, callback);
        }
    }

    /**
     * Returns null until setParams is called; unlike BeautyModel, nothing is created lazily.
     */
    public CollectApp getParams() {
        return params;
    }

    @Override
    protected void loadData(boolean more) {
    }

    /**
     * Does not read the gift: the list is fetched by hook, type and typeId alone, so it works even
     * with a null gift.
     */
    public void requestList(String hook, int type,
            String typeId, ResponseCallback callback) {
        ApiClient.getInstance().requestGiftList(hook, type, typeId, callback);
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setParams(CollectApp params) {
        this.params = params;
        // params must be non-null, because attachParent is called on it straight away.
        params.attachParent(this);
    }
}
