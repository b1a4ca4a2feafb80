/*
 * Carries one game row of a gift list: soft id, app id, name, gift count, icon address and content
 * text, with an isChecked flag kept only in memory. The Parcel constructor reads in
 * writeToParcel's order, so both must change together. isChecked is neither written nor read, so a
 * copy rebuilt from a Parcel always starts unchecked.
 */
package cn.dradaria.lorlavio.model.svip;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowGameGiftBean implements Parcelable {
    private int softId;
    private int appId;
    private String softName;
    private int giftCount;
    private String iconUrl;
    private String content;
    /**
     * Defaults to false and is never parceled or printed by toString. A checked state set with
     * setChecked is lost when the bean crosses a Parcel.
     */
    private boolean isChecked = false;
    public ShowGameGiftBean() {
    }

    /**
     * Reads six values in writeToParcel's order: int, int, String, int, String, String. isChecked
     * is left at its default of false.
     */
    protected ShowGameGiftBean(Parcel in) {
        softId = in.readInt();
        appId = in.readInt();
        softName = in.readString();
        giftCount = in.readInt();
        iconUrl = in.readString();
        content = in.readString();
    }

    public String getContent() {
        return content;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getSoftId() {
        return softId;
    }

    /**
     * The framework looks up this factory by name, so it must stay public, static, final and named
     * CREATOR.
     */
    public static final Creator<ShowGameGiftBean> CREATOR = new Creator<ShowGameGiftBean>() {
        @Override
        public ShowGameGiftBean createFromParcel(Parcel in) {
            return new ShowGameGiftBean(in);
        }

        @Override
        public ShowGameGiftBean[] newArray(int size) {
            return new ShowGameGiftBean[size];
        }
    };

    public String getSoftName() {
        return softName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSoftId(int softId) {
        this.softId = softId;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public String toString() {
        // Prints the six parceled fields but not isChecked.
        final StringBuilder sb = new StringBuilder("ShowGameGiftBean{");
        sb.append("softId=").append(softId);
        sb.append(", appId=").append(appId);
        sb.append(", softName='").append(softName).append('\'');
        sb.append(", giftCount=").append(giftCount);
        sb.append(", iconUrl='").append(iconUrl).append('\'');
        sb.append(", content='").append(content).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly, or the fields read back into
        // the wrong members.
        dest.writeInt(softId);
        dest.writeInt(appId);
        dest.writeString(softName);
        dest.writeInt(giftCount);
        dest.writeString(iconUrl);
        dest.writeString(content);
    }
}
