/*
 * Builds every store endpoint and H5 page address from a host chosen anew on each call. getUrlEnv
 * starts from the compiled environment and lets a debug preference override it; getApiHost maps
 * that number to a host; api() and page() only append a fixed path. Because the number is re-read
 * every time, a changed preference moves all later URLs at once, while strings already handed out
 * keep their old host. isRelease2 and isDebugEnabled derive from the same number, so they follow
 * any override too.
 */
package app.config3;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.EnvConfig;

import cn.dradaria.lorlavio.AppContext;

/**
 * Every store endpoint is <host>/api/<name> and every H5 page <host>/h5/<name>, where <name> is
 * the getter's name without its leading "get" and trailing "Url", first letter lower-cased. The
 * host follows the environment: the "DebugMode" preference "UrlEnv" (1 dev, 2 test, 3 formal,
 * 4 pre_formal) when set, else EnvConfig.environment. Dev is the local server.
 */
public class UrlConfig {
    /** The local development server, on the port given by the "store.port" system property (8900 by default). */
    private static final String HOST_DEV = "http://127.0.0.1:" + Integer.getInteger("store.port", 8900);
    /**
     * The hosts end without a slash because api() and page() add the separator themselves.
     */
    private static final String HOST_TEST = "http://api-test.store.example";
    /**
     * Also the fallback host for any environment number outside 1, 2 and 4.
     */
    private static final String HOST_FORMAL = "https://api.store.example";
    private static final String HOST_PRE_FORMAL = "https://api-pre.store.example";

    /**
     * The environment in force, 1 dev, 2 test, 3 formal, 4 pre_formal.
     */
    private static int getUrlEnv() {
        int env;
        // Converts the compiled environment into the numbering the preference uses, so both
        // sources feed the one switch in getApiHost.
        switch (EnvConfig.environment) {
            case DEV:
                env = 1;
                break;
            case TEST:
                env = 2;
                break;
            case PREFORMAL:
                env = 4;
                break;
            // The formal build and any other enum value end up here as 3.
            default:
                env = 3;
                break;
        }
        // When AppContext has no instance, the preference can't be read and the compiled value
        // stands.
        Context context = AppContext.getInstance();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("DebugMode", Context.MODE_PRIVATE);
            // A stored UrlEnv replaces the compiled value, which is the default only when the key
            // is absent: a TEST build (2) with UrlEnv 3 saved uses the formal host and counts as
            // release.
            env = sp.getInt("UrlEnv", env);
        }
        return env;
    }

    public static String getApiHost() {
        // An unknown stored value such as 7 falls to the default and yields the formal host, yet
        // isRelease2 and isDebugEnabled both return false for it.
        switch (getUrlEnv()) {
            case 1:
                return HOST_DEV;
            case 2:
                return HOST_TEST;
            case 4:
                return HOST_PRE_FORMAL;
            default:
                return HOST_FORMAL;
        }
    }

    /**
     * The name is appended as given, without checks or encoding; an empty name gives a URL ending
     * in /api/.
     */
    private static String api(String name) {
        return getApiHost() + "/api/" + name;
    }

    /**
     * Same host as api(), so H5 pages switch environment together with the endpoints, but under
     * /h5/.
     */
    private static String page(String name) {
        return getApiHost() + "/h5/" + name;
    }

    /** The store's numeric app id. */
    public static String getAppId() {
        // Returned unchanged in every environment, unlike the host-dependent URLs below.
        return "10086";
    }

    /** Key of the push registration. */
    public static String getAppKey() {
        return "store-push-app-key";
    }

    /**
     * This key and getReyunAppId2 are the same in every environment; only isRelease2 varies.
     */
    public static String getReyunAppKey2() {
        return "store-analytics-app-key";
    }

    public static String getReyunAppId2() {
        return "store-analytics-app-id";
    }

    /** Formal and pre-formal hosts count as the release build of the analytics. */
    public static boolean isRelease2() {
        // Pre-formal (4) counts as release here, even though its host differs from formal.
        int env = getUrlEnv();
        return env == 3 || env == 4;
    }

    /** Sent to the pay component as app_key. */
    public static String getSdkAppSecret() {
        return "store-pay-app-key";
    }

    /** Credentials of the self-upgrade client. */
    public static String getSignAppId() {
        return "store-upgrade-app-id";
    }

    public static String getSignAppSecret() {
        return "store-upgrade-app-secret";
    }

    /** Dev and test hosts run the self-upgrade client in debug mode. */
    public static boolean isDebugEnabled() {
        // For 1 to 4 this is exactly the opposite of isRelease2; only numbers outside that range
        // make both false.
        int env = getUrlEnv();
        return env == 1 || env == 2;
    }

    /**
     * Named without the get prefix, yet built the same way: api() with the path name as given.
     */
    public static String checkLoginByTokenUrl() {
        return api("checkLoginByToken");
    }

    public static String couponJumpUrl() {
        return api("couponJump");
    }

    /**
     * Each endpoint getter only builds a string from the current host; none sends a request or
     * checks that the host answers.
     */
    public static String getActivityDetailUrl() {
        return api("activityDetail");
    }

    /**
     * The V2 endpoints are separate paths beside their older counterparts, so both versions remain
     * reachable from the same host.
     */
    public static String getActivityListV2Url() {
        return api("activityListV2");
    }

    public static String getActivitySoftListUrl() {
        return api("activitySoftList");
    }

    public static String getAdItemListUrl() {
        return api("adItemList");
    }

    public static String getAdItemListV2Url() {
        return api("adItemListV2");
    }

    public static String getAgeGradeDetailUrl() {
        return api("ageGradeDetail");
    }

    public static String getAppBriefInfoUrl() {
        return api("appBriefInfo");
    }

    public static String getAppListByUidUrl() {
        return api("appListByUid");
    }

    public static String getAppListByUidV2Url() {
        return api("appListByUidV2");
    }

    public static String getAppointListByKeyWordUrl() {
        return api("appointListByKeyWord");
    }

    public static String getAppointmentByIdUrl() {
        return api("appointmentById");
    }

    public static String getAppointmentListUrl() {
        return api("appointmentList");
    }

    public static String getAreaDataUrl() {
        return api("areaData");
    }

    public static String getBannerListUrl() {
        return api("bannerList");
    }

    public static String getBlackListUrl() {
        return api("blackList");
    }

    public static String getCanUpdateSoftListUrl() {
        return api("canUpdateSoftList");
    }

    public static String getCancelAppointmentUrl() {
        return api("cancelAppointment");
    }

    public static String getCaptchaUrl() {
        return api("captcha");
    }

    public static String getCategorySoftListUrl() {
        return api("categorySoftList");
    }

    public static String getCategoryTopicSoftListUrl() {
        return api("categoryTopicSoftList");
    }

    public static String getCategoryUrl() {
        return api("category");
    }

    public static String getCheckIdentityUrl() {
        return api("checkIdentity");
    }

    public static String getComeOnByCodeOrderUrl() {
        return api("comeOnByCodeOrder");
    }

    public static String getComeOnByCodeUrl() {
        return api("comeOnByCode");
    }

    public static String getComeOnOrderUrl() {
        return api("comeOnOrder");
    }

    public static String getComeOnUrl() {
        return api("comeOn");
    }

    public static String getCommentSoftUrl() {
        return api("commentSoft");
    }

    public static String getCommentUrl() {
        return api("comment");
    }

    public static String getCommonConfigUrl() {
        return api("commonConfig");
    }

    public static String getCoreConfigUrl() {
        return api("coreConfig");
    }

    /** A template: the one %s is the path segment that names the coupon. */
    public static String getCouponGetUrl() {
        // String.format(getCouponGetUrl(), id) turns the template into couponGet/<id>; used
        // without formatting, a literal %s stays in the path.
        return api("couponGet") + "/%s";
    }

    public static String getCouponListAllUrl() {
        return api("couponListAll");
    }

    public static String getCouponListUrl() {
        return api("couponList");
    }

    /** A template: the one %s is the path segment that names the coupon. */
    public static String getCouponRemindUrl() {
        // Filled the same way as getCouponGetUrl, with String.format and a single argument.
        return api("couponRemind") + "/%s";
    }

    /**
     * The name's inner capitals are kept, so the path segment is couponSkList exactly.
     */
    public static String getCouponSkListUrl() {
        return api("couponSkList");
    }

    public static String getCreateOrderUrl() {
        return api("createOrder");
    }

    public static String getDefaultKeywordListUrl() {
        return api("defaultKeywordList");
    }

    public static String getDeveloperSoftListUrl() {
        return api("developerSoftList");
    }

    /**
     * downloadInfo and download are two distinct paths, though both come from api() with the same
     * host.
     */
    public static String getDownloadInfoUrl() {
        return api("downloadInfo");
    }

    public static String getDownloadUrl() {
        return api("download");
    }

    public static String getEvaluatingListUrl() {
        return api("evaluatingList");
    }

    public static String getEvaluatingUrl() {
        return api("evaluating");
    }

    public static String getFavoriteListUrl() {
        return api("favoriteList");
    }

    public static String getGameListUrl() {
        return api("gameList");
    }

    public static String getGiftCodeUrl() {
        return api("giftCode");
    }

    /**
     * The by-code lookup is its own path, giftDetailByCode, beside giftDetail.
     */
    public static String getGiftDetailByCodeUrl() {
        return api("giftDetailByCode");
    }

    public static String getGiftDetailUrl() {
        return api("giftDetail");
    }

    public static String getGiftListUrl() {
        return api("giftList");
    }

    public static String getGiftPickUpUrl() {
        return api("giftPickUp");
    }

    public static String getGuessYouLikeSoftsUrl() {
        return api("guessYouLikeSofts");
    }

    public static String getHotSoftListUrl() {
        return api("hotSoftList");
    }

    public static String getLatestSoftDetailUrl() {
        return api("latestSoftDetail");
    }

    public static String getLoginScoreGameListUrl() {
        return api("loginScoreGameList");
    }

    public static String getMallUrl() {
        return api("mall");
    }

    public static String getMessageResourceUrl() {
        return api("messageResource");
    }

    public static String getMyAppointmentListUrl() {
        return api("myAppointmentList");
    }

    public static String getMyCouponUrl() {
        return api("myCoupon");
    }

    public static String getMyExpiringCouponUrl() {
        return api("myExpiringCoupon");
    }

    public static String getPersonalizeSwitchUrl() {
        return api("personalizeSwitch");
    }

    public static String getPreferenceUrl() {
        return api("preference");
    }

    public static String getPrivacyDataUrl() {
        return api("privacyData");
    }

    public static String getPrivacyReportUrl() {
        return api("privacyReport");
    }

    public static String getPushNotifyUrl() {
        return api("pushNotify");
    }

    public static String getPutIntoFavoriteUrl() {
        return api("putIntoFavorite");
    }

    /**
     * Lower-casing touches only the first letter, so the capitals of RPK stay and the segment is
     * rPKTopicApps.
     */
    public static String getRPKTopicAppsUrl() {
        return api("rPKTopicApps");
    }

    public static String getRankSoftListUrl() {
        return api("rankSoftList");
    }

    public static String getReceiveAppFeedbackFileUrl() {
        return api("receiveAppFeedbackFile");
    }

    public static String getReceiveAppFeedbackUrl() {
        return api("receiveAppFeedback");
    }

    public static String getReceiveUrl() {
        return api("receive");
    }

    public static String getRecommendAdItemUrl() {
        return api("recommendAdItem");
    }

    public static String getRecommendGiftListUrl() {
        return api("recommendGiftList");
    }

    public static String getRecommendSoftsUrl() {
        return api("recommendSofts");
    }

    public static String getRelatedWordListUrl() {
        return api("relatedWordList");
    }

    /**
     * These reporting endpoints share the list endpoints' host, so an environment switch also
     * moves where download and install reports go.
     */
    public static String getReportDownloadActionUrl() {
        return api("reportDownloadAction");
    }

    public static String getReportDownloadStateUrl() {
        return api("reportDownloadState");
    }

    public static String getReportDownloadSuccessUrl() {
        return api("reportDownloadSuccess");
    }

    public static String getReportInstallUrl() {
        return api("reportInstall");
    }

    public static String getReportUninstallUrl() {
        return api("reportUninstall");
    }

    public static String getSearchRecommendSoftUrl() {
        return api("searchRecommendSoft");
    }

    public static String getShowMySvipUrl() {
        return api("showMySvip");
    }

    public static String getSignRecordUrl() {
        return api("signRecord");
    }

    public static String getSignTaskUrl() {
        return api("signTask");
    }

    public static String getSimilarKeywordListUrl() {
        return api("similarKeywordList");
    }

    public static String getSoftAppsUrl() {
        return api("softApps");
    }

    public static String getSoftByPackageNameForInstallUrl() {
        return api("softByPackageNameForInstall");
    }

    public static String getSoftByPackageNameUrl() {
        return api("softByPackageName");
    }

    public static String getSoftCommentListUrl() {
        return api("softCommentList");
    }

    public static String getSoftHotCommentListUrl() {
        return api("softHotCommentList");
    }

    public static String getSoftItemFullDetailsUrl() {
        return api("softItemFullDetails");
    }

    public static String getSoftRecSoftListsUrl() {
        return api("softRecSoftLists");
    }

    public static String getSoftSearchListUrl() {
        return api("softSearchList");
    }

    public static String getSoftSearchMoreUrl() {
        return api("softSearchMore");
    }

    public static String getSubcategoryListUrl() {
        return api("subcategoryList");
    }

    /**
     * List and single-item SVIP queries are separate paths, svipQueryList and svipQueryOne.
     */
    public static String getSvipQueryListUrl() {
        return api("svipQueryList");
    }

    public static String getSvipQueryOneUrl() {
        return api("svipQueryOne");
    }

    public static String getSvipShowGameGiftUrl() {
        return api("svipShowGameGift");
    }

    public static String getTagSoftListUrl() {
        return api("tagSoftList");
    }

    public static String getTopKeywordListUrl() {
        return api("topKeywordList");
    }

    public static String getTopicAppointmentListUrl() {
        return api("topicAppointmentList");
    }

    public static String getTopicByTypeUrl() {
        return api("topicByType");
    }

    public static String getTopicListV2Url() {
        return api("topicListV2");
    }

    public static String getTopicSectionsSoftListUrl() {
        return api("topicSectionsSoftList");
    }

    public static String getTopicSoftListUrl() {
        return api("topicSoftList");
    }

    public static String getUserByCodeUrl() {
        return api("userByCode");
    }

    public static String getUserGiftListUrl() {
        return api("userGiftList");
    }

    public static String getUserInfoUrl() {
        return api("userInfo");
    }

    public static String getUserPortraitsUrl() {
        return api("userPortraits");
    }

    public static String getUserSignUrl() {
        return api("userSign");
    }

    public static String getVipGradeRightsUrl() {
        return api("vipGradeRights");
    }

    public static String getWelfareNumberUrl() {
        return api("welfareNumber");
    }

    /**
     * From here to the H5 pages, the getters drop the get prefix but still pass the plain path
     * name to api().
     */
    public static String logoutUrl() {
        return api("logout");
    }

    public static String recordUserScoreUrl() {
        return api("recordUserScore");
    }

    public static String removeFavoriteUrl() {
        return api("removeFavorite");
    }

    public static String reportAppointmentUrl() {
        return api("reportAppointment");
    }

    /**
     * The path segment keeps the capital of Hijack, giving reportHijackInfo.
     */
    public static String reportHijackInfoUrl() {
        return api("reportHijackInfo");
    }

    public static String reportSoftUrl() {
        return api("reportSoft");
    }

    public static String updateUserInfoUrl() {
        return api("updateUserInfo");
    }

    public static String updateUserUrl() {
        return api("updateUser");
    }

    /**
     * The page getters from here on use page(), so each address lies under /h5/ on the current
     * host.
     */
    public static String getAboutUrl() {
        return page("about");
    }

    public static String getCertificationUrl() {
        return page("certification");
    }

    public static String getMimpeachUrl() {
        return page("mimpeach");
    }

    public static String getPrivacyUrl() {
        return page("privacy");
    }

    public static String getSignRuleUrl() {
        return page("signRule");
    }

    public static String getSvipAgreementUrl() {
        return page("svipAgreement");
    }

    public static String getUserProtocolUrl() {
        return page("userProtocol");
    }

    /**
     * A new H5 page needs only one more getter calling page() with its path name; it then follows
     * the environment like the rest.
     */
    public static String getVipPageUrl() {
        return page("vipPage");
    }
}
