/*
 * Holds app download details set through its setters and formats the stored values as
 * comma-separated key:value pairs in toString.
 */
package app.ad2;

public class AppInfo {
    /**
     * Each field is written only by its matching setter and read only by toString; fields stay
     * null or 0 until they are set.
     */
    private int adId;
    private String appSource;
    private String packageName;
    private String appName;
    private String apkUrl;
    private String versionName;
    private int versionCode;
    private String apkMd5;
    private long apkSize;
    private String developer;
    private String reqId;

    public AppInfo() {
    }

    public void setInstallTrackers(String[] v) {
    }

    public void setAppOpenUrl(String v) {
    }

    public void setImpressionTrackers(String[] v) {
    }

    public void setAdId(int v) {
        this.adId = v;
    }

    public void setReqId(String v) {
        this.reqId = v;
    }

    public void setAppName(String v) {
        this.appName = v;
    }

    public void setAppSource(String v) {
        this.appSource = v;
    }

    public void setPackageName(String v) {
        this.packageName = v;
    }

    public void setApkMd5(String v) {
        this.apkMd5 = v;
    }

    public void setApkSize(long v) {
        this.apkSize = v;
    }

    public void setDownloadCompleteTrackers(String[] v) {
    }

    public void setApkUrl(String v) {
        this.apkUrl = v;
    }

    public void setVersionCode(int v) {
        this.versionCode = v;
    }

    public void setVersionName(String v) {
        this.versionName = v;
    }

    public void setClickTrackers(String[] v) {
    }

    public void setDownloadStartTrackers(String[] v) {
    }

    public void setDeveloper(String v) {
        this.developer = v;
    }

    public void setDeeplinkWakeup(String v) {
    }

    @Override
    public String toString() {
        // Example: after only setAdId(3), the text starts with id:3,app_source:null and shows 0
        // for version_code and apk_size, because unset strings print null and unset numbers print
        // 0.
        return "id:" + this.adId + ",app_source:" + this.appSource + ",package_name:" + this.packageName + ",app_name:" + this.appName + ",apk_url:" + this.apkUrl + ",version_name:" + this.versionName + ",version_code:" + this.versionCode + ",apk_md5:" + this.apkMd5 + ",apk_size:" + this.apkSize + ",reqId:" + this.reqId + ",developer:" + this.developer;
    }
}
