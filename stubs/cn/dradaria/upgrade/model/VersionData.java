// Stand-in for the self-upgrade SDK (cn.dradaria.upgrade): asks the store server stand-in for a newer version
// (GET <UrlConfig.getApiHost()>/upgrade/checkVersion), downloads the package and opens the system installer.
package cn.dradaria.upgrade.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A version the server offers.
 */
public class VersionData implements Parcelable {

    private String versionName;
    private int versionCode;
    private String url;
    private String content;
    private String description;
    private String publishDate;
    private String updateTime;
    private String checksum;
    private String patchChecksum;
    private boolean forceUpdate;

    public VersionData() {
    }

    /**
     * Reads the "data" object of the check answer.
     */
    public static VersionData fromJson(JSONObject json) {
        VersionData data = new VersionData();
        data.versionName = json.optString("versionName");
        data.versionCode = json.optInt("versionCode");
        data.url = json.optString("url");
        data.content = json.optString("content");
        data.description = json.optString("description", data.content);
        data.publishDate = json.optString("publishDate");
        data.updateTime = json.optString("updateTime");
        data.checksum = json.optString("checksum");
        data.patchChecksum = json.optString("patchChecksum");
        data.forceUpdate = json.optBoolean("forceUpdate");
        return data;
    }

    protected VersionData(Parcel in) {
        versionName = in.readString();
        versionCode = in.readInt();
        url = in.readString();
        content = in.readString();
        description = in.readString();
        publishDate = in.readString();
        updateTime = in.readString();
        checksum = in.readString();
        patchChecksum = in.readString();
        forceUpdate = in.readInt() != 0;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getPatchChecksum() {
        return patchChecksum;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(url);
        dest.writeString(content);
        dest.writeString(description);
        dest.writeString(publishDate);
        dest.writeString(updateTime);
        dest.writeString(checksum);
        dest.writeString(patchChecksum);
        dest.writeInt(forceUpdate ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VersionData> CREATOR = new Creator<VersionData>() {
        @Override
        public VersionData createFromParcel(Parcel in) {
            return new VersionData(in);
        }

        @Override
        public VersionData[] newArray(int size) {
            return new VersionData[size];
        }
    };
}
