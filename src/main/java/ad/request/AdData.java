/*
 * Holds one ad's request settings, response fields and user-interaction state as public mutable
 * fields, and turns its tracking url templates into ready-to-send urls. buildTrackUrls and
 * buildTrackUrlsWithPos look up the templates for an action type in trackUrls and fill their
 * macros from the touch coordinates, sizes, click id and a url-encoded user agent read from
 * SdkUtils' shared preferences. The setters tie timing to modes: setRequestMode resets both
 * timeouts to their defaults and setDspMode resets the retry interval, so explicit timeout or
 * retry values must be set after the mode.
 */
package ad.request;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zendalia.ssp.base.utils.SdkUtils;
import com.zendalia.ssp.sdk.inf.AdCommonDownLoadListener;
import com.zendalia.ssp.sdk.inf.AdDownLoadListener;

import app.device.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;

public class AdData {
    /**
     * Generated once per instance and final, so each AdData gets its own random UUID, independent
     * of reqId.
     */
    public final String requestId = UUID.randomUUID().toString();
    public int sequence;
    public String reqId;

    /** Request id of the response the ad came in. */
    public String channelId;
    public String reqTag = "";
    public int slotType;
    public int adType;
    public String appId;
    public String pkgName;
    public String endpointInfoText = "";
    public String extraParams = "";
    public String mediaUrl = "";
    public String trackText = "";
    public String adText = "";
    public String adText2 = "";
    public String adText3 = "";
    /**
     * Tracking url templates keyed by action type; the build methods read the array stored under
     * the given actionType, and a missing key yields an empty set.
     */
    public SparseArray<String[]> trackUrls;
    public int width;
    public int height;
    public int clickType = 0;
    public int downloadCount = 0;
    public int installState = 0;

    public long startTime = 0;
    public long endTime = 0;
    public long elapsedTime = 0;
    public String requestUrl = "";
    public JSONArray clickTracks = null;
    public JSONArray showTracks = null;
    public JSONArray downTracks = null;
    public int retryTimes = 0;
    public String reasonText = "";
    /**
     * Set through setRequestMode, which also resets both timeouts.
     */
    public int requestMode;
    /**
     * Set through setDspMode, which also resets retryIntervalMs from this mode's default.
     */
    public int dspMode;
    public long retryIntervalMs;
    public long connectTimeoutMs;
    public long readTimeoutMs;
    /**
     * Fill __REQ_WIDTH__ and __REQ_HEIGHT__ in tracking urls, while width and height fill
     * __WIDTH__ and __HEIGHT__.
     */
    public int reqWidth;
    public int reqHeight;
    public int displayDuration;
    /**
     * Touch-down and touch-up coordinates; each one fills both its ${down_x}-style and its
     * __DOWN_X__-style macro, and all stay 0 until set.
     */
    public int downX = 0;
    public int downY = 0;
    public int upX = 0;
    public int upY = 0;
    public ClickInfo endpointInfo;
    public TrackInfo material;
    /**
     * Fills __CLICK_ID__; it is empty by default, so the macro is then replaced with an empty
     * string.
     */
    public String clickId = "";
    /**
     * When non-empty, appended to every tracking url as a req_id query parameter before the macros
     * are filled.
     */
    public String reqIdParam = "";
    /** MD5 of a video ad's video (videoMD5); its cached file is checked against it. */
    public String landingUrl;
    public String deepLink;
    public String adTitle;
    public String dataSource;
    public boolean isClosed = false;
    public boolean isFinished;
    public boolean isCanceled;
    public boolean isReported = false;
    public String expireTimeText = "";
    public String appText = "";
    public int slotIndexText = 0;
    public String landingText = "";
    public long expireTime = 0;
    public boolean isFinishedText = false;
    public boolean isCanceledText = false;
    public String deviceIdText = "";
    public String reqIdText = "";
    public byte[] imageData;
    public ImageInfo imageInfo;
    public CreativeInfo creative;
    public AdData parentAd = null;
    public AppInfo appInfo;
    /**
     * The creative type (creative_type): 2 image, 3 text-image (appInfo), 5 native (imageInfo), 6
     * video (endpointInfo), 101 search (material).
     */
    public int creativeType;
    /** Click url (clkurl). */
    public String clickUrl;
    /** Landing page url (landing_url). */
    public String landingPageUrl;
    /** Download url of the advertised app (dl_url). */
    public String appDownloadUrl;
    /** Package name of the advertised app (bundle). */
    public String appBundle;
    /** Source of the ad's app (soft_src), e.g. "wk", "guangdiantong", "adhub". */
    public String softSource;
    /** Error-impression url (the first of imperrors); {ERROR_CODE} and the like are filled in. */
    public String errorImpUrl;
    /** Campaign id (campaign_id). */
    public String campaignId;
    /** The raw response body the ad came from. */
    public String responseBody;
    /** Display mode of the download page. */
    public String displayMode;
    public int slotIndex;
    /** Render time limit in ms. */
    public long timeout;
    public String sourceTag;
    /** Id of the app's download task; empty lets the task id come from the download url. */
    public String downloadId;
    public String ext;
    public boolean isSilent;
    public boolean isAutoDown;
    /** Set once the show (isVideo) and the click (isSkipped) have been reported. */
    public boolean isVideo;
    public boolean isSkipped;
    public String imgMd5;
    public int isActivate;
    public int adIdentify;
    public int isCache;
    public long cacheTime;
    public long requestTime;
    public boolean hasReplace;
    public int interactiveType;
    public String adSource;
    public int clickRegionRestrict;
    public String clickTemplate;
    public String convertUrl;
    public int convertType;
    /** 下载回调监听器。 */
    public AdDownLoadListener downloadListener = null;
    /** 下载回调监听器。 */
    public AdCommonDownLoadListener commonDownloadListener = null;

    /**
     * 根据 actionType 构建 track 列表，将追踪链接中的宏替换为当前数据。
     *
     * @param actionType 追踪类型，对应 trackUrls 中的键
     * @return 已处理好的追踪 URL 集合
     */
    public Set<String> buildTrackUrls(int actionType) {

        // actionType 到 __ACTION_ID__ 宏取值的映射
        int actionId = 0;
        // Action types 2, 3 and 4 map to __ACTION_ID__ values 5, 7 and 6; any other type leaves 0.
        if (actionType == 2) actionId = 5;
        if (actionType == 3) actionId = 7;
        if (actionType == 4) actionId = 6;
        // The user agent comes from SdkUtils' shared preferences under UA_KEY and is url-encoded;
        // if encoding fails, the ${User-Agent} macro is replaced with an empty string.
        String urlEncodedUa = "";
        try {
            urlEncodedUa = URLEncoder
                    .encode(SdkUtils.getSpInfo().getString("UA_KEY", ""), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Any exception below, including one from a null trackUrls map, is printed and the method
        // falls through to return an empty set.
        try {
            String[] tracks = trackUrls.get(actionType);
            if (tracks == null) {
                return new HashSet<>();
            }
            Set<String> trackSet = new HashSet<>();

            // Example: with actionType 3, downX 40 and reqIdParam "r1", the template
            // "t?a=__ACTION_ID__&x=__DOWN_X__" becomes "t?a=7&x=40&req_id=r1".
            for (String urlTemplate : tracks) {
                Logger.debug(",ad" + this.toString()
                        + "ad.down_x: " + downX
                        + ",ad.down_y:" + downY
                        + ",ad.up_x:" + upX
                        + ",ad.up_y:" + upY);
                Logger.debug(",track:" + urlTemplate);

                String finalUrl = urlTemplate;
                // The req_id parameter is added before the replacements run, so any macro text
                // inside reqIdParam is filled as well.
                if (!TextUtils.isEmpty(reqIdParam)) {
                    finalUrl += "&req_id=" + reqIdParam;
                }
                // __TS__ takes the current time separately for each url, so urls from one call can
                // carry different timestamps; urls that come out identical collapse into one set
                // entry.
                trackSet.add(finalUrl
                        .replace("__TS__", System.currentTimeMillis() + "")
                        .replace("${down_x}", downX + "")
                        .replace("${down_y}", downY + "")
                        .replace("${up_x}", upX + "")
                        .replace("${up_y}", upY + "")
                        .replace("${User-Agent}", urlEncodedUa)
                        .replace("__REQ_WIDTH__", reqWidth + "")
                        .replace("__REQ_HEIGHT__", reqHeight + "")
                        .replace("__WIDTH__", width + "")
                        .replace("__HEIGHT__", height + "")
                        .replace("__DOWN_X__", downX + "")
                        .replace("__DOWN_Y__", downY + "")
                        .replace("__UP_X__", upX + "")
                        .replace("__UP_Y__", upY + "")
                        .replace("__ACTION_ID__", actionId + "")
                        .replace("__CLICK_ID__", clickId + ""));
            }
            return trackSet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashSet<>();
    }

    /**
     * 在 buildTrackUrls 的基础上额外替换 {@code __ACTP__} 宏。
     *
     * @param actionType 追踪类型，对应 trackUrls 中的键
     * @param actp       替换 {@code __ACTP__} 宏的值
     * @return 已处理的追踪链接列表
     */
    public Set<String> buildTrackUrlsWithPos(int actionType, int actp) {

        int actionId = 0;
        if (actionType == 2) {
            actionId = 5;
        }
        if (actionType == 3) {
            actionId = 7;
        }
        if (actionType == 4) {
            actionId = 6;
        }

        String urlEncodedUa = "";
        try {
            urlEncodedUa = URLEncoder.encode(SdkUtils.getSpInfo().getString("UA_KEY", ""), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Same flow as buildTrackUrls: null templates give an empty set and any exception is
        // printed and ends in an empty set.
        try {
            String[] tracks = trackUrls.get(actionType);

            if (tracks == null) {
                return new HashSet<>();
            }
            Set<String> trackSet = new HashSet<>();

            for (String urlTemplate : tracks) {
                Logger.debug(",ad" + this.toString()
                        + "ad.down_x: " + downX
                        + ",ad.down_y:" + downY
                        + ",ad.up_x:" + upX
                        + ",ad.up_y:" + upY);
                Logger.debug(",track:" + urlTemplate);
                String finalUrl = urlTemplate;
                if (!TextUtils.isEmpty(reqIdParam)) {
                    finalUrl += "&req_id=" + reqIdParam;
                }

                // __ACTP__ is filled first, e.g. actp 2 turns "p=__ACTP__" into "p=2"; the
                // remaining replacements match buildTrackUrls.
                trackSet.add(finalUrl
                        .replace("__ACTP__", actp + "")
                        .replace("__TS__", System.currentTimeMillis() + "")
                        .replace("${down_x}", downX + "")
                        .replace("${down_y}", downY + "")
                        .replace("${up_x}", upX + "")
                        .replace("${up_y}", upY + "")
                        .replace("${User-Agent}", urlEncodedUa)
                        .replace("__REQ_WIDTH__", reqWidth + "")
                        .replace("__REQ_HEIGHT__", reqHeight + "")
                        .replace("__WIDTH__", width + "").replace("__HEIGHT__", height + "")
                        .replace("__DOWN_X__", downX + "")
                        .replace("__DOWN_Y__", downY + "")
                        .replace("__UP_X__", upX + "")
                        .replace("__UP_Y__", upY + "")
                        .replace("__ACTION_ID__", actionId + "")
                        .replace("__CLICK_ID__", clickId + ""));
            }
            return trackSet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashSet<>();
    }

    public static class AppInfo {
        public String title;
        public String subtitle;
        public String iconUrl;
        public String rightImageUrl;
        public byte[] rightImageData;
        public String backgroundColor;
        public String textColor;
        public String appName;
        public String versionName;
        public String developer;
        public String permissionUrl;
        public byte[] iconData;
        public String privacyUrl;
        public byte[] screenshotData;
        public String permissions;
    }

    public static class TrackInfo {
        public String title;
        public String desc;
        public String[] images;
        public int materialType;
        public String url;
        public String token;
        public String[] urls;
        public int trackType;
    }

    public static class ClickInfo {
        public String title;
        public String subtitle;
        public String source;
        /** Cover picture of the video (videoImg). */
        public String imageUrl;
        public String buttonText;
        public String actionType;
        public String actionUrl;
        public String extra;
    }

    public static class CreativeInfo {
        public String version;
        public long size;
        public String creativeUrl;
        public long creativeId;
    }

    public static class ImageInfo {
        public String title;
        public String desc;
        public String source;
        public int mode;
        public String format;
        public int imageType;
        public String imageUrl;
        public String[] urls;
        public String md5;
    }


    /**
     * Changing the mode also resets the connect and read timeouts to their defaults of 3000 and
     * 2000 ms, discarding earlier setConnectTimeout or setReadTimeout values.
     */
    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
        setConnectTimeout(0);
        setReadTimeout(0);
    }

    /**
     * A zero argument picks a default from dspMode: modes 0 and 1 give 2, mode 2 gives 4 and mode
     * 3 gives 3; any other mode returns early and leaves retryIntervalMs untouched, while a
     * nonzero argument is stored as is.
     */
    public void setRetryInterval(int seconds) {
        if (seconds == 0) {
            switch (dspMode) {
                case 0:
                case 1:
                    seconds = 2;
                    break;
                case 2:
                    seconds = 4;
                    break;
                case 3:
                    seconds = 3;
                    break;
                default:
                    // 未知模式时保持原值不变
                    return;
            }
        }
        retryIntervalMs = seconds;
    }

    /**
     * Resets retryIntervalMs to the new mode's default, so an explicit retry interval must be set
     * afterwards; for an unknown mode the previous value stays.
     */
    public void setDspMode(int dspMode) {
        this.dspMode = dspMode;
        setRetryInterval(0);
    }

    /**
     * Zero selects the default of 2 seconds, stored as 2000 ms; other values are multiplied by
     * 1000, e.g. 5 gives 5000.
     */
    public void setReadTimeout(int seconds) {
        if (seconds == 0) {
            seconds = 2;
        }
        readTimeoutMs = seconds * 1000;
    }

    /**
     * Zero selects the default of 3 seconds, stored as 3000 ms; other values are multiplied by
     * 1000 in the same way.
     */
    public void setConnectTimeout(int seconds) {
        if (seconds == 0) {
            seconds = 3;
        }
        connectTimeoutMs = seconds * 1000;
    }
}
