/*
 * Builds a ZoneBannerGroup from a response object holding a scene number and a "Data" array of
 * banner entries, each with an id, index, picture URL and optional app. When an entry's app has
 * version data, that data is tagged with fixed properties plus the group's scene and the entry's
 * id. Array payloads are only logged and leave the group as it was.
 */
package app.parser;

import parser.ResponseMapper;

import app.config2.ZoneBannerGroup;
import app.config2.ZoneBannerInfo;
import app.util2.AppLogger;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.CollectApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentBannerParser extends BaseParser {

    private ZoneBannerGroup banner;

    public TencentBannerParser() {
    }

    @Override
    public Object getItems() {
        return banner;
    }

    @Override
    protected void parseArray(JSONArray dataArray) throws JSONException {
        // Only a log line: an array response leaves getItems returning null, or a group from an
        // earlier parse.
        AppLogger.infoFormatted("NorlaRenBannerParser", "parse tencent banner array");
    }

    @Override
    protected void parseObject(JSONObject dataObj) throws JSONException {
        try {
            // Collect banners;
            banner = new ZoneBannerGroup();
            // Lowercase "scene" wins when both spellings are present; with neither, the scene
            // keeps the group's default.
            if(dataObj.has("scene") && !dataObj.isNull("scene")){
                banner.setScene(dataObj.optInt("scene"));
            }else if (dataObj.has("Scene") && !dataObj.isNull("Scene")) {
                banner.setScene(dataObj.optInt("Scene"));
            }
            if (dataObj.has("Data") && !dataObj.isNull("Data")) {
                Object obj = dataObj.opt("Data");
                AppLogger.debugFormatted("NorlaRenBannerParser","before parse tencent banner data");

                // Only an array is accepted here; an object or string is logged and the banner
                // list stays unset.
                if(obj instanceof JSONArray){
                    List<ZoneBannerInfo> list = new ArrayList<>();
                    int length = ((JSONArray)obj).length();

                    AppLogger.debugFormatted("NorlaRenBannerParser","tencent data array len: "+length);
                    for (int i = 0; i < length; i++) {
                        // Each entry has its own catch, so one malformed entry is dropped while
                        // the rest are still added.
                        try {
                            JSONObject item = ((JSONArray)obj).optJSONObject(i);
                            ZoneBannerInfo tz = null;
                            // Non-object elements come back null and are skipped; entries with no
                            // Soft are still added, just without app info.
                            if (item != null) {
                                tz = new ZoneBannerInfo();
                                tz.setId(item.optString("Id", ""));
                                tz.setIndex(item.optInt("Index", -1));
                                tz.setPictureUrl(item.optString("PictureUrl",""));
                                AppLogger.debugFormatted("NorlaRenBannerParser",
                                        i + " - id:" + tz.getId() + " index:"+tz.getIndex() + " pic:"+tz.getPictureUrl());
                                if (item.has("Soft") && !item.isNull("Soft")) {
                                    JSONObject softObj = item.optJSONObject("Soft");
                                    if (softObj != null) {
                                    	CollectApp model = ResponseMapper.parseSoft(softObj);
                                        VersionBean version = model.getAppInfo().getVersionBean();
                                        // sceneId is read back from the group, which is why the
                                        // scene is set before this loop; idList takes this entry's
                                        // id, and the other values are the same for every entry.
                                        if (version != null) {
                                            AppLogger.debugFormatted("NorlaRenBannerParser",
                                                    "set property for onEventDownload:" + i + " - id:" + tz.getId() + " index:" + tz.getIndex());
                                            version.setProperty("isNorlaRen",1);
                                            version.setProperty("sceneId",banner.getScene());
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
                    banner.setBanners(list);

                }else {
                    AppLogger.infoFormatted("NorlaRenBannerParser","parse tencent banner data array error");
                }

            } else {
                AppLogger.infoFormatted("NorlaRenBannerParser","parse tencent banner no data %s" ,dataObj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
