/*
 * Paged list of exhibition items for one recommendation scene. setSceneType chooses the scene.
 * setPageIndex, which loadMore also reaches, records the page and then sends the request.
 * FIND_RECOMMEND_LIST goes to AppStore.requestRecommendApps. APP_RECOMMEND_LIST and
 * GAME_RECOMMEND_LIST go to ApiClient.requestExhibitionList. Every branch passes the list's own
 * callback. A returned page is handed in through setResult and applyState, which fill the items
 * the getters read. buildJson and buildJson2 describe the list as JSON keyed by the scene value,
 * merged with the parent resource when one is present.
 */
package app.config2;

import app.request.ApiClient;
import app.util2.CommonUtils;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.BaseList;
import cn.dradaria.lorlavio.model.BaseModel;
import cn.dradaria.lorlavio.model.ExhibitionModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendListRequest extends BaseList<ExhibitionModel> {
    private AdSlot2 sceneType;

    public AdSlot2 getSceneType() {
        return sceneType;
    }

    public void setSceneType(AdSlot2 sceneType) {
        this.sceneType = sceneType;
    }

    /** Takes over a page the store returned for this hall. */
    public void setResult(PagedList<ExhibitionModel> result) {
        applyState(result);
    }

    public List<ExhibitionModel> getExhibitionList() {
        return getItems();
    }

    /**
     * getExhibitionList, getExhibitions and getResults all return the same item list.
     */
    public List<ExhibitionModel> getExhibitions() {
        return getItems();
    }

    public List<ExhibitionModel> getResults() {
        return getItems();
    }

    public boolean isEmpty() {
        // A null list makes both isEmpty and isFailed true. An empty but non-null list makes only
        // isEmpty true.
        return getItems() == null || getItems().isEmpty();
    }

    /** No answer arrived for the hall. */
    public boolean isFailed() {
        return getItems() == null;
    }

    public boolean isLastPage() {
        return hasMore();
    }

    /**
     * The argument is passed to setPageIndex unchanged as its pageNo.
     */
    public void loadMore(int pageSize) {
        setPageIndex(pageSize);
    }

    @Override
    public void setPageIndex(int pageNo) {
        // sceneType must be set first, because a switch on a null enum throws
        // NullPointerException. Any other scene leaves the page index unchanged and sends no
        // request.
        switch (sceneType) {
            case FIND_RECOMMEND_LIST:
                super.setPageIndex(pageNo);
                // Both request calls receive getCurrentPage() and pageNo in that order, with an
                // empty trailing string.
                AppStore.getInstance().requestRecommendApps(getCallback(), sceneType, getCurrentPage(), pageNo, "");
                break;
            case APP_RECOMMEND_LIST:
            case GAME_RECOMMEND_LIST:
                super.setPageIndex(pageNo);
                ApiClient.getInstance().requestExhibitionList(getCallback(), sceneType, getCurrentPage(), pageNo, "");
                break;
        }
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("exhibitionHallType", sceneType.getValue());
            // If a parent resource exists, the merged object is returned instead of json.
            if (getParentResource() != null) {
                return CommonUtils.mergeJson(json, getParentResource().toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected JSONObject buildJson2() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            // Identical to buildJson apart from the optional exhibitionCount key below.
            json.put("exhibitionHallType", sceneType.getValue());
            // exhibitionCount carries getTotal() and is left out entirely while it is UNSET.
            if (getTotal() != BaseModel.UNSET) {
                json.put("exhibitionCount", getTotal());
            }
            // As in buildJson, a parent resource replaces the result with the merged object.
            if (getParentResource() != null) {
                return CommonUtils.mergeJson(json, getParentResource().toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
