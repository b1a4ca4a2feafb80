/*
 * Declares the app's server requests as void methods that take their inputs as plain positional
 * parameters. Where a ResponseCallback parameter exists, it is the only declared route back for
 * the result, through onSuccess or onFailure. The callback's position differs from method to
 * method: first, last, or just before a trailing tag. Many methods share identical parameter
 * lists, so the compiler cannot catch a call to the wrong one. PrivacyManager calls
 * queryDetailById and reportPrivacyInfo by these names on ApiClient.getInstance().
 */
package app.request;

import cn.dradaria.lorlavio.data.AppAdItem;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.RecommendSource;
import cn.dradaria.lorlavio.model.ResourceType2;

import download.DownloadManager;

import reward.ExtraReward;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public interface RequestApi {
    /**
     * The only member that returns a value; it hands out a DownloadManager instead of issuing a
     * request.
     */
    DownloadManager getDownloadManager();

    void requestGiftList(String tokenId, int type, String tag, ResponseCallback callback);

    /**
     * queryNonce, queryNonceByToken, requestNonce and requestUnicodeNonce take strings named only
     * by position, so argument order is the whole contract visible here.
     */
    void queryNonce(String first, String second, String third, ResponseCallback callback);

    /**
     * Here the callback leads; elsewhere it follows the inputs or sits just before a trailing tag,
     * so each call must match its own signature.
     */
    void requestAdItems(ResponseCallback callback, AdSlot2 adSlot);

    void updateSetting(boolean enabled, String tag, ResponseCallback callback);

    void requestMallUrl(String tokenId, ResponseCallback callback);

    void requestAppointmentDetail(int appointmentId, String tokenId, ResponseCallback callback);

    void requestHotWords(ResponseCallback callback);

    /**
     * searchRelatedWords and requestSearchRecommend share the signature (int size, String keyword,
     * callback), so calling one in place of the other still compiles.
     */
    void searchRelatedWords(int size, String keyword, ResponseCallback callback);

    void requestInstallAgainApps(int softId, int pageNo, int pageSize, ResponseCallback callback);

    /**
     * requestGiftExchange, requestGiftPickUp and requestOnlineGiftDetail all take (tokenId,
     * giftId, callback); only the method chosen tells the requests apart.
     */
    void requestGiftExchange(String tokenId, int giftId, ResponseCallback callback);

    void getVipGradeInfo(int first, String second, String tag, ResponseCallback callback);

    void getAppointmentListByType(int type, int pageNo, int pageSize, String tokenId, ResponseCallback callback);

    void requestPreference(ResponseCallback callback);

    void requestBeautyDetail(int evaluatingId, ResponseCallback callback);

    void queryNonceByToken(String first, String second, String third, String fourth, ResponseCallback callback);

    /**
     * Takes a list of reason type codes plus free text in reason.
     */
    void reportApp(int softItemId, List<Integer> reasonTypes, String reason, ResponseCallback callback);

    void sendSearchFeedback(String content, String contact, int feedbackType, ResponseCallback callback);

    /**
     * Same parameters as requestCoupons plus a trailing uid.
     */
    void requestUserCoupons(int type, int pageNo, int pageSize, String tokenId, String uid, ResponseCallback callback);

    void requestCampaignApps(int activityId, int pageNo, int pageSize, ResponseCallback callback);

    void requestResourceList(int payAppIdScope, String payAppIdSpecIds, int neoType, String tag, ResponseCallback callback);

    void requestGiftDetailByCode(String tokenId, int codeId, ResponseCallback callback);

    void requestLogout(String tokenId, ResponseCallback callback);

    /**
     * tag comes after the callback here, as in requestAppFullDetails, requestLatestAppDetail,
     * requestAppsByTag and requestDownloadUrl.
     */
    void requestAppForInstall(String packageName, ResponseCallback callback, String tag);

    void requestLoginScoreGames(String tag, ResponseCallback callback);

    void requestSwitchConfig(String fields, String uid, ResponseCallback callback);

    void requestTopicByType(ResponseCallback callback, RecommendSource source, String uid);

    void requestLabelApps(String keyword, int pageNo, int pageSize, ResponseCallback callback);

    void requestAppFullDetails(int softItemId, ResponseCallback callback, String tag);

    /**
     * submitAppointment, cancelAppointment, reportDownState and requestAppointmentDetail share
     * (int appointmentId, String tokenId, callback).
     */
    void submitAppointment(int appointmentId, String tokenId, ResponseCallback callback);

    void queryShowMySvip(String first, String second, ResponseCallback callback);

    void requestCollectList(String tokenId, ResponseCallback callback);

    void getCommentList(int softItemId, int pageNo, int pageSize, ResponseCallback callback);

    void requestNonce(String first, String second, String third, String fourth, ResponseCallback callback);

    void requestRelevantApps(int softId, int pageNo, int pageSize, ResponseCallback callback);

    void submitComment(int softItemId, int versionCode, String versionName, int stars, String content, ResponseCallback callback);

    void requestAppBriefInfo(String tag, ResponseCallback callback);

    /**
     * PrivacyManager passes the cached last privacy version parsed to int, the VAID and a null
     * callback, and reads the reply from its event-bus subscribers tagged
     * request_get_last_privacy_info.
     */
    void queryDetailById(int version, String vaid, ResponseCallback callback);

    /**
     * requestTopicRanking, requestTopicHottest and requestTopicNewest have identical parameter
     * lists, so only the method chosen distinguishes the request.
     */
    void requestTopicRanking(ResponseCallback callback, int topicId, String sectionName, int pageNo, int pageSize, int installedFilterEnable, String tag);

    void reportDownState(int appointmentId, String tokenId, ResponseCallback callback);

    void requestResource(int resourceId, int resourceType, String key, String type, String fifth, ResponseCallback callback);

    void requestHotCampaigns(int pageNo, int pageSize, ResponseCallback callback);

    void requestUserByCode(String uniqueCode, ResponseCallback callback);

    void requestSubcategories(ResponseCallback callback, int parentCategoryId, int pageNo, int pageSize);

    /**
     * reportUninstall, reportInstall, reportDownloadState and reportDownloadAction each take their
     * reports as one prebuilt String rather than structured items.
     */
    void reportUninstall(String reports, ResponseCallback callback);

    /**
     * Eight positional arguments, seven of them int, so swapped ints are not caught by the
     * compiler.
     */
    void reportNorlaRen(int sceneId, int sourceScene, int locationId, int event, String idList, int status, int type, ResponseCallback callback);

    /**
     * Six int arguments precede the callback, and the tag comes last.
     */
    void requestDownloadUrl(int softItemId, int currentVersion, String checkSum, int downloadType, int pos, int shortUrlEnable, ResponseCallback callback, String tag);

    void requestBlackList(int pageNo, int pageSize, ResponseCallback callback);

    void requestRecommendGifts(int pageNo, int pageSize, ResponseCallback callback);

    void requestSignRecord(String tag, ResponseCallback callback);

    void requestProgramApps(ResponseCallback callback, int topicId, String sectionName, int pageNo, int pageSize, String tag);

    void requestSearchRecommend(int size, String keyword, ResponseCallback callback);

    void requestCouponCode(String nonce, String uid, String tag, ResponseCallback callback);

    void requestTopicHottest(ResponseCallback callback, int topicId, String sectionName, int pageNo, int pageSize, int installedFilterEnable, String tag);

    void requestBeautyList(int pageNo, int pageSize, int appType, ResponseCallback callback);

    void requestCoupons(int type, int pageNo, int pageSize, String tokenId, ResponseCallback callback);

    void deleteCollect(String tokenId, int softId, ResponseCallback callback);

    void requestDefaultWords(ResponseCallback callback);

    void requestGameCards(int scene, String tag, ResponseCallback callback);

    void reportInstall(String reports, ResponseCallback callback);

    void requestGiftPickUp(String tokenId, int giftId, ResponseCallback callback);

    void searchAppointments(String keyword, String tokenId, ResponseCallback callback);

    void submitGift(String tokenId, int giftId, String captcha, int type, ResponseCallback callback);

    void getAppointmentList(int pageNo, int pageSize, String tokenId, ResponseCallback callback);

    void requestOnlineGiftDetail(String tokenId, int giftId, ResponseCallback callback);

    /**
     * Differs from requestTopicByType only by the trailing dateFlag.
     */
    void requestTopicList(ResponseCallback callback, RecommendSource source, String uid, int dateFlag);

    void requestAgeGrade(String ageGradeDesc, String tag, ResponseCallback callback);

    void requestCommonConfig(String fields, String tag, ResponseCallback callback);

    void cancelAppointment(int appointmentId, String tokenId, ResponseCallback callback);

    void requestHotComments(int softItemId, ResponseCallback callback);

    void reportDownloadState(String reports, ResponseCallback callback);

    void getRank(ResponseCallback callback, String tag, int appType, int rankType, int pageNo, int pageSize);

    void requestCurrentComment(int softItemId, ResponseCallback callback);

    void queryDefaultSvipCard(String first, String second, String third, String fourth, ResponseCallback callback);

    void requestDownloadInfo(String tokenId, ResponseCallback callback);

    void requestIdentityInfo(String tokenId, int identityType, ResponseCallback callback);

    void requestSameDeveloperApps(int softId, int developerId, int pageNo, int pageSize, ResponseCallback callback);

    /**
     * searchStore and searchExternal share (keyword, pageNo, pageSize, callback).
     */
    void searchStore(String keyword, int pageNo, int pageSize, ResponseCallback callback);

    void requestShowGameGift(String first, String second, ResponseCallback callback);

    void reportLuck(String luckId, String type, String packageName, ResponseCallback callback);

    void requestUserLabels(ResponseCallback callback);

    void requestRecommendGiftsByType(int pageNo, int pageSize, int giftType, ResponseCallback callback);

    void requestSignTask(String tokenId, ResponseCallback callback);

    void requestTopicVideos(ResponseCallback callback, int topicId, int pageNo, int pageSize, String tag);

    void requestTopicNewest(ResponseCallback callback, int topicId, String sectionName, int pageNo, int pageSize, int installedFilterEnable, String tag);

    void requestCampaignsByType(int softId, int pageNo, int pageSize, ResponseCallback callback);

    void uploadFeedbackImage(String file, int appFeedbackId, ResponseCallback callback);

    void requestUnicodeNonce(String first, String second, String third, ResponseCallback callback);

    void requestCategories(ResponseCallback callback, ResourceType2 resourceType, String tag);

    void search(String keyword, ResponseCallback callback);

    void requestCouponApps(String nonce, String tag, ResponseCallback callback);

    void requestUserGifts(String tokenId, int type, int pageNo, int pageSize, ResponseCallback callback);

    void searchExternal(String keyword, int pageNo, int pageSize, ResponseCallback callback);

    void getScoreRecord(String tokenId, ResponseCallback callback);

    void reportDownloadAction(String reports, ResponseCallback callback);

    void requestAppBanners(int scene, String tag, ResponseCallback callback);

    /**
     * Takes a list of soft ids, whereas deleteCollect takes a single softId.
     */
    void addCollect(String tokenId, List<Integer> softIds, ResponseCallback callback);

    void requestGiftRanking(String tokenId, int softId, int pageNo, int pageSize, int softDetailFlag, boolean isGame, ResponseCallback callback);

    void requestUserInfo(String tokenId, ResponseCallback callback);

    void querySvipCardList(String first, String second, ResponseCallback callback);

    void requestLatestAppDetail(int softId, ResponseCallback callback, String tag);

    void requestCampaignDetail(int activityId, int isWebView, ResponseCallback callback);

    void requestCategoryApps(ResponseCallback callback, int parentId, int categoryId, int sortType, int pageNo, int pageSize, String tag);

    void requestNiuCouponApps(String nonce, String tag, ResponseCallback callback);

    void queryVerify(String token, String inputs, ResponseCallback callback);

    void requestAppsByTag(String packageName, ResponseCallback callback, String tag);

    void receiveCoupon(String nonce, String second, String tag, ResponseCallback callback);

    void requestTopicPage(ResponseCallback callback, int pageNo, int pageSize);

    void requestRecommendTopics(int scene, int pageNo, String tag, ResponseCallback callback);

    void queryByFilter(ResponseCallback callback, int topicId, String sectionNames, int pageNo, int pageSize, String tag);

    /**
     * Has no ResponseCallback, like requestWithTag, requestRecommendSofts and getWelfareNumber, so
     * no result comes back to the caller through a parameter.
     */
    void reportOther(String hijackDomainName, String packageName, String softName, String hijackPackageName, String hijackSoftName);

    void requestAppAdItem(AppAdItem adItem, ResponseCallback callback);

    void requestAppVersions(ResponseCallback callback, AdSlot2 adSlot, String tag);

    void requestCategoryAdItems(ResponseCallback callback, AdSlot2 adSlot, int categoryId, String tag);

    /**
     * requestRecommendApps, requestBatchApps, requestUserApps and requestRecommendUserAppsV2 take
     * their items as a JSONArray.
     */
    void requestRecommendApps(ResponseCallback callback, AdSlot2 adSlot, int pageNo, int pageSize, JSONArray items, String tag);

    void requestAdItemPage(ResponseCallback callback, AdSlot2 adSlot, int pageNo, int pageSize, String tag);

    /**
     * PrivacyManager passes the event id s_user_auth_click_cnt, the old and new policy versions as
     * ints, the system language, the policy URL, a System.currentTimeMillis() time and a non-empty
     * VAID.
     */
    void reportPrivacyInfo(String eventId, int oldVersion, int newVersion, String language, String url, long time, String vaid, ResponseCallback callback);

    /**
     * Twelve values told apart only by position, three of them double and three int, so swapping
     * two of the same type still compiles.
     */
    void createSvipOrder(int first, double second, int third, String fourth, String fifth, double sixth, String seventh, int eighth, String ninth, double tenth, String eleventh, String twelfth, ResponseCallback callback);

    void requestAppReviews(ResponseCallback callback, AdSlot2 adSlot, String tag);

    void requestTopicAppointments(ResponseCallback callback, int topicId, int pageNo, int pageSize, String tag);

    void requestWithTag(String tokenId, String uid);

    void requestSearchWords(ResponseCallback callback, boolean isGame);

    void sendSetting(int neoType, boolean enabled, String tag, ResponseCallback callback);

    void requestTopicDetail(ResponseCallback callback, TopicBean topic, String tag);

    void requestRecommendSofts(String tag);

    void getWelfareNumber(String tokenId);

    void requestUserApps(JSONArray items, ResponseCallback callback, boolean isMobileNetwork);

    void requestBatchApps(JSONArray items, ResponseCallback callback, int topicId, String sectionName, int pageNo, int pageSize, String tag);

    void updateAccountInfo(String name, String filePath, String tokenId, ResponseCallback callback);

    void requestRecommendUserAppsV2(JSONArray items, int pageNo, int pageSize, String tag, ResponseCallback callback);

    /**
     * The only method declaring a checked exception, so callers must catch or rethrow
     * JSONException.
     */
    void submitScore(String tokenId, ExtraReward reward, int actionValue, String softId, String tagOverride, ResponseCallback callback) throws JSONException;
}
