/*
 * Keeps process-wide static device, app and SDK values for building ad requests. Most getters fill
 * their field on first call from DeviceInfo2, DeviceInfo, AppKeyProvider or a shared
 * DeviceIdProvider, then return the cached value. A field counts as unset while it is empty
 * (strings), -1 (dpi, density, battery, proxy flag) or 0 (screen width). init stores the app id,
 * reloads the SDK version, caches the user agent and sets ApiCredentials from the current
 * environment, so setEnvironment has to come before init to affect those keys.
 * getDeviceInfoEncoded gathers many getters into one encrypted string. No locking guards any of
 * these fields.
 */
package ad.sdk;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.zendalia.ssp.base.utils.CryptoHelper;
import com.zendalia.ssp.base.utils.SdkUtils;

import java.util.UUID;

import org.json.JSONObject;

import ad.config.AdConfigManager;
import api.ApiCredentials;
import app.ad.AdTrackerInfo;
import deviceid.DeviceIdProvider;
import deviceid.DeviceIdProviders;
import app.device.AppKeyProvider;
import app.device.DeviceInfo;
import app.device.DeviceInfo2;
import app.device.Logger;

/**
 * SDK设备信息配置类
 *
 */

@Instrumented
public class SdkConfig2
{
    /**
     * -1 marks unread; getDpi queries DeviceInfo2 only while it still holds -1.
     */
    private static double dpi = -1;

    private static float density = -1F;

    public static String channelId = "1";

    private static String device;

    private static String cuid;

    private static String clientId;

    private static String deviceId;

    public static String serial = "SSP_SDK";

    private static String osLevel;

    private static String androidId;

    public static String sdkVersion = "2.01.6";

    private static String osVersion;

    /**
     * 0 means unset, so if DeviceInfo2.getScreenSizeType() returns 0, every call to getScreenWidth
     * asks again.
     */
    private static int screenWidth;

    private static String model;

    private static String deviceBrand;

    private static String vendor;

    public static long timeoutMillis = 60000;

    private static String userAgent = "";

    private static String wifiMac = "";

    private static String cpuAbi = "";

    private static String imei;

    private static String rp;

    private static String language;

    private static int batteryPercent = -1;

    private static String packageName;

    public static String appId = "";

    public static String userIdentifier = "";

    public static String customData = "";

    private static String imeiHash;
    /**
     * Despite its name, this holds the value getSerial caches from DeviceInfo2.getMcc();
     * getCpuType uses cpuType2 instead.
     */
    private static String cpuType = "";
    private static String mac;

    private static String pdunid;

    private static String encodedDeviceInfo;

    public static String vaid = "";

    /**
     * -1 until isProxyEnabled first runs, then 1 or 0 for the rest of the process.
     */
    private static int proxyFlag = -1;

    private static String cpuSn;

    private static String btMac;

    private static String cpuType2;

    public static int sdkFlags = 1862270976;

    /**
     * Shared by getOaid, getUdid, getVaid and getImei; whichever runs first creates it, and each
     * one calls init on it again before reading.
     */
    private static DeviceIdProvider idProvider;

    /**
     * Read by applyEnvironmentKeys during init and by TtAdManagerHolder when building its config.
     */
    private static Environment2 environment = Environment2.ONLINE;

    /**
     * When set, clicks open a fixed test page and search ads log their bitmaps.
     */
    public static boolean debugEnabled = false;

    /**
     * This SDK's share of the request signing values: codeOne is sent as unique_key, codeTwo as
     * auth_token_id; codeThree is the key and codeTwo the IV (16 bytes each, for AES) with which
     * DefaultParamSigner signs and decrypts parameters.
     */
    public static String codeOne = "ssp-sdk";
    public static String codeTwo = "ssp-sdk-token-01";
    public static String codeThree = "ssp-sdk-signkey1";

    /**
     * First segments of the keys CryptoHelper merges with ServerUrls and DeviceInfo/DeviceInfo2
     * segments (DeviceInfo2.mergeKeys takes one character from each segment in turn). Four, five
     * and six start the private keys; eight, nine and ten start the 16-byte IVs, whose six
     * segments are 3, 3, 3, 3, 2 and 2 characters long.
     */
    public static String codeFour = "pk1";
    public static String codeFive = "pk2";
    public static String codeSix = "pk3";
    public static String codeEight = "iv1";
    public static String codeNine = "iv2";
    public static String codeTen = "iv3";

    public static String getUserAgent()
    {
        return userAgent;
    }

    public static Environment2 getEnvironment()
    {
        return environment;
    }

    public static String getOsVersion()
    {
        if (TextUtils.isEmpty(osVersion))
        {
            osVersion = DeviceInfo2.getOsVersion();
        }
        return osVersion;
    }

    /**
     * Not cached: every call re-inits the provider and queries it again; a null or empty OAID
     * becomes "".
     */
    public static String getOaid()
    {
        if (idProvider == null)
        {
            idProvider = DeviceIdProviders.create(SdkUtils.getAppContext());
        }

        idProvider.init(SdkUtils.getAppContext(), true, false);
        String oaid = idProvider.getOaid();

        if (TextUtils.isEmpty(oaid))
        {
            oaid = "";
        }

        return oaid;
    }

    public static String getOsLevel()
    {
        if (TextUtils.isEmpty(osLevel))
        {
            osLevel = "" + DeviceInfo2.getSdkVersion();
        }
        return osLevel;
    }

    /**
     * A random UUID's 36-character form minus its four hyphens, giving 32 hex characters, new on
     * every call.
     */
    public static String generateReqId()
    {
        String reqId = UUID.randomUUID().toString().replace("-", "");
        Logger.debug("getReqId uuid:" + reqId);
        return reqId;
    }

    public static String getRp()
    {
        if (TextUtils.isEmpty(rp))
        {
            rp = DeviceInfo2.getScreenResolution();
        }

        return rp;
    }

    public static String getPdunid()
    {
        if (TextUtils.isEmpty(pdunid))
        {
            pdunid = DeviceInfo2.getSerial();
        }
        return pdunid;
    }

    /**
     * Same provider path as getOaid, but an empty result becomes "unknown" rather than "".
     */
    public static String getUdid()
    {
        if (idProvider == null)
        {
            idProvider = DeviceIdProviders.create(SdkUtils.getAppContext());
        }

        idProvider.init(SdkUtils.getAppContext(), true, false);

        String udid = idProvider.getUdid();

        if (TextUtils.isEmpty(udid))
        {
            udid = "unknown";
        }
        return udid;
    }

    /**
     * The public vaid field acts as the cache, so a caller can preset it and skip the provider
     * entirely.
     */
    public static String getVaid()
    {
        Logger.printDebug("Config getVaid mVaid:" + vaid);

        if (!TextUtils.isEmpty(vaid))
        {
            return vaid;
        }

        if (idProvider == null)
        {
            idProvider = DeviceIdProviders.create(SdkUtils.getAppContext());
        }

        idProvider.init(SdkUtils.getAppContext(), true, false);
        String newVaid = idProvider.getVaid();
        Logger.printDebug("Config getVaid grndid vaid:" + newVaid);

        // When the primary VAID is empty, the provider's backup value is tried before giving up.
        if (TextUtils.isEmpty(newVaid))
        {
            newVaid = idProvider.getBackupVaid();
        }

        if (!TextUtils.isEmpty(newVaid))
        {
            vaid = newVaid;
            return newVaid;
        }

        // "unknown" is returned without being cached, so the next call queries the provider again.
        return "unknown";
    }

    public static String getVendor()
    {
        if (TextUtils.isEmpty(vendor))
        {
            vendor = DeviceInfo2.getBrand();
        }
        return vendor;
    }

    /**
     * The app id is stored first, then sdkVersion is reloaded from the "sdk_version" preference
     * (default "2.01.6"); this overwrites any earlier setSdkVersion call.
     */
    public static void init(String appId)
    {
        SdkConfig2.appId = appId;

        SdkConfig2.sdkVersion = SdkUtils.getSpInfo().getString("sdk_version", "2.01.6");

        DeviceInfo2.cacheUserAgent();

        applyEnvironmentKeys();
    }

    private static void applyEnvironmentKeys()
    {
        // Only DEBUG selects the debug credentials; every other environment, ONLINE included,
        // falls to default.
        switch (getEnvironment())
        {
            case DEBUG:
                ApiCredentials.appId = "YOUR_DEBUG_APP_ID";
                ApiCredentials.appKey = "YOUR_DEBUG_APP_KEY";
                ApiCredentials.appSecret = "YOUR_DEBUG_APP_SECRET";
                break;
            default:
                ApiCredentials.appId = "YOUR_APP_ID";
                ApiCredentials.appKey = "YOUR_APP_KEY";
                ApiCredentials.appSecret = "YOUR_APP_SECRET";
                break;
        }
    }

    /**
     * Computed once from DeviceInfo2.isRooted(): 1 if it returns true, otherwise 0.
     */
    public static int isProxyEnabled()
    {
        if (proxyFlag == -1)
        {
            proxyFlag = DeviceInfo2.isRooted() ? 1 : 0;
        }

        return proxyFlag;
    }

    /**
     * Null or empty input is ignored, so this can set the cached IMEI but never clear it.
     */
    public static void setImei(String imei)
    {
        if (!TextUtils.isEmpty(imei))
        {
            SdkConfig2.imei = imei;
        }
    }

    public static void setEnvironment(Environment2 environment)
    {
        SdkConfig2.environment = environment;
    }

    public static void setSdkVersion(String sdkVersion)
    {
        SdkConfig2.sdkVersion = sdkVersion;
    }

    public static String getAndroidId()
    {
        if (TextUtils.isEmpty(androidId))
        {
            androidId = DeviceInfo2.getAndroidId();
        }

        return androidId;
    }

    public static String getPackageName2()
    {
        if (TextUtils.isEmpty(packageName))
        {
            packageName = SdkUtils.getAppContext().getPackageName();
        }
        return packageName;
    }

    public static int getBatteryPercent()
    {
        if (batteryPercent == -1)
        {
            batteryPercent = DeviceInfo2.getVersionCode();
        }
        return batteryPercent;
    }

    public static String getDeviceBrand()
    {
        if (TextUtils.isEmpty(deviceBrand))
        {
            deviceBrand = DeviceInfo2.getVersionName();
        }
        return deviceBrand;
    }

    /**
     * Not cached: reads free memory from ActivityManager on each call and returns 0 if the lookup
     * throws.
     */
    @SuppressLint("NewApi")
    public static long getAvailMem()
    {
        long availableMemory = 0;
        try
        {
            ActivityManager am = (ActivityManager) SdkUtils.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outInfo);
            availableMemory = outInfo.availMem;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Logger.debug("getAvailMem:" + availableMemory);
        return availableMemory;
    }

    /**
     * Reads BATTERY_PROPERTY_CAPACITY (percent) fresh on each call; any exception leaves the
     * result at 0.
     */
    @SuppressLint("NewApi")
    public static int getBattery()
    {
        int battery = 0;
        try
        {
            BatteryManager batteryManager = (BatteryManager) SdkUtils.getAppContext().getSystemService(Context.BATTERY_SERVICE);
            battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Logger.debug("getBattery:" + battery);
        return battery;
    }

    public static String getBtMac()
    {
        if (TextUtils.isEmpty(btMac))
        {
            btMac = DeviceInfo2.getBluetoothMac();
        }

        return btMac;
    }

    public static String getCpuSn()
    {
        if (TextUtils.isEmpty(cpuSn))
        {
            cpuSn = DeviceInfo2.getCpuSerial();
        }
        return cpuSn;
    }

    public static String getCpuAbi()
    {
        if (TextUtils.isEmpty(cpuAbi))
        {
            cpuAbi = DeviceInfo2.getNullZero();
        }

        return cpuAbi;
    }

    public static String getClientId()
    {
        if (TextUtils.isEmpty(clientId))
        {
            clientId = DeviceInfo2.getEncryptedDeviceId();
        }
        return clientId;
    }

    public static String getCpuType()
    {
        if (TextUtils.isEmpty(cpuType2))
        {
            cpuType2 = DeviceInfo2.getCpuArchitecture();
        }

        return cpuType2;
    }

    public static String getCuid()
    {
        if (TextUtils.isEmpty(cuid))
        {
            cuid = AppKeyProvider.getCuid();
        }

        return cuid;
    }

    public static String getDevice()
    {
        if (TextUtils.isEmpty(device))
        {
            device = DeviceInfo2.getManufacturerAndModel();
        }
        return device;
    }

    public static double getDpi()
    {
        if (dpi == -1)
        {
            dpi = DeviceInfo2.getDensityDpi();
        }
        return dpi;
    }

    public static String getDeviceId()
    {
        if (TextUtils.isEmpty(deviceId))
        {
            deviceId = DeviceInfo2.getEncryptedId();
        }
        return deviceId;
    }

    public static String getModel()
    {
        if (TextUtils.isEmpty(model))
        {
            model = DeviceInfo2.getModel();
        }
        return model;
    }

    public static int getScreenWidth()
    {
        if (screenWidth == 0)
        {
            screenWidth = DeviceInfo2.getScreenSizeType();
        }
        return screenWidth;
    }

    public static float getDensity()
    {
        if (density == -1F)
        {
            density = DeviceInfo2.getDensity();
        }

        return density;
    }

    /**
     * The permission check runs before the cache is read. Without permission, the result is ""
     * even if an IMEI was cached earlier. With no report config, tracker type 2 is passed to the
     * check.
     */
    public static String getImei()
    {
        AdTrackerInfo trackerInfo = AdConfigManager.getInstance().getReportConfig();
        boolean allowReadImei = SdkUtils.checkPhoneStatePermission(trackerInfo != null ? trackerInfo.trackerType : 2);

        if (!allowReadImei)
        {
            return "";
        }

        Logger.debug("getIMEI mImei:" + imei);
        // Read once through DeviceInfo. A null or empty result is kept as is, so the next call
        // reads again.
        if (TextUtils.isEmpty(imei))
        {
            imei = DeviceInfo.getImei(0);
            Logger.debug("getIMEI mImei:" + imei);

            // Fifteen zeros are treated as "no real IMEI". Only then is the provider asked for its
            // list of IMEIs.
            boolean setOa = "000000000000000".equals(imei);

            if (setOa)
            {
                if (idProvider == null)
                {
                    idProvider = DeviceIdProviders.create(SdkUtils.getAppContext());
                }
                idProvider.init(SdkUtils.getAppContext(), true, true);

                // For one specific host package name, the provider's callback is cleared before
                // the IMEI list is read.
                if ("com.chaozh.iReaderNubia".equals(SdkUtils.getAppContext().getPackageName()))
                {
                    idProvider.setCallback(null);
                }

                String imeis = idProvider.getImeis();

                Logger.debug("getIMEI imeis:" + imeis);

                if (!TextUtils.isEmpty(imeis))
                {
                    // The pipe must be escaped because split takes a regex. "|abc|def" splits into
                    // "", "abc" and "def", so "abc" is chosen. "||" splits to an empty array,
                    // because trailing empty strings are dropped, which is the reason for the
                    // length check.
                    String[] imeiList = imeis.split("\\|");

                    if (imeiList.length > 0)
                    {
                        for (String cImei : imeiList)
                        {
                            if (!TextUtils.isEmpty(cImei))
                            {
                                imei = cImei;
                                break;
                            }
                        }

                        Logger.debug("getIMEI result mImei:" + imei);

                        // If every entry was empty, the fifteen-zero value is stored again, so
                        // later calls skip the provider.
                        if (TextUtils.isEmpty(imei))
                        {
                            imei = "000000000000000";
                        }
                    }
                    else
                    {
                        imei = "000000000000000";
                    }
                }
                else
                {
                    imei = "000000000000000";
                }
            }
        }

        return imei;
    }

    public static String getImsi()
    {
        return "";
    }

    /**
     * Built once and cached. If any step throws, the field stays unset and the next call rebuilds
     * it from scratch.
     */
    public static String getDeviceInfoEncoded()
    {
        if (TextUtils.isEmpty(encodedDeviceInfo))
        {
            try
            {
                String cuid = AppKeyProvider.getCuid();

                // A 13-digit millisecond timestamp plus "000" adds 16 characters, so the substring
                // below cannot run short even when cuid is empty. With a 10-character cuid, the
                // key is those 10 characters followed by the first 6 timestamp digits.
                String cuid2 = cuid + System.currentTimeMillis() + "000";

                // 前16位作为加密密钥，同时作为结果的前缀
                cuid2 = cuid2.substring(0, 16);

                JSONObject jsonObject = new JSONObject();
                // getImei may return "" when permission is missing. That value is then frozen into
                // the cached string, so later permission changes have no effect on it.
                String imei = SdkConfig2.getImei();

                Logger.debug("cuid:" + cuid + ",imei:" + imei + ",cuidSub:" + cuid2);

                jsonObject.put("imei", imei);
                jsonObject.put("oaid", SdkConfig2.getOaid());
                jsonObject.put("vaid", SdkConfig2.getVaid());
                jsonObject.put("device_type", SdkConfig2.getScreenWidth());
                jsonObject.put("os_version", SdkConfig2.getOsVersion());
                jsonObject.put("vendor", SdkConfig2.getVendor());
                jsonObject.put("model", SdkConfig2.getModel());
                jsonObject.put("android_id", SdkConfig2.getAndroidId());
                jsonObject.put("mac", SdkConfig2.getMac());
                jsonObject.put("dpi", SdkConfig2.getDpi());
                jsonObject.put("rp", SdkConfig2.getRp());
                jsonObject.put("language", SdkConfig2.getLanguage());
                jsonObject.put("btmac", SdkConfig2.getBtMac());
                jsonObject.put("pdunid", SdkConfig2.getPdunid());
                jsonObject.put("cputy", SdkConfig2.getCpuType());
                jsonObject.put("cpusn", SdkConfig2.getCpuSn());
                jsonObject.put("imsi", SdkConfig2.getImsi());
                jsonObject.put("battery", SdkConfig2.getBattery());
                jsonObject.put("avail_memory", SdkConfig2.getAvailMem());
                // Math.max clamps a negative network kind to 0.
                jsonObject.put("connect_type", Math.max(0, DeviceInfo.getNetworkKind()));
                jsonObject.put("disable_loc", DeviceInfo2.getLocationRestriction());
                jsonObject.put("disable_rec", DeviceInfo2.getRecommendationRestriction());
                jsonObject.put("api_version", "3.0.1");
                jsonObject.put("cpu_abi", DeviceInfo2.getCpuAbi());

                String imeiEnc = CryptoHelper.encryptWebAes(cuid2, JSONObjectInstrumentation.toString(jsonObject));

                // The result is the 16-character key followed by CryptoHelper.encryptWebAes's
                // output for the JSON text.
                encodedDeviceInfo = cuid2 + imeiEnc;

                Logger.debug("mImeiEnc:" + encodedDeviceInfo + ",imeiEnc:" + imeiEnc + ",jsonObject:" + JSONObjectInstrumentation.toString(jsonObject));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return encodedDeviceInfo;
    }

    /**
     * The MD5 hex of getImei is cached once computed. An empty IMEI returns "" without caching, so
     * the hash is retried on the next call.
     */
    public static String getImeiHash()
    {
        if (TextUtils.isEmpty(imeiHash))
        {
            String imei = getImei();
            if (TextUtils.isEmpty(imei))
            {
                return "";
            }
            imeiHash = CryptoHelper.md5Hex(imei);
        }
        return imeiHash;
    }

    public static String getWifiMac()
    {
        if (TextUtils.isEmpty(wifiMac))
        {
            wifiMac = DeviceInfo2.getEmptyZero();
        }
        return wifiMac;
    }

    public static String getLanguage()
    {
        if (TextUtils.isEmpty(language))
        {
            language = DeviceInfo2.getLanguage();
        }
        return language;
    }

    public static String getMac()
    {
        if (TextUtils.isEmpty(mac))
        {
            mac = DeviceInfo.getMacAddress();
        }
        return mac;
    }

    /**
     * Returns DeviceInfo2.getMcc(), cached in the cpuType field.
     */
    public static String getSerial()
    {
        if (TextUtils.isEmpty(cpuType))
        {
            cpuType = DeviceInfo2.getMcc();
        }
        return cpuType;
    }

    public enum Environment2
    {
        DEBUG,
        ONLINE
    }
}
