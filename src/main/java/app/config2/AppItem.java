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
    /** The quick app (rpk) of the row, set by ResponseMapper.parseRpk: its name, package and item. */
    String rpkName;
    String rpkPackage;
    rpk.RpkItem rpkItem;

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
        // A quick app row has only its rpk package.
        return packageName != null ? packageName : rpkPackage;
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

    public String getRpkName() {
        return rpkName;
    }

    public void setRpkName(String rpkName) {
        this.rpkName = rpkName;
    }

    public String getRpkPackage() {
        return rpkPackage;
    }

    public void setRpkPackage(String rpkPackage) {
        this.rpkPackage = rpkPackage;
    }

    public rpk.RpkItem getRpkItem() {
        return rpkItem;
    }

    public void setRpkItem(rpk.RpkItem rpkItem) {
        this.rpkItem = rpkItem;
    }

    /** The row's name: the quick app's name for an rpk row, else the app name. */
    public String getName() {
        return rpkName != null ? rpkName : appName;
    }

    /** The quick app item (getRpkItem()), as the quick app rows of the lists read it. */
    public rpk.RpkItem getDetail() {
        return rpkItem;
    }

    /** The quick app item (getRpkItem()), as the search result reads it. */
    public rpk.RpkItem getExtra() {
        return rpkItem;
    }

    /** The quick app item (getRpkItem()), as AppListAdapter3 reads it. */
    public rpk.RpkItem getItemInfo() {
        return rpkItem;
    }

    /** A coupon row's value (CouponParser2 keeps coupon_value in md5). */
    public String getAmount() {
        return md5;
    }
}
