/*
 * Mutable download record with no logic beyond storing values: several fields answer to two names
 * (url and down url, name and app name, file path and down path, etag and ETag, total size and
 * size, current and downloaded size, and the click, download-finish, installed and open trackers),
 * so a value written under one name is read back under the other. No setter checks or converts its
 * argument, and no accessor is synchronized.
 */
package task;

import com.zendalia.ssp.sdk.inf.AdDownLoadListener;

import app.download2.callback.AppTaskCallback;

/**
 * One app download started by an ad or an ad web page: where it comes from, where the file goes,
 * its progress and state, and the ad's tracking urls (each list flattened to text like "[u1, u2]").
 * Tracker codes as the ad builds them: 1 click, 2 download start, 3 download finish, 4 install
 * start, 5 installed, 6 open.
 */
public class AppTask {

    private String id;
    private String url;
    /**
     * Kept apart from url: setUrl and setDownUrl leave it as it was, so a caller changing the url
     * has to set this too.
     */
    private String urlMd5;
    private String packageName;
    /**
     * Written by setName and setAppName and read by getName; whichever setter ran last decides the
     * value.
     */
    private String appName;
    private String desc;
    /**
     * Read through getFilePath or getDownPath and written only through setDownPath.
     */
    private String filePath;
    /**
     * One field behind both the getEtag/setEtag and getETag/setETag pairs, so either spelling sees
     * the other's write.
     */
    private String etag;
    /**
     * Also read and written as getSize/setSize; 0 until a setter runs.
     */
    private long totalSize;
    /**
     * Also reached as getDownloadedSize/setDownloadedSize; nothing here keeps it at or below
     * totalSize, and a progress ratio needs totalSize above 0, e.g. 512 of 2048 bytes gives 25
     * percent.
     */
    private long currentSize;
    /**
     * Plain int codes with no range checked here; 0 until set.
     */
    private int state;
    private int fileState;
    private int netType;
    private int downloadExpirationTime;

    private String vendorName;
    private String extraParams;
    /**
     * Independent of state and the sizes: setting currentSize equal to totalSize leaves it false.
     */
    private boolean finished;
    private String deviceId;
    private String channelId;
    private String adId;
    private String requestId;
    private boolean guangdiantong;
    private String source;

    /**
     * Written by both setClickTrackers and setClickTracker and read by getClickTracker; the last
     * write wins.
     */
    private String clickTrackers;
    private String downloadStartTrackers;
    /**
     * Written by setDownloadFinishTrackers or setDownloadedTracker and read by
     * getDownloadedTracker.
     */
    private String downloadFinishTrackers;
    private String installStartTrackers;
    /**
     * Written by setInstalledTrackers or setInstalledTracker and read by getInstalledTracker.
     */
    private String installedTrackers;
    /**
     * Written by setOpenTrackers or setOpenTracker and read by getOpenTracker.
     */
    private String openTrackers;
    /**
     * A separate field from the six tracker lists, with its own single accessor pair and the
     * deep-link path stored beside it.
     */
    private String deepLinkTracker;
    private String deepLinkPath;

    private AdDownLoadListener downloadListener;
    /**
     * Stored by reference and returned as given; null until setCallback runs.
     */
    private AppTaskCallback callback;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The download url under the store's column name ("down_url"). */
    public String getDownUrl() {
        return url;
    }

    /**
     * Same field as setUrl, so a later setUrl replaces a value set here, and the other way round.
     */
    public void setDownUrl(String url) {
        this.url = url;
    }

    public void setUrlMd5(String urlMd5) {
        this.urlMd5 = urlMd5;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns the app name field, the one both setName and setAppName write.
     */
    public String getName() {
        return appName;
    }

    public void setName(String name) {
        this.appName = name;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /** Where the file is written ("down_path"). */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Same value as getFilePath; there is no setFilePath, so setDownPath is the only writer.
     */
    public String getDownPath() {
        return filePath;
    }

    public void setDownPath(String path) {
        this.filePath = path;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getETag() {
        return etag;
    }

    public void setETag(String etag) {
        this.etag = etag;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /** The total length under the store's column name ("size"). */
    public long getSize() {
        return totalSize;
    }

    /**
     * Writes totalSize, so getTotalSize returns the value set here.
     */
    public void setSize(long size) {
        this.totalSize = size;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getDownloadedSize() {
        return currentSize;
    }

    /**
     * Writes currentSize, the field getCurrentSize reads.
     */
    public void setDownloadedSize(long size) {
        this.currentSize = size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getFileState() {
        return fileState;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public int getDownloadExpirationTime() {
        return downloadExpirationTime;
    }

    /**
     * Stored as given, with no unit or range checked here.
     */
    public void setDownloadExpirationTime(int time) {
        this.downloadExpirationTime = time;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setGuangdiantong(boolean guangdiantong) {
        this.guangdiantong = guangdiantong;
    }

    /** The ad network when it is "adhub". */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setClickTrackers(String trackers) {
        this.clickTrackers = trackers;
    }

    public String getClickTracker() {
        return clickTrackers;
    }

    public void setClickTracker(String trackers) {
        this.clickTrackers = trackers;
    }

    public void setDownloadStartTrackers(String trackers) {
        this.downloadStartTrackers = trackers;
    }

    public void setDownloadFinishTrackers(String trackers) {
        this.downloadFinishTrackers = trackers;
    }

    public String getDownloadedTracker() {
        return downloadFinishTrackers;
    }

    public void setDownloadedTracker(String trackers) {
        this.downloadFinishTrackers = trackers;
    }

    public void setInstallStartTrackers(String trackers) {
        this.installStartTrackers = trackers;
    }

    public void setInstalledTrackers(String trackers) {
        this.installedTrackers = trackers;
    }

    public String getInstalledTracker() {
        return installedTrackers;
    }

    public void setInstalledTracker(String trackers) {
        this.installedTrackers = trackers;
    }

    public void setOpenTrackers(String trackers) {
        this.openTrackers = trackers;
    }

    public String getOpenTracker() {
        return openTrackers;
    }

    public void setOpenTracker(String trackers) {
        this.openTrackers = trackers;
    }

    public String getDeepLinkTracker() {
        return deepLinkTracker;
    }

    public void setDeepLinkTracker(String trackers) {
        this.deepLinkTracker = trackers;
    }

    public String getDeepLinkPath() {
        return deepLinkPath;
    }

    public void setDeepLinkPath(String deepLinkPath) {
        this.deepLinkPath = deepLinkPath;
    }

    public void setDownloadListener(AdDownLoadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public AppTaskCallback getCallback() {
        return callback;
    }

    public void setCallback(AppTaskCallback callback) {
        this.callback = callback;
    }
}
