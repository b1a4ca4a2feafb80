/*
 * Collects device, app, screen, CPU and network facts for an ad SDK and offers a few helpers: AES
 * encryption of identifiers, a request ID, same-day checks, user-agent caching, gzip and opening a
 * browser. All members are static and hold no shared mutable state except the key segment fields
 * and the cached user agent in SharedPreferences. Most getters catch their own failures and return
 * a marker instead of throwing: "nul" for strings, 0 or -1 for numbers, null for objects. The
 * getters that read display metrics or the CPU ABI have no catch and let exceptions reach the
 * caller.
 */
package app.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.zendalia.ssp.base.utils.CryptoHelper;
import com.zendalia.ssp.base.utils.SdkUtils;

import ad.sdk.SdkConfig2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public class DeviceInfo2 {

    /**
     * The six segments are the inputs that mergeKeys interleaves into a key.
     */
    public static String segmentA = "aa";
    public static String segmentB = "w4b";
    public static String segmentC = "Eoc";
    public static String segmentD = "110";
    public static String segmentE = "941";
    public static String segmentF = "787";

    /** The six segments under the names the key code reads them by (mergeKeys' third argument). */
    public static String keyPartOne = segmentA;
    /**
     * Static initializers run in text order, so each keyPart field copies its segment's value at
     * class load; assigning a segment field later does not change the matching keyPart field.
     */
    public static String keyPartTwo = segmentB;
    public static String keyPartThree = segmentC;
    public static String keyPartFour = segmentD;
    public static String keyPartFive = segmentE;
    public static String keyPartSix = segmentF;

    /**
     * Settings.Global.getInt without a default throws when the setting is absent, so an unset
     * value and any other failure both yield 0.
     */
    public static int getRecommendationRestriction() {
        int selectedOption = 0;
        try {
            selectedOption = Settings.Global.getInt(SdkUtils
                    .getAppContext().getContentResolver(),
                    "personalized_recommendation_ad_restrictions");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("getDisableRec disableRec:" + selectedOption);
        return selectedOption;
    }

    /**
     * Same lookup as getRecommendationRestriction, but a failure is silently mapped to 0 without a
     * stack trace.
     */
    public static int getLocationRestriction() {
        int selectedOption = 0;
        try {
            selectedOption = Settings.Global.getInt(SdkUtils
                    .getAppContext().getContentResolver(),
                    "location_based_delivery_restrictions");
        } catch (Exception e) {
        }

        Logger.debug("getDisableLoc disableLoc:" + selectedOption);
        return selectedOption;
    }

    /**
     * Maps IMSI prefixes to a code: 46000 or 46002 give 1, 46001 gives 3, 46003 gives 2, and any
     * other prefix gives 0. If getImsi returns null, the startsWith call throws and the catch
     * leaves the result at 0.
     */
    public static int getOperatorType() {
        int operatorType = 0;
        try {
            String imsi = SdkConfig2.getImsi();

            if (!imsi.startsWith("46000") && !imsi.startsWith("46002")) {
                if (imsi.startsWith("46001")) {
                    operatorType = 3;
                } else if (imsi.startsWith("46003")) {
                    operatorType = 2;
                }
            } else {
                operatorType = 1;
            }

        } catch (Exception e) {

            Logger.warn("获取手机服务商名字 失败");
            Logger.warnThrowable(e);
        }
        return operatorType;
    }

    /**
     * Returns the language code of the current configuration's locale, or "nul" if the resources
     * cannot be read.
     */
    public static String getLanguage() {
        try {
            Locale locale = SdkUtils.getResources2().getConfiguration().locale;
            String language = locale.getLanguage();
            return language;
        } catch (Exception e) {
            Logger.warn("系统语言 获取失败");
            Logger.warnThrowable(e);
        }

        return "nul";
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Both version getters share getPackageInfo and map its null result to "nul" or 0.
     */
    public static String getVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null) {
            return "nul";
        }
        return packageInfo.versionName;
    }

    public static int getVersionCode() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null) {
            return 0;
        }
        return packageInfo.versionCode;
    }

    /**
     * Looks up the host app's own package; returns null on any failure, so callers must check for
     * null.
     */
    private static PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = SdkUtils.getAppContext()
                    .getPackageManager().getPackageInfo(
                            SdkUtils.getAppContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            Logger.warn("AppVersionInfo 获取失败");
            Logger.warnThrowable(e);
        }
        return packageInfo;
    }

    /**
     * Reads the BSSID of the connected access point. The result is "nul" when the service or
     * connection info is missing or a call throws, and "0" when the BSSID itself is null or empty.
     */
    public static String getWifiMac() {
        String macAddress = "nul";
        try {
            WifiManager wifiManager = (WifiManager) SdkUtils
                    .getAppContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    macAddress = wifiInfo.getBSSID();
                }
            }
        } catch (Exception e) {
            Logger.warn("获取手机mac地址 失败");
            Logger.warnThrowable(e);
        }
        if (TextUtils.isEmpty(macAddress)) {
            return "0";
        }

        return macAddress;
    }

    public static String getBluetoothMac() {
        try {

            // getDefaultAdapter returns null on devices without Bluetooth; the resulting exception
            // is caught and "nul" is returned.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            String macAddress = adapter.getAddress();

            Logger.printDebug("蓝牙 mac  ：  " + macAddress);

            return macAddress;
        } catch (Exception e) {
            Logger.warn("蓝牙Mac地址获取失败");
            Logger.warnThrowable(e);
        }

        return "nul";
    }

    /**
     * Returns true for any argument, including null; the TelephonyManager is never consulted.
     */
    public static boolean hasSimCard(TelephonyManager telephonyManager) {
        Logger.printDebug("有SIM卡");
        return true;
    }

    /**
     * Always returns the fixed string "460"; the local string check does not affect the result.
     */
    public static String getMcc() {

        String dd = "nul";
        TextUtils.isEmpty(dd);
        return "460";
    }


    /**
     * The OS version, model and brand getters read Build constants and return "nul" when the value
     * is empty.
     */
    public static String getOsVersion() {
        String version = "";
        try {
            version = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(version)) {
            return "nul";
        }
        return version;
    }

    public static String getModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(model)) {
            return "nul";
        }
        return model;
    }

    public static String getBrand() {
        String brand = "";
        try {
            brand = Build.BRAND;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(brand)) {
            return "nul";
        }
        return brand;
    }

    /**
     * The low four bits of screenLayout hold the size class. LARGE and XLARGE give 5, smaller or
     * undefined sizes give 4, and a failure gives 0. For example, screenLayout 0x12 masks to 2
     * (normal) and returns 4.
     */
    public static int getScreenSizeType() {
        try {
            int screenLayout = SdkUtils.getResources2()
                    .getConfiguration().screenLayout;
            if ((screenLayout & 0x0F) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                return 5; // 平板
            } else {
                return 4; // 手机
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A fresh {-1, -1} pair used as the marker for unknown latitude and longitude.
     */
    public static double[] getInvalidCoordinates() {
        return new double[]{-1, -1};
    }

    /**
     * Unlike most getters here, this one and getDensity have no catch, so a missing WindowManager
     * throws to the caller.
     */
    public static double getDensityDpi() {
        WindowManager windowManager = (WindowManager) SdkUtils
                .getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }

    /**
     * Returns the density scale factor, which is densityDpi / 160; for example, 320 dpi gives 2.0.
     */
    public static float getDensity() {
        WindowManager windowManager = (WindowManager) SdkUtils
                .getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /**
     * Formats the size as width_height in the current orientation; for example, 1080 by 1920 gives
     * "1080_1920".
     */
    @SuppressLint("NewApi")
    public static String getScreenResolution() {
        String screenSize = "";
        Display display = null;
        try {
            WindowManager lWmanager = (WindowManager) SdkUtils
                    .getAppContext().getSystemService(Context.WINDOW_SERVICE);
            display = lWmanager.getDefaultDisplay();

            // Display.getSize exists from API 13 on; older releases use the deprecated getWidth
            // and getHeight.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point outPoint = new Point();
                display.getSize(outPoint);
                screenSize = outPoint.x + "_" + outPoint.y;
            } else {
                screenSize = display.getWidth() + "_" + display.getHeight();
            }
        } catch (Exception e) {
            Logger.warn("手机分辨率 获取失败");
            Logger.warnThrowable(e);
        }

        if (TextUtils.isEmpty(screenSize)) {
            return "nul";
        }
        return screenSize;
    }

    /**
     * Returns "" when DeviceInfo.getMacAddress gives null or empty; otherwise it returns the AES
     * form of the address.
     */
    public static String getEncryptedId() {
        String encryptedId = "";
        String macAddress = DeviceInfo.getMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            encryptedId = encryptChannelId(macAddress);
        }
        return encryptedId;
    }

    /**
     * Unlike getEncryptedId, this passes the IMEI on with no emptiness check.
     */
    public static String getEncryptedDeviceId() {
        return encryptChannelId(SdkConfig2.getImei());
    }

    /**
     * Encrypts with the key from AppKeyProvider; on any exception the input is returned unchanged,
     * so the result may be plaintext.
     */
    private static String encryptChannelId(String ChannelId) {
        try {
            ChannelId = CryptoHelper.encryptAes(AppKeyProvider.getKey(), ChannelId);
        } catch (Exception e) {
            Logger.warn("encrypt ChannelID error." + e);
            return ChannelId;
        }
        return ChannelId;
    }

    /**
     * If the app label has no resource ID, getString fails and null is returned, as it is for any
     * other lookup failure.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a random UUID as 32 hex characters with the dashes removed.
     */
    public static String generateRequestId() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        Logger.debug("getReqId uuid:" + uuid);
        return uuid;
    }


    /**
     * Build.SERIAL exists from API 9 on; below that, or on failure, the result is "nul".
     */
    public static String getSerial() {
        String serial = "nul";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                serial = Build.SERIAL;
            }
        } catch (Exception e) {
            Logger.warn("pseudo-unique ID 获取失败");
            Logger.warnThrowable(e);
        }
        return serial;
    }

    // 依次轮流取六个片段的字符拼成密钥
    public static String mergeKeys(String segmentA, String segmentB,
                                   String segmentC, String segmentD, String segmentE, String segmentF) {
        // Builds the key one character at a time: index i takes character i / 6 from segment i %
        // 6. With "ab", "cd", "ef", "gh", "ij", "kl", the result is "acegikbdfhjl". This works
        // when all segments have equal length; a segment shorter than its turn requires makes
        // charAt throw.
        String key = "";
        int len = segmentA.length() + segmentB.length() + segmentC.length()
                + segmentD.length() + segmentE.length() + segmentF.length();
        Logger.debug("len:" + len);
        for (int i = 0; i < len; i++) {
            int temp = i % 6;
            int pos = i / 6;
            Logger.debug("temp:" + temp + ",i:" + i + ",pos:" + pos);
            if (temp == 0) {
                key = key + segmentA.charAt(pos);
            } else if (temp == 1) {
                key = key + segmentB.charAt(pos);
            } else if (temp == 2) {
                key = key + segmentC.charAt(pos);
            } else if (temp == 3) {
                key = key + segmentD.charAt(pos);
            } else if (temp == 4) {
                key = key + segmentE.charAt(pos);
            } else if (temp == 5) {
                key = key + segmentF.charAt(pos);
            }

        }
        return key;
    }

    /**
     * Both checks must hold: the gap must be under 24 hours and both times must fall on the same
     * local calendar day.
     */
    public static boolean isSameDay(long ms1, long ms2) {
        Logger.debug("---isSameDayOfMillis ms1:" + ms1 + ",ms2:" + ms2);
        long interval = ms1 - ms2;
        if (interval < 1000 * 60 * 60 * 24 && interval > -1000 * 60 * 60 * 24
                && getDayNumber(ms1) == getDayNumber(ms2)) {
            return true;
        }
        return false;
    }

    /**
     * Shifts UTC milliseconds by the zone offset in effect at that instant, then divides by
     * 86,400,000. At UTC+8, time 0 gives day 0, and 57,600,000 (16:00 UTC) becomes 86,400,000 and
     * gives day 1.
     */
    private static long getDayNumber(long timeInMillis) {
        TimeZone tz = TimeZone.getDefault();
        long t = timeInMillis + tz.getOffset(timeInMillis);
        long day = t / (24 * 60 * 60 * 1000);
        return day;
    }

    /**
     * Writes the user agent only once: any stored value, even an outdated one, causes an early
     * return. An empty user agent is not stored, so the next call tries again.
     */
    public static void cacheUserAgent() {
        SharedPreferences spInfo = SdkUtils.getSpInfo();
        try {
            String UAString = spInfo.getString("UA_KEY", null);
            if (UAString != null) {
                return;
            }
            String ua;
            // WebSettings.getDefaultUserAgent exists from API 17 on; before that, and when WebView
            // fails, the http.agent system property is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    ua = WebSettings.getDefaultUserAgent(SdkUtils
                            .getAppContext());
                } catch (Exception e) {
                    // WebView 不可用时退回系统属性
                    ua = System.getProperty("http.agent");
                }
            } else {

                ua = System.getProperty("http.agent");
            }

            if (TextUtils.isEmpty(ua)) {
                Logger.warn("获取UA失败");
                return;
            }
            // commit writes synchronously, so the value is on disk before the method returns.
            spInfo.edit().putString("UA_KEY", ua).commit();
        } catch (Exception e) {
            Logger.warn("UserAgent 获取失败");
            Logger.warnThrowable(e);
        }
    }

    /**
     * Looks for an "su" binary in five fixed directories; a SecurityException from exists is
     * caught and the result is false.
     */
    public static boolean isRooted() {
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/",
                "/sbin/", "/vendor/bin/"};
        try {
            for (String path : paths) {
                File file = new File(path + "su");
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.warn("root检测失败");
            Logger.warnThrowable(e);
        }
        return false;
    }

    public static boolean openBrowser(String uriString) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse(uriString);
            intent.setData(uri);
            SdkUtils.getAppContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.warn("跳转系统浏览器 失败");
            Logger.warnThrowable(e);
        }
        return false;
    }

    /**
     * getCpuInfo returns null when /proc/cpuinfo cannot be read; the dereference then throws and
     * the result is "nul". The tested bits match the architecture values that parseCpuInfo sets,
     * and a non-ARM CPU leaves 0, which gives "unknown".
     */
    public static String getCpuArchitecture() {
        String result = "";
        try {
            CpuInfo cpuInfo = getCpuInfo();
            int arch = cpuInfo.architecture;
            if ((arch & 0x01) == 0x01) {
                result = "armv5";
            } else if ((arch & 0x010) == 0x10) {
                result = "armv6";
            } else if ((arch & 0x100) == 0x100) {
                result = "armv7";

            } else {
                result = "unknown";
            }
        } catch (Exception e) {
            Logger.warn("CPU 类型获取失败");
            Logger.warnThrowable(e);
            return "nul";
        }
        return result;
    }

    /**
     * Reads only the first 1024 bytes; fields beyond that are never parsed.
     */
    private static CpuInfo getCpuInfo() {

        String content = "";
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/proc/cpuinfo", "r");
            byte[] command = new byte[1024];
            int bytesRead = reader.read(command);
            content = bytesRead != -1 ? new String(command, "UTF-8") : "";
            // The buffer is decoded in full, so unread bytes appear as NUL characters; cutting at
            // the first NUL keeps only the bytes actually read.
            int pos = content.indexOf(0);
            if (pos != -1) {
                content = content.substring(0, pos);
            }
        } catch (IOException e) {
            Logger.warn("CPU info 获取失败");
            Logger.warnThrowable(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.warnThrowable(e);
                }
            }
        }

        return parseCpuInfo(content);
    }

    /**
     * Defaults: architecture 0, features 0, variant 1. Only one architecture bit is ever set, with
     * ARMv5 checked first.
     */
    private static CpuInfo parseCpuInfo(String content) {
        if (content == null || "".equals(content)) {
            return null;
        }

        CpuInfo cpuInfo = new CpuInfo();
        cpuInfo.architecture = 0x000;
        cpuInfo.features = 0;
        cpuInfo.variant = 1;
        if (content.contains("ARMv5")) {
            cpuInfo.architecture = 0x001;
        } else if (content.contains("ARMv6")) {
            cpuInfo.architecture = 0x010;
        } else if (content.contains("ARMv7")) {
            cpuInfo.architecture = 0x100;
        }
        if (content.contains("neon")) {

            cpuInfo.features = cpuInfo.features | 0x100;
        }
        if (content.contains("vfpv3")) {
            cpuInfo.features = cpuInfo.features | 0x000010;
        }
        // The leading space keeps " vfp" from matching inside other words; " vfpv3" still matches,
        // so vfpv3 sets both the 0x010 and 0x001 bits.
        if (content.contains(" vfp")) {
            cpuInfo.features = cpuInfo.features | 0x000001;
        }
        String[] contentArray = content.split("\n");
        for (String line : contentArray) {
            // A line such as "CPU variant\t: 0x2" yields "0x2", which Integer.decode reads as hex
            // 2. A value of 0 is raised to 1, text that cannot be parsed gives 1, and the last
            // matching line wins.
            if (line.contains("CPU variant")) {
                int separatorIndex = line.indexOf(": ");
                if (separatorIndex >= 0) {
                    String variant = line.substring(separatorIndex + 2);
                    int variantCode = 1;
                    try {
                        variantCode = Integer.decode(variant);
                        if (variantCode == 0) {
                            variantCode = 1;
                        }
                        cpuInfo.variant = variantCode;
                    } catch (NumberFormatException e) {
                        cpuInfo.variant = 1;
                    }
                }

            }
        }

        return cpuInfo;
    }

    /**
     * Holds the bit flags and variant number that parseCpuInfo derives from the cpuinfo text.
     */
    private static class CpuInfo {
        int architecture;
        int features;
        int variant;
    }

    /**
     * Replaces underscores inside each part so the single "_" separator stays unambiguous;
     * manufacturer "Foo_Co" with model "X_1" gives "Foo-Co_X-1".
     */
    public static String getManufacturerAndModel() {
        String model = Build.MODEL;// 手机型号
        if (TextUtils.isEmpty(model)) {
            model = "nul";
        } else {
            model = model.replace("_", "-");
        }
        String manufacturer = Build.MANUFACTURER;// 手机厂商
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = "nul";
        } else {
            manufacturer = manufacturer.replace("_", "-");
        }

        return manufacturer + "_" + model;
    }

    /**
     * The bytes are read only after finish and close have written the gzip trailer; reading
     * earlier would give truncated output. Null input or any failure returns null.
     */
    public static byte[] gzipCompress(byte[] content) {

        byte[] zpiContent = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); // 压缩输出对象
            GZIPOutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
            gzip.write(content);
            gzip.finish();
            gzip.close();
            zpiContent = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            Logger.warn("GZip压缩失败");
            Logger.warnThrowable(e);
        }

        return zpiContent;
    }

    public static String getCpuAbi() {
        String abi = "";
        // From API 21, the first entry of SUPPORTED_ABIS is the preferred ABI; older releases use
        // the deprecated CPU_ABI field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abi = Build.SUPPORTED_ABIS[0];
        } else {
            abi = Build.CPU_ABI;
        }
        Logger.printDebug("getCpuAbi：  " + abi);
        return abi;
    }

    /**
     * The local string is always empty, so both this method and getEmptyZero always return "0".
     */
    public static String getNullZero() {
        String connectionType = "";
        if (TextUtils.isEmpty(connectionType)) {
            return "0";
        }
        return "";
    }

    public static String getEmptyZero() {
        String operator = "";
        if (TextUtils.isEmpty(operator)) {
            return "0";
        }
        return "";
    }

    /**
     * Normalizes the ID to exactly 16 characters: longer IDs are cut, and shorter ones are padded
     * with '2'. "abc123" becomes "abc123" followed by ten 2s. A null ID makes trim throw, so the
     * catch leaves "nul".
     */
    public static String getAndroidId() {
        String androidId = "nul";
        try {
            androidId = Settings.Secure.getString(SdkUtils.getAppContext()
                    .getContentResolver(), Settings.Secure.ANDROID_ID).trim();

            if (TextUtils.isEmpty(androidId)) {
                return "nul";
            } else {
                int len = 16 - androidId.length();
                if (len <= 0) {
                    return androidId.substring(0, 16);
                } else {
                    StringBuilder sb = new StringBuilder(androidId);
                    for (int i = len; i > 0; i--) {

                        sb.append("2");
                    }
                    return sb.toString();
                }

            }

        } catch (Exception e) {
            Logger.warn("获取Android ID 失败");
            Logger.warnThrowable(e);
        }

        return androidId;
    }

    /**
     * 获取CPU序列号
     *
     * @return CPU序列号 读取失败为"0000000000000000"
     */
    public static String getCpuSerial() {
        // The cpuAddress default of sixteen zeros is returned when no Serial line is found or
        // reading fails.
        String str = "", strCPU = "", cpuAddress = "0000000000000000";
        LineNumberReader input = null;
        Process process = null;
        try {
            // Runs cat in a child process and scans at most 99 lines for the first one containing
            // "Serial".
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader streamReader = new InputStreamReader(process.getInputStream(), "UTF-8");
            input = new LineNumberReader(streamReader);
            // 读取CPU信息
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str != null) {
                    // 查找到序列号所在行
                    if (str.contains("Serial")) {
                        // 提取序列号
                        strCPU = str.substring(str.indexOf(":") + 1, str.length());
                        // 去空格
                        cpuAddress = strCPU.trim();
                        break;
                    }
                } else {
                    // 文件结尾
                    break;
                }
            }
        } catch (Exception e) {
            Logger.warn("CPU 序列号 获取失败");
            Logger.warnThrowable(e);
        } finally {
            // The reader is closed and the child process destroyed on every path, so no process is
            // left running.
            IoUtils.closeQuietly(input);
            if (process != null) {
                process.destroy();
            }
        }
        return cpuAddress;
    }


}
