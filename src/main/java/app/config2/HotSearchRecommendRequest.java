/*
 * Hot-search recommendation request: appendFields adds appParentType "HotSearchRecommendGS" in
 * game-space mode and "HotSearchRecommend" otherwise.
 */
package app.config2;

import cn.dradaria.lorlavio.model.AppChildList;

import org.json.JSONException;
import org.json.JSONObject;

public class HotSearchRecommendRequest extends AppChildList {
    private  boolean gameSpaceMode;

    public void setGameSpaceMode(boolean gameSpaceMode) {
        this.gameSpaceMode = gameSpaceMode;
    }

    @Override
    protected JSONObject appendFields(JSONObject reqJson) {
        try {
            reqJson.put("appParentType", gameSpaceMode? "HotSearchRecommendGS" : "HotSearchRecommend");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }
}
