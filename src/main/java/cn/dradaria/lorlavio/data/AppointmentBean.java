/*
 * Holds one appointment game's data and carries it between Android components as a Parcelable.
 * Most fields can be read through several getters that all return the same field, so views written
 * against different names get one value. The count and the status also each have two setters over
 * one field. The Parcel constructor and writeToParcel must handle the fields in exactly the same
 * order and with matching types, and CREATOR links that constructor to the framework. Two exposure
 * flags travel with the descriptive fields, so their state survives a trip through a Parcel.
 */
package cn.dradaria.lorlavio.data;

import android.os.Parcel;
import android.os.Parcelable;

import app.config2.VideoItem;
import cn.dradaria.lorlavio.model.ResourceType;

import java.util.List;

/**
 * A game open for appointment (pre-registration): its title, pictures and texts, when it is
 * expected online, how many have appointed, and its state (appointmentStatus: STATUS_ONLINE once
 * the game is released and can be downloaded). The one-letter getters are the detail page's.
 */
public class AppointmentBean implements Parcelable {
    /**
     * Meant to be compared with the value that getAppointStatus, getState, getStatus, getType and
     * j all return. No method in this class tests it.
     */
    public static final int STATUS_ONLINE = 2;

    private int id;
    private String icon;
    private String title;
    private String predictOnlineTime;
    /**
     * The appointment count. setCount and setApptPerson both write it, and getCount,
     * getAppointCount, getAppointNum, getAppointedNum and c all read it back unchanged.
     */
    private int apptPerson;
    private int appointmentStatus;
    private String webUrl;
    private String detailSite;
    /**
     * getScreenShots returns this same array, not a copy, so changing its elements changes the
     * bean.
     */
    private String[] imgList;
    private String backgroundColor;
    private String gameIntroduction;
    private String appBriefDesc;
    private String apptBonusDesc;
    private String headerImg;
    private String apptBounsImg;
    private int developerId;
    private String wordColor;
    private List<VideoItem> videoList;
    /**
     * Both flags start false. They change only through their setters and the Parcel constructor.
     */
    private boolean exposed;
    private boolean exposureReported;

    public AppointmentBean() {
    }

    public int getId() {
        return id;
    }

    public int getAppointId() {
        return id;
    }

    public int d() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIconUrl() {
        return icon;
    }

    public String m() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return title;
    }

    public String getAppName() {
        return title;
    }

    public String getSoftName() {
        return title;
    }

    public String b() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPredictTime() {
        return predictOnlineTime;
    }

    public String e() {
        return predictOnlineTime;
    }

    public void setPredictOnlineTime(String predictOnlineTime) {
        this.predictOnlineTime = predictOnlineTime;
    }

    public int getCount() {
        return apptPerson;
    }

    public int getAppointCount() {
        return apptPerson;
    }

    public int getAppointNum() {
        return apptPerson;
    }

    public int getAppointedNum() {
        return apptPerson;
    }

    public int c() {
        return apptPerson;
    }

    public void setCount(int apptPerson) {
        this.apptPerson = apptPerson;
    }

    public void setApptPerson(int apptPerson) {
        this.apptPerson = apptPerson;
    }

    public int getAppointStatus() {
        return appointmentStatus;
    }

    public int getState() {
        return appointmentStatus;
    }

    public int getStatus() {
        return appointmentStatus;
    }

    /**
     * Returns the appointment status, not a resource kind. The kind comes from getResourceType.
     */
    public int getType() {
        return appointmentStatus;
    }

    public int j() {
        return appointmentStatus;
    }

    public void setState(int appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    public void setAppointmentStatus(int appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setDetailSite(String detailSite) {
        this.detailSite = detailSite;
    }

    public String[] getScreenShots() {
        return imgList;
    }

    public void setImgList(String[] imgList) {
        this.imgList = imgList;
    }

    public String f() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String a() {
        return gameIntroduction;
    }

    public void setGameIntroduction(String gameIntroduction) {
        this.gameIntroduction = gameIntroduction;
    }

    public String getAppointDetail() {
        return appBriefDesc;
    }

    public void setAppBriefDesc(String appBriefDesc) {
        this.appBriefDesc = appBriefDesc;
    }

    public String getBonusDetail() {
        return apptBonusDesc;
    }

    public void setApptBonusDesc(String apptBonusDesc) {
        this.apptBonusDesc = apptBonusDesc;
    }

    public String l() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public String getBonusImage() {
        return apptBounsImg;
    }

    public void setApptBounsImg(String apptBounsImg) {
        this.apptBounsImg = apptBounsImg;
    }

    public int k() {
        return developerId;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public String getTextColor() {
        return wordColor;
    }

    public String q() {
        return wordColor;
    }

    public void setWordColor(String wordColor) {
        this.wordColor = wordColor;
    }

    public List<VideoItem> getVideoList() {
        return videoList;
    }

    public List<VideoItem> getVideos() {
        return videoList;
    }

    public List<VideoItem> getResources() {
        return videoList;
    }

    public void setVideoList(List<VideoItem> videoList) {
        this.videoList = videoList;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public boolean isExposureReported() {
        return exposureReported;
    }

    public void setExposureReported(boolean exposureReported) {
        this.exposureReported = exposureReported;
    }

    /**
     * A null list and an empty one both count as no video, so callers need no null check before
     * asking.
     */
    public boolean hasVideo() {
        return videoList != null && !videoList.isEmpty();
    }

    /**
     * Gives the same answer as hasVideo: any non-empty video list is treated as playable.
     */
    public boolean canPlayVideo() {
        return hasVideo();
    }

    /**
     * Always the APPOINT value of ResourceType, whatever the bean's status or contents.
     */
    public int getResourceType() {
        return ResourceType.APPOINT.getValue();
    }


    /**
     * Rebuilds the bean from a Parcel filled by writeToParcel. Each read must match the write at
     * the same position. A field added to one method but not the other, or at a different place,
     * makes every later field read from the wrong bytes.
     */
    protected AppointmentBean(Parcel in) {
        id = in.readInt();
        icon = in.readString();
        title = in.readString();
        predictOnlineTime = in.readString();
        apptPerson = in.readInt();
        appointmentStatus = in.readInt();
        webUrl = in.readString();
        detailSite = in.readString();
        // createStringArray pairs with writeStringArray and gives back null when a null array was
        // written.
        imgList = in.createStringArray();
        backgroundColor = in.readString();
        gameIntroduction = in.readString();
        appBriefDesc = in.readString();
        apptBonusDesc = in.readString();
        headerImg = in.readString();
        apptBounsImg = in.readString();
        developerId = in.readInt();
        wordColor = in.readString();
        // readValue needs a class loader that can find VideoItem to rebuild the list's elements.
        // The cast is unchecked, so the list comes back as whatever writeValue stored, or null if
        // null was written.
        videoList = (List<VideoItem>) in.readValue(getClass().getClassLoader());
        // Each boolean comes back from one byte: 1 for true, 0 for false, matching the last two
        // writes of writeToParcel.
        exposed = in.readByte() != 0;
        exposureReported = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeString(predictOnlineTime);
        dest.writeInt(apptPerson);
        dest.writeInt(appointmentStatus);
        dest.writeString(webUrl);
        dest.writeString(detailSite);
        dest.writeStringArray(imgList);
        dest.writeString(backgroundColor);
        dest.writeString(gameIntroduction);
        dest.writeString(appBriefDesc);
        dest.writeString(apptBonusDesc);
        dest.writeString(headerImg);
        dest.writeString(apptBounsImg);
        dest.writeInt(developerId);
        dest.writeString(wordColor);
        // writeValue writes the list element by element. Each VideoItem must therefore be
        // something Parcel can write, such as a Parcelable or Serializable, or the write throws at
        // runtime.
        dest.writeValue(videoList);
        dest.writeByte((byte) (exposed ? 1 : 0));
        dest.writeByte((byte) (exposureReported ? 1 : 0));
    }

    /**
     * The framework calls createFromParcel to recreate a bean and newArray to allocate a typed
     * array whose slots start null.
     */
    public static final Creator<AppointmentBean> CREATOR = new Creator<AppointmentBean>() {
        @Override
        public AppointmentBean createFromParcel(Parcel in) {
            return new AppointmentBean(in);
        }

        @Override
        public AppointmentBean[] newArray(int size) {
            return new AppointmentBean[size];
        }
    };
}
