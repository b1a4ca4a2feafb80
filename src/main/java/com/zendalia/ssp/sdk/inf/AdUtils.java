/*
 * Declares the helper methods that the ad SDK's code reaches through one interface: device,
 * network and SIM identifiers, screen metrics, encryption, hashing and compression, stream
 * reading, shared preferences, and posting work to the main thread. The nested NetEnvironment enum
 * selects the server environment. The interface holds no state and no logic, so every result comes
 * from the class that implements it. The @Keep annotations on the interface and the enum keep
 * their names and members through code shrinking.
 */
package com.zendalia.ssp.sdk.inf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import androidx.annotation.Keep;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONStringer;

/**
 * Kept contract for the SDK's device, crypto and thread helpers; AdInfFactory.getAdUtils gets its
 * AdUtilsImpl through the "ssp" module.
 */
@Keep
public interface AdUtils {

    String bytesToHexString(byte[] bArray);
    boolean checkIntervalTime(String appCode, long time, long checkTime);
    /**
     * Declared with IOException, so a failure while reading the stream reaches the caller instead
     * of being handled here.
     */
    BufferedInputStream decodeInputStream(InputStream is, String contentEncoding) throws IOException;
    /**
     * Declared to throw Exception, so each caller must catch or rethrow it; encrypt, decryptAES,
     * encryptAES, decryptAESWeb and parseInputString are declared the same way.
     */
    byte[] decrypt(String strType, String strKey, byte[] data) throws Exception;
    String decryptAES(String data, String pkg) throws Exception;
    String decryptAESWeb(String data, String key) throws Exception;
    int dp2px(float value);
    byte[] encrypt(String strType, String strKey, byte[] data) throws Exception;
    String encryptAES(String data, String pkg) throws Exception;
    byte[] gZip(byte[] data);
    String getAndroidID();
    String getAppPackageName();
    String getAppVer();
    String getAppVersion();
    String getBluetoothMac();
    String getBssId();
    String getCPUSerial();
    String getCellularId();
    String getCid();
    String getClientID();
    String getConst_AD_CONTENT();
    String getConst_AD_SLOT_ID();
    String getConst_IS_FROM_NUBIA_AD();
    Context getContext();
    String getCpuModel();
    String getCuid();
    float getDPI();
    String getDevice();
    double getDeviceDPI();
    double getDeviceDpi();
    String getDeviceID();
    String getDeviceModel();
    int getDeviceType();
    float getDpi();
    String getIMEI();
    String getIMEI(int type);
    String getIMSI();
    String getImeiEnc();
    String getImeiMD5();
    String getIpAddress(boolean bool);
    String getLac();
    String getLanguage();
    int getLksd();
    double[] getLocation();
    String getMD5(String data);
    String getMacAddress();
    String getMcc();
    String getMno();
    JSONStringer getNeighboringCellInfo(JSONStringer js);
    NetEnvironment getNetEnvironment();
    int getNetType();
    String getNetWorkID();
    int getNetworkType();
    String getOSVersion();
    int getOperatorsName();
    String getOsVersionInt();
    String getPkgName();
    String getResolution();
    Resources getResources();
    int getRssi();
    String getSDKVer();
    int getSDK_INT();
    String getSSID();
    int[] getScreenSize(Context context, boolean bool);
    int[] getScreenSize(boolean bool);
    String getSdkVersion();
    String getSerial();
    SharedPreferences getSp();
    Handler getUiHandler();
    String getVaid();
    String getVendor();
    String getWifiMacAddress();
    boolean hasSimCard(TelephonyManager tm);
    void init(Context context, boolean isAnyProcess);
    void init(String appId);
    void initUserAgent();
    boolean isFastDoubleClick();
    boolean isNetworkConnected(Context context);
    boolean isPortrait();
    int isRoaming();
    int isRoot();
    boolean isRunInMainThread();
    boolean loopWeb(String url);
    String parseInputString(BufferedInputStream is) throws Exception;
    void post(Runnable task);
    void postDelayed(Runnable task, long delay);
    void removeCallbacks(Runnable task);
    void removeSelf(View view);
    String replaceImeiUrl(String originUrl);
    void runInMainThread(Runnable task);
    void setNetEnvironment(NetEnvironment environment);
    void setSdkVersion(String sdkVersion);
    void showToastSafe(String msg);

    /**
     * Server environment of the SDK. The constants carry the same names as
     * SdkConfig2.Environment2, since AdUtilsImpl converts between them by name.
     */
    @Keep
    enum NetEnvironment {
        DEBUG,
        ONLINE
    }
}
