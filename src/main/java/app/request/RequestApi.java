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

/**
 * Methods return void, and results come back only through the ResponseCallback argument. Its
 * position differs between methods (first, last or in the middle), so check each signature before
 * adding or moving an argument.
 */
public interface RequestApi {
    DownloadManager getDownloadManager();

    void requestGiftList(String first, int second, String third, ResponseCallback callback);

    void queryNonce(String first, String second, String third, ResponseCallback callback);

    void requestAppDetail(ResponseCallback callback, AdSlot2 adSlot);

    void updateSetting(boolean first, String second, ResponseCallback callback);

    void fetchScore(String value, ResponseCallback callback);

    void requestAppointmentDetail(int first, String second, ResponseCallback callback);

    void requestHotWords(ResponseCallback callback);

    void searchRelatedWords(int first, String second, ResponseCallback callback);

    void requestInstallAgainApps(int first, int second, int third, ResponseCallback callback);

    void requestGiftExchange(String first, int second, ResponseCallback callback);

    void getVipGradeInfo(int first, String second, String third, ResponseCallback callback);

    void getAppointmentListByType(int first, int second, int third, String fourth, ResponseCallback callback);

    void requestPreference(ResponseCallback callback);

    void requestBeautyDetail(int value, ResponseCallback callback);

    void queryNonceByToken(String first, String second, String third, String fourth, ResponseCallback callback);

    void requestAppsByIds(int first, List<Integer> second, String third, ResponseCallback callback);

    void sendSearchFeedback(String first, String second, int third, ResponseCallback callback);

    void requestUserCoupons(int first, int second, int third, String fourth, String fifth, ResponseCallback callback);

    void requestCampaignApps(int first, int second, int third, ResponseCallback callback);

    void requestResourceList(int first, String second, int third, String fourth, ResponseCallback callback);

    void reportItem(String first, int second, ResponseCallback callback);

    void queryBanner(String value, ResponseCallback callback);

    /**
     * The callback sits between the two Strings, unlike most query methods. The same is true of
     * queryChannel, queryTopicDetail and queryVersion.
     */
    void requestAppsByCategory(String first, ResponseCallback callback, String second);

    void getCouponList(String value, ResponseCallback callback);

    void requestSwitchConfig(String first, String second, ResponseCallback callback);

    void requestTopicByType(ResponseCallback callback, RecommendSource source, String value);

    void requestLabelApps(String first, int second, int third, ResponseCallback callback);

    void requestFavoriteApps(int first, ResponseCallback callback, String second);

    void submitAppointment(int first, String second, ResponseCallback callback);

    void queryShowMySvip(String first, String second, ResponseCallback callback);

    void requestCollectList(String value, ResponseCallback callback);

    void getCommentList(int first, int second, int third, ResponseCallback callback);

    void requestNonce(String first, String second, String third, String fourth, ResponseCallback callback);

    void requestRelevantApps(int first, int second, int third, ResponseCallback callback);

    void submitComment(int first, int second, String third, int fourth, String fifth, ResponseCallback callback);

    void requestAppConfig(String value, ResponseCallback callback);

    /**
     * PrivacyManager passes the parsed last privacy version, the device vaid and a null callback.
     * It then waits for the outcome on its bus subscribers tagged request_get_last_privacy_info,
     * not on this argument.
     */
    void queryDetailById(int version, String vaid, ResponseCallback callback);

    void requestTopicRanking(ResponseCallback callback, int first, String second, int third, int fourth, int fifth, String sixth);

    void reportDownState(int first, String second, ResponseCallback callback);

    void requestResource(int first, int second, String third, String fourth, String fifth, ResponseCallback callback);

    void requestHotCampaigns(int first, int second, ResponseCallback callback);

    void queryAppDetail(String value, ResponseCallback callback);

    void requestActivityList(ResponseCallback callback, int first, int second, int third);

    void reportUninstall(String value, ResponseCallback callback);

    void reportNorlaRen(int first, int second, int third, int fourth, String fifth, int sixth, int seventh, ResponseCallback callback);

    void requestDownloadUrl(int first, int second, String third, int fourth, int fifth, int sixth, ResponseCallback callback, String seventh);

    void requestHotWordList(int first, int second, ResponseCallback callback);

    void requestFeatured(int first, int second, ResponseCallback callback);

    void requestData(String value, ResponseCallback callback);

    void requestProgramApps(ResponseCallback callback, int first, String second, int third, int fourth, String fifth);

    void requestSearchRecommend(int first, String second, ResponseCallback callback);

    void requestCouponCode(String first, String second, String third, ResponseCallback callback);

    void requestTopicHottest(ResponseCallback callback, int first, String second, int third, int fourth, int fifth, String sixth);

    void requestBeautyList(int first, int second, int third, ResponseCallback callback);

    void requestCoupons(int first, int second, int third, String fourth, ResponseCallback callback);

    void deleteCollect(String first, int second, ResponseCallback callback);

    void queryHome(ResponseCallback callback);

    void requestGameCards(int first, String second, ResponseCallback callback);

    void reportInstall(String value, ResponseCallback callback);

    void requestGiftDetail(String first, int second, ResponseCallback callback);

    void searchApps(String first, String second, ResponseCallback callback);

    void submitGift(String first, int second, String third, int fourth, ResponseCallback callback);

    void getAppointmentList(int first, int second, String third, ResponseCallback callback);

    void markRead(String first, int second, ResponseCallback callback);

    void requestTopicList(ResponseCallback callback, RecommendSource source, String first, int second);

    void requestAgeGrade(String first, String second, ResponseCallback callback);

    void requestCommonConfig(String first, String second, ResponseCallback callback);

    void requestAppointment(int first, String second, ResponseCallback callback);

    void requestCategory(int value, ResponseCallback callback);

    void reportDownloadState(String value, ResponseCallback callback);

    void getRank(ResponseCallback callback, String first, int second, int third, int fourth, int fifth);

    void voteComment(int value, ResponseCallback callback);

    void queryDefaultSvipCard(String first, String second, String third, String fourth, ResponseCallback callback);

    void requestAppointments(String value, ResponseCallback callback);

    void requestIdentityInfo(String first, int second, ResponseCallback callback);

    void requestSameDeveloperApps(int first, int second, int third, int fourth, ResponseCallback callback);

    void searchStore(String first, int second, int third, ResponseCallback callback);

    void requestShowGameGift(String first, String second, ResponseCallback callback);

    void reportLuck(String first, String second, String third, ResponseCallback callback);

    void queryPreload(ResponseCallback callback);

    void requestFollowList(int first, int second, int third, ResponseCallback callback);

    void resetUserScore(String value, ResponseCallback callback);

    void requestTopicVideos(ResponseCallback callback, int first, int second, int third, String fourth);

    void requestTopicNewest(ResponseCallback callback, int first, String second, int third, int fourth, int fifth, String sixth);

    void requestCampaignsByType(int first, int second, int third, ResponseCallback callback);

    void uploadFeedbackImage(String first, int second, ResponseCallback callback);

    void requestUnicodeNonce(String first, String second, String third, ResponseCallback callback);

    void requestBanner(ResponseCallback callback, ResourceType2 resourceType, String value);

    void search(String value, ResponseCallback callback);

    void requestCouponApps(String first, String second, ResponseCallback callback);

    void searchGifts(String first, int second, int third, int fourth, ResponseCallback callback);

    void searchExternal(String first, int second, int third, ResponseCallback callback);

    void getScoreRecord(String value, ResponseCallback callback);

    void reportDownloadAction(String value, ResponseCallback callback);

    void requestAppBanners(int first, String second, ResponseCallback callback);

    void addCollect(String first, List<Integer> second, ResponseCallback callback);

    void requestGiftRanking(String first, int second, int third, int fourth, int fifth, boolean sixth, ResponseCallback callback);

    void getUserScoreInfo(String value, ResponseCallback callback);

    void querySvipCardList(String first, String second, ResponseCallback callback);

    void requestRecommendApps(int first, ResponseCallback callback, String second);

    void requestMoreApps(int first, int second, ResponseCallback callback);

    void requestCategoryApps(ResponseCallback callback, int first, int second, int third, int fourth, int fifth, String sixth);

    void requestNiuCouponApps(String first, String second, ResponseCallback callback);

    void queryVerify(String first, String second, ResponseCallback callback);

    void requestAppsByTag(String first, ResponseCallback callback, String second);

    void receiveCoupon(String first, String second, String third, ResponseCallback callback);

    void requestTopicPage(ResponseCallback callback, int first, int second);

    void requestRecommendTopics(int first, int second, String third, ResponseCallback callback);

    void queryByFilter(ResponseCallback callback, int first, String second, int third, int fourth, String fifth);

    /**
     * Takes no callback, so callers cannot observe success or failure.
     */
    void reportOther(String first, String second, String third, String fourth, String fifth);

    /**
     * All report methods except reportAdClick, reportPrivacyInfo, reportStat and reportView take
     * the callback first and an AdSlot2 second.
     */
    void requestAppAdItem(AppAdItem adItem, ResponseCallback callback);

    void requestAppVersions(ResponseCallback callback, AdSlot2 adSlot, String value);

    void requestAppInfo(ResponseCallback callback, AdSlot2 adSlot, int first, String second);

    void requestRecommendApps(ResponseCallback callback, AdSlot2 adSlot, int first, int second, JSONArray items, String third);

    void requestAppComments(ResponseCallback callback, AdSlot2 adSlot, int first, int second, String third);

    /**
     * PrivacyManager always sends event id s_user_auth_click_cnt, integer old and new privacy
     * versions, the system language, the privacy URL and a System.currentTimeMillis timestamp. It
     * calls this only with a non-empty vaid.
     */
    void reportPrivacyInfo(String eventId, int oldVersion, int newVersion, String language, String url, long time, String vaid, ResponseCallback callback);

    /**
     * Ints, doubles and Strings are interleaved here. Two swapped arguments of the same type still
     * compile, so match positions exactly when calling.
     */
    void createSvipOrder(int first, double second, int third, String fourth, String fifth, double sixth, String seventh, int eighth, String ninth, double tenth, String eleventh, String twelfth, ResponseCallback callback);

    void requestAppReviews(ResponseCallback callback, AdSlot2 adSlot, String value);

    void requestTopicArticles(ResponseCallback callback, int first, int second, int third, String fourth);

    /**
     * Like registerUser, this has no callback and reports nothing back.
     */
    void requestWithTag(String first, String second);

    void requestSearchWords(ResponseCallback callback, boolean value);

    void sendSetting(int first, boolean second, String third, ResponseCallback callback);

    void requestTopicDetail(ResponseCallback callback, TopicBean topic, String value);

    /**
     * Start and stop take the same single String and no callback.
     */
    void request(String value);

    void getWelfareNumber(String value);

    /**
     * The trailing boolean follows the callback; submitBatchResult instead continues with five
     * more values after it.
     */
    void requestUserApps(JSONArray items, ResponseCallback callback, boolean value);

    void requestBatchApps(JSONArray items, ResponseCallback callback, int first, String second, int third, int fourth, String fifth);

    void submitComment(String first, String second, String third, ResponseCallback callback);

    void requestRecommendUserAppsV2(JSONArray items, int first, int second, String third, ResponseCallback callback);

    /**
     * The only method declaring JSONException, which callers must catch or propagate.
     */
    void submitScore(String first, ExtraReward reward, int second, String third, String fourth, ResponseCallback callback) throws JSONException;
}
