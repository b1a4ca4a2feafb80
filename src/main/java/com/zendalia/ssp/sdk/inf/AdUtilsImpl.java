/*
 * Implements AdUtils as a stateless facade with no fields, so every instance behaves the same.
 * Nearly every method forwards its arguments unchanged to a static helper in CryptoHelper,
 * SdkUtils, SdkConfig2, DeviceInfo or DeviceInfo2, or returns a fixed string. Callers use this one
 * interface to reach app and device identifiers, network and screen state, hashing, encryption and
 * compression, and main-thread scheduling. The two init overloads hand setup to SdkUtils and
 * SdkConfig2, the same classes most getters read from. Environment enums are converted between
 * NetEnvironment and SdkConfig2.Environment2 by constant name in both directions.
 */
package com.zendalia.ssp.sdk.inf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import androidx.annotation.Keep;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zendalia.ssp.base.utils.CryptoHelper;
import com.zendalia.ssp.base.utils.SdkUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import ad.sdk.SdkConfig2;

import org.json.JSONStringer;

import app.device.DeviceInfo;
import app.device.DeviceInfo2;

public class AdUtilsImpl implements AdUtils {


    @Keep
    public AdUtilsImpl(){
        Log.d("AdModule","AdUtilsImpl "+this+" @ "+getClass().getClassLoader());
    }

    @Override
    public String bytesToHexString(byte[] bArray) {
        return CryptoHelper.toHex(bArray);
    }

    /**
     * The result comes entirely from SdkUtils.isTimeoutElapsed, which receives all three arguments
     * unchanged and decides how appCode, time and checkTime are compared.
     */
    @Override
    public boolean checkIntervalTime(String appCode, long time, long checkTime) {
        return SdkUtils.isTimeoutElapsed(appCode, time, checkTime);
    }

    /**
     * The stream is wrapped according to contentEncoding by SdkUtils. The BufferedInputStream it
     * returns is the type parseInputString accepts, so a response body can go through this method
     * and then parseInputString.
     */
    @Override
    public BufferedInputStream decodeInputStream(InputStream is, String contentEncoding) throws IOException {
        return SdkUtils.wrapDecompressStream(is, contentEncoding);
    }

    @Override
    public byte[] decrypt(String strType, String strKey, byte[] data) throws Exception {

        return null;
    }

    @Override
    public String decryptAES(String data, String pkg) throws Exception {

        return "";
    }
    @Override
    public String decryptAESWeb(String data, String key) throws Exception {

        return "";
    }

    @Override
    public int dp2px(float value) {
        return SdkUtils.dp2px(value);
    }


    /**
     * CryptoHelper.encryptBytes chooses the algorithm from strType and the key from strKey. Any
     * exception it throws reaches the caller unchanged.
     */
    @Override
    public byte[] encrypt(String strType, String strKey, byte[] data) throws Exception {
        return CryptoHelper.encryptBytes(strType, strKey, data);
    }

    @Override
    public String encryptAES(String data, String pkg) throws Exception {
        return CryptoHelper.encryptAes(data, pkg);
    }

    /**
     * Compression is done by DeviceInfo2.gzipCompress, and its output is returned as is.
     */
    @Override
    public byte[] gZip(byte[] data) {
        return DeviceInfo2.gzipCompress(data);
    }

    @Override
    public String getAndroidID() {
        return SdkConfig2.getAndroidId();
    }


    @Override
    public String getAppPackageName() {
        return SdkConfig2.getPackageName2();
    }

    @Override
    public String getAppVer() {
        return DeviceInfo2.getVersionName();
    }

    /**
     * This reads the same DeviceInfo2.getVersionName source as getAppVer, so both methods give the
     * same string.
     */
    @Override
    public String getAppVersion() {
        return DeviceInfo2.getVersionName();
    }

    @Override
    public String getBluetoothMac() {
        return SdkConfig2.getBtMac();
    }

    @Override
    public String getBssId() {
        return DeviceInfo2.getWifiMac();
    }


    @Override
    public String getCPUSerial() {
        return SdkConfig2.getCpuSn();
    }

    @Override
    public String getCellularId() {
        return DeviceInfo2.getNullZero();
    }

    @Override
    public String getCid() {
        return SdkConfig2.getCpuAbi();
    }

    @Override
    public String getClientID() {
        return SdkConfig2.getClientId();
    }


    /**
     * The three getConst_ methods each return a fixed literal key. Any code that stores or reads a
     * value under one of these keys must use the same string.
     */
    @Override
    public String getConst_AD_CONTENT() {
        return "adContent";
    }

    @Override
    public String getConst_AD_SLOT_ID() {
        return "adSlotId";
    }

    @Override
    public String getConst_IS_FROM_NUBIA_AD() {
        return "isFromNubiaAd";
    }

    @Override
    public Context getContext() {
        return SdkUtils.getAppContext();
    }


    @Override
    public String getCpuModel() {
        return SdkConfig2.getCpuType();
    }

    @Override
    public String getCuid() {
        return SdkConfig2.getCuid();
    }

    /**
     * Density comes from DeviceInfo2 here, while getDpi reads SdkConfig2.getDensity and
     * getDeviceDpi reads SdkConfig2.getDpi. The similarly named methods come from different
     * classes, so a caller should use one of them consistently.
     */
    @Override
    public float getDPI() {
        return DeviceInfo2.getDensity();
    }

    @Override
    public String getDevice() {
        return SdkConfig2.getDevice();
    }

    @Override
    public double getDeviceDPI() {
        return DeviceInfo2.getDensityDpi();
    }

    @Override
    public double getDeviceDpi() {
        return SdkConfig2.getDpi();
    }

    @Override
    public String getDeviceID() {
        return SdkConfig2.getDeviceId();
    }

    @Override
    public String getDeviceModel() {
        return SdkConfig2.getModel();
    }

    @Override
    public int getDeviceType() {
        return SdkConfig2.getScreenWidth();
    }

    @Override
    public float getDpi() {
        return SdkConfig2.getDensity();
    }

    @Override
    public String getIMEI() {
        return SdkConfig2.getImei();
    }

    /**
     * The type argument is not used, so the result is the same as getIMEI().
     */
    @Override
    public String getIMEI(int type) {
        return SdkConfig2.getImei();
    }

    @Override
    public String getIMSI() {
        return SdkConfig2.getImsi();
    }

    /**
     * replaceImeiUrl uses this value to fill its placeholder token.
     */
    @Override
    public String getImeiEnc() {
        return SdkConfig2.getDeviceInfoEncoded();
    }

    @Override
    public String getImeiMD5() {
        return SdkConfig2.getImeiHash();
    }

    @Override
    public String getIpAddress(boolean bool) {
        return DeviceInfo.getIpAddress(bool);
    }

    @Override
    public String getLac() {
        return SdkConfig2.getWifiMac();
    }

    @Override
    public String getLanguage() {
        return SdkConfig2.getLanguage();
    }

    @Override
    public int getLksd() {
        return DeviceInfo.getWifiLinkSpeed();
    }

    @Override
    public double[] getLocation( ) {
        return DeviceInfo2.getInvalidCoordinates();
    }

    @Override
    public String getMD5(String data) {
        return CryptoHelper.md5Hex(data);
    }

    @Override
    public String getMacAddress() {
        return SdkConfig2.getMac();
    }

    @Override
    public String getMcc() {
        return DeviceInfo2.getMcc();
    }

    @Override
    public String getMno() {
        return SdkConfig2.getUserAgent();
    }

    @Override
    public JSONStringer getNeighboringCellInfo(JSONStringer js) {
        return DeviceInfo.closeEmptyJsonArray(js);
    }

    /**
     * The conversion goes by constant name. NetEnvironment.valueOf throws IllegalArgumentException
     * if SdkConfig2's current environment has no NetEnvironment constant with the same name.
     */
    @Override
    public NetEnvironment getNetEnvironment() {
        return NetEnvironment.valueOf(SdkConfig2.getEnvironment().name());
    }

    @Override
    public int getNetType() {
        return DeviceInfo.getNetworkType();
    }

    @Override
    public String getNetWorkID() {
        return DeviceInfo.getWifiNetworkId();
    }

    @Override
    public int getNetworkType() {
        return DeviceInfo.getNetworkKind();
    }

    @Override
    public String getOSVersion() {
        return SdkConfig2.getOsVersion();
    }

    @Override
    public int getOperatorsName() {
        return DeviceInfo2.getOperatorType();
    }

    @Override
    public String getOsVersionInt() {
        return SdkConfig2.getOsLevel();
    }

    @Override
    public String getPkgName() {
        return SdkUtils.getSdkPackageName();
    }


    @Override
    public String getResolution() {
        return SdkConfig2.getRp();
    }

    @Override
    public Resources getResources() {
        return SdkUtils.getResources2();
    }

    @Override
    public int getRssi() {
        return DeviceInfo.getWifiRssi();
    }

    @Override
    public String getSDKVer() {
        return SdkUtils.getSdkVersion();
    }

    @Override
    public int getSDK_INT() {
        return DeviceInfo2.getSdkVersion();
    }

    @Override
    public String getSSID() {
        return DeviceInfo.getWifiSsid();
    }

    /**
     * This overload measures through the given context, while the next one lets SdkUtils use its
     * default. The boolean passes through unchanged in both.
     */
    @Override
    public int[] getScreenSize(Context context, boolean bool) {
        return SdkUtils.getScreenSize(context, bool);
    }

    @Override
    public int[] getScreenSize(boolean bool) {
        return SdkUtils.getDefaultScreenSize(bool);
    }

    @Override
    public String getSdkVersion() {
        // The public SdkConfig2.sdkVersion field is read directly, and setSdkVersion writes it
        // through SdkConfig2.setSdkVersion. getSDKVer reads SdkUtils instead, so the two getters
        // take their values from different classes.
        return SdkConfig2.sdkVersion;
    }

    @Override
    public String getSerial() {
        return SdkConfig2.getPdunid();
    }

    @Override
    public SharedPreferences getSp() {
        return SdkUtils.getSpInfo();
    }

    @Override
    public Handler getUiHandler() {
        return SdkUtils.getMainHandler();
    }

    @Override
    public String getVaid() {
        return SdkConfig2.getVaid();
    }

    @Override
    public String getVendor() {
        return SdkConfig2.getVendor();
    }

    @Override
    public String getWifiMacAddress() {
        return DeviceInfo.getWlanMacAddress();
    }

    @Override
    public boolean hasSimCard(TelephonyManager tm) {
        return DeviceInfo2.hasSimCard(tm);
    }

    /**
     * Both init overloads only forward their arguments. This one passes the context and the
     * isAnyProcess flag to SdkUtils, and the next passes the app id to SdkConfig2.
     */
    @Override
    public void init(Context context,boolean isAnyProcess) {
        SdkUtils.init(context,isAnyProcess);
    }

    @Override
    public void init(String appId) {
        SdkConfig2.init(appId);
    }

    /**
     * The user agent is cached by DeviceInfo2 rather than returned here.
     */
    @Override
    public void initUserAgent() {
        DeviceInfo2.cacheUserAgent();
    }

    @Override
    public boolean isFastDoubleClick() {
        return SdkUtils.isDoubleClick();
    }

    @Override
    public boolean isNetworkConnected(Context context) {
        return DeviceInfo.isNetworkConnected(context);
    }

    @Override
    public boolean isPortrait() {
        return SdkUtils.isPortrait();
    }

    @Override
    public int isRoaming() {
        return DeviceInfo.getRoamingState();
    }

    @Override
    public int isRoot() {
        return SdkConfig2.isProxyEnabled();
    }

    @Override
    public boolean isRunInMainThread() {
        return SdkUtils.isMainThread();
    }

    @Override
    public boolean loopWeb(String url) {
        return DeviceInfo2.openBrowser(url);
    }

    @Override
    public String parseInputString(BufferedInputStream is) throws Exception {
        return SdkUtils.readStream(is);
    }

    /**
     * post, postDelayed and removeCallbacks all go through SdkUtils' main-thread helpers. To
     * cancel, pass removeCallbacks the same Runnable object that was posted, because the task is
     * the only handle.
     */
    @Override
    public void post(Runnable task) {
        SdkUtils.postToMain(task);
    }

    @Override
    public void postDelayed(Runnable task, long delay) {
        SdkUtils.postDelayedToMain(task, delay);
    }

    @Override
    public void removeCallbacks(Runnable task) {
        SdkUtils.cancelMainTask(task);
    }

    @Override
    public void removeSelf(View view) {
        SdkUtils.removeFromParent(view);
    }

    @Override
    public String replaceImeiUrl(String originUrl) {
        // A null or empty URL yields "" without calling getImeiEnc. Otherwise every occurrence of
        // the fixed placeholder token is replaced with getImeiEnc's string: a URL holding the
        // token twice gets both copies filled, and a URL without it comes back unchanged. If
        // getImeiEnc returns null, String.replace throws NullPointerException.
        if(TextUtils.isEmpty(originUrl))return "";
        return originUrl.replace("$FFFFFFFF#FFFFFFFF$", getImeiEnc());
    }

    @Override
    public void runInMainThread(Runnable task) {
        SdkUtils.runOnMainThread(task);
    }

    /**
     * This maps by constant name in the reverse direction of getNetEnvironment.
     * Environment2.valueOf throws IllegalArgumentException when no Environment2 constant shares
     * the name.
     */
    @Override
    public void setNetEnvironment(NetEnvironment environment) {
        SdkConfig2.setEnvironment(SdkConfig2.Environment2.valueOf(environment.name()));
    }

    @Override
    public void setSdkVersion(String sdkVersion) {
        SdkConfig2.setSdkVersion(sdkVersion);
    }

    /**
     * Displaying the message is left entirely to SdkUtils.showToast.
     */
    @Override
    public void showToastSafe(final String msg) {
        SdkUtils.showToast(msg);
    }


}
