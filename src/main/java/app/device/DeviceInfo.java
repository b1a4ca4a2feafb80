/*
 * Reads connectivity, Wi-Fi, telephony and interface facts through system services of the
 * AppContext application context. Each getter catches failures and returns a neutral value (-1, 0,
 * false or an empty string) instead of throwing. activeNetwork is the shared entry for the
 * connection checks, network kind and type, and roaming, so a missing context or service reads as
 * no connection. getNetworkKind turns the active connection into the kind codes: Wi-Fi and
 * Ethernet both become KIND_WIFI, and mobile links are grouped by radio generation.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import cn.dradaria.lorlavio.AppContext;

import org.json.JSONException;
import org.json.JSONStringer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Network and radio facts that the ad requests report. */
public class DeviceInfo {

    /** getNetworkKind values: -1 none, 1 other mobile, 2 Wi-Fi, 3 2G, 4 3G, 5 4G, 6 5G. */
    public static final int KIND_NONE = -1;
    public static final int KIND_MOBILE = 1;
    public static final int KIND_WIFI = 2;

    /**
     * Key segments merged by DeviceInfo2.mergeKeys (fifth argument) into the ad requests' keys:
     * partOne to partThree for the private keys, partFour to partSix for the 16-byte IVs.
     */
    public static String partOne = "p1";
    public static String partTwo = "pt2";
    public static String partThree = "pt3";
    public static String partFour = "p4";
    public static String partFive = "p5";
    public static String partSix = "p6";

    private static Context context() {
        return AppContext.getInstance();
    }

    /**
     * A null context, a null ConnectivityManager or any exception from the system call all give
     * null, which every caller treats as disconnected.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The ConnectivityManager type of the active connection (TYPE_WIFI, TYPE_MOBILE...), -1 none. */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork(context());
        // A network that exists but is not connected counts as none, the same rule getNetworkKind
        // uses.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static int getNetworkKind() {
        NetworkInfo info = activeNetwork(context());
        if (info == null || !info.isConnected()) {
            return KIND_NONE;
        }
        // Ethernet is folded into the Wi-Fi kind, so AdRequestTask.getNetworkState also reports a
        // wired link as 2.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return KIND_WIFI;
        }
        // Mobile links are grouped by radio subtype, e.g. HSPA gives 4, LTE 5 and NR 6. A subtype
        // that is not listed gives KIND_MOBILE (1) rather than a generation.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 3;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 4;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 5;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 6;
            default:
                return KIND_MOBILE;
        }
    }

    /**
     * Whether the configured download network allows a request now: 1 Wi-Fi only, any other
     * positive value any connection, 0 never.
     */
    public static boolean isNetworkAllowedFor(int netType, Context context) {
        // A setting of zero or less refuses before any system call, so netType 0 blocks even on
        // Wi-Fi.
        if (netType <= 0) {
            return false;
        }
        NetworkInfo info = activeNetwork(context != null ? context : context());
        if (info == null || !info.isConnected()) {
            return false;
        }
        // For netType 1 only TYPE_WIFI passes, and unlike getNetworkKind, Ethernet does not count
        // here. For example, netType 2 on LTE gives true and netType 1 on LTE gives false.
        if (netType == 1) {
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return true;
    }

    public static boolean isNetworkAllowedNow(int netType) {
        return isNetworkAllowedFor(netType, context());
    }

    private static WifiInfo wifiInfo() {
        try {
            // Any failure gives null here, so each Wi-Fi getter below returns its empty string or
            // 0 instead.
            WifiManager manager = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return manager == null ? null : manager.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getWifiSsid() {
        WifiInfo info = wifiInfo();
        // The platform returns a UTF-8 SSID wrapped in double quotes, and those quote characters
        // are removed, so the name comes back bare.
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    public static String getWifiNetworkId() {
        WifiInfo info = wifiInfo();
        return info == null ? "" : String.valueOf(info.getNetworkId());
    }

    public static int getWifiLinkSpeed() {
        WifiInfo info = wifiInfo();
        return info == null ? 0 : info.getLinkSpeed();
    }

    public static int getWifiRssi() {
        WifiInfo info = wifiInfo();
        return info == null ? 0 : info.getRssi();
    }

    public static String getWlanMacAddress() {
        return getMacAddress();
    }

    /** The Wi-Fi interface's hardware address as "aa:bb:..", empty when it cannot be read. */
    public static String getMacAddress() {
        try {
            // Only the interface named wlan0 is looked at, and the first such interface decides
            // the result, including an empty string when it has no hardware address.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Formatter adds 256 to a negative byte for %x, so each byte prints as two
                    // lowercase hex digits, e.g. (byte) 0xAB gives "ab".
                    builder.append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            Logger.warn("getMacAddress3 failed: " + e);
        }
        return "";
    }

    /** 1 while the phone is roaming, 0 otherwise. */
    public static int getRoamingState() {
        NetworkInfo info = activeNetwork(context());
        return info != null && info.isRoaming() ? 1 : 0;
    }

    /** The device id of the SIM slot; empty without the phone permission or a slot. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(int slot) {
        try {
            TelephonyManager manager = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException when the phone permission is missing is caught below, and a null
            // manager or a null id also gives an empty string.
            String imei = manager == null ? null : manager.getImei(slot);
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's first non-loopback IP address (IPv4 when asked), empty when there is none. */
    public static String getIpAddress(boolean ipv4) {
        try {
            // Interfaces and addresses are walked in enumeration order, and the first non-loopback
            // address of the requested family wins, so with several active interfaces that order
            // decides the result.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isV4 = address instanceof Inet4Address;
                    if (ipv4 == isV4) {
                        String text = address.getHostAddress();
                        // An IPv6 host string can carry a zone suffix such as fe80::1%wlan0;
                        // everything from the percent sign on is cut off.
                        int scope = text.indexOf('%');
                        return scope < 0 ? text : text.substring(0, scope);
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn("getEmptyValue failed: " + e);
        }
        return "";
    }

    /** Writes an empty array as the value of the pending key and returns the stringer. */
    public static JSONStringer closeEmptyJsonArray(JSONStringer stringer) {
        try {
            // array().endArray() writes [] as the pending value. If the stringer's position does
            // not allow an array, the JSONException is logged and the same stringer is still
            // returned, so a caller's chain of calls continues.
            stringer.array().endArray();
        } catch (JSONException e) {
            Logger.warn("closeEmptyJsonArray failed: " + e);
        }
        return stringer;
    }
}
