package app.config2;

import org.json.JSONObject;

/**
 * App 基本信息
 */
public class AppItem extends JsonModel {

    /**
     * These fields are package-private, so code in app.config2 can read and write them without
     * going through the accessors.
     */
    String appName;
    String versionName;
    String iconUrl;
    String packageName;
    long updateTime;
    int status;
    int type;
    int downloadCount;
    String downloadUrl;
    /**
     * Stored as long, so file sizes beyond the int range of about 2 GB still fit.
     */
    long fileSize;
    String md5;
    int versionCode;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * Returns null, so toJson on an AppItem gives null and runs this again on every call.
     */
    @Override
    protected JSONObject buildJson2() {
        return null;
    }

    /**
     * Does nothing, so refresh on an AppItem only sets the dirty flag.
     */
    @Override
    protected void loadData(boolean sync) {

    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getStatus() {
        return status;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getType() {
        return type;
    }
}
