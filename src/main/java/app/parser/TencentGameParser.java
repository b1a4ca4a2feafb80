/*
 * Builds a ZoneCardGroup from a response object: the scene number goes into the group's index,
 * "TotalPage" into its type, and each element of the "Data" array becomes a ZoneBannerItem with an
 * id, index and optional app. When that app has version data, it is tagged with the group index
 * and the entry id. Array payloads are only logged as warnings.
 */
package app.parser;

import parser.ResponseMapper;

import app.config2.ZoneCardGroup;
import app.config2.ZoneBannerItem;
import app.util2.AppLogger;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.CollectApp;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class TencentGameParser extends BaseParser {

    private ZoneCardGroup game;

    public TencentGameParser() {
    }

    @Override
    public Object getItems() {
        return game;
    }

    @Override
    protected void parseArray(JSONArray dataArray) throws JSONException {
        // Nothing is parsed from an array, so getItems keeps returning null or the previous group.
        AppLogger.warnFormatted("NorlaRenGameParser", "TZGame - " + dataArray);
    }

    @Override
    protected void parseObject(JSONObject dataObj) throws JSONException {

        try {
            AppLogger.debugFormatted("NorlaRenGameParser", "parseData: " + JSONObjectInstrumentation.toString(dataObj));
            // Created before any field is read, so a failure later in the try still leaves an
            // empty group for getItems.
            game = new ZoneCardGroup();
            // Lowercase "scene" takes precedence over "Scene"; it is stored through setIndex, and
            // the loop below reads it back as the sceneId property, so it has to be set first.
            if(dataObj.has("scene") && !dataObj.isNull("scene")){
                game.setIndex(dataObj.optInt("scene"));
            }else if (dataObj.has("Scene") && !dataObj.isNull("Scene")) {
                game.setIndex(dataObj.optInt("Scene"));
            }

            // TotalPage is stored through setType as it is, with no conversion.
            if (dataObj.has("TotalPage") && !dataObj.isNull("TotalPage")) {
                game.setType(dataObj.optInt("TotalPage"));
            }
            if (dataObj.has("Data") && !dataObj.isNull("Data")) {
                Object obj = dataObj.opt("Data");
                // A Data value that is not an array is logged and leaves the item list unset.
                if(obj instanceof JSONArray){
                    List<ZoneBannerItem> list = new ArrayList<>();
                    int length = ((JSONArray)obj).length();

                    AppLogger.debugFormatted("NorlaRenGameParser","tencent data array len: "+length);
                    for (int i = 0; i < length; i++) {
                        // Per-entry catch: a failing entry is dropped without losing the others.
                        try {
                            JSONObject item = ((JSONArray)obj).optJSONObject(i);
                            ZoneBannerItem tz = null;
                            // Elements that are not objects are skipped; an entry without Soft is
                            // kept with no app attached.
                            if (item != null) {
                                tz = new ZoneBannerItem();
                                tz.setId(item.optString("Id", ""));
                                tz.setIndex(item.optInt("Index", -1));
                                if (item.has("Soft") && !item.isNull("Soft")) {
                                    JSONObject softObj = item.optJSONObject("Soft");
                                    if (softObj != null) {
						                CollectApp model = ResponseMapper.parseSoft(softObj);
                                        VersionBean version = model.getAppInfo().getVersionBean();
                                        if (version != null) {
                                            version.setProperty("isNorlaRen",1);
                                            version.setProperty("sceneId",game.getIndex());
                                            version.setProperty("sourceScene",305);
                                            version.setProperty("tzLocationId",2);
                                            version.setProperty("idList",tz.getId());
                                        }
                                        tz.setAppInfo(model);
                                    }
                                }
                                list.add(tz);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    game.setItems(list);

                }else {
                    AppLogger.infoFormatted("NorlaRenGameParser","parse tencent banner data array error");
                }

            } else {
                AppLogger.infoFormatted("NorlaRenGameParser","parse tencent banner no data %s" ,dataObj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
