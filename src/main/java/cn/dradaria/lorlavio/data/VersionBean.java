/*
 * Models one app version as a Parcelable bean that pages pass along and read through many alias
 * getters; several fields, such as id, fileSize, extra, reportJson and flags, each have three or
 * more. Download facts are derived: when a DownloadUrl is set, the package type, URLs, sizes, MD5
 * and checksum come from it, and otherwise from the plain file fields. Other values are parsed on
 * demand from the extra and reportJson strings by jsonString and jsonInt, which fall back instead
 * of throwing. Report values live in the mutable params map, and the Parcel constructor must read
 * fields in the order writeToParcel writes them.
 */
package cn.dradaria.lorlavio.data;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.config2.VideoItem;
import cn.dradaria.lorlavio.model.Icon;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * One version of an app (the server's SoftItem): the package to install, where it is downloaded
 * from, its checks and the tracking data that travels with it. id is the SoftItemId, the id of
 * this version item; softId is its app's id (SoftId), which the version knows when it comes
 * inside its app (AppInfoBean.setSoftItem). extra is the server's free-form JSON ("Extra"); params
 * are values the pages attach on the way (isNorlaRen, sceneId, ...); reportJson is the report node
 * built for it.
 */
public class VersionBean implements Parcelable {
    /**
     * id is returned alike by getId, getVersionId, getSoftItemId and getAppId. softId is kept
     * apart so that getSoftId can fall back to id when softId is 0.
     */
    private int id;
    private int softId;
    private String itemName;
    private String packageName;
    private int versionCode;
    private String versionName;
    /**
     * Size of the full file in bytes, held as a long so files past 2 GB fit; getTotalSize prefers
     * a positive patch size over it.
     */
    private long fileSize;
    private String fileUrl;
    private String fileRelativeUrl;
    private String fileMd5;
    private String signature;
    /**
     * When non-null, this object decides the package: getPackageType, getPackageUrl, getApkUrl,
     * getPatchSize, getMd5 and getCheckSum all read it first.
     */
    private DownloadUrl downloadUrl;
    private Icon icon;
    private String extra;
    private String reportJson;
    /**
     * Created at construction so the put and get methods work on a fresh bean without a null
     * check.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private String updateDescription;
    private int updateRate;
    private String installedVersionName;
    private int installedVersionCode;
    private int targetVersion;
    private int minVersion;
    private int maxVersion;
    private int biteType;
    private int itemSrc;
    private String source;
    private String sourceTag;
    private int naturalAdFlag;
    private String adId;
    private int collectSource;
    private int requestSource;
    private int isAd;
    private int isSafe;
    private int antiyState;
    private int jinshanState;
    private int baiduSafeState;
    /**
     * Two screenshot arrays. Each is written with writeStringArray and read with
     * createStringArray, which keeps a null array as null.
     */
    private String[] screenshots;
    private String[] smallScreenshots;
    private List<VideoItem> videoList;
    private int pushTime;
    private int firstPublish;
    private String permission;
    private int payType;
    private int payPrice;
    private String language;
    private String adIconUrl;
    private String wap;
    private String deviceTypeList;
    private int marketId;
    private String marketName;
    private String brandShowName;
    private int needAddInfo2DownloadUrl;
    private String signH5;
    private long downloadNumber;
    private Luck luck;
    private ActivityBean activity;
    /**
     * One int read through four getters (getAuthType, getLabelType, getSourceType, getType);
     * writeToParcel's own flags parameter shadows this name.
     */
    private int flags;
    private boolean collected;
    private boolean exposed;
    /**
     * Set only by setHook; setHookName writes to params under "hookName" and does not touch this
     * field.
     */
    private String hook;

    public VersionBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVersionId() {
        return id;
    }

    public void setVersionId(int id) {
        this.id = id;
    }

    public int getSoftItemId() {
        return id;
    }

    public void setSoftItemId(int id) {
        this.id = id;
    }

    public int getAppId() {
        return id;
    }

    public void setAppId(int id) {
        this.id = id;
    }

    /** The app's id; a version listed without its app (an update's) knows only its own id. */
    public int getSoftId() {
        // Example: softId 0 with id 5031 returns 5031, and softId 77 with id 5031 returns 77; 0
        // counts as unset.
        return softId != 0 ? softId : id;
    }

    public void setSoftId(int softId) {
        this.softId = softId;
    }

    /**
     * getName and getAppName both return itemName, and setItemName and setAppName both write it.
     */
    public String getName() {
        return itemName;
    }

    public String getAppName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setAppName(String itemName) {
        this.itemName = itemName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Returns the same versionCode as getVersionCode. The minVersion field is separate and is read
     * only by isInstallable and the parcel code.
     */
    public int getMinVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getAppSize() {
        return fileSize;
    }

    public void setAppSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getDownloadFileUrl() {
        return fileUrl;
    }

    public void setDownloadFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Returns fileUrl directly; getPackageUrl is the getter that switches to the DownloadUrl's
     * address when one is set.
     */
    public String getDownloadUrl() {
        return fileUrl;
    }

    public void setDownloadUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Overloads the String setter: a String argument sets fileUrl and a DownloadUrl sets the
     * download object, so a bare null needs a cast to pick one.
     */
    public void setDownloadUrl(DownloadUrl downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileRelativeUrl() {
        return fileRelativeUrl;
    }

    public void setFileRelativeUrl(String fileRelativeUrl) {
        this.fileRelativeUrl = fileRelativeUrl;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public Icon getIconInfo() {
        return icon;
    }

    public Icon getImageInfo() {
        return icon;
    }

    /**
     * Six getters return this same raw JSON string. getExtra(String) further down is unrelated and
     * reads params instead.
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtraJson() {
        return extra;
    }

    public String getExtraInfo() {
        return extra;
    }

    public String getStatisticsInfo() {
        return extra;
    }

    public String getSearchConfig() {
        return extra;
    }

    public String getParamsJson() {
        return extra;
    }

    /**
     * The report JSON; getPosition and getResourceType parse fields out of it on every call.
     */
    public String getReportJson() {
        return reportJson;
    }

    public void setReportJson(String reportJson) {
        this.reportJson = reportJson;
    }

    public String getReportData() {
        return reportJson;
    }

    public String getStatJson() {
        return reportJson;
    }

    public String getDownloadProperty() {
        return reportJson;
    }

    public String getResourceTypeSource() {
        return reportJson;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public void setUpdateDescription(String updateDescription) {
        this.updateDescription = updateDescription;
    }

    public String getVersionDescription() {
        return updateDescription;
    }

    public void setVersionDescription(String updateDescription) {
        this.updateDescription = updateDescription;
    }

    public String getUpdateIntro() {
        return updateDescription;
    }

    public int getUpdateRate() {
        return updateRate;
    }

    public void setUpdateRate(int updateRate) {
        this.updateRate = updateRate;
    }

    public String getInstalledVersionName() {
        return installedVersionName;
    }

    public void setInstalledVersionName(String installedVersionName) {
        this.installedVersionName = installedVersionName;
    }

    public int getInstalledVersionCode() {
        return installedVersionCode;
    }

    public void setInstalledVersionCode(int installedVersionCode) {
        this.installedVersionCode = installedVersionCode;
    }

    public int getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(int targetVersion) {
        this.targetVersion = targetVersion;
    }

    public int getSdkVersion() {
        return targetVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

    public int getBiteType() {
        return biteType;
    }

    public int getBitType() {
        return biteType;
    }

    public void setBiteType(int biteType) {
        this.biteType = biteType;
    }

    public void setItemSrc(int itemSrc) {
        this.itemSrc = itemSrc;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAdSource() {
        return source;
    }

    public String getAdFlag() {
        return source;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public int getNaturalAdFlag() {
        return naturalAdFlag;
    }

    public void setNaturalAdFlag(int naturalAdFlag) {
        this.naturalAdFlag = naturalAdFlag;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setCollectSource(int collectSource) {
        this.collectSource = collectSource;
    }

    public int getRequestSource() {
        return requestSource;
    }

    public void setRequestSource(int requestSource) {
        this.requestSource = requestSource;
    }

    public int getIsAd() {
        return isAd;
    }

    public void setIsAd(int isAd) {
        this.isAd = isAd;
    }

    /**
     * Returns the isSafe int as stored, not a boolean.
     */
    public int getSafeStatus() {
        return isSafe;
    }

    public void setIsSafe(int isSafe) {
        this.isSafe = isSafe;
    }

    public int getAntiState() {
        return antiyState;
    }

    public void setAntiyState(int antiyState) {
        this.antiyState = antiyState;
    }

    public int getJinshanState() {
        return jinshanState;
    }

    public void setJinshanState(int jinshanState) {
        this.jinshanState = jinshanState;
    }

    public int getBaiduState() {
        return baiduSafeState;
    }

    public void setBaiduSafeState(int baiduSafeState) {
        this.baiduSafeState = baiduSafeState;
    }

    public String[] getScreenshots() {
        return screenshots;
    }

    public String[] getScreenShots() {
        return screenshots;
    }

    public void setScreenshots(String[] screenshots) {
        this.screenshots = screenshots;
    }

    public String[] getScreenShotsLittle() {
        return smallScreenshots;
    }

    public void setSmallScreenshots(String[] smallScreenshots) {
        this.smallScreenshots = smallScreenshots;
    }

    public List<VideoItem> getVideos() {
        return videoList;
    }

    public List<VideoItem> getVideoItems() {
        return videoList;
    }

    public void setVideoList(List<VideoItem> videoList) {
        this.videoList = videoList;
    }

    public int getPushTime() {
        return pushTime;
    }

    public int getPublishTime() {
        return pushTime;
    }

    public void setPushTime(int pushTime) {
        this.pushTime = pushTime;
    }

    public void setFirstPublish(int firstPublish) {
        this.firstPublish = firstPublish;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAdIconUrl() {
        return adIconUrl;
    }

    public void setAdIconUrl(String adIconUrl) {
        this.adIconUrl = adIconUrl;
    }

    public void setWap(String wap) {
        this.wap = wap;
    }

    public void setDeviceTypeList(String deviceTypeList) {
        this.deviceTypeList = deviceTypeList;
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setBrandShowName(String brandShowName) {
        this.brandShowName = brandShowName;
    }

    public void setNeedAddInfo2DownloadUrl(int needAddInfo2DownloadUrl) {
        this.needAddInfo2DownloadUrl = needAddInfo2DownloadUrl;
    }

    public String getSignH5() {
        return signH5;
    }

    public void setSignH5(String signH5) {
        this.signH5 = signH5;
    }

    public long getDownloadCount() {
        return downloadNumber;
    }

    public void setDownloadNumber(long downloadNumber) {
        this.downloadNumber = downloadNumber;
    }

    public Luck getExpansion() {
        return luck;
    }

    public void setLuck(Luck luck) {
        this.luck = luck;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public int getAuthType() {
        return flags;
    }

    public int getLabelType() {
        return flags;
    }

    public int getSourceType() {
        return flags;
    }

    public int getType() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public void setHook(String hook) {
        this.hook = hook;
    }

    /** Whether the page should fetch the download address with the device info added. */
    public boolean getNeedAddInfo() {
        // Tests for exactly 1, so a field left at its default of 0 means no.
        return needAddInfo2DownloadUrl == 1;
    }

    /** 1 for a patch against the installed version, 0 for the full apk. */
    public int getPackageType() {
        // Returns whatever patch type the DownloadUrl reports. With no DownloadUrl it is always 0,
        // so a result of 1 implies downloadUrl is non-null.
        return downloadUrl != null ? downloadUrl.getPatchType() : 0;
    }

    public int getUpdateType() {
        return getPackageType();
    }

    public int getSizeType() {
        return getPackageType();
    }

    /** The address of the package to fetch: the patch for a patch update, else the apk. */
    public String getPackageUrl() {
        // With a DownloadUrl set, its address wins even when fileUrl is also set; fileUrl is used
        // only when downloadUrl is null.
        return downloadUrl != null ? downloadUrl.getFileUrl() : fileUrl;
    }

    /** The full apk's address beside a patch. */
    public String getApkUrl() {
        // Same rule as getPackageUrl, but reads the DownloadUrl's original file address.
        return downloadUrl != null ? downloadUrl.getFileOriginalUrl() : fileUrl;
    }

    public long getPatchSize() {
        // Dereferences downloadUrl only after getPackageType returned 1, which cannot happen when
        // downloadUrl is null; any other type gives 0.
        return getPackageType() == 1 ? downloadUrl.getSize() : 0;
    }

    /** Bytes to fetch: the patch for a patch update, else the whole file. */
    public long getTotalSize() {
        // Example: a patch of 2,000,000 bytes over a 50,000,000-byte apk gives 2,000,000. A patch
        // whose size is 0 or negative, or a full package, gives fileSize.
        long patchSize = getPatchSize();
        return patchSize > 0 ? patchSize : fileSize;
    }

    /** Bytes of this version's package already on the device, from its download record. */
    public long getDownloadedSize() {
        // Looks the record up by the triple versionCode, packageName and source; when no record is
        // returned, the result is 0.
        InstallationPackage pkg = InstallationPackageManager.getInstance()
                .findPackage(versionCode, packageName, source);
        return pkg != null ? pkg.getCurrentSize() : 0;
    }

    /** MD5 of the file that is downloaded: the patch's for a patch update. */
    public String getMd5() {
        // Falls back to fileMd5 for full packages, and also when the package is a patch but the
        // DownloadUrl carries an empty MD5.
        if (getPackageType() == 1 && !TextUtils.isEmpty(downloadUrl.getMd5())) {
            return downloadUrl.getMd5();
        }
        return fileMd5;
    }

    /**
     * Same as getMd5, so it also prefers the patch's MD5.
     */
    public String getPackageMd5() {
        return getMd5();
    }

    public String getCheckSum() {
        // null when no DownloadUrl is set; there is no fallback to a plain-file checksum.
        return downloadUrl != null ? downloadUrl.getCheckSum() : null;
    }

    /** Whether this device's Android version is in the version's MinVersion..MaxVersion range. */
    public boolean isInstallable() {
        // Example: minVersion 21 and maxVersion 0 give true on SDK 30, since 0 means no upper
        // bound, and false on SDK 19. A minVersion of 0 accepts any SDK from below.
        int sdk = Build.VERSION.SDK_INT;
        return (minVersion == 0 || sdk >= minVersion) && (maxVersion == 0 || sdk <= maxVersion);
    }

    /** A version limited to listed device types is not offered on the restricted SoC. */
    public boolean isSocRestricted() {
        // Any non-empty deviceTypeList counts; its contents are not parsed here.
        return !TextUtils.isEmpty(deviceTypeList);
    }

    /** Playable when the first video has an address. */
    public boolean isPlayEnabled() {
        // Only the first video is looked at. A null or empty list, a null first item, or a first
        // item with an empty URL all give false.
        return videoList != null && !videoList.isEmpty() && videoList.get(0) != null
                && !TextUtils.isEmpty(videoList.get(0).getVideoUrl());
    }

    /** The version's index in its list, as its report node holds it; -1 when not in a list. */
    public int getPosition() {
        // Parses reportJson on every call; an empty or malformed string, or a missing appIndex,
        // gives -1.
        return jsonInt(reportJson, "appIndex", -1);
    }

    public int getResourceType() {
        // Same parsing as getPosition, with the key ResourceType and a fallback of 0.
        return jsonInt(reportJson, "ResourceType", 0);
    }

    /** The search report key the server puts in the extra JSON. */
    public String getBusinessKey() {
        // null when extra is empty, is not valid JSON or has no businessKey.
        return jsonString(extra, "businessKey");
    }

    public String getDetailUrl() {
        return jsonString(extra, "detailUrl");
    }

    public String getShareUrl() {
        return jsonString(extra, "shareUrl");
    }

    public int getVersionCount() {
        return jsonInt(extra, "versionCount", 0);
    }

    /**
     * Like getBusinessKey, returns null whenever extra cannot supply the key.
     */
    public String getExternal() {
        return jsonString(extra, "external");
    }

    public int getExternalFlag() {
        return jsonInt(extra, "externalFlag", 0);
    }

    public int getCheckCodeValue() {
        return jsonInt(extra, "checkCode", 0);
    }

    public int getPkgFlag() {
        // pkgFlag falls back to -1, unlike the other extra ints, which fall back to 0.
        return jsonInt(extra, "pkgFlag", -1);
    }

    /** The detail state a list compares: collected, and exposed once reported. */
    public int getDetailStatus() {
        // Bit 0 is collected and bit 1 is exposed: neither gives 0, collected only gives 1,
        // exposed only gives 2, and both give 3.
        return (collected ? 1 : 0) | (exposed ? 2 : 0);
    }

    /** The values attached to this version for its reports. */
    public HashMap<String, Object> getReportParams() {
        // Returns the live map, not a copy, so a caller's changes go straight into what the parcel
        // will write.
        return params;
    }

    /** The app this version belongs to, as far as the version knows it. */
    public AppInfoBean getAppInfo() {
        // Builds a new AppInfoBean on every call from the name and package, linking it back to
        // this version; changes to the returned app are not stored here.
        AppInfoBean app = new AppInfoBean();
        app.setAppName(itemName);
        app.setPackageName(packageName);
        app.setVersionBean(this);
        return app;
    }

    public void setHookName(String hookName) {
        // Stored in params, so it travels in the parcel with the rest of the map rather than in
        // the hook field.
        params.put("hookName", hookName);
    }

    /**
     * Overload of getExtra(): with a key it reads the params map, not the extra JSON string, and
     * an absent key gives null.
     */
    public Object getExtra(String key) {
        return params.get(key);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    /**
     * putExtra, put, putParam, setProperty and setIntParam all write to the same params map, so a
     * later call with the same key replaces the earlier value.
     */
    public void putExtra(String key, Object value) {
        params.put(key, value);
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public void setProperty(String key, Object value) {
        params.put(key, value);
    }

    /**
     * The int is autoboxed to Integer before it goes into the map.
     */
    public void setIntParam(String key, int value) {
        params.put(key, value);
    }

    /**
     * Returns null for an empty or null string, for text that is not a JSON object, and for a
     * missing key. A non-string value comes back in string form, because Android's
     * JSONObject.getString coerces it.
     */
    private static String jsonString(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return object.has(key) ? object.getString(key) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static int jsonInt(String json, String key, int fallback) {
        if (TextUtils.isEmpty(json)) {
            return fallback;
        }
        try {
            // optInt also turns a numeric string such as "12" into 12, and returns fallback when
            // the value cannot be read as a number.
            return new JSONObject(json).optInt(key, fallback);
        } catch (JSONException e) {
            return fallback;
        }
    }


    /**
     * Must read in the exact order writeToParcel writes. softId comes last in both, so a new field
     * must be added at the same place in each, or every later read shifts.
     */
    protected VersionBean(Parcel in) {
        id = in.readInt();
        itemName = in.readString();
        packageName = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        fileSize = in.readLong();
        fileUrl = in.readString();
        fileRelativeUrl = in.readString();
        fileMd5 = in.readString();
        signature = in.readString();
        // readValue with this class's loader rebuilds the nested objects; each cast assumes the
        // matching writeValue call wrote that type or null.
        downloadUrl = (DownloadUrl) in.readValue(getClass().getClassLoader());
        icon = (Icon) in.readValue(getClass().getClassLoader());
        extra = in.readString();
        reportJson = in.readString();
        // Replaces the map created by the field initialiser with the one read from the parcel.
        params = (HashMap<String, Object>) in.readValue(getClass().getClassLoader());
        updateDescription = in.readString();
        updateRate = in.readInt();
        installedVersionName = in.readString();
        installedVersionCode = in.readInt();
        targetVersion = in.readInt();
        minVersion = in.readInt();
        maxVersion = in.readInt();
        biteType = in.readInt();
        itemSrc = in.readInt();
        source = in.readString();
        sourceTag = in.readString();
        naturalAdFlag = in.readInt();
        adId = in.readString();
        collectSource = in.readInt();
        requestSource = in.readInt();
        isAd = in.readInt();
        isSafe = in.readInt();
        antiyState = in.readInt();
        jinshanState = in.readInt();
        baiduSafeState = in.readInt();
        screenshots = in.createStringArray();
        smallScreenshots = in.createStringArray();
        videoList = (List<VideoItem>) in.readValue(getClass().getClassLoader());
        pushTime = in.readInt();
        firstPublish = in.readInt();
        permission = in.readString();
        payType = in.readInt();
        payPrice = in.readInt();
        language = in.readString();
        adIconUrl = in.readString();
        wap = in.readString();
        deviceTypeList = in.readString();
        marketId = in.readInt();
        marketName = in.readString();
        brandShowName = in.readString();
        needAddInfo2DownloadUrl = in.readInt();
        signH5 = in.readString();
        downloadNumber = in.readLong();
        luck = (Luck) in.readValue(getClass().getClassLoader());
        activity = (ActivityBean) in.readValue(getClass().getClassLoader());
        flags = in.readInt();
        // Booleans are stored as one byte each, and any non-zero byte reads as true.
        collected = in.readByte() != 0;
        exposed = in.readByte() != 0;
        hook = in.readString();
        softId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(itemName);
        dest.writeString(packageName);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeLong(fileSize);
        dest.writeString(fileUrl);
        dest.writeString(fileRelativeUrl);
        dest.writeString(fileMd5);
        dest.writeString(signature);
        // writeValue tags each value with its type so readValue can rebuild it, so each object
        // written this way must be a type Parcel can write, such as a Parcelable or a
        // Serializable.
        dest.writeValue(downloadUrl);
        dest.writeValue(icon);
        dest.writeString(extra);
        dest.writeString(reportJson);
        // Each map value goes through writeValue, so every value put into params must be a type
        // Parcel can write, or this call throws.
        dest.writeValue(params);
        dest.writeString(updateDescription);
        dest.writeInt(updateRate);
        dest.writeString(installedVersionName);
        dest.writeInt(installedVersionCode);
        dest.writeInt(targetVersion);
        dest.writeInt(minVersion);
        dest.writeInt(maxVersion);
        dest.writeInt(biteType);
        dest.writeInt(itemSrc);
        dest.writeString(source);
        dest.writeString(sourceTag);
        dest.writeInt(naturalAdFlag);
        dest.writeString(adId);
        dest.writeInt(collectSource);
        dest.writeInt(requestSource);
        dest.writeInt(isAd);
        dest.writeInt(isSafe);
        dest.writeInt(antiyState);
        dest.writeInt(jinshanState);
        dest.writeInt(baiduSafeState);
        dest.writeStringArray(screenshots);
        dest.writeStringArray(smallScreenshots);
        dest.writeValue(videoList);
        dest.writeInt(pushTime);
        dest.writeInt(firstPublish);
        dest.writeString(permission);
        dest.writeInt(payType);
        dest.writeInt(payPrice);
        dest.writeString(language);
        dest.writeString(adIconUrl);
        dest.writeString(wap);
        dest.writeString(deviceTypeList);
        dest.writeInt(marketId);
        dest.writeString(marketName);
        dest.writeString(brandShowName);
        dest.writeInt(needAddInfo2DownloadUrl);
        dest.writeString(signH5);
        dest.writeLong(downloadNumber);
        // Luck is Serializable, so it is written with Java serialization inside the parcel.
        dest.writeValue(luck);
        dest.writeValue(activity);
        // this.flags is needed because the method's flags parameter, the parcelable write flags,
        // shadows the field; without it the parameter would be written instead.
        dest.writeInt(this.flags);
        dest.writeByte((byte) (collected ? 1 : 0));
        dest.writeByte((byte) (exposed ? 1 : 0));
        dest.writeString(hook);
        dest.writeInt(softId);
    }

    /**
     * Lets the framework rebuild a VersionBean from a parcel through the protected constructor and
     * allocate arrays of it.
     */
    public static final Creator<VersionBean> CREATOR = new Creator<VersionBean>() {
        @Override
        public VersionBean createFromParcel(Parcel in) {
            return new VersionBean(in);
        }

        @Override
        public VersionBean[] newArray(int size) {
            return new VersionBean[size];
        }
    };
}
