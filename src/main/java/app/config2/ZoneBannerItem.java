/*
 * Data holder for one card item inside a ZoneCardGroup: id, index, link URL and app. Its JsonModel
 * hooks are empty and buildJson returns null, so values come in through the setters. toString uses
 * the label "NorlaRenBannerInfo" and also prints loadType, cachedJson and extraJson from
 * JsonModel.
 */
package app.config2;

import cn.dradaria.lorlavio.model.CollectApp;

import org.json.JSONObject;

public class ZoneBannerItem extends JsonModel {
    String id;
    int index;
    String linkUrl;
    /***
     * 应用
     */
    CollectApp appInfo;

    public ZoneBannerItem() {

    }

    @Override
    protected void loadData(boolean forceReload) {

    }

    @Override
    protected JSONObject buildJson() {
        // Delegates to buildJson2, so the result is always null.
        return this.buildJson2();
    }


    @Override
    protected JSONObject buildJson2() {
        return null;
    }

    /** The banner's app (getAppInfo()). */
    public CollectApp getAppData() {
        return appInfo;
    }

    public CollectApp getAppInfo() {
        return appInfo;
    }

    public String getId() {
        return id;
    }

    public void setAppInfo(CollectApp appInfo) {
        this.appInfo = appInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // A null appInfo is printed as "null" instead of throwing.
        return "NorlaRenBannerInfo{" +
                "id='" + id + '\'' +
                ", index=" + index +
                ", linkUrl='" + linkUrl + '\'' +
                ", appInfo=" + (appInfo == null ? null : appInfo.toString()) +
                ", childCount=" + loadType +
                ", property=" + cachedJson +
                ", additionalProperty=" + extraJson +
                '}';
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
