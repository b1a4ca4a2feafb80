package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * An app shown on the mini game page's floating launcher: its icon; the card is its own bean.
 */
public class AppCard implements Serializable {
    private String appIcon;

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public AppCard getBean() {
        return this;
    }

}
