package rpk;

/**
 * One quick app (rpk) version: where to load it from, its icon and description, and the package
 * names it stands for (its own first, then the apps it replaces).
 */
public class RpkItem {

    private String[] apkPackages;
    private String icon;
    private String versionCode;
    private String rpkUrl;
    private String simpleDesc;

    public void setApkPackages(String[] apkPackages) {
        this.apkPackages = apkPackages;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setRpkUrl(String rpkUrl) {
        this.rpkUrl = rpkUrl;
    }

    /** The path the quick-app engine loads. */
    public String getRpkUrl() {
        return rpkUrl;
    }

    public void setSimpleDesc(String simpleDesc) {
        this.simpleDesc = simpleDesc;
    }

    /**
     * The version the topic rows send with a launch and an exposure (HybridLauncher's versionCode,
     * the report's rpkVersion): getVersionCode().
     */
    public String getVersion() {
        return versionCode;
    }

    public String getPath() {
        return rpkUrl;
    }

    public String getRpkVersion() {
        return rpkUrl;
    }

    /** The item id the open reports carry (getVersionCode()). */
    public String getItemId() {
        return versionCode;
    }

    public String getId() {
        return versionCode;
    }

    /** The one-line description. */
    public String getIntro() {
        return simpleDesc;
    }

    public String getIconUrl() {
        return icon;
    }
}
