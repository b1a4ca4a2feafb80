/*
 * Generic banner model: display fields (icon, background, link, UI type) plus a typed product,
 * such as an app, that the banner points at. It takes part in the statistics tree: attachParent
 * passes this banner down to a product that is a BaseModel. Both JSON builders produce bannerId
 * and bannerUiType merged with the parent's JSON. isAvailable reports false for an app banner that
 * has no product.
 */
package cn.dradaria.lorlavio.model;

import app.config2.JsonModel;
import app.config2.JsonSource;
import app.util2.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner数据结构
 */
public class Banner<T> extends JsonModel {
    private int bannerId;
    private ResourceType bannerType;
    private String icon;
    private int linkType;
    private String linkPage;
    private T product;
    /**
     * uiType and statPage both start at 1 until their setters are called.
     */
    private int uiType = 1;
    private int statPage = 1;
    private String bg;

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public void setStatPage(int statPage) {

        this.statPage = statPage;
    }

    public void setBannerType(ResourceType bannerType) {
        this.bannerType = bannerType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setLinkPage(String linkPage) {
        this.linkPage = linkPage;
    }

    public void setProduct(T product) {
        this.product = product;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    @Override
    protected void attachParent(JsonSource parent) {
        super.attachParent(parent);
        // Only a product that is itself a BaseModel joins the tree; plain data products stay
        // unattached, and the check also skips a null product.
        if (product instanceof BaseModel) {
            ((BaseModel) product).attachParent(this);
        }
    }

    @Override
    protected void loadData(boolean reload) {

    }

    @Override
    protected JSONObject buildJson() {
        // buildJson and buildJson2 give the same result here, unlike the list models, where
        // buildJson returns null.
        return buildJson2();
    }

    @Override
    protected JSONObject buildJson2() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("bannerId", getBannerId());
            json.put("bannerUiType", uiType);
            // Parent fields are merged in after bannerId and bannerUiType; a banner with no parent
            // reports only those two keys.
            if (getParentResource() != null) {
                json = CommonUtils.mergeJson(json, getParentResource().toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getBg() {
        return bg;
    }

    public int getBannerId() {
        return bannerId;
    }

    public int getStatPage() {
        return statPage;
    }

    public ResourceType getBannerType() {
        return bannerType;
    }

    public String getIcon() {
        return icon;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLinkPage() {
        return linkPage;
    }

    /** The banner's resource (getProduct()). */
    public T getData() {
        return product;
    }

    /** The banner's resource type (getBannerType()). */
    public ResourceType getResourceType() {
        return bannerType;
    }

    /**
     * The banner's statistics JSON: bannerId and bannerUiType merged with its parent's (the
     * exhibition's exhibitionHallType, ...).
     */
    public JSONObject getExtra() {
        return toJson();
    }

    public T getProduct() {
        return product;
    }

    public int getId() {
        return bannerId;
    }

    public int getUiType() {
        return uiType;
    }

    public boolean isAvailable() {
        // False only for an APP_INFO banner whose product is null; a TOPIC banner with no product,
        // for example, still counts as available.
        return !(bannerType == ResourceType.APP_INFO && getProduct() == null);
    }

    @Override
    public String toString() {
        return "Banner{" +
                "mBannerId=" + bannerId +
                ", mBannerType=" + bannerType +
                ", mIcon='" + icon + '\'' +
                ", mProduct=" + product +
                ", mUiType=" + uiType +
                ", mBg='" + bg + '\'' +
                ", mLinkPage='" + linkPage + '\'' +
                '}';
    }
}
