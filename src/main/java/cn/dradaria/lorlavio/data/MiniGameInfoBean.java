package cn.dradaria.lorlavio.data;

import java.io.Serializable;

/**
 * A mini game (a Tencent/WeChat mini program): its app id, name, intro and logo, the
 * recommendation it came with, and whether its exposure was reported.
 */
public class MiniGameInfoBean implements Serializable {
    private String appID;
    private String appName;
    private String briefIntro;
    private String logo;
    private String recommendID;
    private boolean exposureReported;

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getBriefIntro() {
        return briefIntro;
    }

    public void setBriefIntro(String briefIntro) {
        this.briefIntro = briefIntro;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRecommendID() {
        return recommendID;
    }

    public void setRecommendID(String recommendID) {
        this.recommendID = recommendID;
    }

    public boolean isExposureReported() {
        return exposureReported;
    }

    public void setExposureReported(boolean exposureReported) {
        this.exposureReported = exposureReported;
    }
}
