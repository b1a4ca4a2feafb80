/*
 * Data holder for one carousel entry: id, position index, picture URL and the app it opens. Its
 * JsonModel hooks do nothing and buildJson yields null, so setters fill the fields. getAppData and
 * getAppInfo return the same field. toString also prints loadType, cachedJson and extraJson, which
 * JsonModel provides, under the labels childCount, property and additionalProperty.
 */
package app.config2;

import cn.dradaria.lorlavio.model.CollectApp;

import org.json.JSONObject;

public class ZoneBannerInfo extends JsonModel {
    String id;
    int index;
    String pictureUrl;
    /***
     * 应用
     */
    CollectApp appInfo;

    public ZoneBannerInfo() {

    }

    @Override
    protected void loadData(boolean forceReload) {

    }

    @Override
    protected JSONObject buildJson() {
        // Delegates to buildJson2, so this always returns null.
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

    /** The id list the Tencent zone reports carry for this banner: its id. */
    public String getIdList() {
        return id;
    }

    public CollectApp getAppInfo() {
        return appInfo;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }


    public void setAppInfo(CollectApp appInfo) {
        this.appInfo = appInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    @Override
    public String toString() {
        return "NorlaRenBannerInfo{" +
                "id='" + id + '\'' +
                ", index=" + index +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", appInfo=" + (appInfo == null ? null : appInfo.toString()) +
                ", childCount=" + loadType +
                ", property=" + cachedJson +
                ", additionalProperty=" + extraJson +
                '}';
    }
}
