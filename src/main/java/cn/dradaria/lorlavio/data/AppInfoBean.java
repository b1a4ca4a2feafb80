/*
 * Carries one store app as a Parcelable bean. Each server field is stored once but exposed under
 * several getter names, so different screens read the same field under the name they expect. Some
 * getters derive display values: counts and sizes go through TextFormatter, flags become 0/1 or
 * booleans, and the icon URL and version code come from the nested VersionBean. setSoftItem links
 * the version back to the app by copying in the package name and app id. The parcel constructor
 * and writeToParcel must handle fields in the same order, since a Parcel carries no field names.
 */
package cn.dradaria.lorlavio.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.config2.AppItem;
import app.util2.TextFormatter;
import cn.dradaria.lorlavio.model.CornerType;

import java.util.HashMap;
import java.util.List;

/**
 * One app of the store (the server's Soft): its id (SoftId), name, texts and marks, and the
 * version offered for it (SoftItem). It is passed to the detail pages as "app_detail".
 */
public class AppInfoBean implements Parcelable {
    /**
     * The server's SoftId; getAppId, getId, getSoftId and getResourceId all return it.
     */
    private int appId;
    private String title;
    private String packageName;
    private String summary;
    private String description;
    private long downloadNumber;
    /**
     * The Soft's flag; getVipType maps 1 to 1 and every other value to 0.
     */
    private int appFlag;
    /**
     * The same value is returned by getReportType, getDownloadType and getSourceId.
     */
    private int resType;
    /**
     * isFreeDownload is true only when this is 1.
     */
    private int awardFlag;
    private String colorAdUrl;
    private String softColor;
    /**
     * The offered version (SoftItem); it may be null, and the derived getters below check for that
     * before reading it.
     */
    private VersionBean version;
    private int official;
    /**
     * 0 means not deleted; getStatus returns it raw and isReportable tests it.
     */
    private int deleted;
    private int stars;
    private float realStars;
    private int giftCount;
    private String latestGiftContent;
    private String flagUrl;
    private CornerType corner;
    private List<CornerType> cornerList;
    private SoftAdItem softAdItem;
    private AppAdItem appAdItem;
    private ColorScheme colorScheme;
    private String oneWord;
    private String oneWordImageUrl;
    private String softLabel;
    private String ageGradeDesc;
    private TencentGameBean tencentGame;
    /**
     * Extra JSON text, returned alike by getExtraJson, getExtraData and getSearchTrace.
     */
    private String jsonInfo;
    private String warning;
    private String warningIconUrl;
    private String trackInfo;
    /**
     * Written with writeValue, so every value in the map must itself be writable to a Parcel, or
     * writeToParcel throws.
     */
    private HashMap<String, Object> reportParams;
    /**
     * Written with writeValue as well, so its AppItem elements must be types a Parcel can write.
     */
    private List<AppItem> relatedApps;
    private boolean exposed;
    /**
     * Starts as an empty Bundle, and no setter replaces it; only the parcel constructor sets it
     * again, from the bundle writeToParcel wrote.
     */
    private Bundle extras = new Bundle();

    public AppInfoBean() {
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getId() {
        return appId;
    }

    public int getSoftId() {
        return appId;
    }

    public int getResourceId() {
        return appId;
    }

    public String getAppName() {
        return title;
    }

    public void setAppName(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public String getDisplayName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadNumber(long downloadNumber) {
        this.downloadNumber = downloadNumber;
    }

    /**
     * Sets the same field as setDownloadNumber, under another name.
     */
    public void setDownloadNum(long downloadNumber) {
        this.downloadNumber = downloadNumber;
    }

    public int getFlags() {
        return appFlag;
    }

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    public int getReportType() {
        return resType;
    }

    /** 0 for a plain download; other resource types need a version to download. */
    public int getDownloadType() {
        return resType;
    }

    public int getSourceId() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setAwardFlag(int awardFlag) {
        this.awardFlag = awardFlag;
    }

    public void setColorAdUrl(String colorAdUrl) {
        this.colorAdUrl = colorAdUrl;
    }

    public void setSoftColor(String softColor) {
        this.softColor = softColor;
    }

    public String getSoftColor() {
        return softColor;
    }

    /**
     * getVersion and the many getters after it all return the same VersionBean object, so a change
     * made through one is seen through all of them.
     */
    public VersionBean getVersion() {
        return version;
    }

    public VersionBean getVersionBean() {
        return version;
    }

    public VersionBean getVersionInfo() {
        return version;
    }

    public VersionBean getSoftItem() {
        return version;
    }

    public VersionBean getSoftBean() {
        return version;
    }

    public VersionBean getNewestVersion() {
        return version;
    }

    public VersionBean getAppVersion() {
        return version;
    }

    public VersionBean getApkBean() {
        return version;
    }

    public VersionBean getApkInfo() {
        return version;
    }

    public VersionBean getDetail() {
        return version;
    }

    public VersionBean getAppDetail() {
        return version;
    }

    public VersionBean getAppInfo() {
        return version;
    }

    public VersionBean getAppItem() {
        return version;
    }

    public VersionBean getStatistics() {
        return version;
    }

    public VersionBean getStatInfo() {
        return version;
    }

    public VersionBean getStatistic() {
        return version;
    }

    /**
     * The server names the package and the app's id on the Soft, not on its SoftItem: the version
     * takes them from here.
     */
    public void setSoftItem(VersionBean version) {
        this.version = version;
        // The package name is copied only when the version has none. This bean's package name and
        // app id must therefore be set before setSoftItem, or the version gets null and 0.
        if (version != null && version.getPackageName() == null) {
            version.setPackageName(packageName);
        }
        // The app id is always copied in, overwriting any soft id the version already had.
        if (version != null) {
            version.setSoftId(appId);
        }
    }

    /**
     * Unlike setSoftItem, this stores the version as given, without copying the package name or
     * app id into it.
     */
    public void setVersionBean(VersionBean version) {
        this.version = version;
    }

    public int getOfficial() {
        return official;
    }

    public void setOfficial(int official) {
        this.official = official;
    }

    /**
     * Returns the deleted flag; there is no separate status field.
     */
    public int getStatus() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public float getRealStars() {
        return realStars;
    }

    public void setRealStars(float realStars) {
        this.realStars = realStars;
    }

    public int getGiftCount() {
        return giftCount;
    }

    /**
     * Another name for the gift count.
     */
    public int getCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getGiftContent() {
        return latestGiftContent;
    }

    public void setLatestGiftContent(String latestGiftContent) {
        this.latestGiftContent = latestGiftContent;
    }

    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }

    public CornerType getCorner() {
        return corner;
    }

    public CornerType getCornerType() {
        return corner;
    }

    public void setCorner(CornerType corner) {
        this.corner = corner;
    }

    public List<CornerType> getCornerTypes() {
        return cornerList;
    }

    public void setCornerList(List<CornerType> cornerList) {
        this.cornerList = cornerList;
    }

    /**
     * getAdInfo and getRankInfo return the same SoftAdItem.
     */
    public SoftAdItem getAdInfo() {
        return softAdItem;
    }

    public SoftAdItem getRankInfo() {
        return softAdItem;
    }

    public void setSoftAdItem(SoftAdItem softAdItem) {
        this.softAdItem = softAdItem;
    }

    public AppAdItem getAdParams() {
        return appAdItem;
    }

    public void setAppAdItem(AppAdItem appAdItem) {
        this.appAdItem = appAdItem;
    }

    public void setAdItem(AppAdItem appAdItem) {
        this.appAdItem = appAdItem;
    }

    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    public ColorScheme getGradientColors() {
        return colorScheme;
    }

    public void setColorScheme(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }

    public String getAbstract() {
        return oneWord;
    }

    public String getOneWord() {
        return oneWord;
    }

    public void setOneWord(String oneWord) {
        this.oneWord = oneWord;
    }

    public String getSummaryIcon() {
        return oneWordImageUrl;
    }

    public String getSummaryIconUrl() {
        return oneWordImageUrl;
    }

    public String getOneWordImageUrl() {
        return oneWordImageUrl;
    }

    public void setOneWordImageUrl(String oneWordImageUrl) {
        this.oneWordImageUrl = oneWordImageUrl;
    }

    public void setSoftLabel(String softLabel) {
        this.softLabel = softLabel;
    }

    public String getAgeGrade() {
        return ageGradeDesc;
    }

    public void setAgeGradeDesc(String ageGradeDesc) {
        this.ageGradeDesc = ageGradeDesc;
    }

    public void setTencentGame(TencentGameBean tencentGame) {
        this.tencentGame = tencentGame;
    }

    public String getExtraJson() {
        return jsonInfo;
    }

    public String getExtraData() {
        return jsonInfo;
    }

    public String getSearchTrace() {
        return jsonInfo;
    }

    public void setExtraData(String jsonInfo) {
        this.jsonInfo = jsonInfo;
    }

    public void setJsonInfo(String jsonInfo) {
        this.jsonInfo = jsonInfo;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getWarningIconUrl() {
        return warningIconUrl;
    }

    public void setWarningIconUrl(String warningIconUrl) {
        this.warningIconUrl = warningIconUrl;
    }

    public String getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(String trackInfo) {
        this.trackInfo = trackInfo;
    }

    public HashMap<String, Object> getReportParams() {
        return reportParams;
    }

    public void setReportParams(HashMap<String, Object> reportParams) {
        this.reportParams = reportParams;
    }

    public List<AppItem> getRelatedApps() {
        return relatedApps;
    }

    public void setRelatedApps(List<AppItem> relatedApps) {
        this.relatedApps = relatedApps;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public Bundle getExtras() {
        return extras;
    }

    /** The label the server gives the app; empty when it has none. */
    public String getAppTag() {
        // Null becomes "", so callers can show it or test its length without a null check.
        return softLabel != null ? softLabel : "";
    }

    /** The detail intro: the description, or the summary when there is none. */
    public String getIntro() {
        // A null or empty description falls back to the summary, which may itself be null; e.g.
        // description "" with summary "Puzzle" gives "Puzzle".
        return description != null && description.length() > 0 ? description : summary;
    }

    /** The raw download count, as it is stored. */
    public String getDownloadNum() {
        // Plain decimal of the stored long, e.g. 12345 gives "12345". Despite their setters
        // writing the same field, getDownloadNum returns this raw text while getDownloadNumber
        // returns the formatted one.
        return String.valueOf(downloadNumber);
    }

    /** The download count as shown, e.g. "1.2万次下载". */
    public String getDownloadNumber() {
        // The formatting is done by TextFormatter.formatDownloadCount; the five getters that
        // follow all return this same text.
        return TextFormatter.formatDownloadCount(downloadNumber);
    }

    public String getDownloadCount() {
        return getDownloadNumber();
    }

    public String getDownloadCountText() {
        return getDownloadNumber();
    }

    public String getDownloadText() {
        return getDownloadNumber();
    }

    public String getAppNumber() {
        return getDownloadNumber();
    }

    public String getAppNb() {
        return getDownloadNumber();
    }

    /** The size of the offered version's file as shown, e.g. "12.5M". */
    public String getSizeText() {
        // Gives "" rather than null when there is no version, so a view can show it directly.
        return version != null ? TextFormatter.formatFileSize(version.getFileSize()) : "";
    }

    public String getAppSize() {
        return getSizeText();
    }

    public String getGiftCountText() {
        return String.valueOf(giftCount);
    }

    public int getVersionCode() {
        // 0 stands for no version.
        return version != null ? version.getVersionCode() : 0;
    }

    /** Which version of the app this bean stands for. */
    public int getVariant() {
        // The version's id, or 0 when there is no version.
        return version != null ? version.getVersionId() : 0;
    }

    /** 1 when the app is in the SVIP list (its Soft carries the SVIP flag). */
    public int getVipType() {
        // Only appFlag 1 gives 1; 0, 2 or any other value gives 0.
        return appFlag == 1 ? 1 : 0;
    }

    /** Apps with a download award download free of charge. */
    public boolean isFreeDownload() {
        return awardFlag == 1;
    }

    /** A deleted app cannot be reported. */
    public boolean isReportable() {
        // Any non-zero deleted value makes the app unreportable.
        return deleted == 0;
    }

    public boolean isReportEnabled() {
        return isReportable();
    }

    public String getIconUrl() {
        // Null when there is no version or the version has no icon; otherwise the icon's URL,
        // which may itself be null.
        return version != null && version.getIcon() != null ? version.getIcon().getUrl() : null;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one must be
     * added at the same position in the other, or every later field reads shifted data.
     */
    protected AppInfoBean(Parcel in) {
        appId = in.readInt();
        title = in.readString();
        packageName = in.readString();
        summary = in.readString();
        description = in.readString();
        downloadNumber = in.readLong();
        appFlag = in.readInt();
        resType = in.readInt();
        awardFlag = in.readInt();
        colorAdUrl = in.readString();
        softColor = in.readString();
        // Object fields go through readValue with this class's loader, matching the writeValue
        // calls in writeToParcel.
        version = (VersionBean) in.readValue(getClass().getClassLoader());
        official = in.readInt();
        deleted = in.readInt();
        stars = in.readInt();
        realStars = in.readFloat();
        giftCount = in.readInt();
        latestGiftContent = in.readString();
        flagUrl = in.readString();
        corner = (CornerType) in.readValue(getClass().getClassLoader());
        // Unchecked casts: readValue gives back a plain List or HashMap, and nothing here checks
        // the element types.
        cornerList = (List<CornerType>) in.readValue(getClass().getClassLoader());
        softAdItem = (SoftAdItem) in.readValue(getClass().getClassLoader());
        appAdItem = (AppAdItem) in.readValue(getClass().getClassLoader());
        colorScheme = (ColorScheme) in.readValue(getClass().getClassLoader());
        oneWord = in.readString();
        oneWordImageUrl = in.readString();
        softLabel = in.readString();
        ageGradeDesc = in.readString();
        tencentGame = (TencentGameBean) in.readValue(getClass().getClassLoader());
        jsonInfo = in.readString();
        warning = in.readString();
        warningIconUrl = in.readString();
        trackInfo = in.readString();
        reportParams = (HashMap<String, Object>) in.readValue(getClass().getClassLoader());
        relatedApps = (List<AppItem>) in.readValue(getClass().getClassLoader());
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        exposed = in.readByte() != 0;
        // This class's loader is passed so that values stored inside extras can be rebuilt.
        extras = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below defines the parcel layout that the Parcel constructor reads back.
        dest.writeInt(appId);
        dest.writeString(title);
        dest.writeString(packageName);
        dest.writeString(summary);
        dest.writeString(description);
        dest.writeLong(downloadNumber);
        dest.writeInt(appFlag);
        dest.writeInt(resType);
        dest.writeInt(awardFlag);
        dest.writeString(colorAdUrl);
        dest.writeString(softColor);
        // writeValue writes a type tag before each value, so a null object field is allowed and
        // comes back as null.
        dest.writeValue(version);
        dest.writeInt(official);
        dest.writeInt(deleted);
        dest.writeInt(stars);
        dest.writeFloat(realStars);
        dest.writeInt(giftCount);
        dest.writeString(latestGiftContent);
        dest.writeString(flagUrl);
        dest.writeValue(corner);
        dest.writeValue(cornerList);
        dest.writeValue(softAdItem);
        dest.writeValue(appAdItem);
        dest.writeValue(colorScheme);
        dest.writeString(oneWord);
        dest.writeString(oneWordImageUrl);
        dest.writeString(softLabel);
        dest.writeString(ageGradeDesc);
        dest.writeValue(tencentGame);
        dest.writeString(jsonInfo);
        dest.writeString(warning);
        dest.writeString(warningIconUrl);
        dest.writeString(trackInfo);
        dest.writeValue(reportParams);
        dest.writeValue(relatedApps);
        // true is written as 1 and false as 0.
        dest.writeByte((byte) (exposed ? 1 : 0));
        dest.writeBundle(extras);
    }

    /**
     * Parcelable requires this creator to rebuild the bean from a parcel, e.g. when it comes back
     * out of an intent extra.
     */
    public static final Creator<AppInfoBean> CREATOR = new Creator<AppInfoBean>() {
        @Override
        public AppInfoBean createFromParcel(Parcel in) {
            return new AppInfoBean(in);
        }

        @Override
        public AppInfoBean[] newArray(int size) {
            // An array of nulls of the requested length, as Parcelable.Creator expects.
            return new AppInfoBean[size];
        }
    };
}
