/*
 * Holds the fields of one app entry: setters fill them and getters return them unchanged. It
 * extends JsonModel, but its JSON-building hooks return null and loadData does nothing, so data
 * reaches it only through the setters.
 */
package app.config2;

import app.util2.TextFormatter;

import cn.dradaria.lorlavio.model.CollectApp;

import java.math.BigDecimal;

import org.json.JSONObject;

public class AppInfo extends JsonModel {
    private int status;
    /**
     * A CollectApp object, kept and returned as given.
     */
    private CollectApp category;
    private String versionName;
    private long updateTime;
    private long installTime;
    private boolean checked;
    private String md5;
    private String tag;
    private String score;
    private String downloadUrl;
    private String title;
    private String iconUrl;
    private int downloadCount;
    private int position2;
    private int rank;

    /**
     * Returns the value given to setSubtitle.
     */
    public String getDescription() { return description; }

    public String getTitle() {
        return title;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    /**
     * Returns the value given to setPosition2.
     */
    public int getPosition() {
        return position2;
    }

    public int getRank() {
        return rank;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCategory(CollectApp category) {
        this.category = category;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setUpdateTime(long date) {
        updateTime = date;
    }

    public void setInstallTime(long date) {
        installTime = date;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }


    public void setTag(String tag) {
        this.tag = tag;
    }
    public void setScore(String score) { this.score = score; }

    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }

    /** The smallest order amount the coupon applies to (PayMinAmount). */
    private String minAmount;

    public void setMinAmount(String minAmount) { this.minAmount = minAmount; }

    private String description;

    public void setSubtitle(String description) {
        this.description = description;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }
    public void setPosition2(int position2) {
        this.position2 = position2;
    }
    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    protected JSONObject buildJson() {
        // Always null, as is buildJson2 below.
        return null;
    }

    @Override
    protected JSONObject buildJson2() {
        return null;
    }

    @Override
    protected void loadData(boolean deep) {
    }

    public int getStatus() {
        return status;
    }
    public CollectApp getCategory() {return category;}

    public String getVersionName() {
        return versionName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getFormattedScore() {
        // Parses score as a decimal and multiplies by 10: "4.5" gives "45.0", which is then passed
        // to trimTrailingZeros. A null score throws NullPointerException and a non-numeric one
        // NumberFormatException, both from the BigDecimal constructor.
        String formattedScore = new BigDecimal(score).multiply(new BigDecimal(10)).toString();

        formattedScore = TextFormatter.trimTrailingZeros(formattedScore);
        return formattedScore;
    }

    public long getInstallTime() {
        return installTime;
    }

    public String getMd5() {
        return md5;
    }

    public String getTag() {
        return tag;
    }
    public String getScore() {
        return score;
    }

    public String getDownloadUrl() { return downloadUrl;}
}
