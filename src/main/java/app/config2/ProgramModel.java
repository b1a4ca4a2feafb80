/*
 * Pages through the apps of one program: each setPageIndex call sends a program request whose
 * reply goes to the inherited callback, and the program id is written into the JSON built for this
 * list.
 */
package app.config2;

import cn.dradaria.lorlavio.data.ProgramBean;
import cn.dradaria.lorlavio.model.BaseList;
import cn.dradaria.lorlavio.model.BaseModel;

import app.request.ApiClient;
import app.util2.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramModel<T extends BaseModel> extends BaseList<T> {

    private ProgramBean program;

    public ProgramModel(ProgramBean bean) {
        program = bean;
    }

    public ProgramBean getProgram() {
        return program;
    }

    @Override
    public void setPageIndex(final int pageIndex) {
        super.setPageIndex(pageIndex);
        // Needs a non-null program, whose code and type go into the request with both page values
        // and an empty last argument.
        ApiClient.getInstance().requestProgramApps(getCallback(), program.getProgramCode(), program.getProgramType(), getRequestPage(), pageIndex, "");
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("programId", program.getProgramId());
            if (getParentResource() != null) {
                // With a parent resource the result merges this object with the parent's JSON;
                // without one only programId is returned.
                return CommonUtils.mergeJson(json, getParentResource().toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected JSONObject appendFields(JSONObject json) {
        // A null argument comes back unchanged. Otherwise loadType and programId are added.
        if (json == null) {
            return json;
        }
        try {
            // loadType is stored under the key appChildrenCount.
            json.put("appChildrenCount", loadType);
            json.put("programId", program.getProgramId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
