/*
 * Maps server JSON responses onto the app's bean and model objects through static methods that
 * keep no state between calls. Most methods create a fresh bean, copy each key that is present
 * (guarded by has, or defaulted by optXxx) and return it. Many of them return the partly filled
 * bean, not null, when a JSONException cuts the copy short. Composite parsers build on the leaf
 * ones: parseSoftInfo and parseSoftDetail call parseVersion, parseIcon, parseRpk and the ad
 * parsers, while parseBanner and parseAdItem dispatch on a resource type into the topic, soft,
 * appointment, campaign and deeplink parsers. Two parsers have side effects beyond the returned
 * object: parseAdResponse hands ads to AdManagerProxy, and parseAppAd records each ad item with
 * TencentAppReporter.
 */
package parser;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import app.ads.AdBannerItem;
import app.ads.AdManagerProxy;
import app.config2.AppInfo;
import app.config2.CategoryModel;
import app.config2.Comment;
import app.config2.CommentPage;
import app.config2.Counters;
import app.config2.DeeplinkInfo;
import app.config2.IdentityInfo;
import app.config2.InstanceProvider;
import app.config2.IntHolder;
import app.config2.LoginInfo;
import app.config2.PagingState;
import app.config2.RankedItem;
import app.config2.SearchApp;
import app.config2.SearchKeyword;
import app.config2.SearchPage;
import app.config2.UserGradeInfo;
import app.config2.UserPointInfo;
import app.config2.VideoItem;
import coupon.CouponInfo;
import app.sign.DetailData;
import app.bean.ExpandResult;
import app.member.UserRank;
import app.privacy.CacheReportInfo;
import app.privacy.PrivacyBean;
import privacy.PrivacyInfo;
import app.privacy.UpdateDetail;
import app.config2.AppItem;
import rpk.RpkItem;
import app.svip2.PayParams;
import app.svip2.SvipActivityInfo;
import app.svip2.SvipCard;
import app.svip2.SvipStatus;
import app.tracking.TencentAppReporter;
import app.util2.AppLogger;
import app.util2.HybridAppChecker;

import cn.dradaria.lorlavio.data.ActivityBean;
import cn.dradaria.lorlavio.data.AgeGradeBean;
import cn.dradaria.lorlavio.data.AppAdItem;
import cn.dradaria.lorlavio.data.AppBriefInfoBean;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.AppointmentBean;
import cn.dradaria.lorlavio.data.BeautyBean;
import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.data.CategoryBean;
import cn.dradaria.lorlavio.data.ColorScheme;
import cn.dradaria.lorlavio.data.DownloadUrl;
import cn.dradaria.lorlavio.data.GiftBean;
import cn.dradaria.lorlavio.data.GiftCouponBean;
import cn.dradaria.lorlavio.data.GiftStatusBean;
import cn.dradaria.lorlavio.data.Luck;
import cn.dradaria.lorlavio.data.ProgramBean;
import cn.dradaria.lorlavio.data.SoftAdItem;
import cn.dradaria.lorlavio.data.SoftApplyData;
import cn.dradaria.lorlavio.data.TencentGameBean;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.BeautyModel;
import cn.dradaria.lorlavio.model.CampaignModel;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.CornerType;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.model.ExhibitionPositionType;
import cn.dradaria.lorlavio.model.GiftModel;
import cn.dradaria.lorlavio.model.Icon;
import cn.dradaria.lorlavio.model.LabelAppRequest;
import cn.dradaria.lorlavio.model.ModelItem;
import cn.dradaria.lorlavio.model.ResourceType;
import cn.dradaria.lorlavio.model.TitledListModel;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.model.VerificationCodeVo;
import cn.dradaria.lorlavio.model.svip.ShowGameGiftBean;

import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A holder of static parse methods with no fields. The annotation marks the class for the
 * instrumentation agent whose FastJsonInstrumentation and JSONObjectInstrumentation wrappers are
 * called in parseSoftAd and parseAppAd.
 */
@Instrumented
public class ResponseMapper {
    /**
     * Every step sits in one try block, so the first value of the wrong type ends the copy and the
     * bean is returned with only the fields read before it. For example,
     * {"GiftId":5,"CodeId":"x","Code":"A"} sets giftId 5, then getInt("CodeId") throws, so codeId,
     * code and everything after keep the bean's own defaults. A numeric string such as
     * "CodeId":"7" is accepted, because org.json getInt coerces it. A null argument is not
     * handled: only JSONException is caught.
     */
    public static GiftCouponBean parseGiftCoupon(JSONObject jsonObject) {
        GiftCouponBean giftCouponBean = new GiftCouponBean();
        try {
            if (jsonObject.has("GiftId")) {
                giftCouponBean.setGiftId(jsonObject.getInt("GiftId"));
            }
            if (jsonObject.has("CodeId")) {
                giftCouponBean.setCodeId(jsonObject.getInt("CodeId"));
            }
            if (jsonObject.has("Code")) {
                giftCouponBean.setCode(jsonObject.getString("Code"));
            }
            if (jsonObject.has("Type")) {
                giftCouponBean.setType(jsonObject.getInt("Type"));
            }
            // The value is read as a JSONObject. A non-object value throws JSONException, which
            // the handler below catches.
            if (jsonObject.has("GiftStatus")) {
                giftCouponBean.setGiftStatus(parseGiftStatus(jsonObject.getJSONObject("GiftStatus")));
            }
            if (jsonObject.has("RepeatFlag")) {
                giftCouponBean.setRepeatFlag(jsonObject.getInt("RepeatFlag"));
            }
            return giftCouponBean;
        } catch (JSONException exception) {
            exception.printStackTrace();
            return giftCouponBean;
        }
    }

    /**
     * Follows the same copy-until-error pattern as parseGiftCoupon. The nested LatelyHourRange
     * object is flattened, so its StartHour and EndHour land directly on the status bean instead
     * of on a separate range object. The bean is returned after the try, whether or not an error
     * occurred.
     */
    public static GiftStatusBean parseGiftStatus(JSONObject jsonObject) {
        GiftStatusBean giftStatusBean = new GiftStatusBean();
        try {
            if (jsonObject.has("Status")) {
                giftStatusBean.setStatus(jsonObject.getInt("Status"));
            }
            if (jsonObject.has("RestCount")) {
                giftStatusBean.setRestCount(jsonObject.getInt("RestCount"));
            }
            if (jsonObject.has("RestTime")) {
                giftStatusBean.setRestTime(jsonObject.getInt("RestTime"));
            }
            if (jsonObject.has("LatelyCashDay")) {
                giftStatusBean.setLatelyCashDay(jsonObject.getInt("LatelyCashDay"));
            }
            if (jsonObject.has("LatelyHourRange")) {
                // getJSONObject throws when LatelyHourRange holds anything but an object,
                // including an explicit JSON null. Both hours are then skipped. Nothing follows in
                // this method, so no other field is lost.
                JSONObject hourRange = jsonObject.getJSONObject("LatelyHourRange");
                if (hourRange.has("StartHour")) {
                    giftStatusBean.setStartHour(hourRange.getInt("StartHour"));
                }
                if (hourRange.has("EndHour")) {
                    giftStatusBean.setEndHour(hourRange.getInt("EndHour"));
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return giftStatusBean;
    }

    /**
     * Each size is read with optString, so a missing key gives an empty string, never null, and no
     * exception can escape here. Callers can therefore set all seven sizes unconditionally.
     * Callers that must tolerate a missing Icon object, such as parseVersion, handle that case
     * before calling in.
     */
    public static Icon parseIcon(JSONObject jsonObject) {
        Icon icon = new Icon();
        String px24 = jsonObject.optString("Px24");
        String px36 = jsonObject.optString("Px36");
        String px48 = jsonObject.optString("Px48");
        String px68 = jsonObject.optString("Px68");
        String px78 = jsonObject.optString("Px78");
        String px100 = jsonObject.optString("Px100");
        String px256 = jsonObject.optString("Px256");
        icon.setPx24(px24);
        icon.setPx36(px36);
        icon.setPx48(px48);
        icon.setPx68(px68);
        icon.setPx78(px78);
        icon.setPx100(px100);
        icon.setPx256(px256);
        return icon;
    }

    /**
     * Reads two integer identity flags. If MobileIdentity is not numeric, the exception also skips
     * RealIdentity, and the bean is returned with neither set.
     */
    public static IdentityInfo parseIdentity(JSONObject jsonObject) {
        IdentityInfo identityInfo = new IdentityInfo();
        try {
            if (jsonObject.has("MobileIdentity")) {
                identityInfo.setMobileIdentity(jsonObject.getInt("MobileIdentity"));
            }
            if (jsonObject.has("RealIdentity")) {
                identityInfo.setRealIdentity(jsonObject.getInt("RealIdentity"));
            }
            return identityInfo;
        } catch (JSONException exception) {
            exception.printStackTrace();
            return identityInfo;
        }
    }

    /**
     * DisplayWord becomes the label shown to the user and SearchWord the key actually searched.
     * Either one missing becomes an empty string rather than null.
     */
    public static SearchApp parseSearchHint(JSONObject jsonObject) {
        SearchApp searchApp = new SearchApp();
        searchApp.setLabel(jsonObject.optString("DisplayWord"));
        searchApp.setSearchKey(jsonObject.optString("SearchWord"));
        return searchApp;
    }

    /**
     * Turns a hint array into SearchApp objects through the single-string constructor, not through
     * parseSearchHint. A null array throws IllegalArgumentException instead of returning null or
     * an empty list, so callers must check first. A JSONException while reading an element makes
     * the whole result null, not a shorter list.
     */
    public static ArrayList<SearchApp> parseSearchHints(JSONArray jsonArray) {
        if (jsonArray != null) {
            try {
                ArrayList<SearchApp> hints = new ArrayList<>();
                // at most the first 10 entries are taken
                int length = 10;
                // Caps the count at ten. With 14 entries the loop runs 10 times, and with 3
                // entries it runs 3 times. An empty array gives an empty list.
                if (jsonArray.length() <= 10) {
                    length = jsonArray.length();
                }
                for (int i = 0; i < length; i++) {
                    // Each element is passed as its toString text. A JSON string entry arrives as
                    // the plain string, while an object entry arrives as its serialized JSON text,
                    // so the SearchApp constructor receives differently shaped input depending on
                    // the server payload.
                    hints.add(new SearchApp(jsonArray.get(i).toString()));
                }
                return hints;
            } catch (JSONException exception) {
                exception.printStackTrace();
                return null;
            }
        }
        throw new IllegalArgumentException("invalid param");
    }

    /**
     * Returns null unless both a tag id and a non-empty name are found. The sentinel -1 is only
     * hit when TagId is absent (or is literally -1), because optInt turns a non-numeric value into
     * 0, not -1. For example, {"TagId":3} gives null, while {"TagId":3,"TagName":"RPG"} gives
     * LabelAppRequest(3, "RPG"). parseAppDetail adds these null results to its tag list as they
     * are.
     */
    public static LabelAppRequest parseTag(JSONObject jsonObject) {
        int tagId = -1;
        if (jsonObject.has("TagId")) {
            tagId = jsonObject.optInt("TagId");
        }
        String tagName = null;
        if (jsonObject.has("TagName")) {
            tagName = jsonObject.optString("TagName");
        }
        if (tagId == -1 || TextUtils.isEmpty(tagName)) {
            return null;
        }
        return new LabelAppRequest(tagId, tagName);
    }

    /**
     * Unlike most parsers here, this one returns null when any present key has the wrong type,
     * discarding the fields already copied. Callers must therefore handle a null result as a parse
     * failure.
     */
    public static LoginInfo parseUser(JSONObject jsonObject) {
        try {
            LoginInfo loginInfo = new LoginInfo();
            if (jsonObject.has("UserId")) {
                loginInfo.setUserId(jsonObject.getInt("UserId"));
            }
            if (jsonObject.has("Avatar")) {
                loginInfo.setOriginalAvatar(jsonObject.getString("Avatar"));
            }
            if (jsonObject.has("UserNick")) {
                loginInfo.setNickname(jsonObject.getString("UserNick"));
            }
            if (jsonObject.has("TokenId")) {
                loginInfo.setTokenId(jsonObject.getString("TokenId"));
            }
            if (jsonObject.has("OpenId")) {
                loginInfo.setOpenId(jsonObject.getString("OpenId"));
            }
            if (jsonObject.has("AccessToken")) {
                loginInfo.setAccessToken(jsonObject.getString("AccessToken"));
            }
            if (jsonObject.has("AppId")) {
                loginInfo.setAppId(jsonObject.getString("AppId"));
            }
            // The login status is set to true no matter which keys were found, so an empty object
            // {} still yields a logged-in LoginInfo with no user id or token.
            loginInfo.setLoginStatus(true);
            return loginInfo;
        } catch (JSONException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Only LuckId is read. It becomes 0 when missing or non-numeric, since optInt never throws.
     */
    public static Luck parseLuck(JSONObject jsonObject) {
        Luck luck = new Luck();
        luck.setLuckId(jsonObject.optInt("LuckId"));
        return luck;
    }

    /**
     * Builds one comment page. RublishComment becomes the selected comment only when it is a JSON
     * object, and each CommonComment element goes through parseComment in array order.
     */
    public static CommentPage parseCommentList(JSONObject jsonObject) {
        CommentPage commentPage = new CommentPage();
        if (jsonObject.optJSONObject("RublishComment") != null) {
            commentPage.setSelected(parseComment(jsonObject.optJSONObject("RublishComment")));
        }
        if (jsonObject.has("CommonComment")) {
            JSONArray commentArray = jsonObject.optJSONArray("CommonComment");
            List<Comment> comments = new ArrayList<>();
            // When CommonComment is present it must hold an array. optJSONArray gives null for any
            // other value, and length() is then called on that null. Each element is passed
            // through optJSONObject, so parseComment receives null for a non-object element.
            int length = commentArray.length();
            for (int i = 0; i < length; i++) {
                comments.add(parseComment(commentArray.optJSONObject(i)));
            }
            commentPage.setItems(comments);
        }
        // CurrentVersionTotal is stored as the total count and OldVersionTotal as the page count.
        // Both default to 0 when missing.
        commentPage.setTotalCount(jsonObject.optInt("CurrentVersionTotal"));
        commentPage.setPageCount(jsonObject.optInt("OldVersionTotal"));
        return commentPage;
    }

    /**
     * The cache_privacy value is itself serialized JSON held as a string. PrivacyBean.parsePrivacy
     * turns that text back into a bean, so the nested record is decoded in two stages. The read
     * status defaults to 0 when absent.
     */
    public static PrivacyInfo parseCachePrivacy(JSONObject jsonObject) {
        PrivacyInfo privacyInfo = new PrivacyInfo();
        privacyInfo.setOldVersion(jsonObject.optString("oldVersion"));
        privacyInfo.setCachePrivacy(PrivacyBean.parsePrivacy(jsonObject.optString("cache_privacy")));
        privacyInfo.setReadStatus(jsonObject.optInt("read_status"));
        return privacyInfo;
    }

    /**
     * Null input gives null output, rather than an exception. parseUpdateDetails relies on this,
     * because optJSONObject hands it null for array entries that are not objects.
     */
    public static UpdateDetail parseUpdateDetail(JSONObject jsonObject) {
        if (jsonObject != null) {
            String content = jsonObject.optString("content");
            String detailUrl = jsonObject.optString("detailUrl");
            String lang = jsonObject.optString("lang");
            UpdateDetail updateDetail = new UpdateDetail();
            updateDetail.setContent(content);
            updateDetail.setDetailUrl(detailUrl);
            updateDetail.setLang(lang);
            return updateDetail;
        }
        return null;
    }

    /**
     * A null array gives a null list, not an empty one, so a response without detail leaves the
     * field null in parseVersionUpdate. Entries that are not objects are dropped. For example,
     * [{…}, 5, {…}] yields two details.
     */
    public static List<UpdateDetail> parseUpdateDetails(JSONArray jsonArray) {
        List<UpdateDetail> updateDetails = null;
        if (jsonArray != null) {
            updateDetails = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                UpdateDetail updateDetail = parseUpdateDetail(jsonArray.optJSONObject(i));
                if (updateDetail != null) {
                    updateDetails.add(updateDetail);
                }
            }
        }
        return updateDetails;
    }

    /**
     * Builds one privacy version record. updateTs is read as a long and defaults to 0. Details
     * come from parseUpdateDetails, so they are null when the detail array is missing.
     */
    public static PrivacyBean parseVersionUpdate(JSONObject jsonObject) {
        PrivacyBean privacyBean = new PrivacyBean();
        privacyBean.setVersion(jsonObject.optString("version"));
        privacyBean.setVerName(jsonObject.optString("verName"));
        privacyBean.setUpdateTs(jsonObject.optLong("updateTs"));
        privacyBean.setDetails(parseUpdateDetails(jsonObject.optJSONArray("detail")));
        return privacyBean;
    }

    /**
     * Copies one cached report event field by field. Missing keys become "", 0 or 0L. oldVersion
     * is read as an int here, while parseCachePrivacy reads the same key name as text.
     */
    public static CacheReportInfo parseUpdateEvent(JSONObject jsonObject) {
        CacheReportInfo cacheReportInfo = new CacheReportInfo();
        cacheReportInfo.setEvent(jsonObject.optString("event"));
        cacheReportInfo.setOldVersion(jsonObject.optInt("oldVersion"));
        cacheReportInfo.setNewVersion(jsonObject.optInt("newVersion"));
        cacheReportInfo.setLang(jsonObject.optString("lang"));
        cacheReportInfo.setNewUrl(jsonObject.optString("newUrl"));
        cacheReportInfo.setTs(jsonObject.optLong("ts"));
        cacheReportInfo.setReportStatus(jsonObject.optInt("report_status"));
        return cacheReportInfo;
    }

    /**
     * Copies the section id and name only. The owning topic id is not in the section JSON, so
     * parseTopic stamps it afterwards.
     */
    public static ProgramBean parseProgram(JSONObject jsonObject) {
        int sectionId = jsonObject.optInt("TopicSectionId");
        String sectionName = jsonObject.optString("SectionName");
        ProgramBean programBean = new ProgramBean();
        programBean.setSectionId(sectionId);
        programBean.setSectionName(sectionName);
        return programBean;
    }

    /**
     * Maps Name to the word and Score to the score. optDouble falls back to NaN, not 0, when Score
     * is missing or not numeric, so comparisons on the score are false for such entries.
     */
    public static SearchKeyword parseAppScore(JSONObject jsonObject) {
        SearchKeyword searchKeyword = new SearchKeyword();
        searchKeyword.setWord(jsonObject.optString("Name"));
        searchKeyword.setScore(jsonObject.optDouble("Score"));
        return searchKeyword;
    }

    /**
     * Builds an AppItem for one hybrid package entry, or returns null for a null entry, which
     * parseSoftInfo and parseSoftDetail still add to their lists. The package list always starts
     * with RpkPackage and then appends each comma-separated name from ApkPackageList.
     */
    public static AppItem parseRpk(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AppItem appItem = new AppItem();
        String rpkName = jsonObject.optString("RpkName");
        String rpkPackage = jsonObject.optString("RpkPackage");
        RpkItem rpkItem = new RpkItem();
        // RpkItemVo and its nested RpkItemRecordVo are dereferenced directly, so a non-null entry
        // must carry both as objects.
        JSONObject rpkItemVo = jsonObject.optJSONObject("RpkItemVo");
        String versionCode = rpkItemVo.optString("VersionCode");
        JSONObject recordVo = rpkItemVo.optJSONObject("RpkItemRecordVo");
        String rpkUrl = recordVo.optString("RpkUrl");
        String icon = recordVo.optString("Icon");
        String simpleDesc = recordVo.optString("SimpleDesc");
        String apkPackageList = recordVo.optString("ApkPackageList");
        List<String> packages = new ArrayList<>();
        packages.add(rpkPackage);
        // For example, RpkPackage "a.b" with ApkPackageList "c.d,e.f" gives ["a.b", "c.d", "e.f"],
        // and an empty list gives ["a.b"]. String.split keeps empty middle segments ("c,,d" gives
        // "c", "", "d") but drops trailing ones.
        if (!TextUtils.isEmpty(apkPackageList)) {
            for (String apkPackage : apkPackageList.split(",")) {
                packages.add(apkPackage);
            }
        }
        appItem.setRpkName(rpkName);
        appItem.setRpkPackage(rpkPackage);
        // rpkItem is attached before its fields are filled. This works because appItem holds the
        // same reference, so the setters that follow are still seen through appItem.
        appItem.setRpkItem(rpkItem);
        rpkItem.setApkPackages((String[]) packages.toArray(new String[packages.size()]));
        rpkItem.setIcon(icon);
        rpkItem.setVersionCode(versionCode);
        rpkItem.setRpkUrl(rpkUrl);
        rpkItem.setSimpleDesc(simpleDesc);
        return appItem;
    }

    /**
     * Wraps the application record in a ModelItem and attaches it first, so even a parse cut short
     * by a JSONException returns an item whose data object exists. Keys are matched with the exact
     * spelling and case shown, including softId and ExpireTIme.
     */
    public static ModelItem parseSoftApply(JSONObject jsonObject) {
        ModelItem modelItem = new ModelItem();
        SoftApplyData softApplyData = new SoftApplyData();
        modelItem.setData(softApplyData);
        try {
            if (jsonObject.has("ApplyTime")) {
                softApplyData.setApplyTime(jsonObject.getInt("ApplyTime"));
            }
            if (jsonObject.has("PackageName")) {
                softApplyData.setPackageName(jsonObject.getString("PackageName"));
            }
            if (jsonObject.has("SoftStatus")) {
                softApplyData.setSoftStatus(jsonObject.getInt("SoftStatus"));
            }
            if (jsonObject.has("UpdateUserId")) {
                softApplyData.setUpdateUserId(jsonObject.getInt("UpdateUserId"));
            }
            if (jsonObject.has("SoftOrder")) {
                softApplyData.setSoftOrder(jsonObject.getInt("SoftOrder"));
            }
            if (jsonObject.has("softId")) {
                softApplyData.setSoftId(jsonObject.getInt("softId"));
            }
            if (jsonObject.has("ExpireTIme")) {
                softApplyData.setExpireTime(jsonObject.getInt("ExpireTIme"));
            }
            if (jsonObject.has("SoftPoint")) {
                softApplyData.setSoftPoint(jsonObject.getInt("SoftPoint"));
            }
            if (jsonObject.has("SoftName")) {
                softApplyData.setSoftName(jsonObject.getString("SoftName"));
            }
            if (jsonObject.has("Soft")) {
                // The nested app goes through parseSoft. It gets the extra appParentType = "Score"
                // before refresh() is called, in the same put-then-refresh order that
                // parseSoftInfo uses for naturalAdFlag. It then becomes the owner of the item.
                CollectApp soft = parseSoft(jsonObject.getJSONObject("Soft"));
                soft.putExtra("appParentType", "Score");
                soft.refresh();
                modelItem.setOwner(soft);
            }
            return modelItem;
        } catch (JSONException exception) {
            exception.printStackTrace();
            return modelItem;
        }
    }

    /**
     * Null input gives null. The other fields use lower-camel keys and opt readers, so no
     * exception can escape: missing numbers become 0 and missing text becomes "".
     */
    public static ShowGameGiftBean parseShowGameGift(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ShowGameGiftBean showGameGiftBean = new ShowGameGiftBean();
        showGameGiftBean.setSoftId(jsonObject.optInt("softId"));
        showGameGiftBean.setAppId(jsonObject.optInt("appId"));
        showGameGiftBean.setSoftName(jsonObject.optString("softName"));
        showGameGiftBean.setGiftCount(jsonObject.optInt("giftCount"));
        showGameGiftBean.setIconUrl(jsonObject.optString("iconUrl"));
        showGameGiftBean.setContent(jsonObject.optString("content"));
        return showGameGiftBean;
    }

    /**
     * Returns null for null input, and otherwise a status whose numbers default to 0. The two
     * money values default to NaN. benefit_num is stored as the level.
     */
    public static SvipStatus parseSvipInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        SvipStatus svipStatus = new SvipStatus();
        svipStatus.setEndDate(jsonObject.optString("end_date"));
        try {
            svipStatus.setLogoIcon(jsonObject.optString("logo_icon"));
        } catch (Exception exception) {
            AppLogger.errorFormatted("parseShowMySvipBean", "logo eror " + exception.getMessage());
        }
        svipStatus.setOverDate(jsonObject.optInt("over_date"));
        // Both money amounts use optDouble, so a missing or non-numeric value becomes NaN rather
        // than 0.
        svipStatus.setRemainingCouponValue(jsonObject.optDouble("remaining_coupon_value"));
        svipStatus.setServerTime(jsonObject.optLong("server_time"));
        svipStatus.setStatus(jsonObject.optInt("status"));
        svipStatus.setTotalDiscount(jsonObject.optDouble("total_discount"));
        svipStatus.setLevel(jsonObject.optInt("benefit_num"));
        return svipStatus;
    }

    /**
     * Serializes the object to text through the instrumentation wrapper, then lets FastJson bind
     * that text to SoftAdItem. Which keys are copied is therefore decided by SoftAdItem's own
     * property names, not by explicit key reads as elsewhere in this class.
     */
    private static SoftAdItem parseSoftAd(JSONObject jsonObject) {
        return FastJsonInstrumentation.parseObject(!(jsonObject instanceof JSONObject) ? jsonObject.toString() : JSONObjectInstrumentation.toString(jsonObject), SoftAdItem.class);
    }

    /**
     * A full scheme is built only when all four colour strings are non-empty. Otherwise the shared
     * default is returned and Status is discarded. For example, three colours with an empty
     * ButtonBgColor gives ColorScheme.getDefault().
     */
    public static ColorScheme parseSoftColor(JSONObject jsonObject) {
        int status = jsonObject.optInt("Status");
        String bgTopColor = jsonObject.optString("BgTopColor");
        String bgBottomColor = jsonObject.optString("BgBottomColor");
        String buttonTextColor = jsonObject.optString("ButtonTextColor");
        String buttonBgColor = jsonObject.optString("ButtonBgColor");
        if (!TextUtils.isEmpty(bgTopColor) && !TextUtils.isEmpty(bgBottomColor) && !TextUtils.isEmpty(buttonTextColor) && !TextUtils.isEmpty(buttonBgColor)) {
            ColorScheme colorScheme = new ColorScheme();
            colorScheme.setStatus(status);
            colorScheme.setBgTopColor(bgTopColor);
            colorScheme.setBgBottomColor(bgBottomColor);
            colorScheme.setButtonTextColor(buttonTextColor);
            colorScheme.setButtonBgColor(buttonBgColor);
            return colorScheme;
        }
        return ColorScheme.getDefault();
    }

    /**
     * Builds the VersionBean for one downloadable version and wraps it in an AppVersionModel,
     * which is never null. The scalar fields are read at the top and stored near the end. Each
     * optional array has its own try, so a bad screenshot list does not cost the video list. The
     * bean is created before any reads, and everything that follows fills it in place.
     */
    public static AppVersionModel parseVersion(JSONObject jsonObject) {
        JSONArray jsonArray;
        List<VideoItem> videoList;
        VersionBean versionBean = new VersionBean();
        int softItemId = jsonObject.optInt("SoftItemId");
        String itemName = jsonObject.optString("ItemName");
        int versionCode = jsonObject.optInt("VersionCode");
        String versionName = jsonObject.optString("VersionName");
        long fileSize = jsonObject.optLong("FileSize");
        String fileUrl = jsonObject.optString("FileUrl");
        String fileMd5 = jsonObject.optString("FileMd5");
        int firstPublish = jsonObject.optInt("FirstPublish");
        int pushTime = jsonObject.optInt("PushTime");
        String signature = jsonObject.optString("Signature");
        try {
            // Icon is read with getJSONObject, so a missing or non-object Icon throws and the icon
            // is left unset without logging. Because DynamicIcon sits in the same try, it is
            // skipped too in that case.
            Icon icon = parseIcon(jsonObject.getJSONObject("Icon"));
            if (jsonObject.has("DynamicIcon")) {
                // When DynamicIcon is present it must be an object. Only its Px78 size is kept, as
                // the dynamic variant on the already parsed icon.
                icon.setDynamicPx78(jsonObject.optJSONObject("DynamicIcon").optString("Px78"));
            }
            versionBean.setIcon(icon);
        } catch (JSONException e) {
        }
        if (jsonObject.has("Extra")) {
            versionBean.setExtra(jsonObject.optString("Extra"));
        }
        if (jsonObject.has("UpdateRate")) {
            versionBean.setUpdateRate(jsonObject.optInt("UpdateRate"));
        }
        if (jsonObject.has("UpdateDescription")) {
            String updateDescription = jsonObject.optString("UpdateDescription");
            if (!TextUtils.isEmpty(updateDescription)) {
                // Collapses every run of two or more CR/LF characters into one CRLF, while a
                // single line break is left alone. For example, "a\n\n\nb" becomes "a\r\nb". The
                // escaped replacement text is needed because replaceAll treats backslashes in the
                // replacement specially. An empty description is skipped, so the bean keeps its
                // own value.
                versionBean.setUpdateDescription(updateDescription.replaceAll("[\\r\\n]{2,}", "\\\r\\\n"));
            }
        }
        if (jsonObject.has("Screenshots")) {
            try {
                // getString turns a non-string element into its text, so only a JSON null element
                // or a non-array value aborts. The screenshots are then left unset entirely rather
                // than partly filled.
                jsonArray = jsonObject.getJSONArray("Screenshots");
                String[] screenshots = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    screenshots[i] = jsonArray.getString(i);
                }
                versionBean.setScreenshots(screenshots);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("SmallScreenshots")) {
            try {
                jsonArray = jsonObject.getJSONArray("SmallScreenshots");
                if (jsonArray != null) {
                    String[] smallScreenshots = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        smallScreenshots[i] = jsonArray.getString(i);
                    }
                    versionBean.setSmallScreenshots(smallScreenshots);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            if (jsonObject.has("VideoResourceVos")) {
                // A video is kept when at least one of its two URLs is non-empty. For example,
                // {"PreviewUrl":"p","VideoUrl":""} is kept, while an entry with both empty is
                // dropped. A non-object element makes getJSONObject throw, and the whole list is
                // then never set.
                jsonArray = jsonObject.getJSONArray("VideoResourceVos");
                if (jsonArray != null) {
                    videoList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject videoObject = jsonArray.getJSONObject(i);
                        if (videoObject != null) {
                            VideoItem videoItem = new VideoItem();
                            String previewUrl = videoObject.optString("PreviewUrl");
                            String videoUrl = videoObject.optString("VideoUrl");
                            if (!(TextUtils.isEmpty(previewUrl) && TextUtils.isEmpty(videoUrl))) {
                                videoItem.setPreviewUrl(previewUrl);
                                videoItem.setVideoUrl(videoUrl);
                                videoList.add(videoItem);
                            }
                        }
                    }
                    versionBean.setVideoList(videoList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject.has("DeviceTypeList")) {
            versionBean.setDeviceTypeList(jsonObject.optString("DeviceTypeList"));
        }
        if (jsonObject.has("Wap")) {
            versionBean.setWap(jsonObject.optString("Wap"));
        }
        if (jsonObject.has("DownloadNumber")) {
            versionBean.setDownloadNumber(jsonObject.optLong("DownloadNumber"));
        }
        if (jsonObject.has("IsAd")) {
            versionBean.setIsAd(jsonObject.optInt("IsAd"));
        }
        if (jsonObject.has("IsSafe")) {
            versionBean.setIsSafe(jsonObject.optInt("IsSafe"));
        }
        jsonObject.has("IsFavorite");
        if (jsonObject.has("Language")) {
            versionBean.setLanguage(jsonObject.optString("Language"));
        }
        if (jsonObject.has("AdIconUrl")) {
            versionBean.setAdIconUrl(jsonObject.optString("AdIconUrl"));
        }
        if (jsonObject.has("Permission")) {
            versionBean.setPermission(jsonObject.optString("Permission"));
        }
        if (jsonObject.has("PayType")) {
            versionBean.setPayType(jsonObject.optInt("PayType"));
        }
        if (jsonObject.has("PayPrice")) {
            versionBean.setPayPrice(jsonObject.optInt("PayPrice"));
        }
        if (jsonObject.has("DownloadUrl")) {
            // The download descriptor is parsed only when DownloadUrl holds an object. Any other
            // value leaves it unset.
            JSONObject downloadUrlObject = jsonObject.optJSONObject("DownloadUrl");
            if (downloadUrlObject != null) {
                versionBean.setDownloadUrl(parseDownloadUrl(downloadUrlObject));
            }
        }
        if (jsonObject.has("ItemSrc")) {
            versionBean.setItemSrc(jsonObject.optInt("ItemSrc"));
        }
        if (jsonObject.has("FileRelativeUrl")) {
            versionBean.setFileRelativeUrl(jsonObject.optString("FileRelativeUrl"));
        }
        // MarketFileUrl is a fallback, used only when FileRelativeUrl was absent or empty. For
        // example, FileRelativeUrl "" with MarketFileUrl "m/x.apk" stores "m/x.apk". The order
        // matters: this check reads the value set just above.
        if (jsonObject.has("MarketFileUrl") && TextUtils.isEmpty(versionBean.getFileRelativeUrl())) {
            versionBean.setFileRelativeUrl(jsonObject.optString("MarketFileUrl"));
        }
        versionBean.setTargetVersion(jsonObject.optInt("TargetVersion"));
        // Explicit defaults "" and 0 are used here. The market values are stored further down,
        // after the item source has been resolved.
        String marketName = jsonObject.optString("MarketName", "");
        String brandShowName = jsonObject.optString("BrandShowName", "");
        int marketId = jsonObject.optInt("MarketId", 0);
        versionBean.setNeedAddInfo2DownloadUrl(jsonObject.optInt("NeedAddInfo2DownloadUrl"));
        versionBean.setBrandShowName(brandShowName);
        // a top-level value wins over the one stored in the extra JSON
        if (jsonObject.has("BiteType")) {
            try {
                versionBean.setBiteType(jsonObject.getInt("BiteType"));
            } catch (JSONException e) {
                AppLogger.errorFormatted("ParserUtil", e.getMessage());
            }
        } else if (!TextUtils.isEmpty(versionBean.getExtraJson())) {
            try {
                JSONObject extraObject = new JSONObject(versionBean.getExtraJson());
                if (extraObject.has("biteType")) {
                    versionBean.setBiteType(extraObject.getInt("biteType"));
                }
            } catch (JSONException e) {
                AppLogger.errorFormatted("ParserUtil", e.getMessage());
            }
        }
        // The lower-case itemSrc key is separate from ItemSrc above and runs after it, so it
        // overrides it. Without itemSrc, an itemSrc inside the extra JSON overrides it instead.
        // For example, ItemSrc 3 with no itemSrc and extra {"itemSrc":5} ends as 5.
        if (jsonObject.has("itemSrc")) {
            try {
                versionBean.setItemSrc(jsonObject.getInt("itemSrc"));
            } catch (JSONException e) {
                AppLogger.errorFormatted("ParserUtil", e.getMessage());
            }
        } else if (!TextUtils.isEmpty(versionBean.getExtraJson())) {
            try {
                JSONObject extraObject = new JSONObject(versionBean.getExtraJson());
                if (extraObject.has("itemSrc")) {
                    versionBean.setItemSrc(extraObject.getInt("itemSrc"));
                }
            } catch (JSONException e) {
                AppLogger.errorFormatted("ParserUtil", e.getMessage());
            }
        }
        // These values were captured at the top of the method and are only stored now, after the
        // optional blocks.
        versionBean.setMarketId(marketId);
        versionBean.setMarketName(marketName);
        versionBean.setFileSize(fileSize);
        versionBean.setFileUrl(fileUrl);
        versionBean.setFileMd5(fileMd5);
        versionBean.setFirstPublish(firstPublish);
        versionBean.setPushTime(pushTime);
        versionBean.setSignature(signature);
        versionBean.setSoftItemId(softItemId);
        versionBean.setVersionName(versionName);
        versionBean.setVersionCode(versionCode);
        // Html.fromHtml strips markup and decodes entities, so "A &amp; B" becomes "A & B". The
        // null check keeps the name non-null.
        Spanned fromHtml = Html.fromHtml(itemName);
        versionBean.setItemName(fromHtml == null ? "" : fromHtml.toString());
        // Both states are always stored, defaulting to 0 when absent. BaiduSafeState below is
        // stored only when its key is present, so that field otherwise keeps the bean's own value.
        versionBean.setAntiyState(jsonObject.optInt("AntiyState"));
        versionBean.setJinshanState(jsonObject.optInt("JinshanState"));
        if (jsonObject.has("BaiduSafeState")) {
            versionBean.setBaiduSafeState(jsonObject.optInt("BaiduSafeState"));
        }
        if (jsonObject.has("SignH5")) {
            versionBean.setSignH5(jsonObject.optString("SignH5"));
        }
        if (jsonObject.has("MinVersion")) {
            versionBean.setMinVersion(jsonObject.optInt("MinVersion"));
        }
        if (jsonObject.has("MaxVersion")) {
            versionBean.setMaxVersion(jsonObject.optInt("MaxVersion"));
        }
        return new AppVersionModel(versionBean);
    }

    /**
     * Returns null for null input. The activity sub-object is read only when it is present and not
     * JSON null. Its amountMax goes to the price, id to the activity type, project to the month
     * and users to the status. Money fields use optDouble, so a missing value becomes NaN.
     */
    public static SvipCard parseSvipProduct(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        SvipCard svipCard = new SvipCard();
        if (jsonObject.has("activity") && !jsonObject.isNull("activity")) {
            JSONObject activityObject = jsonObject.optJSONObject("activity");
            SvipActivityInfo svipActivityInfo = new SvipActivityInfo();
            svipActivityInfo.onAmountChanged(activityObject.optDouble("amount"));
            svipActivityInfo.onPriceChanged(activityObject.optDouble("amountMax"));
            svipActivityInfo.setActivityType(activityObject.optInt("id"));
            svipActivityInfo.setActivityName(activityObject.optString("name"));
            svipActivityInfo.onMonthChanged(activityObject.optInt("project"));
            svipActivityInfo.onStatusChanged(activityObject.optInt("users"));
            svipCard.setSvipActivityInfo(svipActivityInfo);
        }
        svipCard.setAmount(jsonObject.optDouble("amount"));
        svipCard.setAutoPay(jsonObject.optInt("auto_pay"));
        svipCard.setBenefitTmpId(jsonObject.optInt("benefit_tmp_id"));
        svipCard.setDescription(jsonObject.optString("description"));
        svipCard.setDiscount(jsonObject.optDouble("discount"));
        svipCard.setName(jsonObject.optString("name"));
        svipCard.setPrice(jsonObject.optDouble("price"));
        svipCard.setRealAmount(jsonObject.optDouble("real_amount"));
        svipCard.setSvipId(jsonObject.optInt("svip_id"));
        svipCard.setMonth(jsonObject.optInt("months"));
        // The isNull checks leave the mark icon and source tag untouched when the server sends an
        // explicit JSON null rather than omitting the key.
        if (jsonObject.has("mark_icon") && !jsonObject.isNull("mark_icon")) {
            svipCard.setMarkIcon(jsonObject.optString("mark_icon"));
        }
        if (jsonObject.has("mark_name") && !jsonObject.isNull("mark_name")) {
            svipCard.setSourceTag(jsonObject.optString("mark_name"));
        }
        // voucher_discount is stored only when present, so the card otherwise keeps its own value
        // instead of the NaN that optDouble would give.
        if (jsonObject.has("voucher_discount")) {
            svipCard.setVoucherDiscount(jsonObject.optDouble("voucher_discount"));
        }
        svipCard.setSortIndex(jsonObject.optInt("sort_index"));
        return svipCard;
    }

    /**
     * Builds the payment parameters for an order. Amount and price use optDouble (NaN when
     * missing), ids use optInt (0), and data_timestamp is read as an int.
     */
    public static PayParams parseSvipOrder(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        PayParams payParams = new PayParams();
        payParams.setAmount(jsonObject.optDouble("amount"));
        payParams.setAppId(jsonObject.optInt("app_id"));
        payParams.setCpOrderId(jsonObject.optString("cp_order_id"));
        payParams.setCpOrderSign(jsonObject.optString("cp_order_sign"));
        payParams.setTimestamp(jsonObject.optInt("data_timestamp"));
        payParams.setNumber(jsonObject.optInt("number"));
        payParams.setPrice(jsonObject.optDouble("price"));
        payParams.setProductDes(jsonObject.optString("product_des"));
        payParams.setProductId(jsonObject.optString("product_id"));
        payParams.setProductName(jsonObject.optString("product_name"));
        payParams.setUid(jsonObject.optInt("uid"));
        return payParams;
    }

    /**
     * Copies an activity record flat. IsNeedReport becomes the need-report flag, and missing
     * numbers become 0.
     */
    public static ActivityBean parseActivity(JSONObject jsonObject) {
        ActivityBean activityBean = new ActivityBean();
        activityBean.setId(jsonObject.optInt("Id"));
        activityBean.setName(jsonObject.optString("Name"));
        activityBean.setWebUrl(jsonObject.optString("WebUrl"));
        activityBean.setType(jsonObject.optInt("Type"));
        activityBean.setStatus(jsonObject.optInt("Status"));
        activityBean.setNeedReport(jsonObject.optInt("IsNeedReport"));
        return activityBean;
    }

    /**
     * Id and Type are kept as strings while the other fields are ints. parseSoftDetail checks the
     * Scene value to decide whether to retype the app's corner badge.
     */
    public static TencentGameBean parseTencentGame(JSONObject jsonObject) {
        TencentGameBean tencentGameBean = new TencentGameBean();
        tencentGameBean.setId(jsonObject.optString("Id"));
        tencentGameBean.setScene(jsonObject.optInt("Scene"));
        tencentGameBean.setType(jsonObject.optString("Type"));
        tencentGameBean.setTag(jsonObject.optInt("Tag"));
        tencentGameBean.setIndex(jsonObject.optInt("Index"));
        tencentGameBean.setLinkUrl(jsonObject.optString("LinkUrl"));
        return tencentGameBean;
    }

    /**
     * Only the position id and type are read. A null resource throws NullPointerException on
     * optInt, and the broad catch turns that into an empty bean rather than a failure.
     */
    public static AdBannerItem parseAdPosition(JSONObject jsonObject) {
        AdBannerItem adBannerItem = new AdBannerItem();
        try {
            int adPositionId = jsonObject.optInt("AdPositionId");
            int type = jsonObject.optInt("Type");
            adBannerItem.setAdPositionId(adPositionId);
            adBannerItem.setType(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adBannerItem;
    }

    /**
     * Delegates to parseSoftDetail with an empty source tag. parseSoft instead goes through
     * parseSoftInfo, which reads SoftLabel and AgeGradeDesc but sets none of the
     * TencentGame-related extras.
     */
    public static CollectApp parseSoftSimple(JSONObject jsonObject) {
        return parseSoftDetail(jsonObject, "");
    }

    /**
     * Accepts AdResponseInfo either as a real array or as a string holding array JSON. For
     * example, "AdResponseInfo":"[{…},{…}]" gives two calls. A string that does not parse is
     * logged and ignored. Nothing is returned: the only effect is one
     * AdManagerProxy.generateCommonAd2 call per element.
     */
    public static void parseAdResponse(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("AdResponseInfo")) {
            JSONArray responseArray = jsonObject.optJSONArray("AdResponseInfo");
            if (responseArray == null) {
                // the array may also arrive as a JSON string
                try {
                    responseArray = new JSONArray(jsonObject.optString("AdResponseInfo"));
                } catch (Exception e) {
                    AppLogger.infoFormatted("ParserUtil", "parseAdResponseInfo, json error=" + e.toString());
                }
            }
            if (responseArray != null) {
                int length = responseArray.length();
                for (int i = 0; i < length; i++) {
                    // Each element is handed over as its JSON text, not as a parsed object. A JSON
                    // null element makes get throw, and the declared JSONException reaches the
                    // caller.
                    AdManagerProxy.generateCommonAd2(responseArray.get(i).toString());
                }
            }
        }
    }

    /**
     * Builds a CollectApp from one app object: AppInfoBean fields first, then the version from
     * SoftItem, then optional badges, gifts, ads, related hybrid packages and colours, and finally
     * a fixed set of extras on the version bean. Sub-objects such as GiftView, FlagView and
     * NewFlagView are fetched with optJSONObject and used directly, so when present they must be
     * objects. sourceTag is only written onto the parsed version.
     */
    public static CollectApp parseSoftDetail(JSONObject jsonObject, String sourceTag) {
        int naturalAdFlag = 0;
        String softName = jsonObject.optString("SoftName");
        int softId = jsonObject.optInt("SoftId");
        String packageName = jsonObject.optString("PackageName");
        String summary = jsonObject.optString("Summary");
        String description = jsonObject.optString("Description");
        long downloadNumber = jsonObject.optLong("DownloadNumber");
        int appFlag = jsonObject.optInt("AppFlag");
        int resType = jsonObject.optInt("ResType");
        // The natural-ad flag is 1 only when SoftNature is present and carries a non-empty
        // PackageName. It is computed before SoftItem is parsed, because the version bean receives
        // it there.
        if (jsonObject.has("SoftNature") && !TextUtils.isEmpty(jsonObject.optJSONObject("SoftNature").optString("PackageName"))) {
            naturalAdFlag = 1;
        }
        CollectApp collectApp = new CollectApp();
        AppInfoBean appInfoBean = new AppInfoBean();
        appInfoBean.setAwardFlag(jsonObject.optInt("AwardFlag"));
        Spanned fromHtml = Html.fromHtml(softName);
        appInfoBean.setTitle(fromHtml == null ? "" : fromHtml.toString());
        appInfoBean.setAppFlag(appFlag);
        appInfoBean.setResType(resType);
        appInfoBean.setAppId(softId);
        appInfoBean.setPackageName(packageName);
        appInfoBean.setSummary(summary);
        appInfoBean.setDescription(description);
        appInfoBean.setDownloadNumber(downloadNumber);
        appInfoBean.setColorAdUrl(jsonObject.optString("ColorAdUrl"));
        appInfoBean.setSoftColor(jsonObject.optString("SoftColor"));
        if (jsonObject.has("SoftItem")) {
            // The parsed version gets the source tag and the natural-ad flag before it is stored
            // on the app. parseVersion itself sets neither.
            AppVersionModel versionModel = parseVersion(jsonObject.optJSONObject("SoftItem"));
            versionModel.getVersion().setSourceTag(sourceTag);
            versionModel.getVersion().setNaturalAdFlag(naturalAdFlag);
            appInfoBean.setSoftItem(versionModel.getVersion());
        }
        if (jsonObject.has("IsOffical")) {
            appInfoBean.setOfficial(jsonObject.optInt("IsOffical"));
        }
        if (jsonObject.has("IsDelete")) {
            appInfoBean.setDeleted(jsonObject.optInt("IsDelete"));
        }
        if (jsonObject.has("Stars")) {
            appInfoBean.setStars(jsonObject.optInt("Stars"));
        }
        if (jsonObject.has("RealStars")) {
            appInfoBean.setRealStars((float) jsonObject.optDouble("RealStars"));
        }
        if (jsonObject.has("GiftView")) {
            // GiftView's LatestGiftContent can later be replaced by a top-level LatestGiftContent,
            // which is applied further down, so the top-level value wins when both exist.
            JSONObject giftView = jsonObject.optJSONObject("GiftView");
            appInfoBean.setGiftCount(giftView.optInt("GiftCount"));
            if (giftView.has("LatestGiftContent")) {
                appInfoBean.setLatestGiftContent(giftView.optString("LatestGiftContent"));
            }
        }
        if (jsonObject.has("FlagView")) {
            JSONObject flagView = jsonObject.optJSONObject("FlagView");
            // A missing FlagType becomes -1. The URL and type together build the single corner
            // badge that a TencentGame scene check may retype later.
            int flagType = flagView.optInt("FlagType", -1);
            String flagUrl = flagView.optString("FlagUrl");
            appInfoBean.setFlagUrl(flagView.optString("FlagUrl"));
            appInfoBean.setCorner(new CornerType(flagUrl, flagType));
        }
        if (jsonObject.has("LuckVO")) {
            // Luck and activity are attached to the bean returned by getVersion, so they are only
            // placed after SoftItem has been stored above.
            appInfoBean.getVersion().setLuck(parseLuck(jsonObject.optJSONObject("LuckVO")));
        }
        if (jsonObject.has("InstallTime")) {
            appInfoBean.getExtras().putInt("install_time", jsonObject.optInt("InstallTime"));
        }
        if (jsonObject.has("SoftAdItem")) {
            appInfoBean.setSoftAdItem(parseSoftAd(jsonObject.optJSONObject("SoftAdItem")));
        }
        if (jsonObject.has("ActivityVO")) {
            appInfoBean.getVersion().setActivity(parseActivity(jsonObject.optJSONObject("ActivityVO")));
        }
        // Copies the app's flags onto its version. This must run after SoftItem is stored, or the
        // flags would go to a different version object.
        appInfoBean.getVersion().setFlags(appInfoBean.getFlags());
        // Related hybrid packages are parsed only when HybridAppChecker reports hybrid support,
        // and otherwise are not touched at all. A non-array Rpks value gives an empty list. A
        // non-object element gives a null entry, from parseRpk, that is still added.
        if (jsonObject.has("Rpks") && HybridAppChecker.isHybridAvailable()) {
            List<AppItem> rpkList = new ArrayList<>();
            JSONArray rpkArray = jsonObject.optJSONArray("Rpks");
            if (rpkArray != null) {
                for (int i = 0; i < rpkArray.length(); i++) {
                    rpkList.add(parseRpk(rpkArray.optJSONObject(i)));
                }
            }
            collectApp.setRelatedApps(rpkList);
        }
        if (jsonObject.has("OneWord")) {
            appInfoBean.setOneWord(jsonObject.optString("OneWord"));
        }
        if (jsonObject.has("OneWordImageUrl")) {
            appInfoBean.setOneWordImageUrl(jsonObject.optString("OneWordImageUrl"));
        }
        if (jsonObject.has("AppADItem")) {
            appInfoBean.setAppAdItem(parseAppAd(jsonObject.optJSONObject("AppADItem")));
        }
        // A colour scheme is always set. parseSoftColor is used when SoftColorVo is present, and
        // that method itself falls back to the default when any colour is empty.
        appInfoBean.setColorScheme(jsonObject.has("SoftColorVo") ? parseSoftColor(jsonObject.optJSONObject("SoftColorVo")) : ColorScheme.getDefault());
        if (jsonObject.has("LatestGiftContent")) {
            appInfoBean.setLatestGiftContent(jsonObject.optString("LatestGiftContent"));
        }
        if (jsonObject.has("NewFlagView")) {
            JSONObject newFlagView = jsonObject.optJSONObject("NewFlagView");
            if (newFlagView.has("MarkViews")) {
                JSONArray markViews = newFlagView.optJSONArray("MarkViews");
                List<CornerType> corners = new ArrayList<>();
                // Entries that are not objects are skipped. A missing FlagType becomes -1 rather
                // than 0.
                for (int i = 0; i < markViews.length(); i++) {
                    JSONObject markView = markViews.optJSONObject(i);
                    if (markView != null) {
                        int flagType = markView.optInt("FlagType", -1);
                        String flagUrl = markView.optString("FlagUrl");
                        corners.add(new CornerType(flagUrl, flagType));
                    }
                }
                appInfoBean.setCornerList(corners);
            }
        }
        VersionBean version = appInfoBean.getVersion();
        String idList;
        if (jsonObject.has("TencentGame")) {
            TencentGameBean tencentGame = parseTencentGame(jsonObject.optJSONObject("TencentGame"));
            appInfoBean.setTencentGame(tencentGame);
            // Scene 1 changes the type of the corner built from FlagView to 4. When FlagView was
            // absent there is no corner and nothing changes.
            if (tencentGame.getScene() == 1) {
                CornerType corner = appInfoBean.getCorner();
                if (corner != null) {
                    corner.setType(4);
                }
            }
            // isNorlaRen is 1 with a TencentGame object and 2 without. idList is the
            // TencentGame id in the first case and the app id as text in the second.
            version.putExtra("isNorlaRen", Integer.valueOf(1));
            idList = tencentGame.getId();
        } else {
            version.putExtra("isNorlaRen", Integer.valueOf(2));
            idList = String.valueOf(appInfoBean.getAppId());
        }
        // These extras are written on every result of this method, with the same fixed numbers
        // regardless of the input. parseSoftInfo writes none of them.
        version.putExtra("idList", idList);
        version.putExtra("sceneId", Integer.valueOf(201));
        version.putExtra("tzLocationId", Integer.valueOf(1));
        version.putExtra("sourceScene", Integer.valueOf(0));
        // The natural-ad flag goes on the CollectApp as an extra too, before refresh() and before
        // the app info is attached. This keeps the order that the method has always used.
        collectApp.putExtra("naturalAdFlag", Integer.valueOf(naturalAdFlag));
        collectApp.refresh();
        collectApp.setAppInfo(appInfoBean);
        return collectApp;
    }

    /**
     * Returns null for null input. Otherwise both age-grade strings are copied only when their
     * keys exist, so the bean keeps its own values for the missing ones.
     */
    public static AgeGradeBean parseAgeGrade(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AgeGradeBean ageGradeBean = new AgeGradeBean();
        if (jsonObject.has("ageGradeType")) {
            ageGradeBean.setAgeGradeType(jsonObject.optString("ageGradeType"));
        }
        if (jsonObject.has("ageGradeDetail")) {
            ageGradeBean.setAgeGradeDetail(jsonObject.optString("ageGradeDetail"));
        }
        return ageGradeBean;
    }

    /**
     * Fills an existing topic model in place from TopicSofts or TopicAppointments and returns that
     * same model, or null when the JSON is null. If both blocks are present, the appointment total
     * and list overwrite the soft ones, because they are processed second. parseBanner selects
     * this variant when LinkPage is 1. It differs from fillTopic only in parsing each soft through
     * parseSoftSimple.
     */
    public static TopicModel fillTopicDetail(TopicModel topicModel, JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        if (jsonObject.has("TopicSofts")) {
            JSONObject topicSofts = jsonObject.optJSONObject("TopicSofts");
            int total = topicSofts.optInt("Total");
            // Ads carried in this block are handed to AdManagerProxy before the softs are parsed.
            // A malformed ad element throws JSONException out of this method.
            parseAdResponse(topicSofts);
            JSONArray softArray = topicSofts.optJSONArray("Softs");
            topicModel.setTotal(total);
            if (softArray != null) {
                List list = new ArrayList<>();
                int length = softArray.length();
                for (int i = 0; i < length; i++) {
                    list.add(parseSoftSimple(softArray.optJSONObject(i)));
                }
                // setItems and setList receive the same list instance, so a change made through
                // one is visible through the other.
                topicModel.setItems(list);
                topicModel.setList(list);
            }
        }
        if (jsonObject.has("TopicAppointments")) {
            JSONObject topicAppointments = jsonObject.optJSONObject("TopicAppointments");
            // The appointment total replaces any total already set from TopicSofts.
            topicModel.setTotal(topicAppointments.optInt("Total"));
            JSONArray appointmentArray = topicAppointments.optJSONArray("Appointments");
            if (appointmentArray != null) {
                List list = new ArrayList<>();
                int length = appointmentArray.length();
                for (int i = 0; i < length; i++) {
                    list.add(parseAppointment(appointmentArray.optJSONObject(i)));
                }
                topicModel.setItems(list);
                topicModel.setList(list);
            }
        }
        return topicModel;
    }

    /**
     * Binds the ad through FastJson by SoftAd-style text serialization, then reports the parsed
     * item to TencentAppReporter. Every call therefore records one ad item as a side effect of
     * parsing.
     */
    public static AppAdItem parseAppAd(JSONObject jsonObject) {
        AppAdItem appAdItem = FastJsonInstrumentation.parseObject(!(jsonObject instanceof JSONObject) ? jsonObject.toString() : JSONObjectInstrumentation.toString(jsonObject), AppAdItem.class);
        TencentAppReporter.recordAdItem(appAdItem);
        return appAdItem;
    }

    /**
     * Returns null for null input, and also for a topic with ContentType 2 when hybrid support is
     * unavailable. parseBanner and parseAdItem turn that null into a null for their whole entry.
     * All other numeric fields default to 0, except IsShowName.
     */
    public static TopicBean parseTopic(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        int contentType = jsonObject.optInt("ContentType");
        if (contentType == 2 && !HybridAppChecker.isHybridAvailable()) {
            return null;
        }
        int topicId = jsonObject.optInt("TopicId");
        String topicName = jsonObject.optString("TopicName");
        int topicType = jsonObject.optInt("TopicType");
        int topicShowType = jsonObject.optInt("TopicShowType");
        String summary = jsonObject.optString("Summary");
        String smallPicUrl = jsonObject.optString("SmallPicUrl");
        String bigPicUrl = jsonObject.optString("BigPicUrl");
        String middlePicUrl = jsonObject.optString("MiddlePicUrl");
        String newPicUrl = jsonObject.optString("NewPicUrl");
        String bg = jsonObject.optString("Bg");
        String fontColor = jsonObject.optString("FontColor");
        String shareUrl = jsonObject.optString("ShareUrl");
        // IsShowName defaults to 1 when the key is absent, so names show unless the server sends
        // an explicit value.
        int showName = jsonObject.has("IsShowName") ? jsonObject.optInt("IsShowName") : 1;
        int style = jsonObject.optInt("Style");
        int showBgImg = jsonObject.optInt("IsShowBgImg");
        TopicBean topicBean = new TopicBean();
        topicBean.setTopicId(topicId);
        topicBean.setTopicName(topicName);
        topicBean.setSummary(summary);
        topicBean.setBg(bg);
        topicBean.setFontColor(fontColor);
        topicBean.setSmallPicUrl(smallPicUrl);
        topicBean.setNewPicUrl(newPicUrl);
        topicBean.setBigPicUrl(bigPicUrl);
        topicBean.setMiddlePicUrl(middlePicUrl);
        topicBean.setTopicType(topicType);
        topicBean.setTopicShowType(topicShowType);
        topicBean.setShowName(showName);
        topicBean.setStyle(style);
        topicBean.setShowBgImg(showBgImg);
        topicBean.setShareUrl(shareUrl);
        if (jsonObject.has("TopicSections")) {
            JSONArray sectionArray = jsonObject.optJSONArray("TopicSections");
            List<ProgramBean> sections = new ArrayList<>();
            // TopicSections must be an array of objects. Each section gets this topic's id,
            // because the section JSON does not carry it.
            int length = sectionArray.length();
            for (int i = 0; i < length; i++) {
                ProgramBean programBean = parseProgram(sectionArray.optJSONObject(i));
                programBean.setTopicId(topicId);
                sections.add(programBean);
            }
            topicBean.setSections(sections);
        }
        topicBean.setContentType(contentType);
        return topicBean;
    }

    /**
     * Returns null if either key holds a value that getString cannot read, discarding anything
     * already copied.
     */
    public static AppBriefInfoBean parseAppBrief(JSONObject jsonObject) {
        try {
            AppBriefInfoBean appBriefInfoBean = new AppBriefInfoBean();
            if (jsonObject.has("GamePackage")) {
                appBriefInfoBean.setGamePackage(jsonObject.getString("GamePackage"));
            }
            if (jsonObject.has("GameName")) {
                appBriefInfoBean.setGameName(jsonObject.getString("GameName"));
            }
            return appBriefInfoBean;
        } catch (JSONException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps and overwrite order as fillTopicDetail, but each soft goes through parseSoft.
     * This keeps SoftLabel and AgeGradeDesc and skips the TencentGame extras. Used by parseBanner
     * for LinkPage other than 1, and by parseAdItem.
     */
    public static TopicModel fillTopic(TopicModel topicModel, JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        if (jsonObject.has("TopicSofts")) {
            JSONObject topicSofts = jsonObject.optJSONObject("TopicSofts");
            int total = topicSofts.optInt("Total");
            parseAdResponse(topicSofts);
            JSONArray softArray = topicSofts.optJSONArray("Softs");
            topicModel.setTotal(total);
            if (softArray != null) {
                List list = new ArrayList<>();
                int length = softArray.length();
                for (int i = 0; i < length; i++) {
                    list.add(parseSoft(softArray.optJSONObject(i)));
                }
                topicModel.setItems(list);
                topicModel.setList(list);
            }
        }
        if (jsonObject.has("TopicAppointments")) {
            JSONObject topicAppointments = jsonObject.optJSONObject("TopicAppointments");
            topicModel.setTotal(topicAppointments.optInt("Total"));
            JSONArray appointmentArray = topicAppointments.optJSONArray("Appointments");
            if (appointmentArray != null) {
                List list = new ArrayList<>();
                int length = appointmentArray.length();
                for (int i = 0; i < length; i++) {
                    list.add(parseAppointment(appointmentArray.optJSONObject(i)));
                }
                topicModel.setItems(list);
                topicModel.setList(list);
            }
        }
        return topicModel;
    }

    /**
     * Wraps the returned feedback id in an IntHolder. A missing or non-numeric id leaves the
     * holder's own value.
     */
    public static IntHolder parseFeedback(JSONObject jsonObject) {
        IntHolder feedback = new IntHolder();
        try {
            if (jsonObject.has("AppFeedbackId")) {
                feedback.setValue(jsonObject.getInt("AppFeedbackId"));
            }
            return feedback;
        } catch (JSONException exception) {
            exception.printStackTrace();
            return feedback;
        }
    }

    /**
     * Status and Message are set first. Every ExpandInfo entry must then carry Result, Num and
     * Type, because get* throws when a key is absent. One bad entry abandons the whole list
     * without setting it, though Status and Message stay. An empty ExpandInfo array sets an empty
     * list.
     */
    public static ExpandResult parseExpandResult(JSONObject jsonObject) {
        ExpandResult expandResult = new ExpandResult();
        try {
            if (jsonObject.has("Status")) {
                expandResult.setStatus(jsonObject.getInt("Status"));
            }
            if (jsonObject.has("Message")) {
                expandResult.setMessage(jsonObject.getString("Message"));
            }
            List<CouponInfo> couponList = new ArrayList<>();
            if (jsonObject.has("ExpandInfo")) {
                JSONArray jsonArray = jsonObject.getJSONArray("ExpandInfo");
                for (int i = 0; i < jsonArray.length(); i++) {
                    CouponInfo couponInfo = new CouponInfo();
                    JSONObject item = jsonArray.getJSONObject(i);
                    couponInfo.setResult(item.getInt("Result"));
                    couponInfo.setNum(item.getInt("Num"));
                    couponInfo.setType(item.getString("Type"));
                    couponList.add(couponInfo);
                }
                expandResult.setExpandInfo(couponList);
            }
            return expandResult;
        } catch (JSONException exception) {
            exception.printStackTrace();
            return expandResult;
        }
    }

    /**
     * Delegates to parseSoftInfo with an empty source tag. This is the entry point used by most
     * composite parsers in this class.
     */
    public static CollectApp parseSoft(JSONObject jsonObject) {
        return parseSoftInfo(jsonObject, "");
    }

    /**
     * All five fields are read as strings. getString turns numbers into text, so "Rank":12 is
     * stored as "12". Only a JSON null value throws, and the bean is then returned with the fields
     * read so far.
     */
    public static UserRank parseUserRank(JSONObject jsonObject) {
        UserRank userRank = new UserRank();
        try {
            if (jsonObject.has("UniqueCode")) {
                userRank.setUniqueCode(jsonObject.getString("UniqueCode"));
            }
            if (jsonObject.has("UserName")) {
                userRank.setUserName(jsonObject.getString("UserName"));
            }
            if (jsonObject.has("Niubi")) {
                userRank.setNiubi(jsonObject.getString("Niubi"));
            }
            if (jsonObject.has("Growth")) {
                userRank.setGrowth(jsonObject.getString("Growth"));
            }
            if (jsonObject.has("Rank")) {
                userRank.setRank(jsonObject.getString("Rank"));
            }
            return userRank;
        } catch (JSONException exception) {
            exception.printStackTrace();
            return userRank;
        }
    }

    /**
     * Builds a CollectApp with the same steps as parseSoftDetail up to the NewFlagView badges. It
     * then adds SoftLabel and AgeGradeDesc, but reads no TencentGame and writes none of the
     * version extras. Handling of a shared key has to be kept the same in both methods.
     */
    public static CollectApp parseSoftInfo(JSONObject jsonObject, String sourceTag) {
        int naturalAdFlag = 0;
        String softName = jsonObject.optString("SoftName");
        int softId = jsonObject.optInt("SoftId");
        String packageName = jsonObject.optString("PackageName");
        String summary = jsonObject.optString("Summary");
        String description = jsonObject.optString("Description");
        long downloadNumber = jsonObject.optLong("DownloadNumber");
        int appFlag = jsonObject.optInt("AppFlag");
        int resType = jsonObject.optInt("ResType");
        // The natural-ad flag is computed here, before SoftItem, so that the parsed version can
        // receive it.
        if (jsonObject.has("SoftNature") && !TextUtils.isEmpty(jsonObject.optJSONObject("SoftNature").optString("PackageName"))) {
            naturalAdFlag = 1;
        }
        CollectApp collectApp = new CollectApp();
        AppInfoBean appInfoBean = new AppInfoBean();
        appInfoBean.setAwardFlag(jsonObject.optInt("AwardFlag"));
        Spanned fromHtml = Html.fromHtml(softName);
        appInfoBean.setTitle(fromHtml == null ? "" : fromHtml.toString());
        appInfoBean.setAppFlag(appFlag);
        appInfoBean.setResType(resType);
        appInfoBean.setAppId(softId);
        appInfoBean.setPackageName(packageName);
        appInfoBean.setSummary(summary);
        appInfoBean.setDescription(description);
        appInfoBean.setDownloadNumber(downloadNumber);
        appInfoBean.setColorAdUrl(jsonObject.optString("ColorAdUrl"));
        appInfoBean.setSoftColor(jsonObject.optString("SoftColor"));
        if (jsonObject.has("SoftItem")) {
            AppVersionModel versionModel = parseVersion(jsonObject.optJSONObject("SoftItem"));
            versionModel.getVersion().setSourceTag(sourceTag);
            versionModel.getVersion().setNaturalAdFlag(naturalAdFlag);
            appInfoBean.setSoftItem(versionModel.getVersion());
        }
        if (jsonObject.has("IsOffical")) {
            appInfoBean.setOfficial(jsonObject.optInt("IsOffical"));
        }
        if (jsonObject.has("IsDelete")) {
            appInfoBean.setDeleted(jsonObject.optInt("IsDelete"));
        }
        if (jsonObject.has("Stars")) {
            appInfoBean.setStars(jsonObject.optInt("Stars"));
        }
        if (jsonObject.has("RealStars")) {
            appInfoBean.setRealStars((float) jsonObject.optDouble("RealStars"));
        }
        // When GiftView is present it must be an object. Its LatestGiftContent can be replaced by
        // the top-level key further down.
        if (jsonObject.has("GiftView")) {
            JSONObject giftView = jsonObject.optJSONObject("GiftView");
            appInfoBean.setGiftCount(giftView.optInt("GiftCount"));
            if (giftView.has("LatestGiftContent")) {
                appInfoBean.setLatestGiftContent(giftView.optString("LatestGiftContent"));
            }
        }
        if (jsonObject.has("FlagView")) {
            JSONObject flagView = jsonObject.optJSONObject("FlagView");
            int flagType = flagView.optInt("FlagType", -1);
            String flagUrl = flagView.optString("FlagUrl");
            appInfoBean.setFlagUrl(flagView.optString("FlagUrl"));
            appInfoBean.setCorner(new CornerType(flagUrl, flagType));
        }
        if (jsonObject.has("LuckVO")) {
            appInfoBean.getVersion().setLuck(parseLuck(jsonObject.optJSONObject("LuckVO")));
        }
        if (jsonObject.has("InstallTime")) {
            appInfoBean.getExtras().putInt("install_time", jsonObject.optInt("InstallTime"));
        }
        if (jsonObject.has("SoftAdItem")) {
            appInfoBean.setSoftAdItem(parseSoftAd(jsonObject.optJSONObject("SoftAdItem")));
        }
        if (jsonObject.has("ActivityVO")) {
            appInfoBean.getVersion().setActivity(parseActivity(jsonObject.optJSONObject("ActivityVO")));
        }
        // Runs after SoftItem has been stored, so the flags reach the parsed version rather than
        // another version object.
        appInfoBean.getVersion().setFlags(appInfoBean.getFlags());
        // Related packages are read only with hybrid support. Non-object elements become null
        // entries from parseRpk.
        if (jsonObject.has("Rpks") && HybridAppChecker.isHybridAvailable()) {
            List<AppItem> rpkList = new ArrayList<>();
            JSONArray rpkArray = jsonObject.optJSONArray("Rpks");
            if (rpkArray != null) {
                for (int i = 0; i < rpkArray.length(); i++) {
                    rpkList.add(parseRpk(rpkArray.optJSONObject(i)));
                }
            }
            collectApp.setRelatedApps(rpkList);
        }
        if (jsonObject.has("OneWord")) {
            appInfoBean.setOneWord(jsonObject.optString("OneWord"));
        }
        if (jsonObject.has("OneWordImageUrl")) {
            appInfoBean.setOneWordImageUrl(jsonObject.optString("OneWordImageUrl"));
        }
        if (jsonObject.has("AppADItem")) {
            appInfoBean.setAppAdItem(parseAppAd(jsonObject.optJSONObject("AppADItem")));
        }
        // Always sets a scheme, either parsed from SoftColorVo or the default.
        appInfoBean.setColorScheme(jsonObject.has("SoftColorVo") ? parseSoftColor(jsonObject.optJSONObject("SoftColorVo")) : ColorScheme.getDefault());
        if (jsonObject.has("LatestGiftContent")) {
            appInfoBean.setLatestGiftContent(jsonObject.optString("LatestGiftContent"));
        }
        if (jsonObject.has("NewFlagView")) {
            JSONObject newFlagView = jsonObject.optJSONObject("NewFlagView");
            if (newFlagView.has("MarkViews")) {
                JSONArray markViews = newFlagView.optJSONArray("MarkViews");
                List<CornerType> corners = new ArrayList<>();
                for (int i = 0; i < markViews.length(); i++) {
                    JSONObject markView = markViews.optJSONObject(i);
                    if (markView != null) {
                        int flagType = markView.optInt("FlagType", -1);
                        String flagUrl = markView.optString("FlagUrl");
                        corners.add(new CornerType(flagUrl, flagType));
                    }
                }
                appInfoBean.setCornerList(corners);
            }
        }
        // These two keys are read only here, not in parseSoftDetail.
        if (jsonObject.has("SoftLabel")) {
            appInfoBean.setSoftLabel(jsonObject.optString("SoftLabel"));
        }
        if (jsonObject.has("AgeGradeDesc")) {
            appInfoBean.setAgeGradeDesc(jsonObject.optString("AgeGradeDesc"));
        }
        // The natural-ad flag is stored on the CollectApp before refresh() and before the app info
        // is attached, the same order as in parseSoftDetail.
        collectApp.putExtra("naturalAdFlag", Integer.valueOf(naturalAdFlag));
        collectApp.refresh();
        collectApp.setAppInfo(appInfoBean);
        return collectApp;
    }

    /**
     * Only SignFlag is read. A non-numeric value is logged and leaves the bean unset.
     */
    public static DetailData parseSignInfo(JSONObject jsonObject) {
        DetailData detailData = new DetailData();
        try {
            if (jsonObject.has("SignFlag")) {
                detailData.setSignFlag(jsonObject.getInt("SignFlag"));
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return detailData;
    }

    /**
     * Parses the app itself from the same top-level object through parseSoft, then fills the page
     * with the side data. ShowRecommend equal to 1 sets the finished flag, Category becomes the
     * listener, the developer id and name become code and message, Tags become the items and
     * PrivacyPolicy becomes the token. Each block has its own try, so a bad Category does not lose
     * the developer or tags.
     */
    public static SearchPage parseAppDetail(JSONObject jsonObject) {
        boolean showRecommend = false;
        SearchPage searchPage = new SearchPage();
        CollectApp soft = parseSoft(jsonObject);
        if (jsonObject.optInt("ShowRecommend") == 1) {
            showRecommend = true;
        }
        searchPage.setFinished(showRecommend);
        if (jsonObject.has("Category")) {
            try {
                JSONObject category = jsonObject.getJSONObject("Category");
                searchPage.setListener(new CategoryModel(parseCategory(category)));
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        if (jsonObject.has("Developer")) {
            try {
                JSONObject developer = jsonObject.getJSONObject("Developer");
                if (developer.has("DeveloperId")) {
                    searchPage.setCode(developer.optInt("DeveloperId"));
                }
                if (developer.has("DeveloperName")) {
                    searchPage.setMessage(developer.optString("DeveloperName"));
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        if (jsonObject.has("Tags")) {
            try {
                // A non-object tag throws and the whole tag list is dropped. Tags rejected by
                // parseTag are added as null entries, so the list length matches the array.
                JSONArray jsonArray = jsonObject.getJSONArray("Tags");
                List<LabelAppRequest> tags = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    tags.add(parseTag(jsonArray.getJSONObject(i)));
                }
                searchPage.setItems(tags);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        // An explicit JSON null policy leaves the token unset.
        if (jsonObject.has("PrivacyPolicy") && !jsonObject.isNull("PrivacyPolicy")) {
            searchPage.setToken(jsonObject.optString("PrivacyPolicy"));
        }
        searchPage.setInfo(soft);
        return searchPage;
    }

    /**
     * Stores three reward counts in a paging holder: RewardNumber as the total count, GiftNumber
     * as the page size and CouponNumber as the page index. A bad value stops the copy there.
     */
    public static PagingState parseRewardCount(JSONObject jsonObject) {
        PagingState pagingState = new PagingState();
        try {
            if (jsonObject.has("RewardNumber")) {
                pagingState.setTotalCount(jsonObject.getInt("RewardNumber"));
            }
            if (jsonObject.has("GiftNumber")) {
                pagingState.setPageSize(jsonObject.getInt("GiftNumber"));
            }
            if (jsonObject.has("CouponNumber")) {
                pagingState.setPageIndex(jsonObject.getInt("CouponNumber"));
            }
            return pagingState;
        } catch (JSONException exception) {
            exception.printStackTrace();
            return pagingState;
        }
    }

    /**
     * AppointmentId is stored as the rank, and the nested Soft is parsed through parseSoft as the
     * app info. If Soft is not an object, the item is returned with only the rank.
     */
    public static RankedItem parseAppointmentRecord(JSONObject jsonObject) {
        RankedItem rankedItem = new RankedItem();
        try {
            if (jsonObject.has("AppointmentId")) {
                rankedItem.setRank(jsonObject.getInt("AppointmentId"));
            }
            if (jsonObject.has("Soft")) {
                rankedItem.setAppInfo(parseSoft(jsonObject.getJSONObject("Soft")));
            }
            return rankedItem;
        } catch (JSONException exception) {
            exception.printStackTrace();
            return rankedItem;
        }
    }

    /**
     * Returns null for null input. The image comes from CharImage when present, otherwise from
     * OperationImage, and when neither key exists only the type is set. For example, an object
     * with both keys stores CharImage.
     */
    public static VerificationCodeVo parseVerificationCode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        VerificationCodeVo vc = new VerificationCodeVo();
        if (jsonObject.has("Type")) {
            vc.setType(jsonObject.optInt("Type"));
        }
        // the char image is preferred, the operation image is the fallback
        String imageKey = "CharImage";
        if (!jsonObject.has("CharImage")) {
            imageKey = "OperationImage";
            if (!jsonObject.has("OperationImage")) {
                return vc;
            }
        }
        vc.setImage(jsonObject.optString(imageKey));
        return vc;
    }

    /**
     * Message goes to onTextChanged, Num to setFirstValue and Value to onIndexChanged. A bad value
     * stops the copy there and the object is returned with what was set.
     */
    public static Counters parseResultMessage(JSONObject jsonObject) {
        Counters counters = new Counters();
        try {
            if (jsonObject.has("Message")) {
                counters.onTextChanged(jsonObject.getString("Message"));
            }
            if (jsonObject.has("Num")) {
                counters.setFirstValue(jsonObject.getInt("Num"));
            }
            if (jsonObject.has("Value")) {
                counters.onIndexChanged(jsonObject.getInt("Value"));
            }
            return counters;
        } catch (JSONException exception) {
            exception.printStackTrace();
            return counters;
        }
    }

    /**
     * Any exception, not just JSONException, makes the result null. Each field is skipped when
     * absent or JSON null. userVipImg is stored as the grade name, and the rights come from
     * parseGradeRights.
     */
    public static UserGradeInfo parseUserGrade(JSONObject jsonObject) {
        try {
            UserGradeInfo userGradeInfo = new UserGradeInfo();
            if (jsonObject.has("userGrade") && !jsonObject.isNull("userGrade")) {
                userGradeInfo.setUserGrade(jsonObject.optInt("userGrade"));
            }
            if (jsonObject.has("userPoint") && !jsonObject.isNull("userPoint")) {
                userGradeInfo.setUserPoint(jsonObject.optInt("userPoint"));
            }
            if (jsonObject.has("userVipImg") && !jsonObject.isNull("userVipImg")) {
                userGradeInfo.setGradeName(jsonObject.optString("userVipImg"));
            }
            if (jsonObject.has("rights") && !jsonObject.isNull("rights")) {
                // optJSONArray gives null when rights is not an array. parseGradeRights returns
                // null for that and for an empty array, so the point list can end up null.
                userGradeInfo.setPointList(parseGradeRights(jsonObject.optJSONArray("rights")));
            }
            return userGradeInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The bean is attached to the item before any reads, so an error at any step still returns an
     * item that holds the fields read up to that point.
     */
    public static AppointmentItem parseAppointment(JSONObject jsonObject) {
        AppointmentItem appointmentItem = new AppointmentItem();
        AppointmentBean appointmentBean = new AppointmentBean();
        appointmentItem.setAppointment(appointmentBean);
        try {
            if (jsonObject.has("Id")) {
                appointmentBean.setId(jsonObject.getInt("Id"));
            }
            if (jsonObject.has("AppIcon")) {
                appointmentBean.setIcon(jsonObject.getString("AppIcon"));
            }
            if (jsonObject.has("ApptTitle")) {
                appointmentBean.setTitle(jsonObject.getString("ApptTitle"));
            }
            if (jsonObject.has("PredictOnlineTime")) {
                appointmentBean.setPredictOnlineTime(jsonObject.getString("PredictOnlineTime"));
            }
            if (jsonObject.has("ApptPerson")) {
                appointmentBean.setApptPerson(jsonObject.getInt("ApptPerson"));
            }
            if (jsonObject.has("AppointmentStatus")) {
                appointmentBean.setAppointmentStatus(jsonObject.getInt("AppointmentStatus"));
            }
            if (jsonObject.has("WEB_URL")) {
                appointmentBean.setWebUrl(jsonObject.getString("WEB_URL"));
            }
            if (jsonObject.has("DetailSite")) {
                appointmentBean.setDetailSite(jsonObject.getString("DetailSite"));
            }
            // The image list has its own try, so a bad image list is dropped silently and parsing
            // continues with the following keys.
            if (jsonObject.has("ImgList")) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("ImgList");
                    String[] images = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        images[i] = jsonArray.getString(i);
                    }
                    appointmentBean.setImgList(images);
                } catch (JSONException exception) {
                }
            }
            if (jsonObject.has("Soft")) {
                // The nested app is parsed through parseSoft and stored as the appointment
                // listener. A non-object Soft jumps to the outer catch and skips the remaining
                // fields.
                appointmentItem.setAppointmentListener(parseSoft(jsonObject.getJSONObject("Soft")));
            }
            if (jsonObject.has("BackgroundColor")) {
                appointmentBean.setBackgroundColor(jsonObject.getString("BackgroundColor"));
            }
            if (jsonObject.has("GameIntroduction")) {
                appointmentBean.setGameIntroduction(jsonObject.getString("GameIntroduction"));
            }
            if (jsonObject.has("AppBriefDesc")) {
                appointmentBean.setAppBriefDesc(jsonObject.getString("AppBriefDesc"));
            }
            if (jsonObject.has("ApptBonusDesc")) {
                appointmentBean.setApptBonusDesc(jsonObject.getString("ApptBonusDesc"));
            }
            if (jsonObject.has("HeaderImg")) {
                appointmentBean.setHeaderImg(jsonObject.getString("HeaderImg"));
            }
            if (jsonObject.has("ApptBounsImg")) {
                appointmentBean.setApptBounsImg(jsonObject.getString("ApptBounsImg"));
            }
            if (jsonObject.has("DeveloperId")) {
                appointmentBean.setDeveloperId(jsonObject.getInt("DeveloperId"));
            }
            if (jsonObject.has("WordColor")) {
                appointmentBean.setWordColor(jsonObject.getString("WordColor"));
            }
            // Uses the same rule as the parseVersion video list: keep a video when either URL is
            // non-empty. Its own try means a bad video list loses only the videos.
            try {
                if (jsonObject.has("VideoResourceVos")) {
                    JSONArray videoArray = jsonObject.getJSONArray("VideoResourceVos");
                    if (videoArray != null) {
                        List<VideoItem> videoList = new ArrayList<>();
                        for (int i = 0; i < videoArray.length(); i++) {
                            JSONObject videoObject = videoArray.getJSONObject(i);
                            if (videoObject != null) {
                                VideoItem videoItem = new VideoItem();
                                String previewUrl = videoObject.optString("PreviewUrl");
                                String videoUrl = videoObject.optString("VideoUrl");
                                if (!(TextUtils.isEmpty(previewUrl) && TextUtils.isEmpty(videoUrl))) {
                                    videoItem.setPreviewUrl(previewUrl);
                                    videoItem.setVideoUrl(videoUrl);
                                    videoList.add(videoItem);
                                }
                            }
                        }
                        appointmentBean.setVideoList(videoList);
                    }
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return appointmentItem;
    }

    /**
     * Returns null, not an empty list, for a null or empty array. Each entry has its own try, so a
     * bad entry is skipped and the rest are kept. grade becomes the level, coupons the description
     * and rights the icon URL, and any key that is absent or JSON null is skipped.
     */
    public static List<UserPointInfo> parseGradeRights(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        List<UserPointInfo> rights = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject item = jsonArray.getJSONObject(i);
                if (item != null) {
                    UserPointInfo userPointInfo = new UserPointInfo();
                    if (item.has("grade") && !item.isNull("grade")) {
                        userPointInfo.setLevel(item.optInt("grade"));
                    }
                    if (item.has("point") && !item.isNull("point")) {
                        userPointInfo.setPoint(item.optInt("point"));
                    }
                    if (item.has("coupons") && !item.isNull("coupons")) {
                        userPointInfo.setDescription(item.optString("coupons", ""));
                    }
                    if (item.has("rights") && !item.isNull("rights")) {
                        userPointInfo.setIconUrl(item.optString("rights", ""));
                    }
                    rights.add(userPointInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rights;
    }

    /**
     * Returns null for null input. Otherwise it reads the banner header: UiType and BannerPattern
     * default to 1, and LinkPage defaults to 0. NewPicUrl is stored through setLinkPage and
     * BannerPattern through setStatPage. It then dispatches the Resource object on ResourceType.
     * An unknown type or a missing Resource gives a banner without a product, while a topic that
     * parseTopic rejects makes the whole banner null.
     */
    public static Banner parseBanner(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        Banner<Object> banner = new Banner<>();
        int indexUiType = jsonObject.optInt("UiType", 1);
        String bg = jsonObject.optString("Bg");
        ResourceType bannerType = ResourceType.fromValue(jsonObject.optInt("ResourceType"));
        int bannerId = jsonObject.optInt("BannerId");
        int bannerPattern = jsonObject.optInt("BannerPattern", 1);
        int linkType = jsonObject.optInt("LinkPage", 0);
        String icon = jsonObject.optString("Icon");
        String newPicUrl = jsonObject.optString("NewPicUrl");
        banner.setBannerType(bannerType);
        banner.setBannerId(bannerId);
        banner.setUiType(indexUiType);
        banner.setBg(bg);
        banner.setIcon(icon);
        banner.setLinkPage(newPicUrl);
        banner.setStatPage(bannerPattern);
        banner.setLinkType(linkType);
        // The parameter is reassigned here, so every read below this line is from the Resource
        // object, not from the banner.
        jsonObject = jsonObject.optJSONObject("Resource");
        if (!(jsonObject == null || bannerType == null)) {
            switch (bannerType) {
                case TOPIC:
                    TopicBean topicBean = parseTopic(jsonObject);
                    if (topicBean == null) {
                        return null;
                    }
                    TopicModel topicModel = new TopicModel(topicBean);
                    banner.setProduct(topicModel);
                    // The model is attached as the product before it is filled. LinkPage 1 fills
                    // it with parseSoftSimple softs, and any other value fills it with parseSoft
                    // softs.
                    if (linkType == 1) {
                        fillTopicDetail(topicModel, jsonObject);
                        break;
                    }
                    fillTopic(topicModel, jsonObject);
                    break;
                case APP_INFO:
                    banner.setProduct(parseSoft(jsonObject));
                    break;
                case SOFT_EVALUATE:
                    banner.setProduct(parseSoftEvaluate(jsonObject));
                    break;
                case LINK:
                    // A link banner's product is just the Url string, or an empty string when the
                    // key is missing.
                    banner.setProduct(jsonObject.optString("Url"));
                    break;
                case ACTIVITY:
                    banner.setProduct(parseCampaign(jsonObject));
                    break;
                case APPOINT:
                    banner.setProduct(parseAppointment(jsonObject));
                    break;
                case DEEPLINK:
                    banner.setProduct(parseDeeplink(jsonObject));
                    break;
                default:
                    break;
            }
        }
        return banner;
    }

    /**
     * Returns a model only when Soft is present. Without it, the evaluation fields are parsed and
     * then discarded, and null is returned, as it is after any JSONException. The icon URL shown
     * with the evaluation is copied from the nested app's version icon.
     */
    public static BeautyModel parseSoftEvaluate(JSONObject jsonObject) {
        try {
            BeautyBean beautyBean = new BeautyBean();
            if (jsonObject.has("SoftEvaluatingId")) {
                beautyBean.setSoftEvaluatingId(jsonObject.getInt("SoftEvaluatingId"));
            }
            if (jsonObject.has("Content")) {
                beautyBean.setContent(jsonObject.getString("Content"));
            }
            if (jsonObject.has("Title")) {
                beautyBean.setTitle(jsonObject.getString("Title"));
            }
            if (jsonObject.has("SubTitle")) {
                beautyBean.setSubTitle(jsonObject.getString("SubTitle"));
            }
            if (jsonObject.has("RecommendDate")) {
                beautyBean.setRecommendDate(jsonObject.getInt("RecommendDate"));
            }
            if (jsonObject.has("Digest")) {
                beautyBean.setDigest(jsonObject.getString("Digest"));
            }
            if (jsonObject.has("PicUrl")) {
                beautyBean.setPicUrl(jsonObject.getString("PicUrl"));
            }
            if (jsonObject.has("Soft")) {
                BeautyModel beautyModel = new BeautyModel(beautyBean);
                CollectApp soft = parseSoft(jsonObject.getJSONObject("Soft"));
                beautyModel.setParams(soft);
                beautyModel.getBeauty().setIconUrl(soft.getAppInfo().getSoftItem().getIcon().getUrl());
                return beautyModel;
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * The bean is attached to the model first, so an error partway still returns both with what
     * was read. SoftTotal becomes the count and SoftList, parsed with parseSoft, becomes items2.
     * JoinPersonCount is stored on both the model's start index and the bean. StyleType becomes
     * the end index.
     */
    public static CampaignModel parseCampaign(JSONObject jsonObject) {
        CampaignModel campaignModel = new CampaignModel();
        CampaignBean campaignBean = new CampaignBean();
        campaignModel.setCampaign(campaignBean);
        try {
            if (jsonObject.has("Id")) {
                campaignBean.setId(jsonObject.getInt("Id"));
            }
            if (jsonObject.has("Name")) {
                campaignBean.setName(jsonObject.getString("Name"));
            }
            if (jsonObject.has("Description")) {
                campaignBean.setDescription(jsonObject.getString("Description"));
            }
            if (jsonObject.has("BannerUrl")) {
                campaignBean.setBannerUrl(jsonObject.getString("BannerUrl"));
            }
            if (jsonObject.has("Type")) {
                campaignBean.setType(jsonObject.getInt("Type"));
            }
            if (jsonObject.has("Status")) {
                campaignBean.setStatus(jsonObject.getInt("Status"));
            }
            if (jsonObject.has("BeginTime")) {
                campaignBean.setBeginTime(jsonObject.getInt("BeginTime"));
            }
            if (jsonObject.has("EndTime")) {
                campaignBean.setEndTime(jsonObject.getInt("EndTime"));
            }
            if (jsonObject.has("Content")) {
                campaignBean.setContent(jsonObject.getString("Content"));
            }
            if (jsonObject.has("Link")) {
                campaignBean.setLink(jsonObject.getString("Link"));
            }
            if (jsonObject.has("WebUrl")) {
                campaignBean.setWebUrl(jsonObject.getString("WebUrl"));
            }
            if (jsonObject.has("SoftTotal")) {
                campaignModel.setCount(jsonObject.getInt("SoftTotal"));
            }
            if (jsonObject.has("SoftList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("SoftList");
                if (jsonArray != null) {
                    List<CollectApp> softs = new ArrayList<>();
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        // A non-object element throws, the list is never set, and the keys after
                        // SoftList are skipped.
                        softs.add(parseSoft(jsonArray.getJSONObject(i)));
                    }
                    campaignModel.setItems2(softs);
                }
            }
            if (jsonObject.has("JoinPersonCount")) {
                int joinPersonCount = jsonObject.getInt("JoinPersonCount");
                campaignModel.setStartIndex(joinPersonCount);
                campaignBean.setJoinPersonCount(joinPersonCount);
            }
            if (jsonObject.has("StyleType")) {
                campaignModel.setEndIndex(jsonObject.getInt("StyleType"));
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return campaignModel;
    }

    /**
     * Recurses into Children to any depth. Each child's parent id is this category's CategoryId.
     * For example, {"CategoryId":3,"Children":[{"CategoryId":7}]} gives child 7 with parent id 3.
     * Children must be an array of objects when present.
     */
    public static CategoryBean parseCategory(JSONObject jsonObject) {
        int categoryId = jsonObject.optInt("CategoryId");
        String name = jsonObject.optString("Name");
        String iconUrl = jsonObject.optString("IconUrl");
        String smallIconUrl = jsonObject.optString("SmallIconUrl");
        CategoryBean categoryBean = new CategoryBean();
        categoryBean.setCategoryId(categoryId);
        categoryBean.setName(name);
        categoryBean.setIconUrl(iconUrl);
        categoryBean.setSmallIconUrl(smallIconUrl);
        if (jsonObject.has("Children")) {
            JSONArray childArray = jsonObject.optJSONArray("Children");
            ArrayList<CategoryBean> children = new ArrayList<>();
            int length = childArray.length();
            for (int i = 0; i < length; i++) {
                CategoryBean child = parseCategory(childArray.optJSONObject(i));
                child.setParentId(categoryId);
                children.add(child);
            }
            categoryBean.setChildren(children);
        }
        return categoryBean;
    }

    /**
     * Stores CategoryId as the count and Name as the title. SoftList elements go through
     * parseSoft. A non-array SoftList value still sets an empty list.
     */
    public static TitledListModel parseCategoryDetail(JSONObject jsonObject, String tag) {
        TitledListModel titledListModel = new TitledListModel();
        int categoryId = jsonObject.optInt("CategoryId");
        String name = jsonObject.optString("Name");
        titledListModel.setCount(categoryId);
        titledListModel.setTitle(name);
        if (jsonObject.has("SoftList")) {
            List<CollectApp> softs = new ArrayList<>();
            JSONArray softArray = jsonObject.optJSONArray("SoftList");
            if (softArray != null) {
                for (int i = 0; i < softArray.length(); i++) {
                    softs.add(parseSoft(softArray.optJSONObject(i)));
                }
            }
            titledListModel.setItems3(softs);
        }
        return titledListModel;
    }

    /**
     * Each field is copied only when its key exists, so the comment otherwise keeps the values
     * Comment.create() gave it. The input must not be null. parseCommentList passes optJSONObject
     * results straight in.
     */
    public static Comment parseComment(JSONObject jsonObject) {
        Comment comment = Comment.create();
        if (jsonObject.has("Content")) {
            comment.setContent(jsonObject.optString("Content"));
        }
        if (jsonObject.has("CommentId")) {
            comment.setCommentId(jsonObject.optInt("CommentId"));
        }
        if (jsonObject.has("Stars")) {
            comment.setStar(jsonObject.optInt("Stars"));
        }
        if (jsonObject.has("ClientIp")) {
            comment.setClientIp(jsonObject.optString("ClientIp"));
        }
        if (jsonObject.has("SoftId")) {
            comment.setAppId(jsonObject.optInt("SoftId"));
        }
        if (jsonObject.has("SoftItemId")) {
            comment.setSoftItemId(jsonObject.optInt("SoftItemId"));
        }
        if (jsonObject.has("VersionCode")) {
            comment.setVersionCode(jsonObject.optInt("VersionCode"));
        }
        if (jsonObject.has("VersionName")) {
            comment.setVersionName(jsonObject.optString("VersionName"));
        }
        if (jsonObject.has("CreateTime")) {
            comment.setCreateTime(jsonObject.optInt("CreateTime"));
        }
        if (jsonObject.has("IsOffical")) {
            comment.setOfficial(jsonObject.optInt("IsOffical"));
        }
        if (jsonObject.has("IsCurrentVersion")) {
            comment.setCurrentVersion(jsonObject.optInt("IsCurrentVersion"));
        }
        // A User value that is not an object is logged and only the user fields are skipped. The
        // comment fields read above are kept.
        if (jsonObject.has("User")) {
            try {
                JSONObject user = jsonObject.getJSONObject("User");
                if (user.has("TokenId")) {
                    comment.setTokenId(user.optString("TokenId"));
                }
                if (user.has("UserId")) {
                    comment.setUid(user.optInt("UserId"));
                }
                if (user.has("UserNick")) {
                    comment.setNickName(user.optString("UserNick"));
                }
                if (user.has("Avatar")) {
                    comment.setUserIcon(user.optString("Avatar"));
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        return comment;
    }

    /**
     * Stores a payment coupon in general AppInfo fields: Status as position2, the begin and end
     * times (as longs) as update and install times, PayName as the title, PayCouponValue as the
     * score, PayType as the download count, PayMaxDiscount as the subtitle, PayDescription as the
     * download URL, AppNames as the version name, PayAppIdScope as the status, PayCouponUnit as
     * the tag and PayAppIdSpecIds as the md5. The nested Soft becomes the category.
     */
    public static AppInfo parsePayCoupon(JSONObject jsonObject) {
        AppInfo appInfo = new AppInfo();
        try {
            if (jsonObject.has("Status")) {
                appInfo.setPosition2(jsonObject.getInt("Status"));
            }
            if (jsonObject.has("BeginTime")) {
                appInfo.setUpdateTime(jsonObject.getLong("BeginTime"));
            }
            if (jsonObject.has("EndTime")) {
                appInfo.setInstallTime(jsonObject.getLong("EndTime"));
            }
            if (jsonObject.has("PayName")) {
                appInfo.setTitle(jsonObject.getString("PayName"));
            }
            if (jsonObject.has("PayCouponValue")) {
                appInfo.setScore(jsonObject.getString("PayCouponValue"));
            }
            if (jsonObject.has("PayType")) {
                appInfo.setDownloadCount(jsonObject.getInt("PayType"));
            }
            if (jsonObject.has("PayMaxDiscount")) {
                appInfo.setSubtitle(jsonObject.getString("PayMaxDiscount"));
            }
            if (jsonObject.has("PayMinAmount")) {
                appInfo.setMinAmount(jsonObject.getString("PayMinAmount"));
            }
            if (jsonObject.has("PayDescription")) {
                appInfo.setDownloadUrl(jsonObject.getString("PayDescription"));
            }
            if (jsonObject.has("AppNames")) {
                appInfo.setVersionName(jsonObject.getString("AppNames"));
            }
            if (jsonObject.has("PayAppIdScope")) {
                appInfo.setStatus(jsonObject.getInt("PayAppIdScope"));
            }
            if (jsonObject.has("PayCouponUnit")) {
                appInfo.setTag(jsonObject.getString("PayCouponUnit"));
            }
            if (jsonObject.has("PayAppIdSpecIds")) {
                appInfo.setMd5(jsonObject.getString("PayAppIdSpecIds"));
            }
            if (jsonObject.has("Soft")) {
                appInfo.setCategory(parseSoft(jsonObject.getJSONObject("Soft")));
            }
            return appInfo;
        } catch (JSONException exception) {
            exception.printStackTrace();
            return appInfo;
        }
    }

    /**
     * Missing keys default to -1 for the id and to empty strings for the text. A present value of
     * the wrong type makes the whole result null.
     */
    public static DeeplinkInfo parseDeeplink(JSONObject jsonObject) {
        try {
            int deeplinkId = jsonObject.has("DeeplinkId") ? jsonObject.getInt("DeeplinkId") : -1;
            String title = jsonObject.has("Title") ? jsonObject.getString("Title") : "";
            String icon = jsonObject.has("Icon") ? jsonObject.getString("Icon") : "";
            String url = jsonObject.has("Url") ? jsonObject.getString("Url") : "";
            return new DeeplinkInfo(deeplinkId, title, icon, url);
        } catch (JSONException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Each field is copied only when present, and opt readers never throw. A wrong type therefore
     * gives "", 0 or 0L rather than aborting the descriptor.
     */
    public static DownloadUrl parseDownloadUrl(JSONObject jsonObject) {
        DownloadUrl downloadUrl = new DownloadUrl();
        if (jsonObject.has("CheckSum")) {
            downloadUrl.setCheckSum(jsonObject.optString("CheckSum"));
        }
        if (jsonObject.has("FileMd5")) {
            downloadUrl.setFileMd5(jsonObject.optString("FileMd5"));
        }
        if (jsonObject.has("FileSize")) {
            downloadUrl.setFileSize(jsonObject.optLong("FileSize"));
        }
        if (jsonObject.has("FileUrl")) {
            downloadUrl.setFileUrl(jsonObject.optString("FileUrl"));
        }
        if (jsonObject.has("FullFileUrl")) {
            downloadUrl.setFullFileUrl(jsonObject.optString("FullFileUrl"));
        }
        if (jsonObject.has("Signature")) {
            downloadUrl.setSignature(jsonObject.optString("Signature"));
        }
        if (jsonObject.has("IsDiff")) {
            downloadUrl.setIsDiff(jsonObject.optInt("IsDiff"));
        }
        return downloadUrl;
    }

    /**
     * Maps one exhibition slot. ResourceType picks the position type, and an unknown value returns
     * null. IsAd is stored as the page, StartTime as the index, ExpireTime as the count, ItemType
     * as the size and SplashAppBg as the extra. The Resource object is then parsed according to
     * the position type.
     */
    public static ExhibitionModel parseAdItem(JSONObject jsonObject) throws JSONException {
        ExhibitionModel exhibitionModel = new ExhibitionModel();
        int resourceType = jsonObject.optInt("ResourceType");
        String title = jsonObject.optString("Title");
        int adItemId = jsonObject.optInt("AdItemId");
        JSONObject resource = jsonObject.optJSONObject("Resource");
        String splashAppBg = jsonObject.optString("SplashAppBg");
        ExhibitionPositionType positionType = ExhibitionPositionType.fromValue(resourceType);
        if (positionType == null) {
            return null;
        }
        int isAd = jsonObject.optInt("IsAd");
        int startTime = jsonObject.optInt("StartTime");
        int expireTime = jsonObject.optInt("ExpireTime");
        int itemType = jsonObject.optInt("ItemType");
        // CardStyle defaults to 0 and is used only for topic slots, where it becomes the topic
        // model's state.
        int cardStyle = jsonObject.has("CardStyle") ? jsonObject.optInt("CardStyle") : 0;
        exhibitionModel.setName(title);
        exhibitionModel.setPositionId(adItemId);
        exhibitionModel.setExtra(splashAppBg);
        exhibitionModel.setPositionType(positionType);
        exhibitionModel.setPage(isAd);
        exhibitionModel.setIndex(startTime);
        exhibitionModel.setCount(expireTime);
        exhibitionModel.setSize(itemType);
        Object data;
        // The topic model is attached before fillTopic runs, and that fill uses parseSoft for each
        // soft. A topic that parseTopic rejects makes the whole slot null.
        if (positionType == ExhibitionPositionType.TOPIC) {
            TopicBean topicBean = parseTopic(resource);
            if (topicBean == null) {
                return null;
            }
            TopicModel topicModel = new TopicModel(topicBean);
            topicModel.setState(cardStyle);
            exhibitionModel.setData(topicModel);
            fillTopic(topicModel, resource);
        } else if (positionType == ExhibitionPositionType.BANNER) {
            data = parseBanner(resource);
            if (data == null) {
                return null;
            }
            exhibitionModel.setData(data);
        } else if (positionType == ExhibitionPositionType.SOFT) {
            data = parseSoft(resource);
            exhibitionModel.setData(data);
        } else if (positionType == ExhibitionPositionType.ADPOSITION) {
            // Ad positions are parsed only while InstanceProvider reports syncing. Otherwise the
            // slot is dropped with a log line and null is returned.
            if (InstanceProvider.getInstance().isSyncing()) {
                data = parseAdPosition(resource);
                exhibitionModel.setData(data);
            } else {
                AppLogger.infoFormatted("ParserUtil", "parse ad position, ssp sdk is not accessible");
                return null;
            }
        }
        // Position types other than the four handled above return the model with no data attached.
        return exhibitionModel;
    }

    /**
     * Null or empty text and malformed JSON both give null, so callers cannot tell those cases
     * apart from the result.
     */
    public static HashMap<String, Object> parseMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * The conversion is one level deep. Nested objects and arrays stay as JSONObject and JSONArray
     * values in the map. An explicit JSON null is stored as JSONObject.NULL, which is not Java
     * null, so it is kept. A null argument gives a null map.
     */
    public static HashMap<String, Object> toMap(JSONObject jsonObject) {
        HashMap<String, Object> map = null;
        if (jsonObject != null) {
            map = new HashMap<>();
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                Object value = jsonObject.opt(key);
                if (value != null) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * The model wraps the bean before any reads, so it is returned even after an error, holding
     * the fields read so far. The hour ranges are turned into display text, while the day ranges
     * and codes become int arrays.
     */
    public static GiftModel parseGift(JSONObject jsonObject) {
        GiftBean giftBean = new GiftBean();
        GiftModel giftModel = new GiftModel(giftBean);
        try {
            if (jsonObject.has("GiftId")) {
                giftBean.setGiftId(jsonObject.getInt("GiftId"));
            }
            if (jsonObject.has("SoftId")) {
                giftBean.setSoftId(jsonObject.getInt("SoftId"));
            }
            if (jsonObject.has("Soft")) {
                giftModel.setParams(parseSoft(jsonObject.getJSONObject("Soft")));
            }
            if (jsonObject.has("IconUrl")) {
                giftBean.setIconUrl(jsonObject.getString("IconUrl"));
            }
            if (jsonObject.has("Name")) {
                giftBean.setName(jsonObject.getString("Name"));
            }
            if (jsonObject.has("Content")) {
                giftBean.setContent(jsonObject.getString("Content"));
            }
            if (jsonObject.has("NeedPhoneNo")) {
                giftBean.setNeedPhoneNo(jsonObject.getInt("NeedPhoneNo"));
            }
            if (jsonObject.has("NeedInstall")) {
                giftBean.setNeedInstall(jsonObject.getInt("NeedInstall"));
            }
            if (jsonObject.has("EndTime")) {
                giftBean.setEndTime(jsonObject.getInt("EndTime"));
            }
            int i;
            if (jsonObject.has("DayRange")) {
                JSONArray dayArray = jsonObject.getJSONArray("DayRange");
                if (dayArray != null) {
                    int[] dayRange = new int[dayArray.length()];
                    for (i = 0; i < dayArray.length(); i++) {
                        // getInt accepts numeric strings but throws on other text. A bad element
                        // ends the whole parse, and every key after DayRange is skipped.
                        dayRange[i] = dayArray.getInt(i);
                    }
                    giftBean.setDayRange(dayRange);
                }
            }
            if (jsonObject.has("HourRange")) {
                JSONArray hourArray = jsonObject.getJSONArray("HourRange");
                JSONObject hourObject;
                StringBuilder stringBuilder = new StringBuilder();
                if (hourArray.length() > 0) {
                    // builds "(start:00-end:00、...)" and drops the last separator
                    stringBuilder.append("(");
                    // For example, [{"StartHour":9,"EndHour":12},{"StartHour":14,"EndHour":18}]
                    // becomes "(9:00-12:00、14:00-18:00)". An entry missing EndHour adds only
                    // "9:00-". An empty array leaves the hour range unset.
                    for (i = 0; i < hourArray.length(); i++) {
                        hourObject = hourArray.getJSONObject(i);
                        if (hourObject.has("StartHour")) {
                            stringBuilder.append(hourObject.getInt("StartHour")).append(":00-");
                        }
                        if (hourObject.has("EndHour")) {
                            stringBuilder.append(hourObject.getInt("EndHour")).append(":00、");
                        }
                    }
                    // Only the final separator is removed. The earlier ones stay between ranges.
                    int lastSeparator = stringBuilder.lastIndexOf("、");
                    if (lastSeparator >= 0) {
                        stringBuilder.deleteCharAt(lastSeparator);
                    }
                    stringBuilder.append(")");
                    giftBean.setHourRange(stringBuilder.toString());
                }
            }
            if (jsonObject.has("Usage")) {
                giftBean.setUsage(jsonObject.getString("Usage"));
            }
            if (jsonObject.has("Instruction")) {
                giftBean.setInstruction(jsonObject.getString("Instruction"));
            }
            if (jsonObject.has("GiftStatus")) {
                // As in parseGiftCoupon: a non-object GiftStatus throws JSONException, which the
                // handler below catches.
                giftBean.setGiftStatus(parseGiftStatus(jsonObject.getJSONObject("GiftStatus")));
            }
            if (jsonObject.has("TaoCodes")) {
                JSONArray taoArray = jsonObject.getJSONArray("TaoCodes");
                if (taoArray != null) {
                    int[] taoCodes = new int[taoArray.length()];
                    for (i = 0; i < taoArray.length(); i++) {
                        taoCodes[i] = taoArray.getInt(i);
                    }
                    giftBean.setTaoCodes(taoCodes);
                }
            }
            if (jsonObject.has("CashCodes")) {
                JSONArray cashArray = jsonObject.getJSONArray("CashCodes");
                if (cashArray != null) {
                    int[] cashCodes = new int[cashArray.length()];
                    for (i = 0; i < cashArray.length(); i++) {
                        cashCodes[i] = cashArray.getInt(i);
                    }
                    giftBean.setCashCodes(cashCodes);
                }
            }
            if (jsonObject.has("GiftCode")) {
                // The gift code goes through parseGiftCoupon, which handles its own errors.
                // getJSONObject here still throws when GiftCode is not an object, which skips
                // GiftType.
                giftBean.setGiftCode(parseGiftCoupon(jsonObject.getJSONObject("GiftCode")));
            }
            if (jsonObject.has("GiftType")) {
                giftBean.setGiftType(jsonObject.getInt("GiftType"));
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return giftModel;
    }
}
