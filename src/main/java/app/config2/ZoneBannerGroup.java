/*
 * Carousel section model: a scene number and a list of ZoneBannerInfo entries. The loading and
 * JSON hooks inherited from JsonModel are empty: buildJson delegates to buildJson2, which returns
 * null. Values therefore arrive only through the setters. joinBannerIds builds a comma-joined id
 * string from the entries.
 */
package app.config2;

import java.util.List;

import org.json.JSONObject;

/**
 * 轮播图
 */
public class ZoneBannerGroup extends JsonModel {
    int scene;
    /***
     * 轮播列表
     */
    List<ZoneBannerInfo> banners;
    public ZoneBannerGroup() {
    }

    @Override
    protected void loadData(boolean update) {

    }

    @Override
    protected JSONObject buildJson() {
        return this.buildJson2();
    }

    @Override
    protected JSONObject buildJson2() {
        return null;
    }

    /**
     * Example: entries with ids "a" and "b" give ",a,b", with a leading comma. A null or empty
     * list gives null rather than "".
     */
    public String joinBannerIds() {
        if (this.banners == null || this.banners.isEmpty()) {
            return null;
        }
        String ids = "";
        for (ZoneBannerInfo info : banners) {
            ids += "," + info.getId();
        }
        return ids;
    }


    public List<ZoneBannerInfo> getBanners() {
        return banners;
    }

    public int getScene() {
        return scene;
    }

    public void setBanners(List<ZoneBannerInfo> banners) {
        this.banners = banners;
    }

    @Override
    public String toString() {
        // Only scene is printed; the banner list is left out.
        return "NorlaRenBanner{" +
                "scene=" + scene +
                '}';
    }

    public void setScene(int scene) {
        this.scene = scene;
    }
}
