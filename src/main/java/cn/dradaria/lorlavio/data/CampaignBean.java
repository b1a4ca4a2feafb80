/*
 * Carries one campaign's fields between Android components as a Parcelable. Several fields are
 * reached through two getters or two setters over one field, such as getName and getTitle, or
 * setId and setCampaignId. The Parcel constructor reads the fields in the order writeToParcel
 * writes them, and CREATOR links that constructor to the framework.
 */
package cn.dradaria.lorlavio.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A campaign (activity) of the store: its texts and banner, its kind and state, its time window,
 * its page (WebUrl) and link, and how many take part.
 */
public class CampaignBean implements Parcelable {
    private int id;
    private String name;
    private String description;
    private String bannerUrl;
    private int type;
    private int status;
    /**
     * beginTime and endTime are plain ints with no conversion or ordering check here. A begin
     * later than the end is stored exactly as given.
     */
    private int beginTime;
    private int endTime;
    private String content;
    private String link;
    private String webUrl;
    private int joinPersonCount;
    private String source;

    public CampaignBean() {
    }

    public int getId() {
        return id;
    }

    public int getCampaignId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCampaignId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public int getStatus() {
        return status;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getJoinPersonCount() {
        return joinPersonCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkUrl() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * getDetailUrl and getUrl both return webUrl. getLinkUrl returns the separate link field, so
     * the two URLs can differ.
     */
    public String getDetailUrl() {
        return webUrl;
    }

    public String getUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setJoinPersonCount(int joinPersonCount) {
        this.joinPersonCount = joinPersonCount;
    }

    /**
     * Reads the thirteen fields in the exact order writeToParcel writes them: an int, three
     * strings, four ints, three strings, an int, then a string. Inserting a field in one method
     * but not the other shifts every later read.
     */
    protected CampaignBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        bannerUrl = in.readString();
        type = in.readInt();
        status = in.readInt();
        beginTime = in.readInt();
        endTime = in.readInt();
        content = in.readString();
        link = in.readString();
        webUrl = in.readString();
        joinPersonCount = in.readInt();
        source = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(bannerUrl);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(beginTime);
        dest.writeInt(endTime);
        dest.writeString(content);
        dest.writeString(link);
        dest.writeString(webUrl);
        dest.writeInt(joinPersonCount);
        dest.writeString(source);
    }

    /**
     * The framework calls createFromParcel to rebuild a campaign and newArray to make a typed
     * array with null slots.
     */
    public static final Creator<CampaignBean> CREATOR = new Creator<CampaignBean>() {
        @Override
        public CampaignBean createFromParcel(Parcel in) {
            return new CampaignBean(in);
        }

        @Override
        public CampaignBean[] newArray(int size) {
            return new CampaignBean[size];
        }
    };
}
