package cn.dradaria.lorlavio.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An app icon in the sizes the server sends (Px24 ... Px256), or a single stored URL. The list
 * icon is the 78px one; the others stand in when it is missing.
 */
public class Icon implements Serializable {
    private String url;
    private String px24;
    private String px36;
    private String px48;
    private String px68;
    private String px78;
    private String px100;
    private String px256;
    private String dynamicPx78;

    public String getUrl() {
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        String[] sizes = {px78, px100, px68, px256, px48, px36, px24};
        for (String size : sizes) {
            if (!TextUtils.isEmpty(size)) {
                return size;
            }
        }
        return dynamicPx78;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPx24(String px24) {
        this.px24 = px24;
    }

    public void setPx36(String px36) {
        this.px36 = px36;
    }

    public void setPx48(String px48) {
        this.px48 = px48;
    }

    public void setPx68(String px68) {
        this.px68 = px68;
    }

    public void setPx78(String px78) {
        this.px78 = px78;
    }

    public void setPx100(String px100) {
        this.px100 = px100;
    }

    public void setPx256(String px256) {
        this.px256 = px256;
    }

    public void setDynamicPx78(String dynamicPx78) {
        this.dynamicPx78 = dynamicPx78;
    }
}
