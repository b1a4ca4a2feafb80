/*
 * Builds signed request parameters for each server endpoint the app calls and hands them to one
 * shared VolleyApi, reached through the lazily created singleton from getInstance. Most methods
 * follow one pattern: put the endpoint's fields into a fresh RequestParams with a seconds
 * timestamp, add Sign as an MD5 over mapToSortedQueryString of what is already there, then send
 * through a VolleyApi call with a tag and a response parser picked per endpoint. Fields added
 * after Sign are sent but not covered by it. Which optional fields go in depends on shared state
 * read at call time from AccountManager2, InstanceProvider, DeviceUtils and DevicesUtil. The svip
 * calls salt their signature with SvipNonceManager's nonce key, and the two privacy calls build
 * EventParams without any Sign here.
 */
package app.request;

import android.os.Build;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppAdItem;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.RecommendSource;
import cn.dradaria.lorlavio.model.ResourceType2;

import com.android.volley.Request;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONArrayInstrumentation;

import app.ads.ModuleStarter;
import app.config3.UrlConfig;
import app.config2.InstanceProvider;
import app.svip2.SvipNonceManager;
import tencent.TencentUrls;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import util.CompressUtil;
import app.util2.DeviceUtils;
import app.util2.DevicesUtil;
import app.util2.EmojiUtil;
import app.util2.RankDataHolder;

import download.BaseRequest;
import download.DownloadManager;
import event.EventParams;
import reward.ExtraReward;
import reward.ExtraRewardCoupon;

import app.parser.AppAdParser;
import app.parser.AppBriefInfoParser;
import app.parser.AppGameParser;
import app.parser.AppInfoParser;
import app.parser.AppListParser;
import app.parser.AppMapParser;
import app.parser.AgeGradeParser;
import parser.BlacklistParser;
import app.parser.ConfigParser;
import app.parser.CouponParser;
import app.parser.CouponParser2;
import app.parser.CouponSeckillParser;
import app.parser.DetailParser;
import app.parser.DetailParser2;
import app.parser.DownloadUrlParser;
import app.parser.EmptyParser;
import app.parser.EntryListParser;
import app.parser.ExhibitionHallParser;
import app.parser.GiftCouponParser;
import app.parser.GiftParser;
import app.parser.ItemListParser;
import app.parser.ItemParser;
import app.parser.ItemParser2;
import app.parser.ItemSetParser;
import app.parser.KeywordSearchParser;
import app.parser.MallParser;
import app.parser.ModelListParser;
import app.parser.ModelParser;
import app.parser.ModelParser2;
import app.parser.NestedListParser;
import app.parser.NonceParser;
import app.parser.PagedListParser;
import app.parser.PriceParser;
import app.parser.RankParser;
import app.parser.RawJsonParser;
import app.parser.RecommendPersonalizeParser;
import app.parser.RecommendUserAppsParser;
import app.parser.RecommendUserLabelsParser;
import app.parser.RecordListParser;
import app.parser.ReportPrivacyParser;
import app.parser.ResourceParser;
import app.parser.ResultListParser;
import app.parser.ResultParser;
import app.parser.SearchAppListParser;
import app.parser.SearchParser;
import app.parser.SignRecordParser;
import app.parser.SignTaskParser;
import app.parser.SingleItemParser;
import app.parser.SingleItemParser2;
import app.parser.SoftInfoParser;
import app.parser.SoftListParser;
import app.parser.SoftListParser2;
import app.parser.SoftListParser3;
import app.parser.SoftPageParser;
import app.parser.StatusParser;
import app.parser.SuccessParser;
import app.parser.SwitchStatusParser;
import app.parser.TencentBannerParser;
import app.parser.TencentGameParser;
import app.parser.ThemeListParser;
import app.parser.TopicItemParser;
import app.parser.TopicListParser;
import app.parser.TopicPageParser;
import app.parser.TopicParser;
import app.parser.TopicParser2;
import app.parser.UpgradeListParser;
import app.parser.VerificationCodeParser;
import app.parser.PrivacyInfoParser;

import app.svip.parser.SvipCardListParser;
import app.svip.parser.SvipCardParser;
import app.svip.parser.SvipGiftListParser;
import app.svip.parser.SvipNonceParser;
import app.svip.parser.SvipOrderParser;
import app.svip.parser.ShowMySvipParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results reach callers only through the ResponseCallback each method passes to requestManager,
 * not through return values. Several paths pass null as that callback, so those requests send data
 * but deliver nothing back.
 */
@Instrumented
public class ApiClientImpl implements RequestApi {

    /**
     * Set once, on the first getInstance call, under the class lock. It is never reset, so the one
     * instance and its requestManager live as long as the class does.
     */
    private static ApiClientImpl instance;
    /**
     * Every request in this class goes out through this object. It is taken from
     * VolleyApi.getInstance once, in the private constructor, and never replaced.
     */
    private final VolleyApi requestManager;

    /**
     * Builds the ad item list request for one slot. SPLASH gets its own flags and AdType 1 and
     * goes through requestHttpWithHeaders. Every other slot is queued with a cache policy chosen
     * by isMobileNetwork. requestAppVersions passes true and requestAppReviews passes false.
     */
    private void loadAdPage(boolean isMobileNetwork, ResponseCallback callback, AdSlot2 adSlot, String tag) {
        String uri;
        RequestParams params = new RequestParams();
        // AdSpaceId, Time and the five Enable flags are common to every slot. Slot-specific fields
        // must be added before Sign below, because the signature covers only what params holds
        // when it is built.
        params.addParam("AdSpaceId", String.valueOf(adSlot.getValue())).addParam("Time", CommonUtils.currentTimeSeconds());
        params.addParam("SoftEvaluateEnable", "1");
        params.addParam("ActivityEnable", "1");
        params.addParam("AppointmentEnable", "1");
        params.addParam("AdPositionEnable", "1");
        params.addParam("FastAppEnable", "1");
        // In a chained call Java evaluates the whole receiver chain before the Sign argument. So
        // NullResourceEnable, IsAdEnable and AdType are already in params when
        // mapToSortedQueryString builds the string that is signed.
        if (adSlot.equals(AdSlot2.SPLASH)) {
            params.addParam("NullResourceEnable", "1")
                    .addParam("IsAdEnable", "1")
                    .addParam("AdType", String.valueOf(1))
                    .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
            uri = UrlConfig.getAdItemListUrl();
            // SPLASH is sent at once with the memory-info headers and no cache policy set here.
            // isMobileNetwork has no effect on this slot.
            requestManager.requestHttpWithHeaders(uri, params, tag, callback, new ExhibitionHallParser(adSlot), DevicesUtil.getMemoryInfo());
        } else {
            // AdType per slot: the three banner slots send "0,2" from buildAdTypeCode, APP__BANNER
            // sends "0", and any other non-SPLASH slot sends no AdType at all. A slot outside
            // these lists therefore signs one field fewer.
            if (adSlot == AdSlot2.FIND_RECOMMEND_BANNER || adSlot == AdSlot2.GAME_BANNER || adSlot == AdSlot2.BANNER_REC) {
                String buildAdTypeCode = buildAdTypeCode();
                params.addParam("AdType", buildAdTypeCode);
            } else if (adSlot == AdSlot2.APP__BANNER) {
                String buildAdTypeCode = String.valueOf(0);
                params.addParam("AdType", buildAdTypeCode);
            }
            // Sign is added only after the AdType branch, so the signature also covers AdType for
            // the slots that got one.
            params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
            uri = UrlConfig.getAdItemListUrl();
            // Both branches build the same request with the same parser and headers. They differ
            // only in cache handling: CACHE on a mobile network, otherwise CACHE_HTTP plus
            // setTimeoutMs(-1).
            if (isMobileNetwork) {
                requestManager.enqueueWithHeaders(requestManager.buildRequest(uri, params, tag, callback
                        , new ExhibitionHallParser(adSlot))
                        .setCachePolicy(BaseRequest.CachePolicy.CACHE), DevicesUtil.getMemoryInfo());
            } else {
                requestManager.enqueueWithHeaders(requestManager.buildRequest(uri, params, tag, callback
                        , new ExhibitionHallParser(adSlot))
                        .setCachePolicy(BaseRequest.CachePolicy.CACHE_HTTP).setTimeoutMs(-1), DevicesUtil.getMemoryInfo());
            }
        }
    }

    /**
     * The first call creates the instance inside the class lock, and later calls return that same
     * object. The method is package-private, so only code in app.request reaches it directly.
     */
    static ApiClientImpl getInstance() {
        synchronized (ApiClientImpl.class) {
            if (instance == null) {
                instance = new ApiClientImpl();
            }
        }
        return instance;
    }

    /**
     * Private, so the only instance comes from getInstance. It also binds requestManager to the
     * VolleyApi singleton.
     */
    private ApiClientImpl() {
        requestManager = VolleyApi.getInstance();
    }

    /**
     * Requests the app list for a uid and uses the uid as the request tag. The vaid header map is
     * filled before the device check, but only the phone path below sends it. TV and tablet
     * devices hand off to requestUserInfoNoAd and return at once.
     */
    private void requestAdUserInfo(String tokenId, String uid, ResponseCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("v", DevicesUtil.getVaid());
        if(DeviceUtils.isTvDevice() || DeviceUtils.isTabletDevice()){
            requestUserInfoNoAd(tokenId,uid,callback);
            return;
        }
        String url = UrlConfig.getAppListByUidV2Url();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        // Ad request and extend info are added only while InstanceProvider reports syncing. Unlike
        // the topic and search methods further down, there is no isHidden check here.
        if(InstanceProvider.getInstance().isSyncing()) {
            params.addParam("AdRequestInfo", ModuleStarter.getAdRequestInfo())
                    .addParam("AdExtendInfo", ModuleStarter.getAdExtendInfo());
        }
        // TokenId is chained before Sign, so it is part of the signed string together with Time
        // and any ad fields.
        params.addParam("Time", String.valueOf(curTime))
                .addParam("TokenId", tokenId)
                .addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));
        // The uid doubles as the request tag. requestWithTag reaches this method with a null
        // callback.
        requestManager.requestHttpWithHeaders(url, params, uid, callback, new SoftListParser(), headers);
    }

    /**
     * The TV and tablet variant. It uses a different URL, sends NeoType 2 in place of the ad
     * fields, and goes through plain requestHttp without the vaid header. The uid is still the
     * tag.
     */
    private void requestUserInfoNoAd(String tokenId, String uid, ResponseCallback callback) {
        String url = UrlConfig.getAppListByUidUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("Time", String.valueOf(curTime))
                .addParam("TokenId", tokenId)
                .addParam("NeoType", 2)
                .addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, uid, callback, new SoftListParser());
    }

    /**
     * Sends device identifiers (Imei, Oaid) with no user token. In this class it is reached only
     * from requestRecommendSofts(String), which passes a null callback, so the caller gets no
     * result back.
     */
    private void requestRecommendSofts(String tag, ResponseCallback callback) {
        String url = UrlConfig.getRecommendSoftsUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        // The signed set is Time plus the two device identifiers. No TokenId is sent, so the
        // result does not depend on the logged-in user.
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Imei", DevicesUtil.getDeviceIdentifier())
                .addParam("Oaid", DevicesUtil.getOaid());
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        // This goes through requestWithCache with a RecommendUserAppsParser built with true. The
        // tag comes from requestRecommendSofts(String).
        requestManager.requestWithCache(url, params, tag, callback, new RecommendUserAppsParser(true));
    }

    // Ad types 0 and 2, comma separated
    private String buildAdTypeCode() {
        return 0 + "," + 2;
    }

    @Override
    public void requestAdItems(ResponseCallback callback, AdSlot2 adSlot) {
        String uri;
        RequestParams params = new RequestParams();
        params.addParam("AdSpaceId", String.valueOf(adSlot.getValue())).addParam("Time", CommonUtils.currentTimeSeconds());
        params.addParam("SoftEvaluateEnable", "1");
        params.addParam("ActivityEnable", "1");
        params.addParam("AppointmentEnable", "1");
        params.addParam("AdPositionEnable", "1");
        params.addParam("FastAppEnable", "1");
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        uri = UrlConfig.getAdItemListUrl();
        requestManager.enqueueWithHeaders(requestManager.buildRequest(uri, params, "", callback
                        , new ExhibitionHallParser(adSlot))
                        .setCachePolicy(BaseRequest.CachePolicy.HTTP).setTimeoutMs(-1),
                DevicesUtil.getMemoryInfo());
    }

    @Override
    public void requestSearchRecommend(int size, String keyword, ResponseCallback callback) {
        String url = UrlConfig.getSearchRecommendSoftUrl();

        RequestParams params = new RequestParams();

        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Keyword", keyword)
                .addParam("Size", size);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, "get_search_recommend_soft", callback, new TopicParser());
    }

    @Override
    public void requestUserByCode(String uniqueCode, ResponseCallback callback) {
        RequestParams params = new RequestParams();

        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("UniqueCode", String.valueOf(uniqueCode))
                .addParam("IsGetOpenId", 1);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.enqueueBuilt(requestManager.buildRequest(UrlConfig.getUserByCodeUrl(), params, "request_check_login_unique", callback
                , new GiftParser())
                .setPriority(Request.Priority.IMMEDIATE)
                .setCachePolicy(BaseRequest.CachePolicy.HTTP));
    }

    @Override
    public void requestAppAdItem(AppAdItem item, ResponseCallback callback) {
        String url = TencentUrls.getAppDetailUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("PackageName", item.getPackageName());
        params.addParam("LastInterfaceName", item.getLastInterFaceName());
        params.addParam("VersionCode", item.getVersionCode());
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, "getTencentAppDetail", callback, new AppAdParser());
    }

    @Override
    public void updateSetting(boolean enabled, String tag, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("Status", enabled ? 1 : 0);
        params.addParam("DeviceId", DevicesUtil.getDeviceIdentifier());
        params.addParam("Oaid", DevicesUtil.getOaid());
        params.addParam("Vaid", DevicesUtil.getVaid());
        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(UrlConfig.getPersonalizeSwitchUrl(), params, tag, callback, new RecommendPersonalizeParser());
    }

    @Override
    public void requestUserGifts(String tokenId, int type, int pageNo, int pageSize, ResponseCallback callback) {
        String url = UrlConfig.getUserGiftListUrl();
        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId)
                .addParam("type", type)
                .addParam("PageNo", pageNo)
                .addParam("PageSize", pageSize);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, "request_user_gift_ist", callback, new ThemeListParser());
    }

    @Override
    public void requestGiftPickUp(String tokenId, int giftId, ResponseCallback callback) {
        String url = UrlConfig.getGiftPickUpUrl();
        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId)
                .addParam("giftId", giftId);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.enqueueBuilt(requestManager.buildRequest(url, params, "request_gift_pick_up", callback
                , new GiftCouponParser())
                .setRequestTagValue("request_gift_pick_up"));
    }

    @Override
    public void queryShowMySvip(String identify, String reason, ResponseCallback callback) {
        String url = UrlConfig.getShowMySvipUrl();
        RequestParams params = new RequestParams();
        params.clear();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("nonce", identify)
                .addParam("Sign", CommonUtils.md5WithSalt(
                        CommonUtils.mapToSortedQueryString(params), SvipNonceManager.getInstance().getNonceKey()));
        requestManager.requestHttp(url, params, reason, callback, new ShowMySvipParser());
    }

    @Override
    public void updateAccountInfo(String name, String filePath, String tokenId, ResponseCallback callback) {
        String url;
        RequestParams params = new RequestParams();
        if (name != null) {
            params.addParam("NickName", name);
            url = UrlConfig.updateUserInfoUrl();
        } else {
            url = UrlConfig.updateUserUrl();
        }
        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("TokenId", tokenId)
                .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));

        // TokenId is part of the signature but is then taken out of the body and appended to the
        // URL as a query parameter. The body keeps Time, Sign and any NickName.
        params.remove("TokenId");
        // no avatar part is sent when there is no file
        RequestParams avatarParams = null;
        if (filePath != null) {
          avatarParams = new RequestParams();
          avatarParams.addParam("Avatar", filePath);
        }
        requestManager.requestWithQuery(url + "?TokenId=" + tokenId,
                params, avatarParams, "request_update_account_info", callback
                , new GiftParser());
    }

    @Override
    public void requestCampaignDetail(int activityId, int isWebView, ResponseCallback callback) {
        String url = UrlConfig.getActivityDetailUrl();
        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("ActivityId", activityId)
                .addParam("IsWebView", isWebView);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, "get_campaign_detail", callback, new SingleItemParser2());
    }

    @Override
    public void requestLatestAppDetail(int softId, ResponseCallback callback, String tag) {
        String url = UrlConfig.getLatestSoftDetailUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("SoftId", String.valueOf(softId));
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(url, params, tag, callback, new SingleItemParser());
    }

    @Override
    public void requestIdentityInfo(String tokenId, int identityType, ResponseCallback callback) {
        RequestParams params = new RequestParams();

        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("TokenId", tokenId)
                .addParam("IdentityType", identityType)
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(UrlConfig.getCheckIdentityUrl(), params, "request_get_identity_info", callback, new SoftInfoParser());
    }

    @Override
    public void requestLogout(String tokenId, ResponseCallback callback) {
        RequestParams params = new RequestParams();

        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("TokenId", String.valueOf(tokenId))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(UrlConfig.logoutUrl(), params, "request_check_logout", callback, new EmptyParser());

    }

    @Override
    public void searchAppointments(String keyword, String tokenId, ResponseCallback callback) {
        String url = UrlConfig.getAppointListByKeyWordUrl();

        RequestParams params = new RequestParams();

        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("Time", String.valueOf(curTime))
                .addParam("TokenId", tokenId)
                .addParam("Keyword", keyword);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(url, params, "request_get_search_appoint_list", callback, new ModelListParser());
    }

    @Override
    public void requestRecommendApps(ResponseCallback callback, AdSlot2 adSlot, int pageNo, int pageSize,JSONArray packageNames, String tag) {
        Map<String, String> headers = new HashMap<>();
        headers.putAll(DevicesUtil.getMemoryInfo());
        headers.put("v", DevicesUtil.getVaid());
        RequestParams params = new RequestParams();
        // When packageNames is given, its JSON text is compressed and sent with CompressType "2".
        // A null packageNames leaves both fields out.
        if(packageNames!= null) {
            params.addParam("PackageNames",
                    CompressUtil.compress(JSONArrayInstrumentation.toString(packageNames)));
            params.addParam("CompressType", "2");
        }
        // Ad info here depends only on isHidden being false. There is no syncing check, unlike the
        // topic methods.
        if(!InstanceProvider.getInstance().isHidden()) {
            params.addParam("AdRequestInfo", ModuleStarter.getAdRequestInfo());
            params.addParam("AdExtendInfo", ModuleStarter.getAdExtendInfo());
        }
        // A fixed SspSdkVersion string is sent and is part of the signed set.
        params.addParam("SspSdkVersion", "1.3.5");
        // TokenId is added only for a verified account. Anonymous users get the same list request
        // without it.
        if(AccountManager2.getInstance().isVerified()){
            params.addParam("TokenId", AccountManager2.getInstance().getTokenId());
        }
        // AdType is the "0,2" list from buildAdTypeCode. Sign is chained last, so it covers every
        // optional field added above.
        params.addParam("AdType", buildAdTypeCode())
                .addParam("AdSpaceId", String.valueOf(adSlot.getValue()))
                .addParam("PageNo", String.valueOf(pageNo))
                .addParam("PageSize", String.valueOf(pageSize))
                .addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestCachedWithHeaders(UrlConfig.getRecommendAdItemUrl(), params, tag, callback
                , new ExhibitionHallParser(adSlot), headers);
    }

    @Override
    public void requestTopicDetail(ResponseCallback callback, TopicBean shareTopicBean, String tag) {
        Map<String, String> headers = new HashMap<>();
        headers.put("v", DevicesUtil.getVaid());
        RequestParams params = new RequestParams();
        params.addParam("TopicId", String.valueOf(shareTopicBean.getTopicId()));
        if(InstanceProvider.getInstance().isSyncing()&& !InstanceProvider.getInstance().isHidden()) {
            params.addParam("AdRequestInfo", ModuleStarter.getAdRequestInfo())
                    .addParam("AdExtendInfo", ModuleStarter.getAdExtendInfo());
        }
        // PageNo 1 with PageSize Integer.MAX_VALUE (2147483647) requests the whole topic as a
        // single page instead of paging through it.
        params.addParam("PageNo", "1")
                .addParam("PageSize", String.valueOf(Integer.MAX_VALUE))
                .addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        // The parser is given the bean's topic name, because the reply is read through
        // TopicParser2 rather than the SoftPageParser used by the other topic list calls.
        requestManager.requestCachedWithHeaders(UrlConfig.getCategoryTopicSoftListUrl(), params, tag, callback
                , new TopicParser2(shareTopicBean.getTopicName()), headers);
    }

    @Override
    public void requestNiuCouponApps(String nonce, String tag, ResponseCallback callback) {
        String url = UrlConfig.getCouponListAllUrl();
        RequestParams params = new RequestParams();
        // nonce is left out when it is null or empty. The signature then covers only Time.
        if(!TextUtils.isEmpty(nonce)) {
          params.addParam("nonce", nonce);
        }
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, tag, callback, new CouponParser2());
    }

    @Override
    public void requestTopicNewest(ResponseCallback callback, int topicId, String sectionName, int pageNo, int pageSize, int installedFilterEnable, String tag) {
        Map<String, String> headers = new HashMap<>();
        headers.put("v", DevicesUtil.getVaid());
        RequestParams params = new RequestParams();
        params.addParam("TopicId", String.valueOf(topicId));
        if(!TextUtils.isEmpty(sectionName)) {
            params.addParam("TopicSectionName", sectionName);
        }
        // Both conditions must hold: InstanceProvider syncing and not hidden. Otherwise the ad
        // fields are left out and the signature covers fewer fields.
        if(InstanceProvider.getInstance().isSyncing()&& !InstanceProvider.getInstance().isHidden()) {
            params.addParam("AdRequestInfo", ModuleStarter.getAdRequestInfo())
                    .addParam("AdExtendInfo", ModuleStarter.getAdExtendInfo());
        }
        // InstalledFilterEnable is chained before Sign, so it is signed. The same holds in
        // requestTopicHottest and requestTopicRanking.
        params.addParam("PageNo", String.valueOf(pageNo))
                .addParam("PageSize", String.valueOf(pageSize))
                .addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("InstalledFilterEnable", installedFilterEnable)
                .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttpWithHeaders(UrlConfig.getTopicSoftListUrl(), params, tag, callback
                , new SoftPageParser(), headers);
    }

    @Override
    public void requestSignRecord(String tag, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        // Sign is built while params holds only Time. TokenId is chained after it, so it is sent
        // but not part of the signed string.
        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)))
                .addParam("TokenId", AccountManager2.getInstance().getTokenId());

        requestManager.requestHttp(UrlConfig.getSignRecordUrl(), params, tag, callback, new SignRecordParser());

    }

    @Override
    public void requestDefaultWords(ResponseCallback callback) {
        String url = UrlConfig.getDefaultKeywordListUrl();

        RequestParams params = new RequestParams();

        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("Time", String.valueOf(curTime));
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestWithCache(url, params, "request_default_word", callback, new RecordListParser());
    }

    @Override
    public void requestUserCoupons(int type, int pageNo, int pageSize, String tokenId, String uid, ResponseCallback callback) {
        String url = UrlConfig.getMyExpiringCouponUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("Time", String.valueOf(curTime))
                .addParam("TokenId", tokenId)
                .addParam("Type", type)
                .addParam("PageNo", pageNo)
                .addParam("PageSize", pageSize)
                .addParam("payTypes", "0,1,2,3");
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, uid, callback, new ResultListParser());
    }

    @Override
    public void requestSubcategories(ResponseCallback callback, int parentCategoryId, int pageNo, int pageSize) {
        RequestParams params = new RequestParams();
        params.addParam("ParentCategoryId", String.valueOf(parentCategoryId))
                .addParam("PageNo", String.valueOf(pageNo))
                .addParam("PageSize", String.valueOf(pageSize))
                .addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(UrlConfig.getSubcategoryListUrl(), params, "", callback, new SoftListParser3());
    }

    @Override
    public void getRank(ResponseCallback callback,  String tag, int appType, int rankType, int pageNo, int pageSize) {
        RequestParams params = new RequestParams();
        params.addParam("RankType", String.valueOf(rankType))
                .addParam("PageNo", String.valueOf(pageNo))
                .addParam("PageSize", String.valueOf(pageSize))
                .addParam("AppType", String.valueOf(appType))
                .addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(UrlConfig.getRankSoftListUrl(), params, tag, callback, new SearchAppListParser());
    }

    @Override
    public void requestHotCampaigns(int pageNo, int pageSize, ResponseCallback callback) {
        String url = UrlConfig.getActivityListV2Url();
        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("PageNo", pageNo)
                .addParam("PageSize", pageSize)
                .addParam("Type", "1");
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, "get_campaign_list", callback, new NestedListParser());
    }

    @Override
    public void requestUserInfo(String tokenId, ResponseCallback callback) {
        String url = UrlConfig.getUserInfoUrl();
        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId);
        // NeoType 2 is added only on TV or tablet devices. It comes before Sign, so on those
        // devices it is signed.
        if (DeviceUtils.isTvDevice() || DeviceUtils.isTabletDevice()) {
            params.addParam("NeoType", 2);
        }
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.enqueueBuilt(requestManager.buildRequest(url, params, "request_get_user_info", callback
                , new PriceParser())
                .setRequestTagValue("request_get_user_info")
                .setCachePolicy(BaseRequest.CachePolicy.HTTP));
    }

    @Override
    public void queryNonceByToken(String url, String uid, String identity, String submitAddress, ResponseCallback callback) {
        String url2 = UrlConfig.getComeOnOrderUrl();
        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("Token", String.valueOf(uid))
                .addParam("Inputs", String.valueOf(identity))
                .addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));
        // xid is added after Sign, so it is sent but left out of the signature. requestNonce,
        // requestUnicodeNonce and queryNonce do the same.
        params.addParam("xid", url);
        requestManager.requestHttp(url2, params, submitAddress, callback, new SvipNonceParser());
    }

    @Override
    public void requestSwitchConfig(String fields, String uid, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("Fields", fields);
        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(UrlConfig.getCoreConfigUrl(), params, "", callback, new SwitchStatusParser());
    }

    @Override
    public void requestTopicByType(ResponseCallback callback, RecommendSource source, String uid) {
        RequestParams params = new RequestParams();
        params.addParam("TopicType", String.valueOf(source.getValue()))
                .addParam("Time", CommonUtils.currentTimeSeconds());
            if(source == RecommendSource.GUIDE_PAGE){
                params.addParam("GuideEnable", "1");
            }
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(UrlConfig.getTopicByTypeUrl(), params, uid, callback, new TopicItemParser());
    }

    @Override
    public void requestProgramApps(ResponseCallback callback,int topicId, String sectionName, int pageNo, int pageSize, String tag) {
        Map<String, String> headers = new HashMap<>();
        headers.put("v", DevicesUtil.getVaid());
        RequestParams params = new RequestParams();
        params.addParam("TopicId", String.valueOf(topicId));
        if(!TextUtils.isEmpty(sectionName)) {
            params.addParam("TopicSectionName", sectionName);
        }
        if(InstanceProvider.getInstance().isSyncing()&& !InstanceProvider.getInstance().isHidden()) {
            params.addParam("AdRequestInfo", ModuleStarter.getAdRequestInfo())
                    .addParam("AdExtendInfo", ModuleStarter.getAdExtendInfo());
        }
        params.addParam("PageNo", String.valueOf(pageNo))
                .addParam("PageSize", String.valueOf(pageSize))
                .addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestCachedWithHeaders(UrlConfig.getTopicSoftListUrl(), params, tag, callback
                , new SoftPageParser(), headers);
    }

    @Override
    public void submitScore(String tokenId, ExtraReward extraReward, int actionValue, String softId, String tagOverride, ResponseCallback callback) throws JSONException {
        String uri = UrlConfig.recordUserScoreUrl();
        RequestParams params = new RequestParams();

        long curTime = System.currentTimeMillis() / 1000;
        JSONObject extraObj = new JSONObject();
        // Each reward becomes {AwardId, type}. For example, two rewards give an ExtraReward array
        // of length 2 under the reward's TaskId.
        if (extraReward != null) {
            JSONArray array = new JSONArray();
            for (ExtraRewardCoupon extra : extraReward.getRewards()) {
                JSONObject pair = new JSONObject();
                pair.put("AwardId", extra.getAwardId());
                pair.put("type", extra.getType());
                array.put(pair);
            }
            extraObj.put("TaskId", extraReward.getTaskId());
            extraObj.put("ExtraReward", array);

            // Awards is added only for a non-empty array. A non-null extraReward with no rewards
            // sends nothing about awards, even though TaskId was already put on extraObj.
            if (array.length() != 0) {
                params.addParam("Awards", extraObj);
            }
        }

        params.addParam("Time", String.valueOf(curTime))
                .addParam("TokenId", tokenId)
                .addParam("actionValue", actionValue)
                .addParam("softId", softId);

        // As in requestUserInfo, NeoType 2 is signed only on TV or tablet devices.
        if (DeviceUtils.isTvDevice() || DeviceUtils.isTabletDevice()) {
            params.addParam("NeoType", 2);
        }
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        // The default tag is used unless tagOverride is non-null. An empty tagOverride still
        // replaces it.
        String tag = "request_record_userscore";
        // Example: tagOverride null keeps the default tag, while tagOverride "" replaces it with
        // the empty string.
        if (tagOverride != null) {
            tag = tagOverride;
        }
        requestManager.requestHttp(uri, params, tag, callback, new RankParser());

    }

    @Override
    public void reportDownState(int appointmentId, String tokenId, ResponseCallback callback) {
        String url = UrlConfig.getReportDownloadSuccessUrl();
        RequestParams params = new RequestParams();

        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId)
                .addParam("AppointmentId", appointmentId);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(url, params, "request_report_download_success", callback, new SuccessParser());
    }

    @Override
    public void requestAppsByTag(String packageName, ResponseCallback callback, String tag) {
        String url = UrlConfig.getSoftByPackageNameUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("PackageName", packageName);
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestCachedWithTag(url, params, tag, callback, new SingleItemParser());
    }

    @Override
    public void reportLuck(String luckId, String type, String packageName, ResponseCallback callback) {
        String url = UrlConfig.getReceiveUrl();

        RequestParams params = new RequestParams();

        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("IMEI", DevicesUtil.getDeviceIdentifier())
                .addParam("Type", type);
        // TextUtils.equals treats null as unequal, so a null type falls through to the
        // PackageName branch. Only the exact text "1" sends LuckId.
        if (TextUtils.equals(type, String.valueOf(1))) {
            params.addParam("LuckId", luckId);
        } else {
            params.addParam("PackageName", packageName);
        }
        if (AccountManager2.getInstance().isVerified()) {
            params.addParam("TokenId", AccountManager2.getInstance().getTokenId());
        }
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        // Posted as a form with null headers. Unlike reportDownloadState, no model header is sent.
        requestManager.postFormWithParams(url, params, new SuccessParser(), callback, null);


    }

    @Override
    public void requestSearchWords(ResponseCallback listener, boolean isGame) {
        Map<String, String> headers = new HashMap<>();
        headers.put("v", DevicesUtil.getVaid());
        String url = UrlConfig.getHotSoftListUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        if(InstanceProvider.getInstance().isSyncing()&& !InstanceProvider.getInstance().isHidden()) {
            params.addParam("AdRequestInfo", ModuleStarter.getAdRequestInfo())
                    .addParam("AdExtendInfo", ModuleStarter.getAdExtendInfo());
        }
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttpWithHeaders(url, params, "request_get_hot_soft_list", listener, new SearchAppListParser(isGame,4)
                                , headers);
    }

    @Override
    public void requestNonce(String url, String url2, String identifier, String reason, ResponseCallback callback) {
        String url3 = UrlConfig.getComeOnUrl();
        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("Token", String.valueOf(url2))
                .addParam("Inputs", String.valueOf(identifier))
                .addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));
        params.addParam("xid", url);
        requestManager.requestHttp(url3, params, reason, callback, new NonceParser());
    }

    @Override
    public void requestShowGameGift(String identifier, String type, ResponseCallback callback) {
        String url = UrlConfig.getSvipShowGameGiftUrl();
        RequestParams params = new RequestParams();
        params.clear();
        if(!TextUtils.isEmpty(identifier)) {
          params.addParam("nonce", identifier);
        }
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("Sign", CommonUtils.md5WithSalt(CommonUtils.mapToSortedQueryString(params), SvipNonceManager.getInstance().getNonceKey()));
                requestManager.requestHttp(url, params, type, callback, new SvipGiftListParser());

    }

    @Override
    public void searchExternal(String keyword, int pageNo, int pageSize, ResponseCallback callback) {
        String url = UrlConfig.getSoftSearchMoreUrl();

        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Keyword", keyword)
                .addParam("PageNo", String.valueOf(pageNo))
                .addParam("PageSize", String.valueOf(pageSize))
                .addParam("Imei", DevicesUtil.getDeviceIdentifier())
                .addParam("Oaid", DevicesUtil.getOaid())
                .addParam("Vaid", DevicesUtil.getVaid());
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));


        requestManager.requestHttp(url, params, "request_search_more_app", callback, new SearchAppListParser("wandoujia_source"));

    }

    @Override
    public void cancelAppointment(int appointmentId, String tokenId, ResponseCallback callback) {
        String url = UrlConfig.getCancelAppointmentUrl();
        RequestParams params = new RequestParams();

        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId)
                .addParam("AppointmentId", appointmentId);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(url, params, "request_cancel_appointment", callback, new ItemParser2());
    }

    @Override
    public void receiveCoupon(String nonce, String url, String tag, ResponseCallback callback) {
        String url2 = String.format(UrlConfig.getCouponGetUrl(), url);
        RequestParams params = new RequestParams();
        // nonce is left out when it is null or empty. url is substituted into the template
        // from getCouponGetUrl.
        if(!TextUtils.isEmpty(nonce)) {
          params.addParam("nonce", nonce);
        }
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        // The caller's tag is used as is, and CouponSeckillParser reads the reply.
        requestManager.requestHttp(url2, params, tag, callback, new CouponSeckillParser());
    }

    @Override
    public void getVipGradeInfo(int key, String identity, String tag, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.remove("NeoType");
        params.addParam("uid", AccountManager2.getInstance().getUserId())
                .addParam("access_token", AccountManager2.getInstance().getAccountId())
                .addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(UrlConfig.getVipGradeRightsUrl(), params, tag, callback, new StatusParser());
    }

    @Override
    public void requestLoginScoreGames(String tag, ResponseCallback callback) {
        RequestParams params = new RequestParams();

        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("TokenId", AccountManager2.getInstance().getTokenId());
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(UrlConfig.getLoginScoreGameListUrl(), params, tag, callback, new SoftListParser());

    }

    @Override
    public void requestAppForInstall(String packageName, ResponseCallback callback, String tag) {
        String url = UrlConfig.getSoftByPackageNameForInstallUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("PackageName", packageName);
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestCachedWithTag(url, params, tag, callback, new SingleItemParser());
    }

    @Override
    public void sendSearchFeedback(String content, String contact, int feedbackType, ResponseCallback listener) {
        String url = UrlConfig.getReceiveAppFeedbackUrl();

        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        // Nickname and FeedbackUser are added only for a verified account, and each is skipped on
        // its own when it is null or -1.
        if (AccountManager2.getInstance().isVerified()) {
            String nickname = AccountManager2.getInstance().getNickname();
            if (nickname != null) {
                params.addParam("Nickname", nickname);
            }
            int userId = AccountManager2.getInstance().getUserId();
            if (userId != -1) {
                params.addParam("FeedbackUser", userId);
            }
        }
        // SystemVersion and PhoneModel come from android.os.Build, and VersionName from the app
        // context. All of them are signed.
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Content", content)
                .addParam("Contact", contact)
                .addParam("FeedbackType", feedbackType)
                .addParam("SystemVersion", android.os.Build.VERSION.RELEASE)
                .addParam("PhoneModel", android.os.Build.MODEL)
                .addParam("VersionName", CommonUtils.getAppVersionName(AppContext.getInstance()));

        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(url, params, "request_receive_app_feedback", listener, new AppInfoParser());
    }

    @Override
    public void requestCategoryAdItems(ResponseCallback listener, AdSlot2 adSlot, int categoryId, String tag) {
        switch (adSlot) {
            case APP_PARENT_CATEGORY:
            case GAME_PARENT_CATEGORY: {
                RequestParams params = new RequestParams();
                params.addParam("SoftEvaluateEnable", "1");
                params.addParam("ActivityEnable", "1");
                params.addParam("AppointmentEnable", "1");
                params.addParam("FastAppEnable", "1");
                params.addParam("AdSpaceId", String.valueOf(adSlot.getValue()))
                        .addParam("CategoryId", String.valueOf(categoryId))
                        .addParam("Time", CommonUtils.currentTimeSeconds())
                        .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
                requestManager.requestCachedWithHeaders(UrlConfig.getAdItemListUrl(), params, tag, listener
                        , new ExhibitionHallParser(adSlot), DevicesUtil.getMemoryInfo());
                break;
            }
            // Any other slot only logs a warning. No request is made and the listener is not
            // called here.
            default:
                AppLogger.warn("only parent category ");
        }
    }

    @Override
    public void requestRecommendSofts(String tag) {
        requestRecommendSofts(tag, null);

    }

    @Override
    public void requestTopicHottest(ResponseCallback callback, int topicId, String sectionName, int pageNo, int pageSize, int installedFilterEnable, String tag) {
        Map<String, String> headers = new HashMap<>();
        headers.put("v", DevicesUtil.getVaid());
        RequestParams params = new RequestParams();
        params.addParam("TopicId", String.valueOf(topicId));
        if(!TextUtils.isEmpty(sectionName)) {
            params.addParam("TopicSectionName", sectionName);
        }
        if(InstanceProvider.getInstance().isSyncing()&& !InstanceProvider.getInstance().isHidden()) {
            params.addParam("AdRequestInfo", ModuleStarter.getAdRequestInfo())
                    .addParam("AdExtendInfo", ModuleStarter.getAdExtendInfo());
        }
        params.addParam("PageNo", String.valueOf(pageNo))
                .addParam("PageSize", String.valueOf(pageSize))
                .addParam("InstalledFilterEnable", installedFilterEnable)
                .addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestCachedWithHeaders(UrlConfig.getTopicSoftListUrl(), params, tag, callback
                , new SoftPageParser(), headers);
    }

    @Override
    public void reportDownloadState(String reports, ResponseCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("model", String.valueOf(android.os.Build.MODEL));
        String url = UrlConfig.getReportDownloadStateUrl();
        RequestParams params = new RequestParams();

        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("IMEI", DevicesUtil.getDeviceIdentifier())
                .addParam("Reports", reports);
        if (AccountManager2.getInstance().isVerified()) {
            params.addParam("TokenId", AccountManager2.getInstance().getTokenId());
        }
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.postFormWithParams(url, params, new SuccessParser(), callback, headers);
    }

    @Override
    public void requestCampaignsByType(int softId, int pageNo, int pageSize, ResponseCallback callback) {
        String url = UrlConfig.getCouponSkListUrl();
        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("SoftId", softId)
                .addParam("PageNo", pageNo)
                .addParam("PageSize", pageSize);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, "get_campaign_for_app", callback, new NestedListParser());
    }

    @Override
    public void requestSignTask(String tokenId, ResponseCallback callback) {
        String url = UrlConfig.getSignTaskUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("Time", String.valueOf(curTime))
                .addParam("TokenId", tokenId);
        if (DeviceUtils.isTvDevice() || DeviceUtils.isTabletDevice()) {
            params.addParam("NeoType", 2);
        }
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, "request_get_sign_task", callback, new SignTaskParser());
    }

    @Override
    public void requestAppBriefInfo(String tag, ResponseCallback listener) {
        String url = UrlConfig.getAppBriefInfoUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("Time", String.valueOf(curTime));
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, tag, listener, new AppBriefInfoParser());
    }

    @Override
    public void reportOther(String hijackDomainName, String packageName, String softName, String hijackPackageName, String hijackSoftName) {
        String url = UrlConfig.reportHijackInfoUrl();

        RequestParams params = new RequestParams();
        // A null or empty hijackDomainName becomes "", so HijackDomainName is always present. The
        // other fields are sent as given.
        hijackDomainName = TextUtils.isEmpty(hijackDomainName) ? "" : hijackDomainName;
        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("HijackDomainName", hijackDomainName)
                .addParam("SoftName", softName)
                .addParam("PackageName", packageName)
                .addParam("HijackSoftName", hijackSoftName)
                .addParam("HijackPackageName", hijackPackageName);
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));

        requestManager.postParams(url, params, new SuccessParser());

    }

    @Override
    public void requestBeautyList(int pageNo, int pageSize, int appType, ResponseCallback callback) {
        RequestParams params = new RequestParams();

        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("PageNo", String.valueOf(pageNo))
                .addParam("PageSize", String.valueOf(pageSize))
                .addParam("AppType", String.valueOf(appType));
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(UrlConfig.getEvaluatingListUrl(), params, "request_beauty_list", callback, new PagedListParser());
    }

    @Override
    public void requestTopicList(ResponseCallback callback, RecommendSource source, String uid, int dateFlag) {
        RequestParams params = new RequestParams();
        params.addParam("TopicType", String.valueOf(source.getValue()))
                .addParam("DateFlag", dateFlag)
                .addParam("Time", CommonUtils.currentTimeSeconds());
        params.addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(UrlConfig.getTopicByTypeUrl(), params, uid, callback, new TopicItemParser());
    }

    @Override
    public void requestInstallAgainApps(int softId, int pageNo, int pageSize, ResponseCallback callback) {
        String uri = UrlConfig.getSoftAppsUrl();
        RequestParams params = new RequestParams();

        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("SoftId", String.valueOf(softId));
        params.addParam("PageNo", String.valueOf(pageNo));
        params.addParam("PageSize", String.valueOf(pageSize));
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(uri, params, "", callback, new SearchAppListParser());
    }

    @Override
    public void requestGiftDetailByCode(String tokenId, int codeId, ResponseCallback listener) {
        String url = UrlConfig.getGiftDetailByCodeUrl();
        RequestParams params = new RequestParams();

        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId)
                .addParam("codeId", codeId);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(url, params, "request_usergift_detail", listener, new ItemParser());

    }

    @Override
    public void requestCoupons(int type, int pageNo, int pageSize, String tokenId, ResponseCallback callback) {
        String url = UrlConfig.getMyCouponUrl();
        RequestParams params = new RequestParams();
        // payTypes is the fixed list "0,1,2,3".
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId)
                .addParam("Type", type)
                .addParam("PageNo", pageNo)
                .addParam("PageSize", pageSize)
                .addParam("payTypes", "0,1,2,3");
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, "request_get_my_coupon_list", callback, new ResultListParser());
    }

    @Override
    public void requestResourceList(int payAppIdScope, String payAppIdSpecIds, int neoType, String tag, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("PayAppIdScope", payAppIdScope);
        params.addParam("PayAppIdSpecIds", payAppIdSpecIds);
        params.addParam("NeoType", neoType);
        params.addParam("CouponType", 2);
        params.addParam("Time", CommonUtils.currentTimeSeconds());
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(UrlConfig.couponJumpUrl(), params, tag, callback, new SearchAppListParser());
    }

    @Override
    public void requestRecommendGiftsByType(int pageNo, int pageSize, int giftType, ResponseCallback listener) {
        String url = UrlConfig.getRecommendGiftListUrl();

        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("PageNo", pageNo)
                .addParam("PageSize", pageSize);
        // GiftType is added here but not in requestRecommendGifts, which shares this URL and tag.
        params.addParam("GiftType", String.valueOf(giftType));
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(url, params, "request_recommend_gift", listener, new SearchAppListParser());

    }

    @Override
    public void requestRecommendUserAppsV2(JSONArray array, int pageNo, int pageSize, String tag, ResponseCallback callback) {
        String url = UrlConfig.getGuessYouLikeSoftsUrl();
        RequestParams params = new RequestParams();
        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("DeviceId", DevicesUtil.getDeviceIdentifier())
                .addParam("Oaid", DevicesUtil.getOaid())
                .addParam("PageNo", pageNo)
                .addParam("PageSize", pageSize);
        if (array != null) {
            params.addParam("PackageNames",
                    CompressUtil.compress(JSONArrayInstrumentation.toString(array)));
            params.addParam("CompressType", "2");
        }
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        AppLogger.debugFormatted("getRecommendUserAppsV2", url + ":" + params + ":" + tag + ":" + callback);

        requestManager.requestWithCache(url, params, tag, callback, new SearchAppListParser(false));

    }

    @Override
    public void submitGift(String tokenId, int giftId, String captcha, int type, ResponseCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("brand", String.valueOf(android.os.Build.BRAND));
        headers.put("model", String.valueOf(android.os.Build.MODEL));
        String url = UrlConfig.getGiftCodeUrl();
        RequestParams params = new RequestParams();

        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId)
                .addParam("giftId", giftId)
                .addParam("Captcha", captcha)
                .addParam("Type", type);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.enqueueWithHeaders(requestManager.buildRequest(url, params, "request_gift_exchage", callback
                , new GiftCouponParser())
                .setRequestTagValue("request_gift_exchage"), headers);
    }

    @Override
    public void requestAgeGrade(String ageGradeDesc, String tag, ResponseCallback listener) {

        RequestParams params = new RequestParams();

        params.addParam("AgeGradeDesc", ageGradeDesc)
                .addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(UrlConfig.getAgeGradeDetailUrl(), params, tag, listener, new AgeGradeParser());

    }

    @Override
    public void requestTopicVideos(ResponseCallback callback, int topicId, int pageNo, int pageSize, String tag) {
        RequestParams params = new RequestParams();
        params.addParam("TopicId", String.valueOf(topicId));
        if(AccountManager2.getInstance().isVerified()) {
            params.addParam("TokenId", AccountManager2.getInstance().getTokenId());
        }
        params.addParam("PageNo", String.valueOf(pageNo))
                .addParam("PageSize", String.valueOf(pageSize))
                .addParam("Time", CommonUtils.currentTimeSeconds());
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(UrlConfig.getRPKTopicAppsUrl(), params
                , tag, callback, new AppListParser());
    }

    @Override
    public void reportPrivacyInfo(String event, int oldVersion, int newVersion, String lang, String newUrl, long timestamp, String vaid, ResponseCallback callback) {
        String url = UrlConfig.getPrivacyReportUrl();
        EventParams params = new EventParams(vaid);
        params.put("event", event);
        params.put("oldVersion", String.valueOf(oldVersion));
        params.put("newVersion", String.valueOf(newVersion));
        params.put("lang", lang);
        params.put("newUrl", newUrl);
        params.put("ts", String.valueOf(timestamp));
        requestManager.privacyRequestCached(url, params.build(), "request_report_privacy_event", callback
                , new ReportPrivacyParser());
    }

    @Override
    public void deleteCollect(String tokenId, int softId, ResponseCallback callback) {
        String url = UrlConfig.removeFavoriteUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("TokenId", tokenId);
        params.addParam("SoftId", String.valueOf(softId));
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, "request_remove_fav", callback, new SuccessParser());

    }

    @Override
    public void requestWithTag(String tokenId, String uid) {
        requestAdUserInfo(tokenId,uid, null);
    }

    @Override
    public void requestCurrentComment(int softItemId, ResponseCallback callback) {
        String url = UrlConfig.getCommentUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("SoftItemId", String.valueOf(softItemId));
        String tokenId = AccountManager2.getInstance().getTokenId();
        if (!TextUtils.isEmpty(tokenId)) {
            params.addParam("TokenId", String.valueOf(tokenId));
        }
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, "request_get_current_comment", callback, new DetailParser2());
    }

    @Override
    public DownloadManager getDownloadManager() {
        return requestManager.getDownloadManager();
    }

    @Override
    public void requestHotComments(int softItemId, ResponseCallback callback) {
        String url = UrlConfig.getSoftHotCommentListUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("SoftItemId", String.valueOf(softItemId));
        String token = AccountManager2.getInstance().getTokenId();
        if (!TextUtils.isEmpty(token)) {
            params.addParam("TokenId", String.valueOf(token));
        }
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, "request_hot_comment", callback, new TopicListParser());

    }

    @Override
    public void requestResource(int resourceId, int resourceType, String key, String type, String identity2, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("ResourceId", String.valueOf(resourceId))
                .addParam("ResourceType", String.valueOf(resourceType))
                .addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("ActivityEnable", "1")
                .addParam("AppointmentEnable", "1")
                .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestCachedWithTag(UrlConfig.getMessageResourceUrl(), params, "get_resource", callback, new ResourceParser(key, type));
    }

    @Override
    public void createSvipOrder(int identifier, double url, int pageNo, String url2, String identity, double action, String createChannel,
                           int reason, String age, double note, String id, String finish, ResponseCallback listener) {
        String url3 = UrlConfig.getCreateOrderUrl();
        RequestParams params = new RequestParams();
        params.clear();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("activity_id", identifier)
                .addParam("amount", url)
                .addParam("cp_app_id", pageNo)
                .addParam("cp_order_id", url2)
                .addParam("create_channel", identity)
                .addParam("discount", action)
                .addParam("pay_channel", createChannel)
                .addParam("product_id", reason)
                .addParam("product_type", age)
                .addParam("real_amount", note)
                .addParam("nonce", id)
                .addParam("Sign", CommonUtils.md5WithSalt(CommonUtils.mapToSortedQueryString(params), SvipNonceManager.getInstance().getNonceKey()));
        requestManager.requestHttp(url3, params, finish, listener, new SvipOrderParser());

    }

    @Override
    public void requestBlackList(int pageNo, int pageSize, ResponseCallback listener) {
        String url = UrlConfig.getBlackListUrl();

        RequestParams params = new RequestParams();
        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("PageNo", pageNo)
                .addParam("PageSize", pageSize);
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));

        requestManager.enqueueBuilt(requestManager.buildRequest(url, params, "request_get_black_list", listener
                , new BlacklistParser())
                .setCachePolicy(BaseRequest.CachePolicy.CACHE)
                .setTimeoutMs(86400000));
    }

    @Override
    public void getCommentList(int softItemId, int pageNo, int pageSize, ResponseCallback callback) {
        String url = UrlConfig.getSoftCommentListUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;

        params.addParam("SoftItemId", String.valueOf(softItemId));
        params.addParam("PageNo", String.valueOf(pageNo));
        params.addParam("PageSize", String.valueOf(pageSize));
        String tokenId = AccountManager2.getInstance().getTokenId();
        if (!TextUtils.isEmpty(tokenId)) {
            params.addParam("TokenId", String.valueOf(tokenId));
        }
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(url, params, "request_normal_comment", callback, new ItemSetParser());
    }

    @Override
    public void requestAppBanners(int scene, String tag, ResponseCallback listener) {
        String url = UrlConfig.getBannerListUrl();

        RequestParams params = new RequestParams();
        params.addParam("scene", scene);
        params.addParam("OsVersion", android.os.Build.VERSION.RELEASE);
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(url, params, tag, listener, new TencentBannerParser());
    }

    @Override
    public void reportUninstall(String reports, ResponseCallback callback) {
        String url = UrlConfig.getReportUninstallUrl();
        RequestParams params = new RequestParams();

        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("IMEI", DevicesUtil.getDeviceIdentifier())
                .addParam("Reports", reports);
        if (AccountManager2.getInstance().isVerified()) {
            params.addParam("TokenId", AccountManager2.getInstance().getTokenId());
        }
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.postFormWithParams(url, params, new SuccessParser(), callback, null);

    }

    @Override
    public void requestSameDeveloperApps(int softId,int developerId,int pageNo, int pageSize, ResponseCallback listener) {
        String url = UrlConfig.getDeveloperSoftListUrl();

        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;

        params.addParam("SoftId", String.valueOf(softId));
        params.addParam("DeveloperId", String.valueOf(developerId));
        params.addParam("PageNo", String.valueOf(pageNo));
        params.addParam("PageSize", String.valueOf(pageSize));
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestWithCache(url, params, "request_developer_softlist", listener, new SearchAppListParser());
    }

    @Override
    public void requestCampaignApps(int activityId, int pageNo, int pageSize, ResponseCallback callback) {
        String url = UrlConfig.getActivitySoftListUrl();
        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("ActivityId", activityId)
                .addParam("PageNo", pageNo)
                .addParam("PageSize", pageSize);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, "get_app_for_campaign", callback, new SearchAppListParser());
    }

    @Override
    public void requestRecommendTopics(int scene, int pageNo, String tag, ResponseCallback callback) {
        String url = UrlConfig.getGameListUrl();
        RequestParams params = new RequestParams();
        params.addParam("scene", scene);
        params.addParam("PageNo", pageNo);
        params.addParam("OsVersion", android.os.Build.VERSION.RELEASE);
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(url, params, tag, callback, new TencentGameParser());
    }

    @Override
    public void reportInstall(String reports, ResponseCallback callback) {
        Map<String, String> headers = new HashMap<>();
        String url = UrlConfig.getReportInstallUrl();
        RequestParams params = new RequestParams();

        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("IMEI", DevicesUtil.getDeviceIdentifier())
                .addParam("Reports", reports);
        if (AccountManager2.getInstance().isVerified()) {
            params.addParam("TokenId", AccountManager2.getInstance().getTokenId());
        }
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.postFormWithParams(url, params, new SuccessParser(), callback, headers);
    }

    @Override
    public void requestAdItemPage(ResponseCallback listener, AdSlot2 adSlot, int pageNo, int pageSize, String tag) {
        Map<String, String> headers = new HashMap<>();
        headers.putAll(DevicesUtil.getMemoryInfo());
        headers.put("v", DevicesUtil.getVaid());
        // Only these eleven slots build a paged request: eight ad popup slots and three recommend
        // lists.
        switch (adSlot) {
            case GAME_RECOMMEND_AD_POPUP:
            case GAME_RANK_AD_POPUP:
            case GAME_CATEGOAY_AD_POPUP:
            case GAME_USER_CENTER_AD_POPUP:
            case GAME_NEW_AD_POPUP:
            case GAME_TOPIC_AD_POPUP:
            case GAME_WEALFARE_AD_POPUP:
            case GAME_APPOINTMENT_AD_POPUP:
            case FIND_RECOMMEND_LIST:
            case APP_RECOMMEND_LIST:
            case GAME_RECOMMEND_LIST: {
                RequestParams params = new RequestParams();
                params.addParam("SoftEvaluateEnable", "1");
                params.addParam("ActivityEnable", "1");
                params.addParam("AppointmentEnable", "1");
                params.addParam("ResourceAttachEnable", "1");
                params.addParam("AdPositionEnable", "1");
                params.addParam("FastAppEnable", "1");
                // Ad info depends only on isHidden here. TokenId is sent only for a verified
                // account.
                if(!InstanceProvider.getInstance().isHidden()) {
                    params.addParam("AdRequestInfo", ModuleStarter.getAdRequestInfo());
                    params.addParam("AdExtendInfo", ModuleStarter.getAdExtendInfo());
                }
                if(AccountManager2.getInstance().isVerified()){
                    params.addParam("TokenId", AccountManager2.getInstance().getTokenId());
                }
                params.addParam("AdType", buildAdTypeCode())
                        .addParam("AdSpaceId", String.valueOf(adSlot.getValue()))
                        .addParam("PageNo", String.valueOf(pageNo))
                        .addParam("PageSize", String.valueOf(pageSize))
                        .addParam("Time", CommonUtils.currentTimeSeconds())
                        .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
                requestManager.requestHttpWithHeaders(UrlConfig.getAdItemListV2Url(), params, tag, listener
                        , new ExhibitionHallParser(adSlot), headers);
                break;
            }
            // Any other slot logs a warning and returns without calling the listener.
            // requestExhibitionList inherits this behaviour.
            default:
                AppLogger.warn("only list can load page");
        }
    }

    @Override
    public void requestAppReviews(ResponseCallback callback, AdSlot2 adSlot, String tag) {
        loadAdPage(false, callback, adSlot, tag);
    }

    @Override
    public void requestCollectList(String tokenId, ResponseCallback listener) {
        RequestParams params = new RequestParams();

        params.addParam("TokenId", tokenId)
                .addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("PageNo", "1")
                .addParam("PageSize", String.valueOf(Integer.MAX_VALUE));
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));

        requestManager.enqueueBuilt(requestManager.buildRequest(UrlConfig.getFavoriteListUrl(), params, "request_get_fav", listener
                , new SearchAppListParser())
                .setRequestTagValue("request_get_fav")
                .setCachePolicy(BaseRequest.CachePolicy.HTTP));
    }

    @Override
    public void requestAppointmentDetail(int appointmentId, String tokenId, ResponseCallback listener) {
        String url = UrlConfig.getAppointmentByIdUrl();

        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId)
                .addParam("Id", appointmentId);
        params.addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(url, params, "request_get_appointment_byid", listener, new ModelParser());
    }

    @Override
    public void requestOnlineGiftDetail(String tokenId, int giftId, ResponseCallback listener) {
        String url = UrlConfig.getGiftDetailUrl();

        RequestParams params = new RequestParams();

        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId)
                .addParam("GiftId", giftId);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(url, params, "request_online_gift_detail", listener, new ItemParser());
    }

    @Override
    public void reportApp(int softItemId, List<Integer> reasonTypes, String reason, ResponseCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("brand", String.valueOf(android.os.Build.BRAND));
        headers.put("model", String.valueOf(android.os.Build.MODEL));
        String url = UrlConfig.reportSoftUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("SoftItemId", String.valueOf(softItemId));
        // An empty reasonTypes sends an empty ReasonType list. A null one throws
        // NullPointerException in this loop.
        List<String> list = new ArrayList<>();
        for (Integer value : reasonTypes) {
            list.add(String.valueOf(value));
        }
        String token = AccountManager2.getInstance().getTokenId();
        if (!TextUtils.isEmpty(token)) {
            params.addParam("TokenId", token);
        }
        params.addParam("ReasonType", list);
        // String.valueOf makes a null reason the text "null" before emoji escaping. The escaped
        // text is what gets signed.
        params.addParam("Reason", EmojiUtil.escapeEmoji(String.valueOf(reason)));
        params.addParam("Time", String.valueOf(curTime));
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttpWithHeaders(url, params, "request_report_soft", callback, new SuccessParser(), headers);
    }

    @Override
    public void reportNorlaRen(int sceneId, int sourceScene, int locationId, int event, String idList, int status, int type, ResponseCallback callback) {
        String url = UrlConfig.getAreaDataUrl();
        RequestParams params = new RequestParams();
        params.addParam("sceneId", sceneId);
        params.addParam("sourceScene", sourceScene);
        params.addParam("locationId", locationId);
        params.addParam("event", event);
        Date date = new Date();
        // SimpleDateFormat without a time zone uses the device default, so eventTime is local
        // wall-clock time while Time is epoch seconds.
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sim.format(date);
        params.addParam("eventTime", time);
        params.addParam("idList", idList);
        params.addParam("status", status);
        params.addParam("type", type);
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(url, params, "request_tencent_zone_report", callback, new TencentGameParser());
    }

    @Override
    public void querySvipCardList(String version, String identifier, ResponseCallback listener) {
        String url = UrlConfig.getSvipQueryListUrl();
        RequestParams params = new RequestParams();
        params.clear();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("nonce", String.valueOf(version))
                .addParam("Sign", CommonUtils.md5WithSalt(
                CommonUtils.mapToSortedQueryString(params), SvipNonceManager.getInstance().getNonceKey()));
        requestManager.requestHttp(url, params, identifier, listener, new SvipCardListParser());
    }

    @Override
    public void requestGiftList(String tokenId, int type, String tag, ResponseCallback listener) {
        String url = UrlConfig.getCaptchaUrl();
        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId)
                .addParam("Type", type);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.enqueueBuilt(requestManager.buildRequest(url, params, tag, listener
                , new VerificationCodeParser())
                .setRequestTagValue(tag));
    }

    @Override
    public void queryDetailById(int version, String vaid, ResponseCallback listener) {
        String url = UrlConfig.getPrivacyDataUrl();
        EventParams params = new EventParams(vaid);
        params.put("version", String.valueOf(version));
        requestManager.privacyRequestCached(url, params.build(), "request_get_last_privacy_info", listener
                , new PrivacyInfoParser());
    }

    @Override
    public void requestHotWords(ResponseCallback callback) {
        String url = UrlConfig.getTopKeywordListUrl();

        RequestParams params = new RequestParams();

        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000));
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(url, params, "request_hot_word_v4", callback, new AppGameParser());

    }

    @Override
    public void queryByFilter(ResponseCallback callback, int topicId, String sectionNames, int pageNo, int pageSize, String tag) {
        Map<String, String> headers = new HashMap<>();
        headers.put("v", DevicesUtil.getVaid());
        RequestParams params = new RequestParams();
        params.addParam("TopicId", String.valueOf(topicId));
        if(!TextUtils.isEmpty(sectionNames)) {
            params.addParam("TopicSectionNames", sectionNames);
        }
        if(InstanceProvider.getInstance().isSyncing()&& !InstanceProvider.getInstance().isHidden()) {
            params.addParam("AdRequestInfo", ModuleStarter.getAdRequestInfo())
                    .addParam("AdExtendInfo", ModuleStarter.getAdExtendInfo());
        }
        params.addParam("PageNo", String.valueOf(pageNo))
                .addParam("PageSize", String.valueOf(pageSize))
                .addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestCachedWithHeaders(UrlConfig.getTopicSectionsSoftListUrl(), params, tag, callback
                , new AppMapParser(sectionNames), headers);
    }

    @Override
    public void reportDownloadAction(String reports, ResponseCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("model", String.valueOf(android.os.Build.MODEL));
        String url = UrlConfig.getReportDownloadActionUrl();
        RequestParams params = new RequestParams();

        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("IMEI", DevicesUtil.getDeviceIdentifier())
                .addParam("Reports", reports);
        if (AccountManager2.getInstance().isVerified()) {
            params.addParam("TokenId", AccountManager2.getInstance().getTokenId());
        }
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.postFormWithParams(url, params, new SuccessParser(), callback, headers);
    }

    @Override
    public void requestGiftRanking(String tokenId, int softId, int pageNo, int pageSize, int softDetailFlag, boolean isGame, ResponseCallback callback) {
        String url = UrlConfig.getGiftListUrl();

        RequestParams params = new RequestParams();

        long curTime = System.currentTimeMillis() / 1000;
        if (isGame) {
            params.addParam("GiftType", 2);
        }
        params.addParam("Time", String.valueOf(curTime))
                .addParam("TokenId", tokenId)
                .addParam("SoftId", softId)
                .addParam("PageNo", pageNo)
                .addParam("PageSize", pageSize)
                .addParam("SoftDetailFlag", softDetailFlag);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(url, params, "request_gift_list_for_package", callback, new ThemeListParser());
    }

    @Override
    public void requestMallUrl(String tokenId, ResponseCallback listener) {
        String url = UrlConfig.getMallUrl();
        RequestParams params = new RequestParams();

        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(url, params, "request_get_mall_url", listener, new MallParser());
    }

    @Override
    public void getAppointmentListByType(int type, int pageNo, final int pageSize, String tokenId, ResponseCallback callback) {
        String url = UrlConfig.getMyAppointmentListUrl();

        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId)
                .addParam("Type", type)
                .addParam("PageNo", pageNo)
                .addParam("PageSize", pageSize);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(url, params, "request_get_my_appointment_list", callback, new ModelListParser());
    }

    @Override
    public void submitAppointment(int appointmentId, String tokenId, ResponseCallback callback) {
        String url = UrlConfig.reportAppointmentUrl();

        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId)
                .addParam("AppointmentId", appointmentId)
                .addParam("IMEI", DevicesUtil.getDeviceIdentifier())
                .addParam("VAID", DevicesUtil.getVaid());
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, "request_report_appointment", callback, new ItemParser2());

    }

    @Override
    public void requestTopicAppointments(ResponseCallback listener, int topicId, int pageNo, int pageSize, String tag) {
        RequestParams params = new RequestParams();
        params.addParam("TopicId", String.valueOf(topicId));
        if(AccountManager2.getInstance().isVerified()) {
            params.addParam("TokenId", AccountManager2.getInstance().getTokenId());
        }
        params.addParam("PageNo", String.valueOf(pageNo))
                .addParam("PageSize", String.valueOf(pageSize))
                .addParam("Time", CommonUtils.currentTimeSeconds());
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(UrlConfig.getTopicAppointmentListUrl(), params, tag, listener, new ModelListParser());
    }

    @Override
    public void requestUserApps(JSONArray array, ResponseCallback listener, boolean isMobileNetwork) {
        RequestParams params = new RequestParams();
        params.addParam("Time", CommonUtils.currentTimeSeconds());
        // Softs carries the JSON text of the array and is part of the signed string.
        params.addParam("Softs", array instanceof JSONArray ? JSONArrayInstrumentation.toString(array) : array.toString());
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));

        // On a mobile network the request uses CACHE_HTTP. Otherwise no cache policy is set here,
        // so buildRequest's default applies. The tag is the same in both branches.
        if (isMobileNetwork) {
            requestManager.enqueueBuilt(requestManager.buildRequest(UrlConfig.getCanUpdateSoftListUrl(), params, "request_update_app_list", listener
                    , new UpgradeListParser())
                    .setCachePolicy(BaseRequest.CachePolicy.CACHE_HTTP)
                    .setRequestTagValue("request_update_app_list"));
        } else {
            requestManager.enqueueBuilt(requestManager.buildRequest(UrlConfig.getCanUpdateSoftListUrl(), params, "request_update_app_list", listener
                    , new UpgradeListParser())
                    .setRequestTagValue("request_update_app_list"));
        }
    }

    @Override
    public void requestLabelApps(String keyword, int pageNo, int pageSize, ResponseCallback listener) {
        String url = UrlConfig.getTagSoftListUrl();
        RequestParams params = new RequestParams();

        long curTime = System.currentTimeMillis() / 1000;

        params.addParam("Keyword", keyword);
        params.addParam("PageNo", String.valueOf(pageNo));
        params.addParam("PageSize", String.valueOf(pageSize));
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(url, params, "request_tag_search_soft", listener, new SearchAppListParser());

    }

    @Override
    public void sendSetting(int neoType, boolean enabled, String tag, ResponseCallback listener) {
        RequestParams params = new RequestParams();
        params.addParam("Imei", DevicesUtil.getDeviceIdentifier());
        // The flag is inverted: enabled true sends Status 0 and enabled false sends 1, the reverse
        // of updateSetting.
        params.addParam("Status", !enabled ? 1 : 0);
        params.addParam("NeoType", neoType);
        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));
        // A null parser is passed, so any reply is left to requestWithCache without a parser from
        // this class.
        requestManager.requestWithCache(UrlConfig.getPushNotifyUrl(), params, tag, listener, null);
    }

    @Override
    public void getScoreRecord(String tokenId, ResponseCallback callback) {
        String url = UrlConfig.getUserSignUrl();
        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.enqueueBuilt(requestManager.buildRequest(url, params, "request_get_user_sign", callback
                , new DetailParser())
                .setRequestTagValue("request_get_user_sign")
                .setCachePolicy(BaseRequest.CachePolicy.HTTP));
    }

    @Override
    public void requestGiftExchange(String tokenId, int giftId, ResponseCallback listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("brand", String.valueOf(android.os.Build.BRAND));
        headers.put("model", String.valueOf(android.os.Build.MODEL));
        String url = UrlConfig.getGiftCodeUrl();
        RequestParams params = new RequestParams();

        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId)
                .addParam("giftId", giftId);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));


        requestManager.enqueueWithHeaders(requestManager.buildRequest(url, params, "request_gift_exchage", listener
                , new GiftCouponParser())
                .setRequestTagValue("request_gift_exchage"), headers);
    }

    @Override
    public void requestDownloadInfo(String tokenId, ResponseCallback listener) {
        String url = UrlConfig.getDownloadInfoUrl();
        RequestParams params = new RequestParams();

        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, "request_get_download_info", listener, new SoftListParser2());
    }

    @Override
    public void searchStore(String keyword, int pageNo, int pageSize, ResponseCallback listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("v", DevicesUtil.getVaid());
        String url = UrlConfig.getSoftSearchListUrl();
        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("Keyword", keyword)
                .addParam("PageNo", String.valueOf(pageNo))
                .addParam("PageSize", String.valueOf(pageSize));
        params.addParam("Imei", DevicesUtil.getDeviceIdentifier());
        params.addParam("Oaid", DevicesUtil.getOaid());
        params.addParam("Vaid", DevicesUtil.getVaid());
        if(InstanceProvider.getInstance().isSyncing()&& !InstanceProvider.getInstance().isHidden()) {
            params.addParam("AdRequestInfo", ModuleStarter.getAdRequestInfo())
                    .addParam("AdExtendInfo", ModuleStarter.getAdExtendInfo());
        }
        // Rank ids are sent only when the held key equals this keyword. Example: ids [5, 9] give
        // SoftIds [{"softId":5},{"softId":9}].
        if(RankDataHolder.hasData() && RankDataHolder.getKey().equals(keyword)) {
            JSONArray array = new JSONArray();
            try {
                for (Integer id: RankDataHolder.getIds()) {
                    JSONObject object = new JSONObject();
                    object.put("softId", id);
                    array.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(JSONArrayInstrumentation.toString(array))) {
                params.addParam("SoftIds", JSONArrayInstrumentation.toString(array));
            }
        }
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttpWithHeaders(url, params, "request_search_app", listener, new SearchParser(keyword), headers);
    }

    @Override
    public void requestCouponCode(String nonce, String uid, String tag, ResponseCallback callback) {
        // uid is substituted into the template from getCouponRemindUrl. nonce is left out when it
        // is null or empty.
        String url = String.format(UrlConfig.getCouponRemindUrl(), uid);
        RequestParams params = new RequestParams();
        if(!TextUtils.isEmpty(nonce)) {
          params.addParam("nonce", nonce);
        }
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        // CouponParser reads this reply, not the CouponParser2 used by the coupon list calls.
        requestManager.requestHttp(url, params, tag, callback, new CouponParser());
    }

    @Override
    public void requestPreference(ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.enqueueBuilt(requestManager.buildRequest(UrlConfig.getPreferenceUrl(), params, "", callback
                , new ConfigParser())
                .setRequestTagValue("request_get_system_preference")
                .setCachePolicy(BaseRequest.CachePolicy.CACHE));
    }

    @Override
    public void requestUnicodeNonce(String url, String identifier, String pageNo, ResponseCallback listener) {
        String url2 = UrlConfig.getComeOnByCodeUrl();
        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("UniqueCode", String.valueOf(identifier))
                .addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));
        params.addParam("xid", url);
        requestManager.requestHttp(url2, params, pageNo, listener, new NonceParser());
    }

    @Override
    public void requestRelevantApps(int softId, int pageNo, int pageSize, ResponseCallback listener) {
        String url = UrlConfig.getSoftRecSoftListsUrl();

        RequestParams params = new RequestParams();

        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("SoftId", String.valueOf(softId));
        params.addParam("PageNo", String.valueOf(pageNo));
        params.addParam("PageSize", String.valueOf(pageSize));
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        AppLogger.debugFormatted("getRecommendSoftList", url + ":" + softId + ":" + pageNo + ":" + pageSize + ":" + listener);

        requestManager.requestWithCache(url, params, "request_recommend_softlist", listener, new SearchAppListParser());

    }

    @Override
    public void search(String keyword, ResponseCallback listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("v", DevicesUtil.getVaid());
        RequestParams params = new RequestParams();
        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Keyword", keyword)
                .addParam("Imei", DevicesUtil.getDeviceIdentifier());
        params.addParam("Oaid", DevicesUtil.getOaid());
        params.addParam("Vaid", DevicesUtil.getVaid());
        if(InstanceProvider.getInstance().isSyncing()) {
            params.addParam("AdRequestInfo", ModuleStarter.getAdRequestInfo())
                    .addParam("AdExtendInfo", ModuleStarter.getAdExtendInfo());
        }

        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));

        String url = UrlConfig.getSimilarKeywordListUrl();
        requestManager.requestWithCacheAndHeaders(url, params, "request_assosiation_search_app", listener
                , new KeywordSearchParser(keyword), BaseRequest.CachePolicy.HTTP, headers);
    }

    @Override
    public void requestGameCards(int scene, String tag, ResponseCallback callback) {
        String url = UrlConfig.getGameListUrl();
        RequestParams params = new RequestParams();
        params.addParam("scene", scene);
        params.addParam("OsVersion", android.os.Build.VERSION.RELEASE);
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(url, params, tag, callback, new TencentGameParser());
    }

    @Override
    public void getWelfareNumber(String tokenId) {
        RequestParams params = new RequestParams();
        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("TokenId", tokenId)
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(UrlConfig.getWelfareNumberUrl(), params, "request_get_welfare_number", null, new ResultParser());
    }

    @Override
    public void addCollect(String tokenId, List<Integer> softIds, ResponseCallback listener) {
        String url = UrlConfig.getPutIntoFavoriteUrl();

        RequestParams params = new RequestParams();

        long curTime = System.currentTimeMillis() / 1000;
        // For a list such as ArrayList, [3, 7] becomes the text "[3, 7]", which is what gets
        // signed.
        params.addParam("SoftIdArray", softIds.toString());
        params.addParam("TokenId", tokenId);
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(url, params, "request_in_fav", listener, new SuccessParser());

    }

    @Override
    public void queryVerify(String token, String inputs, ResponseCallback listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put("devVersion", String.valueOf(android.os.Build.VERSION.SDK_INT));
        RequestParams params = new RequestParams();

        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Token", String.valueOf(token))
                .addParam("Inputs", String.valueOf(inputs))
                .addParam("IsGetOpenId", 1);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.enqueueWithHeaders(requestManager.buildRequest(UrlConfig.checkLoginByTokenUrl(), params, "request_check_login", listener
                , new GiftParser())
                .setPriority(Request.Priority.IMMEDIATE)
                .setCachePolicy(BaseRequest.CachePolicy.HTTP), headers);


    }

    @Override
    public void queryDefaultSvipCard(String url, String url2, String identifier, String url3, ResponseCallback listener) {
        String url4 = UrlConfig.getSvipQueryOneUrl();

        RequestParams params = new RequestParams();
        params.clear();
        long curTime = System.currentTimeMillis() / 1000;
        // A non-empty url adds svip and signs with plain md5Sign. Otherwise svip is left out and
        // the signature is salted with the nonce key. url3 is the tag in both cases.
        if (!TextUtils.isEmpty(url)) {
            params.addParam("Time", String.valueOf(curTime))
                    .addParam("svip", url)
                    .addParam("voucher", url2)
                    .addParam("nonce", identifier)
                    .addParam("Sign", CommonUtils.md5Sign(
                            CommonUtils.mapToSortedQueryString(params)));

        } else {
            params.addParam("Time", String.valueOf(curTime))
                    .addParam("voucher", url2)
                    .addParam("nonce", identifier)
                    .addParam("Sign", CommonUtils.md5WithSalt(CommonUtils.mapToSortedQueryString(params), SvipNonceManager.getInstance().getNonceKey()));
        }
        requestManager.requestHttp(url4, params, url3, listener, new SvipCardParser());

    }

    @Override
    public void queryNonce(String url, String identifier, String pageNo, ResponseCallback callback) {
        String url2 = UrlConfig.getComeOnByCodeOrderUrl();
        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("UniqueCode", String.valueOf(identifier))
                .addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));
        params.addParam("xid", url);
        requestManager.requestHttp(url2, params, pageNo, callback, new SvipNonceParser());

    }

    @Override
    public void requestAppVersions(ResponseCallback listener, AdSlot2 adSlot,  String tag) {
        loadAdPage(true, listener, adSlot, tag);
    }

    @Override
    public void requestAppFullDetails(int softItemId, ResponseCallback listener, String tag) {
        String url = UrlConfig.getSoftItemFullDetailsUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("SoftItemId", String.valueOf(softItemId));
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(url, params, tag, listener, new SingleItemParser());
    }

    @Override
    public void uploadFeedbackImage(String file, int appFeedbackId, ResponseCallback listener) {
        String url = UrlConfig.getReceiveAppFeedbackFileUrl();
        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("AppFeedbackId", String.valueOf(appFeedbackId))
                .addParam("Sign", CommonUtils.md5Sign(
                        CommonUtils.mapToSortedQueryString(params)));
        // The feedback file goes in a separate params object, so it is not part of Sign. A null
        // file is sent as the text "null".
        RequestParams requestParams = new RequestParams();
        requestParams.addParam("File", String.valueOf(file));
        requestManager.requestWithQuery(url, params, requestParams, "request_receive_app_feedback_file", listener, new SuccessParser());
    }

    @Override
    public void requestCategoryApps(ResponseCallback listener, int parentId, int categoryId, int sortType, int pageNo, int pageSize, String tag) {
        RequestParams params = new RequestParams();
        // A parentId of -1 means there is no parent. categoryId then becomes ParentCategoryId
        // alone. Otherwise parentId is the parent and categoryId the CategoryId.
        if (parentId == -1) {
            params.addParam("ParentCategoryId", String.valueOf(categoryId));
        } else {
            params.addParam("ParentCategoryId", String.valueOf(parentId)).addParam("CategoryId", String.valueOf(categoryId));
        }
        // A sortType of -1 leaves SortType out, so the server's default order applies to the
        // request.
        if (sortType != -1) {
            params.addParam("SortType", String.valueOf(sortType));
        }
        params.addParam("PageNo", String.valueOf(pageNo))
                .addParam("PageSize", String.valueOf(pageSize))
                .addParam("Time", CommonUtils.currentTimeSeconds());
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        // requestListApps reaches here with parentId -1, sortType -1 and an empty tag.
        requestManager.requestWithCache(UrlConfig.getCategorySoftListUrl(), params, tag, listener, new SearchAppListParser());
    }

    @Override
    public void submitComment(int softItemId, int versionCode, String versionName, int stars, String content, ResponseCallback callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("brand", String.valueOf(android.os.Build.BRAND));
        headers.put("model", String.valueOf(android.os.Build.MODEL));
        String url = UrlConfig.getCommentSoftUrl();
        RequestParams params = new RequestParams();

        long curTime = System.currentTimeMillis() / 1000;
        // content is sent after emoji escaping. TokenId is added only when the account has a
        // non-empty token.
        params.addParam("SoftItemId", String.valueOf(softItemId));
        params.addParam("Stars", String.valueOf(stars));
        params.addParam("VersionCode", String.valueOf(versionCode));
        params.addParam("VersionName", versionName);
        params.addParam("Content", EmojiUtil.escapeEmoji(content));
        String tokenId = AccountManager2.getInstance().getTokenId();
        if (!TextUtils.isEmpty(tokenId)) {
            params.addParam("TokenId", String.valueOf(tokenId));
        }
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttpWithHeaders(url, params, "request_comment_soft", callback, new DetailParser2(), headers);
    }

    @Override
    public void requestTopicPage(ResponseCallback callback, int pageNo, int pageSize) {
        RequestParams params = new RequestParams();
        params.addParam("PageNo", String.valueOf(pageNo))
                .addParam("PageSize", String.valueOf(pageSize))
                .addParam("Time", CommonUtils.currentTimeSeconds());
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(UrlConfig.getTopicListV2Url(), params, "", callback, new TopicPageParser());

    }

    @Override
    public void requestTopicRanking(ResponseCallback callback, final int topicId, String sectionName, int pageNo, int pageSize, int installedFilterEnable, String tag) {
        Map<String, String> headers = new HashMap<>();
        headers.put("v", DevicesUtil.getVaid());
        RequestParams params = new RequestParams();
        params.addParam("TopicId", String.valueOf(topicId));
        if(!TextUtils.isEmpty(sectionName)) {
            params.addParam("TopicSectionName", sectionName);
        }
        if(InstanceProvider.getInstance().isSyncing()&& !InstanceProvider.getInstance().isHidden()) {
            params.addParam("AdRequestInfo", ModuleStarter.getAdRequestInfo())
                    .addParam("AdExtendInfo", ModuleStarter.getAdExtendInfo());
        }
        params.addParam("PageNo", String.valueOf(pageNo))
                .addParam("PageSize", String.valueOf(pageSize))
                .addParam("InstalledFilterEnable", installedFilterEnable)
                .addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        // It is enqueued with CachePolicy.CACHE, unlike the other topic list calls.
        requestManager.enqueueWithHeaders(requestManager.buildRequest(UrlConfig.getTopicSoftListUrl(), params, tag, callback
                , new SoftPageParser())
                .setCachePolicy(BaseRequest.CachePolicy.CACHE), headers);
    }

    @Override
    public void requestUserLabels(ResponseCallback listener) {
        String url = UrlConfig.getUserPortraitsUrl();

        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("Imei", DevicesUtil.getDeviceIdentifier())
                .addParam("Oaid", DevicesUtil.getOaid());
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(url, params, "request_get_user_recommend_labels", listener, new RecommendUserLabelsParser());
    }

    @Override
    public void requestCouponApps(String nonce, String tag, ResponseCallback callback) {
        String url = UrlConfig.getCouponListUrl();
        RequestParams params = new RequestParams();
        // nonce is left out when it is null or empty.
        if(!TextUtils.isEmpty(nonce)) {
          params.addParam("nonce", nonce);
        }
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, tag, callback, new CouponParser2());
    }

    @Override
    public void requestBatchApps(JSONArray array, ResponseCallback callback, int topicId, String sectionName, int pageNo, int pageSize, String tag) {
        Map<String, String> headers = new HashMap<>();
        headers.put("v", DevicesUtil.getVaid());
        RequestParams params = new RequestParams();
        params.addParam("TopicId", String.valueOf(topicId));
        if(!TextUtils.isEmpty(sectionName)) {
            params.addParam("TopicSectionName", sectionName);
        }
        if(InstanceProvider.getInstance().isSyncing()&& !InstanceProvider.getInstance().isHidden()) {
            params.addParam("AdRequestInfo", ModuleStarter.getAdRequestInfo())
                    .addParam("AdExtendInfo", ModuleStarter.getAdExtendInfo());
        }
        // RelatedGame 1 is always sent here and is part of the signed set.
        params.addParam("RelatedGame",  1);
        if (array != null) {
            params.addParam("PackageNames",
                    CompressUtil.compress(JSONArrayInstrumentation.toString(array)));
            params.addParam("CompressType", "2");

        }
        params.addParam("PageNo", String.valueOf(pageNo))
                .addParam("PageSize", String.valueOf(pageSize))
                .addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestCachedWithHeaders(UrlConfig.getTopicSoftListUrl(), params, tag, callback
                , new SoftPageParser(), headers);
    }

    @Override
    public void requestRecommendGifts(int pageNo, int pageSize, ResponseCallback listener) {
        String url = UrlConfig.getRecommendGiftListUrl();

        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("PageNo", pageNo)
                .addParam("PageSize", pageSize);
        params.addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestHttp(url, params, "request_recommend_gift", listener, new SearchAppListParser());
    }

    @Override
    public void getAppointmentList(int pageNo, int pageSize, String tokenId, ResponseCallback listener) {
        String url = UrlConfig.getAppointmentListUrl();

        RequestParams params = new RequestParams();
        params.addParam("Time", String.valueOf(System.currentTimeMillis() / 1000))
                .addParam("TokenId", tokenId)
                .addParam("PageNo", pageNo)
                .addParam("PageSize", pageSize);
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(url, params, "request_get_appointment_list", listener, new ModelListParser());
    }

    @Override
    public void searchRelatedWords(int size, String keyword, ResponseCallback callback) {
        String url = UrlConfig.getRelatedWordListUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;
        params.addParam("Size", String.valueOf(size));
        params.addParam("Keyword", keyword);
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));

        requestManager.requestWithCache(url, params, "request_get_related_word_url", callback, new EntryListParser());

    }

    @Override
    public void requestBeautyDetail(int evaluatingId, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("SoftEvaluatingId", String.valueOf(evaluatingId));

        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCache(UrlConfig.getEvaluatingUrl(), params, "request_beauty_detail", callback, new ModelParser2());

    }

    @Override
    public void requestCategories(ResponseCallback callback, ResourceType2 belongType, String tag) {
        RequestParams params = new RequestParams();
        params.addParam("BelongType", String.valueOf(belongType.getValue()))
                .addParam("Time", CommonUtils.currentTimeSeconds());
        params.addParam("Sign", CommonUtils.md5Sign(CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestWithCachePolicy(UrlConfig.getCategoryUrl(), params, tag, callback, new ItemListParser(), BaseRequest.CachePolicy.HTTP_CACHE);
    }

    @Override
    public void requestDownloadUrl(int softItemId, int currentVersion, String checkSum, int downloadType, int pos, int shortUrlEnable, ResponseCallback callback, String tag) {
        String url = UrlConfig.getDownloadUrl();
        RequestParams params = new RequestParams();
        long curTime = System.currentTimeMillis() / 1000;

        params.addParam("SoftItemId", String.valueOf(softItemId));
        // CurrentVersion and CheckSum are sent together, and only when checkSum is non-empty.
        if (!TextUtils.isEmpty(checkSum)) {
            params.addParam("CurrentVersion", String.valueOf(currentVersion));
            params.addParam("CheckSum", String.valueOf(checkSum));
        }
        params.addParam("ShortUrlEnable", String.valueOf(shortUrlEnable));
        // Any value other than 1 adds both flags as "0". For example, 0 sends them, while 1 leaves
        // them out.
        if(shortUrlEnable!= 1){
            params.addParam("NeedBuildRedirectUrl",  String.valueOf(0));
            params.addParam("NeedCheckSoftDiff",  String.valueOf(0));
        }
        params.addParam("Imei", DevicesUtil.getDeviceIdentifier());
        params.addParam("Oaid", DevicesUtil.getOaid());
        params.addParam("DownloadType", String.valueOf(downloadType));
        params.addParam("Pos", String.valueOf(pos));
        params.addParam("Time", String.valueOf(curTime))
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        // The tag string is used both as the request tag and as the request tag value. The
        // request is queued with IMMEDIATE priority.
        requestManager.enqueueBuilt(requestManager.buildRequest(url, params, tag, callback
                , new DownloadUrlParser())
                .setPriority(Request.Priority.IMMEDIATE)
                .setRequestTagValue(tag));
    }

    @Override
    public void requestCommonConfig(String fields, String tag, ResponseCallback listener) {
        RequestParams params = new RequestParams();
        params.addParam("Fields", fields)
                .addParam("Time", CommonUtils.currentTimeSeconds())
                .addParam("Sign", CommonUtils.md5Sign(
                CommonUtils.mapToSortedQueryString(params)));
        requestManager.requestHttp(UrlConfig.getCommonConfigUrl(), params, tag, listener, new RawJsonParser());
    }

    /**
     * Uploads favorite ids the same way addCollect adds one.
     */
    public void uploadCollectIds(String tokenId, List<Integer> softIds, ResponseCallback listener) {
        addCollect(tokenId, softIds, listener);
    }

    /**
     * The recommend list pages of a slot, as requestAdItemPage loads them.
     */
    public void requestExhibitionList(ResponseCallback listener, AdSlot2 adSlot, int pageNo, int pageSize, String tag) {
        requestAdItemPage(listener, adSlot, pageNo, pageSize, tag);
    }

    /**
     * The apps of a campaign, as requestCampaignApps loads them.
     */
    public void requestAppList(int activityId, int pageNo, int pageSize, ResponseCallback callback) {
        requestCampaignApps(activityId, pageNo, pageSize, callback);
    }

    /**
     * The apps of a topic (or of one of its sections), as requestProgramApps loads them.
     */
    public void requestTopicApps(ResponseCallback callback, int topicId, String sectionName, int pageNo, int pageSize, String tag) {
        requestProgramApps(callback, topicId, sectionName, pageNo, pageSize, tag);
    }

    /**
     * Forwards to requestProgramApps unchanged, the same as requestTopicApps.
     */
    public void requestTopicSoft(ResponseCallback callback, int topicId, String sectionName, int pageNo, int pageSize, String tag) {
        requestProgramApps(callback, topicId, sectionName, pageNo, pageSize, tag);
    }

    /**
     * Sends a feedback the same way sendSearchFeedback does.
     */
    public void submitFeedback(String content, String contact, int feedbackType, ResponseCallback listener) {
        sendSearchFeedback(content, contact, feedbackType, listener);
    }

    /**
     * The apps of one category: the category id goes alone, with no sort type.
     */
    public void requestListApps(ResponseCallback listener, int categoryId, int pageNo, int pageSize) {
        requestCategoryApps(listener, -1, categoryId, -1, pageNo, pageSize, "");
    }

    /**
     * Cancels the queued requests carrying this tag.
     */
    public void cancelRequests(Object tag) {
        requestManager.cancelByTag(tag);
    }

}
