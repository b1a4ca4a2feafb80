/*
 * Serializable holder of one deep-link banner, filled either setter by setter or all at once
 * through the four-argument constructor.
 */
package app.config2;

/**
 * A banner that opens a deep link (ResponseMapper.parseDeeplink: DeeplinkId, Title, Icon, Url); getLink() is the url opened with ACTION_VIEW.
 */
public class DeeplinkInfo implements java.io.Serializable {
    /**
     * With the no-argument constructor and no setter call, this stays 0 and the three strings stay
     * null.
     */
    private int deeplinkId;
    private String title;
    private String icon;
    private String url;

    public int getDeeplinkId() {
        return deeplinkId;
    }

    public void setDeeplinkId(int deeplinkId) {
        this.deeplinkId = deeplinkId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return url;
    }

    public DeeplinkInfo() { }
    /**
     * Stores the arguments unchanged, so a null title, icon or url stays null.
     */
    public DeeplinkInfo(int deeplinkId, String title, String icon, String url) { this.deeplinkId = deeplinkId; this.title = title; this.icon = icon; this.url = url; }

}
