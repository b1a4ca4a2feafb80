/*
 * A paged rank list built on AppChildList: each loadPage lets the parent update its paging state
 * and then requests that page of the rank chosen by rankType and rankId through ApiClient, with
 * the response delivered to the parent's callback. buildJson and appendFields both add rankId and
 * rankType to JSON, the first using the enum name and the second its getValue() plus a fixed
 * appParentType.
 */
package app.config2;

import org.json.JSONException;
import org.json.JSONObject;

import app.request.ApiClient;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import cn.dradaria.lorlavio.model.AppChildList;
import cn.dradaria.lorlavio.model.ResourceType2;

public class RankListModel extends AppChildList{
    protected int rankId;
    protected ResourceType2 rankType;

    public RankListModel(ResourceType2 resourceType, int rankId) {
        this.rankId = rankId;
        this.rankType = resourceType;
    }

    private void requestRank(int pageIndex) {

        ApiClient.getInstance().getRank(getCallback(),
                "request_get_rank",
                rankType.getValue(),
                rankId,
                getCurrentPage(),
                pageIndex);


    }

    @Override
    public void loadRefresh(int up) {
        AppLogger.debug("jdoe, loadRefresh");
        // The page number is reset to the first page before the parent's refresh runs.
        setPageNo(1);
        super.loadRefresh(up);
    }

    @Override
    public void loadPage(int page) {
        // Parent paging state is updated before the request is sent for that page.
        super.loadPage(page);
        requestRank(page);
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("rankId", rankId);
            // The enum name is used here, whereas appendFields writes getValue(); the two keys
            // carry different forms.
            jsonObject.put("rankType", rankType.name());
            if (getExtraParams() != null) {
               JSONObject extraJson = getExtraParams().toJson();
                jsonObject = CommonUtils.mergeJson(jsonObject, extraJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected JSONObject appendFields(JSONObject jsonObject) {
        // A null object is returned unchanged rather than created.
        if (jsonObject == null) {
            return jsonObject;
        }
        try {
            jsonObject.put("rankId", rankId);
            jsonObject.put("rankType", rankType.getValue());

            jsonObject.put("appParentType",
                    "Rank");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
