/*
 * Builds the JSON bodies of three kinds of request from one request model: a full ad request, a
 * compact ad request and an app-list request. Each public builder calls one of two private
 * constructors. The constructor snapshots app, device, network and GPS values from SdkConfig2,
 * DeviceInfo, DeviceInfo2 and SdkUtils into nested private holder classes. The builder then hands
 * the object to a matching serializer. The serializers write through a single JSONStringer in a
 * fixed key order, skip any section whose holder is null, and return the text even when a
 * JSONException cut the writing short.
 */
package ad.request;

import android.text.TextUtils;

import app.device.DeviceInfo;
import app.device.DeviceInfo2;
import app.device.Logger;
import ad.sdk.SdkConfig2;

import com.zendalia.ssp.base.utils.SdkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Request model with one holder per JSON section. Its constructors are private, so instances come
 * only from the static builders below, and each is serialized within the same builder call that
 * made it.
 */
public class AdRequest {
    /**
     * 应用信息
     */
    private AppInfo appInfo;
    /**
     * 设备信息
     */
    private DeviceParams device;
    /**
     * 网络信息
     */
    private NetworkInfo2 network;
    /**
     * 地理位置
     */
    private GpsInfo gps;
    /**
     * 搜索内容
     */
    private SearchInfo search;
    /**
     * 广告组信息
     */
    private AdGroupInfo adGroup;
    /**
     * 广告位信息
     */
    private AdSlot2 adSlot;
    /**
     * 扩展参数
     */
    private ExtendInfo extend;
    /**
     * api-version
     */
    private String apiVersion = "3.0.1";

    /**
     * 应用列表
     */
    private List<AppInfo> appList;

    /**
     * Used by both ad-request builders. The material must be non-null because its fields are read
     * directly. Every section except appList is filled, so the ad serializers emit app, device,
     * adslot, network, gps and search, plus adGroup, and extend when it has content.
     */
    private AdRequest(AdMaterial material) {
        // The four-argument AppInfo is chosen only when extraInfo and category are both non-empty;
        // they become ssp_app_id and ssp_slot_id. For example, extraInfo "x" with an empty
        // category takes the two-argument path, so both SSP fields stay null and serializeFull
        // writes them as JSON null.
        if (!TextUtils.isEmpty(material.extraInfo) && !TextUtils.isEmpty(material.category))
            appInfo = new AppInfo(material.adId, material.pkg, material.extraInfo, material.category);
        else
            appInfo = new AppInfo(material.adId, material.pkg);
        device = new DeviceParams();
        // dimensions is read as {width, height}, so {640, 100} gives adslot_w 640 and adslot_h
        // 100; AdSlot2 handles null and empty arrays.
        adSlot = new AdSlot2(material.imageUrl, material.dimensions);
        gps = new GpsInfo();
        network = new NetworkInfo2();
        // The search keyword is the material's sourceUrl; a null sourceUrl still produces a search
        // object, with keyword written as JSON null.
        search = new SearchInfo(material.sourceUrl);
        // The session_id written under adGroup is the material's desc.
        adGroup = new AdGroupInfo(material.desc);
        // Both the extras map and the tag string are kept; the serializers use tag only when
        // extras is null.
        extend = new ExtendInfo(material.extras, material.tag);
    }

    /**
     * Builds an app-list request. appInfoMap must be non-null because size() is called on it,
     * while null entries are allowed and yield AppInfo objects with null names and version 0.
     * adSlot, search, adGroup and extend are left null, and serializeAppList writes none of them
     * anyway.
     */
    private AdRequest(List<Map<String, Object>> appInfoMap) {
        // The no-argument AppInfo becomes the top-level app object; the list entries become the
        // apps array.
        appInfo = new AppInfo();
        appList = new ArrayList<>();
        // Index order is preserved, so the apps array lists entries in the same order as the input
        // list.
        for (int i = 0; i < appInfoMap.size(); i++) {
            appList.add(new AppInfo(appInfoMap.get(i)));
        }
        device = new DeviceParams();
        gps = new GpsInfo();
        network = new NetworkInfo2();
    }


    /**
     * app参数信息
     */
    private static class AppInfo {
        /**
         * 应用ID
         */
        private String appId;
        /**
         * 包名
         */
        private String packageName;
        /**
         * 渠道
         */
        private String channelId;
        /**
         * 版本名称
         */
        private String versionName;
        /**
         * 版本号
         */
        private int versionCode;

        /**
         * ssp_appid
         */
        private String sspAppId;
        /**
         * Set only by the four-argument constructor, from the material's category, and written as
         * ssp_slot_id only by serializeFull.
         */
        private String sspSlotId;


        /**
         * 请求应用列表时候的携带的参数
         *
         * @param appInfo
         */
        AppInfo(Map<String, Object> appInfo) {
            // A null map leaves every field at its default: null strings and versionCode 0.
            if (appInfo != null) {
                // These casts throw ClassCastException if pack_name or ver_name hold non-String
                // values; a missing key just gives null.
                packageName = (String) appInfo.get("pack_name");
                versionName = (String) appInfo.get("ver_name");
                String extend = (String) appInfo.get("extend");
                // Unboxing cast: ver_code must be present and an Integer. A missing key throws
                // NullPointerException, and a Long or String throws ClassCastException. Either
                // exception is raised while the request object is being built, outside any catch,
                // so it propagates out of buildAppListRequestJson.
                versionCode = (int) appInfo.get("ver_code");
            }
        }

        /**
         * 空的构造
         */
        AppInfo() {
            // appId and channelId stay null here, which does not matter for serialization:
            // serializeAppList writes only version_name, package_name and version_code from this
            // object.
            packageName = SdkConfig2.getPackageName2();
            versionName = SdkConfig2.getDeviceBrand();
            versionCode = SdkConfig2.getBatteryPercent();
        }

        /**
         * 请求广告
         *
         * @param appId
         * @param packageName
         */
        AppInfo(String appId, String packageName) {
            // A null or empty appId falls back to SdkConfig2.appId, so "" becomes the configured
            // id while "123" is kept as given.
            this.appId = TextUtils.isEmpty(appId) ? SdkConfig2.appId : appId;
            // The package name follows the same rule: null or empty falls back to
            // SdkConfig2.getPackageName2().
            if (TextUtils.isEmpty(packageName)) {
                this.packageName = SdkConfig2.getPackageName2();
            } else {
                this.packageName = packageName;
            }
            // versionCode is not set by this constructor, so it stays 0; neither ad serializer
            // writes it.
            channelId = SdkConfig2.channelId;
            versionName = SdkConfig2.getDeviceBrand();
        }

        /**
         * Applies the same appId and package fallbacks as the two-argument constructor. The two
         * SSP values are stored as given, with no emptiness check here; the AdRequest constructor
         * checks them before choosing this overload.
         */
        AppInfo(String appId, String packageName, String sspAppId, String sspSlotId) {
            this.appId = TextUtils.isEmpty(appId) ? SdkConfig2.appId : appId;
            if (TextUtils.isEmpty(packageName)) {
                this.packageName = SdkConfig2.getPackageName2();
            } else {
                this.packageName = packageName;
            }
            channelId = SdkConfig2.channelId;
            versionName = SdkConfig2.getDeviceBrand();
            this.sspAppId = sspAppId;
            this.sspSlotId = sspSlotId;

        }

    }

    /**
     * 设备信息
     */
    private static class DeviceParams {
        /**
         * 屏幕宽度
         */
        private int screenWidth;
        /**
         * 屏幕高度
         */
        private int screenHeight;
        /**
         * Filled from SdkConfig2.customData. Only serializeAppList writes it, under "make".
         */
        private String make;

        /**
         * Written as device_type in all three request bodies.
         */
        private int deviceType;
        /**
         * 操作系统
         */
        private String osType;
        /**
         * 操作系统版本号
         */
        private String osVersion;
        /**
         * 厂商
         */
        private String vendor;
        /**
         * 型号
         */
        private String model;

        /**
         * 安卓ID
         */
        private String androidId;

        /**
         * oaid值
         */
        private String oaid;
        /**
         * vaid值
         */
        private String vaid;
        /**
         * udid值
         */
        private String udid;
        /**
         * imei值
         */
        private String imei;
        /**
         * imei的hash值
         */
        private String imeiMd5;
        /**
         * Mac地址
         */
        private String mac;
        /**
         * dpi详情
         */
        private double dpi;
        /**
         * 屏幕方向 (取系统)
         */
        private int portrait;
        /**
         * 系统语言
         */
        private String language;

        /**
         * Written under the key rp.
         */
        private String rpFlag;

        /**
         * 是否ROOT
         */
        private int isRoot;
        /**
         * 蓝牙MAC
         */
        private String btMac;

        /**
         * pdUnid, cpuType and cpuSn are written as pdunid, cputy and cpusn.
         */
        private String pdUnid;
        private String cpuType;
        private String cpuSn;

        private String imsi;

        private int battery;

        /**
         * A long, so avail_memory is written as a JSON integer without truncation.
         */
        private long availMemory;

        /**
         * Most device values are read once, here. The ua and cpu_abi keys are the exceptions: the
         * serializers fetch those values themselves each time they run.
         */
        DeviceParams() {
            this.deviceType = SdkConfig2.getScreenWidth();
            this.osType = "Android";
            this.osVersion = SdkConfig2.getOsVersion();
            this.vendor = SdkConfig2.getVendor();
            this.model = SdkConfig2.getModel();
            this.androidId = SdkConfig2.getAndroidId();
            this.oaid = SdkConfig2.getOaid();
            this.vaid = SdkConfig2.getVaid();
            // udid is always the empty string, so every body carries "udid":"".
            this.udid = "";
            this.imei = SdkConfig2.getImei();
            this.imeiMd5 = SdkConfig2.getImeiHash();
            this.mac = SdkConfig2.getMac();
            this.dpi = SdkConfig2.getDpi();
            // 0 when SdkUtils.isPortrait() reports portrait, 1 in every other case.
            this.portrait = SdkUtils.isPortrait() ? 0 : 1;
            this.language = SdkConfig2.getLanguage();
            this.rpFlag = SdkConfig2.getRp();
            this.isRoot = SdkConfig2.isProxyEnabled();
            this.btMac = SdkConfig2.getBtMac();
            this.pdUnid = SdkConfig2.getPdunid();
            this.cpuType = SdkConfig2.getCpuType();
            this.cpuSn = SdkConfig2.getCpuSn();
            this.imsi = SdkConfig2.getImsi();
            this.battery = SdkConfig2.getBattery();
            this.availMemory = SdkConfig2.getAvailMem();
            this.make = SdkConfig2.customData;
            // Index 0 of the returned array becomes w and index 1 becomes h, so the array needs at
            // least two entries.
            int[] defSize = SdkUtils.getDefaultScreenSize(false);
            this.screenWidth = defSize[0];
            this.screenHeight = defSize[1];

        }

    }


    /**
     * 广告位信息
     */
    private static class AdSlot2 {
        /**
         * 广告位ID
         */
        private String adSlotId;
        /**
         * 广告位宽度
         */
        private int width;
        /**
         * 广告位高度
         */
        private int height;

        /**
         * A null or zero-length dimensions array leaves width and height at 0, written as adslot_w
         * 0 and adslot_h 0.
         */
        AdSlot2(String adSlotId, int[] dimensions) {
            this.adSlotId = adSlotId;
            if (dimensions != null && dimensions.length != 0) {
                // Any non-empty array must hold at least two values; a one-element array such as
                // {320} throws ArrayIndexOutOfBoundsException when index 1 is read.
                this.width = dimensions[0];
                this.height = dimensions[1];
            }
        }
    }

    /**
     * 地理位置
     * 经度，纬度，时间戳，坐标系类型
     */
    private static class GpsInfo {
        /**
         * Set to 1 by the constructor and written as coordinate_type.
         */
        private int coordinateType;
        /**
         * The serializers read index 0 as lon and index 1 as lat, so the array must hold at least
         * two values. A shorter array throws an index exception that the serializers do not catch.
         */
        private double[] coordinates;
        /**
         * Milliseconds since the epoch, taken when the request object is built.
         */
        private long timestamp;

        GpsInfo() {
            coordinateType = 1;
            coordinates = DeviceInfo2.getInvalidCoordinates();
            timestamp = System.currentTimeMillis();
        }
    }

    /**
     * 网络信息
     */
    private static class NetworkInfo2 {
        /**
         * Each field is written under a snake_case form of its name in the network object, except
         * lksdCode, which is written as lksd.
         */
        private String ip;
        private int connectType;
        private int carrier;
        private String cellularId;
        private String lac;
        private String mcc;
        private String bssId;
        private String netwkId;
        private String ssid;
        private int lksdCode;
        private int rssi;
        private int roaming;

        NetworkInfo2() {
            ip = DeviceInfo.getIpAddress(true);
            // Negative results from getNetworkKind are clamped to 0, so -1 becomes 0 while 4 stays
            // 4.
            connectType = Math.max(0, DeviceInfo.getNetworkKind());
            carrier = DeviceInfo2.getOperatorType();
            cellularId = DeviceInfo2.getNullZero();
            lac = DeviceInfo2.getEmptyZero();
            mcc = DeviceInfo2.getMcc();
            bssId = DeviceInfo2.getWifiMac();
            netwkId = DeviceInfo.getWifiNetworkId();
            ssid = DeviceInfo.getWifiSsid();
            lksdCode = DeviceInfo.getWifiLinkSpeed();
            rssi = DeviceInfo.getWifiRssi();
            roaming = DeviceInfo.getRoamingState();
        }
    }

    /**
     * 搜索的时候用到
     */
    private static class SearchInfo {
        private String keyword;

        /**
         * A null keyword is stored as is; the search section is still written because the holder
         * itself is non-null.
         */
        SearchInfo(String keyword) {
            this.keyword = keyword;
        }
    }

    /**
     * 广告组设定
     */
    private static class AdGroupInfo {
        private String sessionId;

        /**
         * A null session is written as "session_id":null.
         */
        AdGroupInfo(String session) {
            sessionId = session;
        }
    }

    /**
     * 扩展参数字段,可以添加
     */
    private static class ExtendInfo {
        /**
         * Takes precedence over extraJson: the serializers look at extraJson only when this map is
         * null.
         */
        private Map<String, Object> extras;
        /**
         * Expected to hold a JSON object in text form; it is parsed only at serialization time,
         * not on construction.
         */
        private String extraJson;

        ExtendInfo(Map<String, Object> extras, String extraJson) {
            this.extras = extras;
            this.extraJson = extraJson;
        }
    }



    //请求的时候带的值全写到了str里
    public static String buildAdRequestJson(AdMaterial material) {
        // Builds the full ad body, whose app object includes ssp_app_id and ssp_slot_id.
        AdRequest request = new AdRequest(material);
        return serializeFull(request);
    }

    //全部
    private static String serializeFull(AdRequest request) {
        // JSONStringer enforces nesting and key/value alternation and throws JSONException on
        // misuse. Each key written below must therefore be followed by exactly one value or one
        // nested object or array.
        JSONStringer stringer = new JSONStringer();
        // Only JSONException is caught here. Runtime exceptions, such as an index error on the gps
        // coordinates, propagate to the caller.
        try {
            stringer.object();
            // api_version is always the first key, carrying the fixed value of apiVersion.
            stringer.key("api_version").value(request.apiVersion);

            // Always true for requests from buildAdRequestJson, since the material constructor
            // always sets appInfo.
            if (request.appInfo != null) {
                Logger.debug("request ad app id:" + request.appInfo.appId);
                stringer.key("app");
                stringer.object()
                        .key("app_id")
                        .value(request.appInfo.appId)
                        .key("ssp_app_id")
                        .value(request.appInfo.sspAppId)
                        .key("ssp_slot_id")
                        .value(request.appInfo.sspSlotId)
                        .key("channel_id")
                        .value(request.appInfo.channelId)
                        .key("app_version")
                        .value(request.appInfo.versionName)
                        .key("package_name")
                        .value(request.appInfo.packageName)
                        .endObject();

                Logger.printDebug("request app.app_id=" + request.appInfo.appId);
            }

            if (request.device != null) {
                stringer.key("device");
                // Values come from the DeviceParams snapshot, except ua and cpu_abi, which are
                // fetched here on every call. JSONStringer rejects NaN and infinite numbers, so a
                // non-finite dpi ends the body early with a JSONException.
                stringer.object()
                        .key("device_type")
                        .value(request.device.deviceType)
                        .key("os_type")
                        .value(request.device.osType)
                        .key("os_version")
                        .value(request.device.osVersion)
                        .key("vendor")
                        .value(request.device.vendor)
                        .key("model")
                        .value(request.device.model)
                        .key("android_id")
                        .value(request.device.androidId)
                        .key("imei_md5")
                        .value(request.device.imeiMd5)
                        .key("imei")
                        .value(request.device.imei)
                        .key("vaid")
                        .value(request.device.vaid)
                        .key("oaid")
                        .value(request.device.oaid)
                        .key("udid")
                        .value(request.device.udid)
                        .key("mac")
                        .value(request.device.mac)
                        .key("w")
                        .value(request.device.screenWidth)
                        .key("h")
                        .value(request.device.screenHeight)
                        .key("dpi")
                        .value(request.device.dpi)
                        .key("ua")
                        .value(SdkUtils.getSpInfo().getString("UA_KEY", ""))
                        .key("por")
                        .value(request.device.portrait)
                        .key("language")
                        .value(request.device.language)
                        .key("rp")
                        .value(request.device.rpFlag)
                        .key("isroot")
                        .value(request.device.isRoot)
                        .key("btmac")
                        .value(request.device.btMac)
                        .key("pdunid")
                        .value(request.device.pdUnid)
                        .key("cputy")
                        .value(request.device.cpuType)
                        .key("cpusn")
                        .value(request.device.cpuSn)
                        .key("imsi")
                        .value(request.device.imsi)
                        .key("battery")
                        .value(request.device.battery)
                        .key("avail_memory")
                        .value(request.device.availMemory)
                        .key("cpu_abi")
                        .value(DeviceInfo2.getCpuAbi())
                        .endObject();
                Logger.debug("request device.w:" + request.device.screenWidth + ",device.h:" + request.device.screenHeight);
            }

            // Written even when no dimensions were supplied, in which case width and height are
            // both 0.
            if (request.adSlot != null) {
                Logger.debug("request ad adslot id :" + request.adSlot.adSlotId);
                stringer.key("adslot");
                stringer.object()
                        .key("adslot_id")
                        .value(request.adSlot.adSlotId)
                        .key("adslot_w")
                        .value(request.adSlot.width)
                        .key("adslot_h")
                        .value(request.adSlot.height)
                        .endObject();
                Logger.printDebug("request adSlot.adSlotId=" + request.adSlot.adSlotId
                        + ",adSlot.adSlotW:" + request.adSlot.width
                        + ",adSlot.adSlotH:" + request.adSlot.height);
            }

            // The network object is left open after the stbif key so that the helper below can
            // supply its value.
            if (request.network != null) {
                stringer.key("network");
                stringer.object().key("ip").value(request.network.ip)
                        .key("connect_type").value(request.network.connectType)
                        .key("carrier").value(request.network.carrier)
                        .key("cellular_id").value(request.network.cellularId)
                        .key("lac").value(request.network.lac)
                        .key("mcc").value(request.network.mcc)
                        .key("bss_id").value(request.network.bssId)
                        .key("netwk_id").value(request.network.netwkId)
                        .key("ssid").value(request.network.ssid)
                        .key("lksd").value(request.network.lksdCode)
                        .key("rssi").value(request.network.rssi)
                        .key("roaming").value(request.network.roaming)
                        .key("stbif");
                // After key("stbif") the stringer is waiting for a value. closeEmptyJsonArray
                // receives it in that state and must write exactly one value; otherwise endObject
                // on the next line throws JSONException and the body is cut short.
                DeviceInfo.closeEmptyJsonArray(stringer);
                stringer.endObject();
            }

            // Always true for ad requests, because both constructors create a GpsInfo.
            if (request.gps != null) {
                stringer.key("gps");
                stringer.object()
                        .key("coordinate_type").value(request.gps.coordinateType)
                        .key("lon").value(request.gps.coordinates[0])
                        .key("lat").value(request.gps.coordinates[1])
                        .key("timestamp").value(request.gps.timestamp)
                        .endObject();
            }

            if (request.search != null) {
                stringer.key("search");
                stringer.object().key("keyword").value(request.search.keyword).endObject();
            }

            // Has no null guard, so it is always written, with disable_loc and disable_rec read
            // from DeviceInfo2 at the moment of serialization.
            stringer.key("adpolicy");
            stringer.object().key("disable_loc").value(DeviceInfo2.getLocationRestriction())
                    .key("disable_rec").value(DeviceInfo2.getRecommendationRestriction())
                    .endObject();

            if (request.adGroup != null) {
                stringer.key("adGroup");
                stringer.object().key("session_id").value(request.adGroup.sessionId).endObject();
            }

            // An extras map takes precedence even when it is empty, so {} gives "extend":{} and
            // extraJson is ignored. Each entry is copied as a key and value pair. A null key makes
            // key() throw JSONException, which the outer catch handles.
            if (request.extend != null && request.extend.extras != null) {
                stringer.key("extend");
                Map<String, Object> extras = request.extend.extras;
                stringer.object();
                // Key order in the extend object follows the map's own iteration order.
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    stringer.key(key).value(value);
                }
                stringer.endObject();
            } else if (request.extend != null && !TextUtils.isEmpty(request.extend.extraJson)) {
                try {
                    // Parsing happens before key("extend") is written, so malformed text throws
                    // here and leaves no dangling key. For example, "{\"a\":1}" yields
                    // "extend":{"a":1}, while "abc" yields a body with no extend section.
                    JSONObject jsonObject = new JSONObject(request.extend.extraJson);
                    stringer.key("extend");
                    stringer.object();
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // Nested objects and arrays come back as JSONObject or JSONArray and are
                        // embedded as JSON, not as quoted strings.
                        Object value = jsonObject.get(key);
                        stringer.key(key).value(value);
                    }
                    stringer.endObject();

                } catch (Exception e) {
                    // If the failure happens after key("extend") was written, the stringer is left
                    // mid-object. The outer endObject then throws, and the returned text may be
                    // incomplete.
                    e.printStackTrace();
                }
            }


            // Closes the root object; every section above must already be closed for this to
            // succeed.
            stringer.endObject();

        } catch (JSONException e) {
            // The trace is printed and the method still returns rather than rethrowing.
            e.printStackTrace();
        }
        // After a JSONException this text may be incomplete or not valid JSON, and callers receive
        // no other signal of failure.
        return stringer.toString();
    }


    //删除了部分字段
    public static String buildAdRequestJsonCompact(AdMaterial material) {
        // Builds the same request object as buildAdRequestJson; only the serializer differs.
        AdRequest request = new AdRequest(material);
        return serializeCompact(request);
    }

    //删除了部分字段
    private static String serializeCompact(AdRequest request) {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("api_version").value(request.apiVersion);

            if (request.appInfo != null) {
                Logger.debug("request ad app id:" + request.appInfo.appId);
                stringer.key("app");
                // Writes four keys only: app_id, channel_id, app_version and package_name.
                stringer.object()
                        .key("app_id")
                        .value(request.appInfo.appId)
                        .key("channel_id")
                        .value(request.appInfo.channelId)
                        .key("app_version")
                        .value(request.appInfo.versionName)
                        .key("package_name")
                        .value(request.appInfo.packageName)
                        .endObject();

                Logger.printDebug("request app.app_id=" + request.appInfo.appId);
            }

            if (request.device != null) {
                stringer.key("device");
                // Same device keys and order as serializeFull; unlike the app-list body, there is
                // no make key.
                stringer.object()
                        .key("device_type")
                        .value(request.device.deviceType)
                        .key("os_type")
                        .value(request.device.osType)
                        .key("os_version")
                        .value(request.device.osVersion)
                        .key("vendor")
                        .value(request.device.vendor)
                        .key("model")
                        .value(request.device.model)
                        .key("android_id")
                        .value(request.device.androidId)
                        .key("imei_md5")
                        .value(request.device.imeiMd5)
                        .key("imei")
                        .value(request.device.imei)
                        .key("vaid")
                        .value(request.device.vaid)
                        .key("oaid")
                        .value(request.device.oaid)
                        .key("udid")
                        .value(request.device.udid)
                        .key("mac")
                        .value(request.device.mac)
                        .key("w")
                        .value(request.device.screenWidth)
                        .key("h")
                        .value(request.device.screenHeight)
                        .key("dpi")
                        .value(request.device.dpi)
                        .key("ua")
                        .value(SdkUtils.getSpInfo().getString("UA_KEY", ""))
                        .key("por")
                        .value(request.device.portrait)
                        .key("language")
                        .value(request.device.language)
                        .key("rp")
                        .value(request.device.rpFlag)
                        .key("isroot")
                        .value(request.device.isRoot)
                        .key("btmac")
                        .value(request.device.btMac)
                        .key("pdunid")
                        .value(request.device.pdUnid)
                        .key("cputy")
                        .value(request.device.cpuType)
                        .key("cpusn")
                        .value(request.device.cpuSn)
                        .key("imsi")
                        .value(request.device.imsi)
                        .key("battery")
                        .value(request.device.battery)
                        .key("avail_memory")
                        .value(request.device.availMemory)
                        .key("cpu_abi")
                        .value(DeviceInfo2.getCpuAbi())
                        .endObject();
                Logger.debug("request device.w:" + request.device.screenWidth + ",device.h:" + request.device.screenHeight);
            }

            if (request.adSlot != null) {
                Logger.debug("request ad adslot id :" + request.adSlot.adSlotId);
                stringer.key("adslot");
                stringer.object()
                        .key("adslot_id")
                        .value(request.adSlot.adSlotId)
                        .key("adslot_w")
                        .value(request.adSlot.width)
                        .key("adslot_h")
                        .value(request.adSlot.height)
                        .endObject();
                Logger.printDebug("request adSlot.adSlotId=" + request.adSlot.adSlotId
                        + ",adSlot.adSlotW:" + request.adSlot.width
                        + ",adSlot.adSlotH:" + request.adSlot.height);
            }

            if (request.network != null) {
                stringer.key("network");
                stringer.object().key("ip").value(request.network.ip)
                        .key("connect_type").value(request.network.connectType)
                        .key("carrier").value(request.network.carrier)
                        .key("cellular_id").value(request.network.cellularId)
                        .key("lac").value(request.network.lac)
                        .key("mcc").value(request.network.mcc)
                        .key("bss_id").value(request.network.bssId)
                        .key("netwk_id").value(request.network.netwkId)
                        .key("ssid").value(request.network.ssid)
                        .key("lksd").value(request.network.lksdCode)
                        .key("rssi").value(request.network.rssi)
                        .key("roaming").value(request.network.roaming)
                        .key("stbif");
                // The stbif value must come from this helper before endObject, exactly as in
                // serializeFull.
                DeviceInfo.closeEmptyJsonArray(stringer);
                stringer.endObject();
            }

            if (request.gps != null) {
                stringer.key("gps");
                stringer.object()
                        .key("coordinate_type").value(request.gps.coordinateType)
                        .key("lon").value(request.gps.coordinates[0])
                        .key("lat").value(request.gps.coordinates[1])
                        .key("timestamp").value(request.gps.timestamp)
                        .endObject();
            }

            if (request.search != null) {
                stringer.key("search");
                stringer.object().key("keyword").value(request.search.keyword).endObject();
            }

            stringer.key("adpolicy");
            stringer.object().key("disable_loc").value(DeviceInfo2.getLocationRestriction())
                    .key("disable_rec").value(DeviceInfo2.getRecommendationRestriction())
                    .endObject();

            if (request.adGroup != null) {
                stringer.key("adGroup");
                stringer.object().key("session_id").value(request.adGroup.sessionId).endObject();
            }

            // Same rules as serializeFull: a non-null extras map wins, even when empty, and
            // extraJson is used only when extras is null.
            if (request.extend != null && request.extend.extras != null) {
                stringer.key("extend");
                Map<String, Object> extras = request.extend.extras;
                stringer.object();
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    stringer.key(key).value(value);
                }
                stringer.endObject();
            } else if (request.extend != null && !TextUtils.isEmpty(request.extend.extraJson)) {
                try {
                    // Parsed before the key is written, so bad JSON simply leaves out the extend
                    // section.
                    JSONObject jsonObject = new JSONObject(request.extend.extraJson);
                    stringer.key("extend");
                    stringer.object();
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object value = jsonObject.get(key);
                        stringer.key(key).value(value);
                    }
                    stringer.endObject();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            stringer.endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // May be incomplete JSON if a JSONException was caught above.
        return stringer.toString();
    }


    //拉取应用列表
    public static String buildAppListRequestJson(List<Map<String, Object>> appInfo) {

        // The list must be non-null. Each map's ver_code must be an Integer, and entries may be
        // null.
        AdRequest request = new AdRequest(appInfo);
        return serializeAppList(request);
    }

    /**
     * Writes only api_version, app, apps, device, network and gps; there is no adslot, search,
     * adpolicy, adGroup or extend.
     */
    private static String serializeAppList(AdRequest request) {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("api_version").value(request.apiVersion);


            if (request.appInfo != null) {
                Logger.debug("request ad app id:" + request.appInfo.appId);
                stringer.key("app");
                // The top-level app object uses version_name, while each apps entry uses
                // app_version for the same field. version_code comes from the battery-percent
                // value set by the no-argument AppInfo.
                stringer.object().key("version_name").value(request.appInfo.versionName)
                        .key("package_name").value(request.appInfo.packageName)
                        .key("version_code").value(request.appInfo.versionCode)
                        .endObject();
                Logger.printDebug("request package_name=" + request.appInfo.packageName);
            }

            // Always true for requests from buildAppListRequestJson; an empty input list gives
            // "apps":[].
            if (request.appList != null) {
                // array() opens apps, and endArray below must close it before the device key can
                // be written.
                stringer.key("apps").array();
                //发送多个应用信息 拉取应用列表用的接口
                JSONArray arr = new JSONArray();
                for (int i = 0; i < request.appList.size(); i++) {
                    AppInfo info = request.appList.get(i);
                    // Each element is built as a JSONObject and passed to value(), which
                    // JSONStringer embeds as a nested object.
                    JSONObject json = new JSONObject();
                    // JSONObject.put with a null value removes the key, so an entry whose map had
                    // no ver_name has no app_version key. version_code is an int and is always
                    // present, as 0 for a null map.
                    json.put("app_version", info.versionName);
                    json.put("package_name", info.packageName);
                    json.put("version_code", info.versionCode);
                    stringer.value(json);
                }

                // Closes apps; a JSONException from put above skips this step and ends
                // serialization through the outer catch.
                stringer.endArray();
            }

            if (request.device != null) {
                stringer.key("device");
                // The same keys as the ad bodies, plus make, which is written between imsi and
                // battery and comes from SdkConfig2.customData.
                stringer.object()
                        .key("device_type")
                        .value(request.device.deviceType)
                        .key("os_type")
                        .value(request.device.osType)
                        .key("os_version")
                        .value(request.device.osVersion)
                        .key("vendor")
                        .value(request.device.vendor)
                        .key("model")
                        .value(request.device.model)
                        .key("android_id")
                        .value(request.device.androidId)
                        .key("imei_md5")
                        .value(request.device.imeiMd5)
                        .key("imei")
                        .value(request.device.imei)
                        .key("vaid")
                        .value(request.device.vaid)
                        .key("oaid")
                        .value(request.device.oaid)
                        .key("udid")
                        .value(request.device.udid)
                        .key("mac")
                        .value(request.device.mac)
                        .key("w")
                        .value(request.device.screenWidth)
                        .key("h")
                        .value(request.device.screenHeight)
                        .key("dpi")
                        .value(request.device.dpi)
                        .key("ua")
                        .value(SdkUtils.getSpInfo().getString("UA_KEY", ""))
                        .key("por")
                        .value(request.device.portrait)
                        .key("language")
                        .value(request.device.language)
                        .key("rp")
                        .value(request.device.rpFlag)
                        .key("isroot")
                        .value(request.device.isRoot)
                        .key("btmac")
                        .value(request.device.btMac)
                        .key("pdunid")
                        .value(request.device.pdUnid)
                        .key("cputy")
                        .value(request.device.cpuType)
                        .key("cpusn")
                        .value(request.device.cpuSn)
                        .key("imsi")
                        .value(request.device.imsi)
                        .key("make")
                        .value(request.device.make)
                        .key("battery")
                        .value(request.device.battery) //电池电量
                        .key("avail_memory")
                        .value(request.device.availMemory) //可用内存
                        .key("cpu_abi")
                        .value(DeviceInfo2.getCpuAbi()) //cpuAbi
                        .endObject();
                Logger.debug("request device.w:" + request.device.screenWidth + ",device.h:" + request.device.screenHeight);
            }


            if (request.network != null) {
                stringer.key("network");
                stringer.object().key("ip").value(request.network.ip)
                        .key("connect_type").value(request.network.connectType)
                        .key("carrier").value(request.network.carrier)
                        .key("cellular_id").value(request.network.cellularId)
                        .key("lac").value(request.network.lac)
                        .key("mcc").value(request.network.mcc)
                        .key("bss_id").value(request.network.bssId)
                        .key("netwk_id").value(request.network.netwkId)
                        .key("ssid").value(request.network.ssid)
                        .key("lksd").value(request.network.lksdCode)
                        .key("rssi").value(request.network.rssi)
                        .key("roaming").value(request.network.roaming)
                        .key("stbif");
                // As in the ad serializers, the helper must write the stbif value before
                // endObject.
                DeviceInfo.closeEmptyJsonArray(stringer);
                stringer.endObject();
            }

            // Always true here, because the list constructor creates a GpsInfo.
            if (request.gps != null) {
                stringer.key("gps");
                stringer.object()
                        .key("coordinate_type").value(request.gps.coordinateType)
                        .key("lon").value(request.gps.coordinates[0])
                        .key("lat").value(request.gps.coordinates[1])
                        .key("timestamp").value(request.gps.timestamp)
                        .endObject();
            }


            stringer.endObject();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As with the ad serializers, a caught JSONException leaves this text possibly incomplete.
        return stringer.toString();
    }


}
