/*
 * One exhibition slot held as a report node: a position id, a display type, a name, an extra
 * string and an arbitrary data object. buildJson delegates to buildJson2, which writes the id, the
 * type's code and, when set, the position, then merges them with the parent's JSON and the
 * inherited extraJson. Attaching to a parent is followed by refresh. loadData links the data
 * object beneath this node only when that object is a BaseModel.
 */
package cn.dradaria.lorlavio.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.config2.JsonModel;
import app.config2.JsonSource;
import app.util2.CommonUtils;

public class ExhibitionModel extends JsonModel {

    /**
     * Set only through setPositionId; it defaults to 0, which buildJson2 writes as is.
     */
    private int positionId;

    /**
     * Must be set before buildJson2 runs, because getValue() is called on it without a check and
     * only JSONException is caught there.
     */
    private ExhibitionPositionType positionType;

    private Object data;

    /**
     * Only stored and returned. The merge in buildJson2 uses the inherited extraJson, not this
     * string.
     */
    private String extra;

    private String name;

    public void setData(Object data) {
        this.data = data;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIndex(int index) {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPositionType(ExhibitionPositionType type) {
        this.positionType = type;
    }

    @Override
    protected void attachParent(JsonSource parentData) {
        super.attachParent(parentData);
        // refresh follows super.attachParent, so it runs with the new parent already in place.
        refresh();
    }

    @Override
    protected JSONObject buildJson() {
        // Both builders produce the same JSON.
        return buildJson2();
    }

    @Override
    protected JSONObject buildJson2() {
        JSONObject json = null;
        try {
            json = new JSONObject();

            json.put("exhibitionPositionId", positionId);
            json.put("exhibitionPositionType", positionType.getValue());
            if (position != BaseModel.UNSET) {
                json.put("exhibitionPositionIndex", position);
            }

            JSONObject parentJson = getParentResource() != null
                    ? getParentResource().getJson()
                    : null;

            return CommonUtils.mergeJson(json, parentJson, extraJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void loadData(boolean more) {

        // Only BaseModel data is linked under this node. Other types and null are left alone, and
        // the more flag is not read.
        if (data instanceof BaseModel) {
            ((BaseModel)data).attachParent(this);
        }
    }
    
    public int getPositionId() {
        return positionId;
    }

    public Object getData() {
        return data;
    }
    
    public ExhibitionPositionType getPositionType() {
        return positionType;
    }
    
    public String getExtra() {
        return extra;
    }
    
    public String getName() {
        return name;
    }

    /**
     * getItem and getType return the same fields as getData and getPositionType.
     */
    public Object getItem() {
        return data;
    }
    
    public ExhibitionPositionType getType() {
        return positionType;
    }

    public void setCount(int count) {
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public void setPage(int page) {
    }

    public void setSize(int size) {
    }

}
