/*
 * Models a store topic as a Parcelable bean, filled through setters and read through several alias
 * getters that share one field each; for example, getName, getTitle and getBannerTitle all return
 * topicName. The is*Topic predicates compare contentType against the CONTENT_* constants, isActive
 * and isHook compare topicShowType against the SHOW_* constants, and hasBackground combines
 * showBgImg with bg. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so the two must change together.
 */
package cn.dradaria.lorlavio.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * A topic (special subject) of the store: its id, name and pictures, how it is laid out, and
 * its sections. contentType says what the topic lists (CONTENT_*); topicShowType how the home
 * feed shows it (SHOW_NORMAL cards, SHOW_HOOK slide cards; other values are not shown); style
 * its layout (1 horizontal row, 2 grid, ...). It is passed to the topic pages as "topic_bean".
 */
public class TopicBean implements Parcelable {
    /**
     * Values of contentType. Each is*Topic predicate tests for exactly one of them, and isAppTopic
     * makes the same test as isSoftTopic.
     */
    public static final int CONTENT_SOFT = 0;
    public static final int CONTENT_APPOINTMENT = 1;
    public static final int CONTENT_RPK = 2;
    public static final int CONTENT_ARTICLE = 3;
    public static final int CONTENT_VIDEO = 4;
    /**
     * Values of topicShowType. isActive is true only for SHOW_NORMAL and isHook only for
     * SHOW_HOOK, so any other value makes both false.
     */
    public static final int SHOW_NORMAL = 0;
    public static final int SHOW_HOOK = 1;

    /**
     * Read and written under two names each (getTopicId/getId, setTopicId/setId); both pairs touch
     * this one field.
     */
    private int topicId;
    private String topicName;
    private int topicType;
    private int topicShowType;
    private String summary;
    private String smallPicUrl;
    private String bigPicUrl;
    private String middlePicUrl;
    private String newPicUrl;
    private String bg;
    private String fontColor;
    private String shareUrl;
    private int showName;
    private int style;
    /**
     * Only the value 1 counts as on, and hasBackground also needs a non-empty bg, so a flag of 1
     * with no colour still yields false.
     */
    private int showBgImg;
    private int contentType;
    /**
     * May be null until setSections is called. The four list getters return this same list, not a
     * copy, so a change made through one shows in all.
     */
    private List<ProgramBean> sections;
    private String source;
    /**
     * Exposed through getExtra rather than a getter of its own name, and carried in the parcel as
     * a plain string.
     */
    private String reportJson;

    /**
     * Leaves every int at 0, so a fresh topic reads as CONTENT_SOFT (isSoftTopic true) and
     * SHOW_NORMAL (isActive true) until the setters say otherwise.
     */
    public TopicBean() {
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getId() {
        return topicId;
    }

    public void setId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getName() {
        return topicName;
    }

    public void setName(String topicName) {
        this.topicName = topicName;
    }

    public String getTitle() {
        return topicName;
    }

    public String getBannerTitle() {
        return topicName;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public int getType() {
        return topicType;
    }

    public void setType(int topicType) {
        this.topicType = topicType;
    }

    public int getRecommendType() {
        return topicType;
    }

    public void setTopicShowType(int topicShowType) {
        this.topicShowType = topicShowType;
    }

    public String getDescription() {
        return summary;
    }

    public String getSubtitle() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImageUrl() {
        return smallPicUrl;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public String getBigImageUrl() {
        return bigPicUrl;
    }

    public String getImage() {
        return bigPicUrl;
    }

    public String getBanner() {
        return bigPicUrl;
    }

    public String getBannerUrl() {
        return bigPicUrl;
    }

    public String getBannerImage() {
        return bigPicUrl;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public String getDefaultImageUrl() {
        return middlePicUrl;
    }

    public void setMiddlePicUrl(String middlePicUrl) {
        this.middlePicUrl = middlePicUrl;
    }

    public String getGameImage() {
        return newPicUrl;
    }

    public void setNewPicUrl(String newPicUrl) {
        this.newPicUrl = newPicUrl;
    }

    public String getBackgroundColor() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getTextColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShowName(int showName) {
        this.showName = showName;
    }

    public int getStyle() {
        return style;
    }

    public int getLayoutType() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setShowBgImg(int showBgImg) {
        this.showBgImg = showBgImg;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public List<ProgramBean> getPrograms() {
        return sections;
    }

    public List<ProgramBean> getProgramList() {
        return sections;
    }

    public List<ProgramBean> getApps() {
        return sections;
    }

    public List<ProgramBean> getAppList() {
        return sections;
    }

    public void setSections(List<ProgramBean> sections) {
        this.sections = sections;
    }

    public String getSource() {
        return source;
    }

    public String getExtra() {
        return reportJson;
    }

    public void setReportJson(String reportJson) {
        this.reportJson = reportJson;
    }

    public boolean isSoftTopic() {
        return contentType == CONTENT_SOFT;
    }

    public boolean isAppTopic() {
        return isSoftTopic();
    }

    public boolean isAppointmentTopic() {
        return contentType == CONTENT_APPOINTMENT;
    }

    public boolean isArticleTopic() {
        return contentType == CONTENT_ARTICLE;
    }

    public boolean isVideoTopic() {
        return contentType == CONTENT_VIDEO;
    }

    public boolean isActive() {
        return topicShowType == SHOW_NORMAL;
    }

    public boolean isHook() {
        return topicShowType == SHOW_HOOK;
    }

    /**
     * Example: showBgImg 1 with bg "#FF8800" gives true; showBgImg 1 with bg null or "" gives
     * false, and so does showBgImg 0 or 2 with any bg.
     */
    public boolean hasBackground() {
        return showBgImg == 1 && !TextUtils.isEmpty(bg);
    }

    /**
     * Reads ints with readInt, strings with readString and the section list through readValue, in
     * the same order writeToParcel wrote them. A field moved in one method must be moved in the
     * other too, or every later field is misread.
     */
    protected TopicBean(Parcel in) {
        topicId = in.readInt();
        topicName = in.readString();
        topicType = in.readInt();
        topicShowType = in.readInt();
        summary = in.readString();
        smallPicUrl = in.readString();
        bigPicUrl = in.readString();
        middlePicUrl = in.readString();
        newPicUrl = in.readString();
        bg = in.readString();
        fontColor = in.readString();
        shareUrl = in.readString();
        showName = in.readInt();
        style = in.readInt();
        showBgImg = in.readInt();
        contentType = in.readInt();
        // readValue needs this class's loader to rebuild the ProgramBean elements. The cast is
        // unchecked, so the element type rests on what writeToParcel put there.
        sections = (List<ProgramBean>) in.readValue(getClass().getClassLoader());
        source = in.readString();
        reportJson = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(topicId);
        dest.writeString(topicName);
        dest.writeInt(topicType);
        dest.writeInt(topicShowType);
        dest.writeString(summary);
        dest.writeString(smallPicUrl);
        dest.writeString(bigPicUrl);
        dest.writeString(middlePicUrl);
        dest.writeString(newPicUrl);
        dest.writeString(bg);
        dest.writeString(fontColor);
        dest.writeString(shareUrl);
        dest.writeInt(showName);
        dest.writeInt(style);
        dest.writeInt(showBgImg);
        dest.writeInt(contentType);
        // writeValue writes the list with a type tag. Because ProgramBean is Serializable, each
        // section goes through Java serialization; a null list is written as null and read back as
        // null.
        dest.writeValue(sections);
        dest.writeString(source);
        dest.writeString(reportJson);
    }

    /**
     * Lets the framework rebuild a TopicBean from a parcel through the protected constructor and
     * allocate arrays of it.
     */
    public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
        @Override
        public TopicBean createFromParcel(Parcel in) {
            return new TopicBean(in);
        }

        @Override
        public TopicBean[] newArray(int size) {
            return new TopicBean[size];
        }
    };
}
