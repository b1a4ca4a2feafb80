/*
 * A BaseModel with no JSON: buildJson returns null, and setDescription and setTitle store nothing.
 */
package app.config2;

import cn.dradaria.lorlavio.model.BaseModel;

import org.json.JSONObject;

public class SimpleModel extends BaseModel {
    @Override
    protected JSONObject buildJson() {
        return null;
    }

    public void setDescription(String descritpion) {
    }

    public void setTitle(String title) {
    }
}
