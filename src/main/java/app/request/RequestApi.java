package app.request;

import cn.dradaria.lorlavio.data.AppAdItem;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.RecommendSource;
import cn.dradaria.lorlavio.model.ResourceType2;

import client.RequestClient;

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
    RequestClient getClient();

    void queryBatch(String first, int second, String third, ResponseCallback callback);

    void queryUserApps(String first, String second, String third, ResponseCallback callback);

    void requestAppInfo(ResponseCallback callback, AdSlot2 adSlot);

    void setAutoUpdate(boolean first, String second, ResponseCallback callback);

    void queryAccount(String value, ResponseCallback callback);

    void queryActivity(int first, String second, ResponseCallback callback);

    void queryAll(ResponseCallback callback);

    void queryAppBeanByPkg(int first, String second, ResponseCallback callback);

    void queryAppByIds(int first, int second, int third, ResponseCallback callback);

    void queryAppByPackage(String first, int second, ResponseCallback callback);

    void queryAppExt(int first, String second, String third, ResponseCallback callback);

    void queryAppGroup(int first, int second, int third, String fourth, ResponseCallback callback);

    void queryAppListAll(ResponseCallback callback);

    void queryAppStatus(int value, ResponseCallback callback);

    void queryAppsByFilter(String first, String second, String third, String fourth, ResponseCallback callback);

    void queryAppsByIdList(int first, List<Integer> second, String third, ResponseCallback callback);

    void queryAppsByPage(String first, String second, int third, ResponseCallback callback);

    void queryAppsByType(int first, int second, int third, String fourth, String fifth, ResponseCallback callback);

    void queryAppsCount(int first, int second, int third, ResponseCallback callback);

    void queryAppsInCategory(int first, String second, int third, String fourth, ResponseCallback callback);

    void queryArticle(String first, int second, ResponseCallback callback);

    void queryBanner(String value, ResponseCallback callback);

    /**
     * The callback sits between the two Strings, unlike most query methods. The same is true of
     * queryChannel, queryTopicDetail and queryVersion.
     */
    void queryBrief(String first, ResponseCallback callback, String second);

    void queryCard(String value, ResponseCallback callback);

    void queryCategory(String first, String second, ResponseCallback callback);

    void queryCategoryApps(ResponseCallback callback, RecommendSource source, String value);

    void queryCategoryPage(String first, int second, int third, ResponseCallback callback);

    void queryChannel(int first, ResponseCallback callback, String second);

    void queryCollect(int first, String second, ResponseCallback callback);

    void queryComments(String first, String second, ResponseCallback callback);

    void queryConfig(String value, ResponseCallback callback);

    void queryCount(int first, int second, int third, ResponseCallback callback);

    void queryCoupon(String first, String second, String third, String fourth, ResponseCallback callback);

    void queryCoupons(int first, int second, int third, ResponseCallback callback);

    void queryCustom(int first, int second, String third, int fourth, String fifth, ResponseCallback callback);

    void queryDetail(String value, ResponseCallback callback);

    /**
     * PrivacyManager passes the parsed last privacy version, the device vaid and a null callback.
     * It then waits for the outcome on its bus subscribers tagged request_get_last_privacy_info,
     * not on this argument.
     */
    void queryDetailById(int version, String vaid, ResponseCallback callback);

    void queryDetailInfo(ResponseCallback callback, int first, String second, int third, int fourth, int fifth, String sixth);

    void queryDownloadInfo(int first, String second, ResponseCallback callback);

    void queryExtra(int first, int second, String third, String fourth, String fifth, ResponseCallback callback);

    void queryFans(int first, int second, ResponseCallback callback);

    void queryFavorite(String value, ResponseCallback callback);

    void queryFeature(ResponseCallback callback, int first, int second, int third);

    void queryFeedback(String value, ResponseCallback callback);

    void queryFilterPage(int first, int second, int third, int fourth, String fifth, int sixth, int seventh, ResponseCallback callback);

    void queryFilteredApps(int first, int second, String third, int fourth, int fifth, int sixth, ResponseCallback callback, String seventh);

    void queryFollow(int first, int second, ResponseCallback callback);

    void queryFollowing(int first, int second, ResponseCallback callback);

    void queryGame(String value, ResponseCallback callback);

    void queryGameList(ResponseCallback callback, int first, String second, int third, int fourth, String fifth);

    void queryGift(int first, String second, ResponseCallback callback);

    void queryGiftCode(String first, String second, String third, ResponseCallback callback);

    void queryGroup(ResponseCallback callback, int first, String second, int third, int fourth, int fifth, String sixth);

    void queryGroupApps(int first, int second, int third, ResponseCallback callback);

    void queryGroupPage(int first, int second, int third, String fourth, ResponseCallback callback);

    void queryHistory(String first, int second, ResponseCallback callback);

    void queryHome(ResponseCallback callback);

    void queryIdItem(int first, String second, ResponseCallback callback);

    void queryInfo(String value, ResponseCallback callback);

    void queryItemsByKey(String first, int second, ResponseCallback callback);

    void queryKeyword(String first, String second, ResponseCallback callback);

    void queryLibrary(String first, int second, String third, int fourth, ResponseCallback callback);

    void queryLikes(int first, int second, String third, ResponseCallback callback);

    void queryList(String first, int second, ResponseCallback callback);

    void queryListItems(ResponseCallback callback, RecommendSource source, String first, int second);

    void queryLogin(String first, String second, ResponseCallback callback);

    void queryLoginWithToken(String first, String second, ResponseCallback callback);

    void queryMessage(int first, String second, ResponseCallback callback);

    void queryMessageCount(int value, ResponseCallback callback);

    void queryModule(String value, ResponseCallback callback);

    void queryNews(ResponseCallback callback, String first, int second, int third, int fourth, int fifth);

    void queryNotice(int value, ResponseCallback callback);

    void queryOrder(String first, String second, String third, String fourth, ResponseCallback callback);

    void queryPackage(String value, ResponseCallback callback);

    void queryPage(String first, int second, ResponseCallback callback);

    void queryPageFour(int first, int second, int third, int fourth, ResponseCallback callback);

    void queryPageRange(String first, int second, int third, ResponseCallback callback);

    void queryPagedItems(String first, String second, ResponseCallback callback);

    void queryPermission(String first, String second, String third, ResponseCallback callback);

    void queryProfile(ResponseCallback callback);

    void queryRanking(int first, int second, int third, ResponseCallback callback);

    void queryRating(String value, ResponseCallback callback);

    void queryRecentApps(ResponseCallback callback, int first, int second, int third, String fourth);

    void queryRecommend(ResponseCallback callback, int first, String second, int third, int fourth, int fifth, String sixth);

    void queryRelated(int first, int second, int third, ResponseCallback callback);

    void queryRelatedByKey(String first, int second, ResponseCallback callback);

    void queryReport(String first, String second, String third, ResponseCallback callback);

    void queryResource(ResponseCallback callback, ResourceType2 resourceType, String value);

    void queryReviews(String value, ResponseCallback callback);

    void querySearch(String first, String second, ResponseCallback callback);

    void querySearchByType(String first, int second, int third, int fourth, ResponseCallback callback);

    void querySearchPage(String first, int second, int third, ResponseCallback callback);

    void queryServer(String value, ResponseCallback callback);

    void querySpecialTopic(String value, ResponseCallback callback);

    void queryStatus(int first, String second, ResponseCallback callback);

    void queryStatusByIdList(String first, List<Integer> second, ResponseCallback callback);

    void queryTabs(String first, int second, int third, int fourth, int fifth, boolean sixth, ResponseCallback callback);

    void queryTag(String value, ResponseCallback callback);

    void queryToken(String first, String second, ResponseCallback callback);

    void queryTopicDetail(int first, ResponseCallback callback, String second);

    void queryTopics(int first, int second, ResponseCallback callback);

    void queryTrend(ResponseCallback callback, int first, int second, int third, int fourth, int fifth, String sixth);

    void queryUpdate(String first, String second, ResponseCallback callback);

    void queryVerify(String first, String second, ResponseCallback callback);

    void queryVersion(String first, ResponseCallback callback, String second);

    void queryVideo(String first, String second, String third, ResponseCallback callback);

    void queryWithSize(ResponseCallback callback, int first, int second);

    void querycomment5ById(int first, int second, String third, ResponseCallback callback);

    void querycomments2(ResponseCallback callback, int first, String second, int third, int fourth, String fifth);

    /**
     * Takes no callback, so callers cannot observe success or failure.
     */
    void registerUser(String first, String second, String third, String fourth, String fifth);

    /**
     * All report methods except reportAdClick, reportPrivacyInfo, reportStat and reportView take
     * the callback first and an AdSlot2 second.
     */
    void reportAdClick(AppAdItem adItem, ResponseCallback callback);

    void reportAppDetail(ResponseCallback callback, AdSlot2 adSlot, String value);

    void reportDownload(ResponseCallback callback, AdSlot2 adSlot, int first, String second);

    void reportInstall(ResponseCallback callback, AdSlot2 adSlot, int first, int second, JSONArray items, String third);

    void reportInstallResult(ResponseCallback callback, AdSlot2 adSlot, int first, int second, String third);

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
    void reportStat(int first, double second, int third, String fourth, String fifth, double sixth, String seventh, int eighth, String ninth, double tenth, String eleventh, String twelfth, ResponseCallback callback);

    void reportUninstall(ResponseCallback callback, AdSlot2 adSlot, String value);

    void reportView(ResponseCallback callback, int first, int second, int third, String fourth);

    /**
     * Like registerUser, this has no callback and reports nothing back.
     */
    void saveKeyValue(String first, String second);

    void setFavorite(ResponseCallback callback, boolean value);

    void setSubscribe(int first, boolean second, String third, ResponseCallback callback);

    void shareTopic(ResponseCallback callback, TopicBean topic, String value);

    /**
     * Start and stop take the same single String and no callback.
     */
    void startHeartBeat(String value);

    void stopHeartBeat(String value);

    /**
     * The trailing boolean follows the callback; submitBatchResult instead continues with five
     * more values after it.
     */
    void submitBatch(JSONArray items, ResponseCallback callback, boolean value);

    void submitBatchResult(JSONArray items, ResponseCallback callback, int first, String second, int third, int fourth, String fifth);

    void submitComment(String first, String second, String third, ResponseCallback callback);

    void submitRating(JSONArray items, int first, int second, String third, ResponseCallback callback);

    /**
     * The only method declaring JSONException, which callers must catch or propagate.
     */
    void uploadData(String first, ExtraReward reward, int second, String third, String fourth, ResponseCallback callback) throws JSONException;
}
