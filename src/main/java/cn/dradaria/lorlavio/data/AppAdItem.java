/*
 * Plain bean of the ids that an app's Tencent ad reports carry. fastjson fills it through the
 * setters, and being Serializable it is written along with its AppInfoBean when that bean is
 * parceled.
 */
package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * The Tencent ad record of an app (AppADItem, read by fastjson): the ids the ad reports carry and
 * the interfaces it came through.
 */
public class AppAdItem implements Serializable {
    /**
     * All ids are kept as the strings the record gives, so none is parsed or checked here, and
     * each is null when absent.
     */
    private String apkId;
    private String appId;
    private String packageName;
    private String channelId;
    private String recommendId;
    private String source;
    /**
     * Stays 0 when the record carries no version code.
     */
    private int versionCode;
    /**
     * Together with lastInterFaceName, this names the interfaces the record came through; both are
     * plain strings with no check.
     */
    private String interFaceName;
    private String lastInterFaceName;

    public String getApkId() {
        return apkId;
    }

    public void setApkId(String apkId) {
        this.apkId = apkId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getInterFaceName() {
        return interFaceName;
    }

    public void setInterFaceName(String interFaceName) {
        this.interFaceName = interFaceName;
    }

    public String getLastInterFaceName() {
        return lastInterFaceName;
    }

    public void setLastInterFaceName(String lastInterFaceName) {
        this.lastInterFaceName = lastInterFaceName;
    }
}
