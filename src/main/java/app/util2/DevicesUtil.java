/*
 * Gathers device facts and identifiers: orientation, screen state and size, memory and storage,
 * Wi-Fi details, and several IDs read through DeviceIdManager or the telephony and settings
 * services. Most ID getters store their result in a public static field as well as returning it,
 * so each field holds the last value fetched. getSessionId depends on this: it calls
 * getDeviceIdentifier and then reads androidIdOrImei. Several getters return an empty string while
 * InstanceProvider reports privacy restriction. getDeviceInfo and getMemoryInfo bundle these
 * values into string maps.
 */
package app.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.utils.DeviceIdUtils;

import app.config2.InstanceProvider;
import app.config3.UrlConfig;
import deviceid.DeviceIdManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DevicesUtil {
    /**
     * Shared by getDeviceIdentifier, getImei, getImeiHighQ and getImeiCompat, each of which
     * overwrites it. getSessionId reads it right after calling getDeviceIdentifier.
     */
    public static String androidIdOrImei = "";
    public static String oaid = "";
    public static String vaid = "";
    /**
     * Set by getUuid, and also by the last fallback in getImeiHighQ. That fallback reuses a
     * non-empty value instead of asking DeviceIdManager again.
     */
    public static String uuid = "";
    /**
     * Cache for getMacAddress. Once it is non-empty it is returned without reading Wi-Fi again,
     * while an empty result is fetched again on the next call.
     */
    public static String macAddress = "";
    public static String androidId = "";
    public static String oaidForTencent = "";
    /**
     * Captured once, when the class is initialised. Every session ID built in this process
     * therefore ends with the same millisecond count.
     */
    public static long sessionTimestamp = System.currentTimeMillis();
    /**
     * Nothing in this class assigns it. While it stays false, isPhone is simply the negation of
     * isPad.
     */
    private static boolean overrideFlag = false;

    public static boolean isLandscape() {
        Context context = AppContext.getInstance();
        // Returns false when the application context is not available yet, instead of failing.
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    public static boolean isPad() {
        return false;
    }

    public static boolean isPhone() {
        // With isPad returning false and overrideFlag left unchanged here, this evaluates to true.
        return !isPad() && !isOverridden();
    }

    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) AppContext.getInstance().getSystemService(Context.POWER_SERVICE);
        if (pm == null) return false;

        // isInteractive exists from API 20. Older releases fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isInteractive();
        }

        return pm.isScreenOn();
    }

    public static boolean isVtEnabled() {
        return true;
    }

    /**
     * Under privacy restriction it returns "" without touching the androidId field. If
     * DeviceIdManager throws, the field keeps its previous value. A null result becomes "".
     */
    public static String getAndroidId() {
        if (InstanceProvider.getInstance().isPrivacyRestricted()) {
            return "";
        }
        try {
            androidId = DeviceIdManager.getInstance().getAndroidId();
            AppLogger.debugFormatted("DevicesUtil", "getAndroidId: " + androidId);
        } catch (Exception e) {
            AppLogger.infoFormatted("DevicesUtil", "getAndroidId failed: " + e.getLocalizedMessage());
        }
        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }

    public static long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";
        String line;
        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 4 * 1024);
            // Reads until a line contains "MemTotal" or the file ends. At the end line is null,
            // and the isEmpty check below returns 0.
            do {
                line = localBufferedReader.readLine();
            } while (line != null && !line.contains("MemTotal"));
            localBufferedReader.close();
            localFileReader.close();

            if (TextUtils.isEmpty(line)) {
                return 0;
            }
            // 第二列为以kB计的数值
            return Long.valueOf(line.split("\\s+")[1]) * 1024;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取设备类型
     */
    private static String getDeviceType() {
        if (isPad()) {
            return "pad";
        }
        return "phone";
    }

    /**
     * 获取统一的设备信息
     */
    public static Hashtable<String, String> getDeviceInfo() {
        // Hashtable throws NullPointerException on a null value, so every put needs a non-null
        // string. String.valueOf turns a null Build.MODEL into the text "null".
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("version", CommonUtils.getAppVersionName(AppContext.getInstance()));
        info.put("devVersion", String.valueOf(Build.VERSION.SDK_INT));
        // This also refreshes the shared androidIdOrImei field, through getDeviceIdentifier.
        info.put("sessionId", getSessionId());
        String appId = UrlConfig.getAppId();
        info.put("devAppId", appId);
        info.put("deviceType", getDeviceType());
        info.put("model", String.valueOf(Build.MODEL));
        info.put("soc", AppUtils.getSocModel());
        String abi;
        // SUPPORTED_ABIS exists from API 21 and lists the preferred ABI first. Earlier releases
        // use CPU_ABI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abi = Build.SUPPORTED_ABIS[0];
        } else {
            abi = Build.CPU_ABI;
        }
        info.put("cpu", abi);
        // isVtEnabled returns true, so the VT entry is present in every map built here.
        if (DevicesUtil.isVtEnabled()) {
            info.put("VT", "3");
        }
        return info;
    }

    /**
     * 获取设备IMEI，Android10上获取VAID
     *
     * @return IMEI或VAID，如果读取失败则返回空
     */
    public static String getDeviceIdentifier() {
        if (InstanceProvider.getInstance().isPrivacyRestricted()) {
            return "";
        }
        // Unlike getImeiCompat, this has no android_id or UUID fallback after getVaid. On Q and
        // later, an empty VAID gives an empty identifier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            androidIdOrImei = getVaid();
        } else {
            androidIdOrImei = getImei();
        }
        return androidIdOrImei;
    }

    /**
     * Tries three sources in order: the IMEI, then android_id, then the UUID. An exception in the
     * first two steps is logged, and the next check decides from whatever androidIdOrImei holds at
     * that point.
     */
    public static String getImeiHighQ() {
        try {
            androidIdOrImei = DeviceIdManager.getInstance().getImei();
            AppLogger.debugFormatted("DevicesUtil", "getIMEIHighQ: " + androidIdOrImei);
        } catch (Exception e) {
            AppLogger.errorFormatted("DevicesUtil", "getIMEIHighQ failed: " + e.getMessage());
        }
        try {
            // Valid IMEIs here must be at least 14 characters. A 15-digit IMEI is kept, while an
            // 8-character result is replaced by android_id.
            if (TextUtils.isEmpty(androidIdOrImei) || androidIdOrImei.length() < 14) {
                androidIdOrImei = DeviceIdManager.getInstance().getAndroidId();
                AppLogger.infoFormatted("DevicesUtil", "getIMEIHighQ(android_id).");
                AppLogger.debugFormatted("DevicesUtil", "getIMEIHighQ(android_id): " + androidIdOrImei);
            }
        } catch (Exception e) {
            AppLogger.errorFormatted("DevicesUtil", "getIMEIHighQ android_id failed: " + e.getMessage());
        }
        if (TextUtils.isEmpty(androidIdOrImei)) {  // android_id的获取也可能会失败，失败后返回值可能为null
            if (TextUtils.isEmpty(uuid)) {
                // A UUID already cached in the field is reused. Otherwise one is fetched and stays
                // in the field for later calls.
                uuid = DeviceIdManager.getInstance().getUuid();
            }
            androidIdOrImei = uuid;
            AppLogger.infoFormatted("DevicesUtil", "getIMEIHighQ(UUID).");
            AppLogger.debugFormatted("DevicesUtil", "getIMEIHighQ(UUID): " + androidIdOrImei);
        }
        return androidIdOrImei;
    }

    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // Before API 26, getDeviceId is used. From API 26, getImei is used, with MEID as the
            // fallback when no IMEI is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                androidIdOrImei = tm.getDeviceId();
            } else {
                androidIdOrImei = tm.getImei();

                if (TextUtils.isEmpty(androidIdOrImei)) {
                    //imei为空时获取meid
                    androidIdOrImei = tm.getMeid();
                }
            }
        } catch (Exception e) {
            // Any failure here clears the value, including a SecurityException for a missing
            // phone-state permission, so the android_id and DeviceIdUtils fallbacks below still
            // run.
            androidIdOrImei = "";
            AppLogger.debug(e.getLocalizedMessage());
        }
        try {
            if (TextUtils.isEmpty(androidIdOrImei)) {
                //如果imei为null，从androidId获取
                androidIdOrImei = Settings.Secure.getString(AppContext.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            if (TextUtils.isEmpty(androidIdOrImei)) {
                //如果imei与androidId都为null，则走兜底获取
                androidIdOrImei = DeviceIdUtils.getDeviceId(AppContext.getInstance());
            }
        } catch (Exception e) {
            // An exception in the fallback steps stops them. The method then returns whatever
            // androidIdOrImei held at that point.
            AppLogger.debug(e.getLocalizedMessage());
        }

        return androidIdOrImei;
    }

    /**
     * IMEI获取兼容（独立适配）：QAndroid以上需要获取不到IMEI走android_id流程，android_id也没有就走UUID流程<p/>
     * 非Q以上版本保留原流程
     */
    public static String getImeiCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            androidIdOrImei = getImeiHighQ();
        } else {
            androidIdOrImei = getImei();
        }
        return androidIdOrImei;
    }

    public static String getMacAddress() {
        if (InstanceProvider.getInstance().isPrivacyRestricted()) {
            return "";
        }
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        // From API 23, WifiInfo.getMacAddress returns a fixed placeholder rather than the real
        // address, so newer releases read the wlan0 interface instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macAddress = getWlanMacAddress();
        } else {
            macAddress = getWifiMacAddress();
        }
        AppLogger.debugFormatted("DevicesUtil", "get device macAddress: " + macAddress);

        return macAddress;
    }

    private static String getWifiMacAddress() {
        final String wifi = Context.WIFI_SERVICE;
        // Starts as "". A missing context or a thrown exception therefore yields an empty string.
        String macAddress = "";
        Context context = AppContext.getInstance();
        if (context != null) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(wifi);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                macAddress = wifiInfo.getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return macAddress;
    }

    public static String getManufacturer() {
        return String.valueOf(Build.MANUFACTURER);
    }

    public static String getModel() {
        return String.valueOf(Build.MODEL);
    }

    /**
     * 移动安全联盟OAID
     */
    public static String getOaid() {
        try {
            oaid = DeviceIdManager.getInstance().getOaid();
            AppLogger.debugFormatted("DevicesUtil", "getOAID: " + oaid);
        } catch (Exception e) {
            AppLogger.errorFormatted("DevicesUtil", "gtOI failed: " + oaid);
            AppLogger.errorFormatted("DevicesUtil", "gtOI failed: " + e.getMessage());
        }
        if (TextUtils.isEmpty(oaid)) {
            oaid = "";
        }
        // This is checked after the fetch, so the DeviceIdManager call still runs when OAID is
        // disabled. The static oaid field is cleared as well.
        if (!InstanceProvider.getInstance().isOaidEnabled()) {
            oaid = "";
        }

        AppLogger.debugFormatted("DevicesUtil", "getOAID: " + oaid);
        return oaid;
    }

    public static String getOaidForTencent() {
        if (InstanceProvider.getInstance().isPrivacyRestricted()) {
            return "";
        }
        try {
            // Reads the same DeviceIdManager OAID as getOaid, but ignores isOaidEnabled. Only the
            // privacy check above can blank it.
            oaidForTencent = DeviceIdManager.getInstance().getOaid();
            AppLogger.debugFormatted("DevicesUtil", "getOAIDForTencent: " + oaidForTencent);
        } catch (Exception e) {
            AppLogger.infoFormatted("DevicesUtil", "getOAIDForTencent failed: " + e.getLocalizedMessage());
        }
        if (oaidForTencent == null) {
            oaidForTencent = "";
        }
        return oaidForTencent;
    }

    /**
     * 通过宽高比返回屏幕maxWidth与maxHeight中的一个，并且通过原始值与ratio计算另一个值
     */
    public static int[] getScaledScreenSize(Context context, float ratio) {
        // Fits a box of the given width-to-height ratio inside the screen. A 1080x2340 screen has
        // an aspect of about 0.46. With ratio 0.5 that is not greater, so the width stays 1080 and
        // the height becomes 2160. With ratio 0.4 the screen is relatively wider, giving 936x2340.
        int[] size = new int[2];
        int displayWidth = getScreenWidth(context);
        int displayHeight = getScreenHeight(context);
        float imageAspectRatio = (float) displayWidth / displayHeight;
        if (imageAspectRatio > ratio) {
            size[0] = (int) (displayHeight * ratio);
            size[1] = displayHeight;
        } else {
            size[0] = displayWidth;
            size[1] = (int) (displayWidth / ratio);
        }
        return size;
    }

    public static Map<String, String> getMemoryInfo() {
        Map<String, String> memoryInfo = new HashMap<String, String>();
        // Both values are in bytes. The RAM size is 0 when /proc/meminfo cannot be read or has no
        // MemTotal line.
        memoryInfo.put("ramSize", String.valueOf(getTotalMemory()));
        memoryInfo.put("romSize", String.valueOf(getRomSize()));
        return memoryInfo;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * MD5(DeviceId) + 启动时间戳 作为会话ID
     */
    public static String getSessionId() {
        // Called for its side effect on androidIdOrImei. Under privacy restriction,
        // getDeviceIdentifier returns early without assigning the field, which then keeps its
        // previous value.
        getDeviceIdentifier();
        String sessionId = "";
        if (!TextUtils.isEmpty(androidIdOrImei)) {
            sessionId = Md5Utils.md5Short(androidIdOrImei.getBytes());
        }

        // An empty device ID leaves only the timestamp. Because the timestamp is fixed for the
        // process, the session ID changes only when the device ID changes or the process restarts.
        sessionId += sessionTimestamp;

        AppLogger.debugFormatted("DevicesUtil", "getSessionId: " + sessionId);

        return sessionId;
    }

    public static long getRomSize() {
        // Gives the total size of the data partition as block count times block size. For example,
        // 100000 blocks of 4096 bytes give 409600000. Both are held as long, so the int values
        // from older APIs also multiply without overflow.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize, totalBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        }
        return totalBlocks * blockSize;
    }

    public static String getUuid() {
        if (InstanceProvider.getInstance().isPrivacyRestricted()) {
            return "";
        }

        try {
            uuid = DeviceIdManager.getInstance().getUuid();
            AppLogger.debugFormatted("DevicesUtil", "getUUID: " + uuid);
        } catch (Exception e) {
            AppLogger.infoFormatted("DevicesUtil", "getUUID failed: " + e.getLocalizedMessage());
        }

        if (uuid == null) {
            uuid = "";
        }

        return uuid;
    }

    public static String getVaid() {
        try {
            // No privacy check is made here; getDeviceIdentifier checks before calling this. If
            // DeviceIdManager throws, the field keeps its previous value. A null or empty result
            // becomes "".
            vaid = DeviceIdManager.getInstance().getVaid();
            AppLogger.debugFormatted("DevicesUtil", "getVAID: " + vaid);
        } catch (Exception e) {
            AppLogger.errorFormatted("DevicesUtil", "gtVI failed: " + vaid);
            AppLogger.errorFormatted("DevicesUtil", "gtVI failed: " + e.getMessage());
        }
        if (TextUtils.isEmpty(vaid)) {
            vaid = "";
        }

        return vaid;
    }

    public static String getBssid() {
        String bssid = "";
        Context context = AppContext.getInstance();
        final String wifi = Context.WIFI_SERVICE;
        // Only a null WifiInfo is handled here. A null context or a null Wi-Fi service raises
        // NullPointerException to the caller.
        WifiManager wifiManager = (WifiManager) context.getSystemService(wifi);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            bssid = wifiInfo.getBSSID();
        }
        return bssid;
    }

    public static String getWlanMacAddress() {
        if (InstanceProvider.getInstance().isPrivacyRestricted()) {
            return "";
        }

        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is read. If it is absent, the loop ends and "" is
                // returned.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = new byte[0];
                    // getHardwareAddress exists from API 9. It returns null when the interface has
                    // no address, and that case gives "" below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        macBytes = nif.getHardwareAddress();
                    }
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder macText = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon. Formatter adds
                        // 256 to a negative Byte, so the byte -85 prints as AB. For example, bytes
                        // 0x1A and 0xAB give "1A:AB:" before the trailing colon is removed.
                        macText.append(String.format("%02X:", b));
                    }

                    // An empty address produces no colon, so the deletion is guarded.
                    if (macText.length() > 0) {
                        macText.deleteCharAt(macText.length() - 1);
                    }
                    return macText.toString();
                }
            }

        } catch (Exception ex) {
        }
        // A SocketException or any other failure while listing interfaces is swallowed and also
        // ends here with "".
        return "";
    }

    public static String getSsid() {
        String ssid = "";
        Context context = AppContext.getInstance();
        final String wifi = Context.WIFI_SERVICE;
        WifiManager wifiManager = (WifiManager) context.getSystemService(wifi);
        // getSSID returns the network name wrapped in double quotes when it decodes as UTF-8.
        // Callers comparing names must allow for the quotes.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }
        return ssid;
    }

    public static boolean isOverridden() {
        return overrideFlag;
    }
}
