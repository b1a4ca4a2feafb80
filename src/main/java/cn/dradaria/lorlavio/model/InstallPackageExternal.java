package cn.dradaria.lorlavio.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One package's Tencent report: the package, the event type (900 click, 0 download, ...), the ad
 * record kept for it (externalInfo, JSON) and when the event happened. Two are the same when
 * package and type match.
 */
public class InstallPackageExternal {
    private String packageName;
    private int reportType;
    private String externalInfo;
    private long time;

    public String getPackageName() {
        return packageName;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public String getExternalInfo() {
        return externalInfo;
    }

    public void setExternalInfo(String externalInfo) {
        this.externalInfo = externalInfo;
    }

    public InstallPackageExternal(String packageName) {
        this.packageName = packageName;
        this.time = System.currentTimeMillis();
    }

    /** Stamps the event with the current time. */
    public void updateTime() {
        time = System.currentTimeMillis();
    }

    /** The ad record with the event type and time added. */
    public JSONObject toJson() {
        JSONObject json;
        try {
            json = externalInfo != null && externalInfo.length() > 0 ? new JSONObject(externalInfo) : new JSONObject();
        } catch (JSONException e) {
            json = new JSONObject();
        }
        try {
            json.put("packageName", packageName);
            json.put("reportType", reportType);
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InstallPackageExternal)) {
            return false;
        }
        InstallPackageExternal other = (InstallPackageExternal) o;
        return reportType == other.reportType
                && (packageName == null ? other.packageName == null : packageName.equals(other.packageName));
    }

    @Override
    public int hashCode() {
        return (packageName == null ? 0 : packageName.hashCode()) * 31 + reportType;
    }

}
