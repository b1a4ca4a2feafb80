/*
 * Caches the JSON from buildJson2, rebuilding it when no copy is cached or the inherited dirty
 * flag is set; refresh sets that flag and reloads with loadData(true).
 */
package app.config2;

import cn.dradaria.lorlavio.model.BaseModel;

import org.json.JSONObject;

public abstract class JsonModel extends BaseModel implements JsonSource {

    protected int loadType = BaseModel.UNSET;
    protected JSONObject cachedJson2;

    @Override
    public JSONObject toJson() {
        // A null from buildJson2 is never kept, so it is rebuilt on each call.
        if (cachedJson2 == null || dirty) {
            cachedJson2 = buildJson2();
            dirty = false;
        }

        return cachedJson2;
    }

    @Override
    public JSONObject getJson() {
        return toJson();
    }

    protected abstract JSONObject buildJson2();

    protected abstract void loadData(boolean forceSync);

    public void refresh() {
        dirty = true;
        loadData(true);
    }

}
