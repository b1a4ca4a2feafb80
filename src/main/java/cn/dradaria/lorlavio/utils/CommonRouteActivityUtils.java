/*
 * Turns clicks on store content (apps, versions, topics, banners, campaigns, appointments, videos)
 * into Intents for the matching page and starts them, sending a stats report as a side effect.
 * Most open methods drop repeat taps through CommonUtils.isDoubleClick, build an Intent with a
 * create method and launch it through CommonUtils.startActivitySafely. The create methods choose
 * the target activity, attach the item and a Hook describing where the click came from, and fire
 * the click reports. Small factories build those hooks, and a default is filled in when a caller
 * passes none.
 */
package cn.dradaria.lorlavio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.AppDetailActivity;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.ActivitySubjectDetailCategory;
import cn.dradaria.lorlavio.ui.main.minors_mode.MinorsModeHomeActivity;
import cn.dradaria.lorlavio.SubjectDetailActivity;
import cn.dradaria.lorlavio.NorlaRenActivity;
import cn.dradaria.lorlavio.WebViewActivity;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.ProgramBean;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.BeautyModel;
import cn.dradaria.lorlavio.model.CampaignModel;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.model.ExhibitionPositionType;
import cn.dradaria.lorlavio.model.ResourceType;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.ui.activity.CampaignDetailActivity;
import cn.dradaria.lorlavio.ui.appdetail.AppDetailForOtherActivity;
import cn.dradaria.lorlavio.ui.appoint.AppointmentDetailActivity;
import cn.dradaria.lorlavio.ui.everyday.NeoEverydayBestBeautyDetailActivity;
import cn.dradaria.lorlavio.ui.gameplace.GamePlaceAppDetailActivity;
import cn.dradaria.lorlavio.ui.svip.SvipAppListFromCouponActivity;
import cn.dradaria.lorlavio.ui.usercenter.AppListFromCouponActivity;
import cn.dradaria.lorlavio.ui.video.VideoPlayActivity;

import app.ads.AdManagerProxy;
import app.config2.DeeplinkInfo;
import app.tracking.TencentAppReporter;
import app.util2.AppLogger;
import app.util2.CommonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommonRouteActivityUtils {

    public static void openVersionDetail(Context context, VersionBean versionBean, Hook hook) {
        // A repeat tap returns before anything runs, so it sends neither the report nor the
        // launch.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        if (versionBean == null) {
            return;
        }
        // The click is reported with the package name, the constant 200 and the app id as a string
        // before the launch is attempted.
        TencentAppReporter.reportClick(versionBean.getPackageName(), 200, String.valueOf(versionBean.getAppId()));
        CommonUtils.startActivitySafely(context, createVersionDetailIntent(context, versionBean, hook));
    }

    /**
     * Opens the page only when the item holds an appointment; an item without one is ignored and
     * no report is sent.
     */
    public static void openAppointmentDetail(Context context, AppointmentItem item, String whereSource) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        if (item == null) {
            return;
        }
        Intent intent = new Intent();
        if (item.getAppointment() != null) {
            intent.putExtra("appointment_bean", item.getAppointment());
            intent.putExtra("whereSource", whereSource);
            intent.setClass(context, AppointmentDetailActivity.class);
            CommonUtils.startActivitySafely(context, intent);

            // The exposure report is sent after the launch and carries the appointment id, its
            // resource type as a string, and where info running from the list page to the
            // appointment detail page.
            Map<String, Object> map = new HashMap<>();
            map.put("appointId", item.getAppointment().getAppointId());
            map.put("ResourceType", String.valueOf(item.getAppointment().getResourceType()));
            DataAccessManager.putWhereInfoShort(map, "列表页", "预约详情页");
            DataAccessManager.reportLocationExposureSimple(map);
        }
    }

    public static void openCouponAppList(Context context, int payAppidScope, String payAppidSpecIds, Hook hook) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context, AppListFromCouponActivity.class);
        intent.putExtra("PayAppIdScope", payAppidScope);
        intent.putExtra("payAppidSpecIds", payAppidSpecIds);
        context.startActivity(intent);
    }

    /**
     * Takes the same extras as openCouponAppList plus the coupon serial, and targets the SVIP list
     * page.
     */
    public static void openSvipCouponAppList(Context context, String couponSn, int payAppidScope, String payAppidSpecIds) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context, SvipAppListFromCouponActivity.class);
        intent.putExtra("coupon_sn", couponSn);
        intent.putExtra("PayAppIdScope", payAppidScope);
        intent.putExtra("payAppidSpecIds", payAppidSpecIds);
        context.startActivity(intent);
    }


    /**
     * Builds the same Intent as createAppDetailIntent; the only difference is that the click
     * report also carries resourceType, as a string, under ResourceType.
     */
    public static Intent createAppDetailIntentWithType(Context context, AppInfoBean appInfoBean, int resourceType, Hook hook) {
        String from = "";
        String fromTag = "";
        if (hook != null) {
            from = hook.getFrom();
            fromTag = hook.getFromTag();
        }
        AppLogger.debugFormatted("DETAIL", from);
        Intent intent;
        if (!CommonUtils.isNubiaOrAdSource(appInfoBean)) {
            intent = new Intent(context, AppDetailForOtherActivity.class);
        } else {
            AppLogger.debugFormatted("DETAIL", "isAppFromAppStore");
            if(Arrays.asList(DataAccessManager.GAME_SPACE_TITLES).contains(from) || "isHeadGrid4CategoryTopic".equals(fromTag)){
                AppLogger.debugFormatted("DETAIL", "contain");
                intent = new Intent(context, GamePlaceAppDetailActivity.class);
            } else {
                intent = new Intent(context, AppDetailActivity.class);
            }
        }
        intent.putExtra("app_detail", appInfoBean);
        if (hook != null) {
            intent.putExtra("hook", hook);
        } else {
            intent.putExtra("hook", createHook("详情页"));
        }
        AdManagerProxy.onCommonAdClick(appInfoBean);

        reportAppStatWithType(appInfoBean, resourceType);
        return intent;
    }

    /**
     * Building the Intent has side effects: it records an ad click through AdManagerProxy and
     * sends a game click report, so a caller that builds it without starting the page still counts
     * a click.
     */
    public static Intent createAppDetailIntent(Context context, AppInfoBean appInfoBean, Hook hook) {
        String from = "";
        String fromTag = "";
        if (hook != null) {
            from = hook.getFrom();
            fromTag = hook.getFromTag();
        }
        AppLogger.debugFormatted("DETAIL", from);
        Intent intent;
        // Apps for which CommonUtils.isNubiaOrAdSource is false go to AppDetailForOtherActivity
        // whatever the hook says. Otherwise a hook whose from is listed in GAME_SPACE_TITLES, or
        // whose fromTag is isHeadGrid4CategoryTopic, opens the game-space page. Anything else
        // opens AppDetailActivity, including a null hook, whose from stays empty.
        if (!CommonUtils.isNubiaOrAdSource(appInfoBean)) {
            intent = new Intent(context, AppDetailForOtherActivity.class);
        } else {
            AppLogger.debugFormatted("DETAIL", "isAppFromAppStore");
            if(Arrays.asList(DataAccessManager.GAME_SPACE_TITLES).contains(from) || "isHeadGrid4CategoryTopic".equals(fromTag)){
                AppLogger.debugFormatted("DETAIL", "contain");
                intent = new Intent(context, GamePlaceAppDetailActivity.class);
            } else {
                intent = new Intent(context, AppDetailActivity.class);
            }
        }
        intent.putExtra("app_detail", appInfoBean);
        // A null hook is replaced by createHook with the detail-page label, so the target page
        // always gets a hook extra.
        if (hook != null) {
            intent.putExtra("hook", hook);
        } else {
            intent.putExtra("hook", createHook("详情页"));
        }
        AdManagerProxy.onCommonAdClick(appInfoBean);

        reportAppStat(appInfoBean);
        return intent;
    }

    /**
     * Always targets AppDetailActivity and sends no ad or stat report, unlike
     * createAppDetailIntent; the version goes under app_detail_version rather than app_detail.
     */
    public static Intent createVersionDetailIntent(Context context, VersionBean versionBean, Hook hook) {
        Intent intent = new Intent(context, AppDetailActivity.class);
        intent.putExtra("app_detail_version", versionBean);
        if (hook != null) {
            intent.putExtra("hook", hook);
        } else {
            intent.putExtra("hook", createHook("详情页"));
        }
        return intent;
    }


    /**
     * Returns null for a null banner or a null resource type. It also returns null when a case
     * builds nothing: an APP_INFO banner without data, a LINK with an empty url, a DEEPLINK
     * without a link, APPOINT, or a type with no case here.
     */
    public static Intent createBannerIntent(Context context, Banner banner, Hook hook) {

        Intent intent = null;
        if (banner == null) {
            return null;
        }
        int linkType = banner.getLinkType();
        ResourceType type = banner.getResourceType();
        if (type == null) {
            return null;
        }
        // link type 1 opens the target inside the Tencent zone page
        switch (type) {
            case APP_INFO:
                CollectApp collectApp = (CollectApp) banner.getData();
                if (collectApp != null) {
                    intent = createAppDetailIntent(context, collectApp.getAppInfo(), hook);
                    // setClass swaps only the target component, so the app detail extras and the
                    // hook built above travel to NorlaRenActivity.
                    if (1 == linkType) {
                        intent.setClass(context, NorlaRenActivity.class);
                    }
                }
                break;
            case TOPIC:
                TopicModel topicModel = (TopicModel) banner.getData();
                // A TOPIC banner is reported twice: createTopicIntent sends its own topic click
                // report, and reportBannerStat sends the banner report further down.
                intent = createTopicIntent(context, topicModel == null ? null : topicModel.getTopic(), hook);
                if (intent != null && 1 == linkType) {
                    intent.setClass(context, NorlaRenActivity.class);
                }
                break;
            case SOFT_EVALUATE:
                BeautyModel beautyModel = (BeautyModel) banner.getData();
                intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("beauty_bean", beautyModel.getBeauty());
                intent.putExtras(bundle);
                intent.putExtra("hook", hook);
                intent.setClass(context, NeoEverydayBestBeautyDetailActivity.class);
                break;
            case ACTIVITY:
                CampaignModel campaignModel = (CampaignModel) banner.getData();
                // The campaign url travels as webview_load_url, the same key that LINK banners
                // hand to WebViewActivity.
                intent = new Intent(context, CampaignDetailActivity.class);
                intent.putExtra("hook", hook);
                intent.putExtra("webview_load_url", campaignModel.getCampaign()
                        .getUrl());
                intent.putExtra("bean", campaignModel.getCampaign());
                break;
            case LINK: //点击跳转网页
                String url = (String) banner.getData();
                if (!TextUtils.isEmpty(url)) {
                    intent = new Intent();
                    intent.setClass(context, WebViewActivity.class);
                    intent.putExtra("webview_load_url", url);
                }
                break;
            case APPOINT:
                // APPOINT starts the appointment page itself, tagged with the banner source, and
                // leaves intent null, so the caller receives null for this type.
                AppointmentItem appointmentItem = (AppointmentItem) banner.getData();
                openAppointmentDetail(context, appointmentItem, "banner");
                break;
            case DEEPLINK:
                // Builds an implicit ACTION_VIEW Intent with no target class, so the system picks
                // the handler from the link's scheme and host.
                DeeplinkInfo bean = (DeeplinkInfo) banner.getData();
                AppLogger.debugArgs("CommonRoute", bean);
                if (bean != null && !TextUtils.isEmpty(bean.getLink())) {
                    Uri uri = Uri.parse(bean.getLink());
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }
                break;
        }
        // Runs for every banner that has a resource type, so the click is reported even when
        // intent stays null, as with APPOINT or an empty LINK.
        reportBannerStat(banner, hook);
        return intent;
    }

    /**
     * Marks the Intent with isFromDeepLink and reports a click on the campaign detail page with
     * the campaign id; a null campaign gives null with no report.
     */
    public static Intent createCampaignDetailIntent(Context context, CampaignBean campaignBean, Hook hook) {
        if (campaignBean != null) {
            Intent intent = new Intent();
            intent.setClass(context, CampaignDetailActivity.class);
            intent.putExtra("hook", createHook(""));
            intent.putExtra("bean", campaignBean);
            intent.putExtra("isFromDeepLink", true);

            Map<String, Object> map = new HashMap<>();
            map.put("where", "活动详情页");
            map.put("campaignId", campaignBean.getId());
            map.put("", campaignBean.getTitle());
            DataAccessManager.reportLocationClick(map);
            return intent;
        } else {
            return null;
        }
    }

    /**
     * Only TOPIC and BANNER exhibitions yield an Intent, and each gets a hook whose from is the
     * from argument. Other position types and a null exhibition give null. A BANNER goes through
     * createBannerIntent, so its APPOINT case opens the page as a side effect.
     */
    public static Intent createResourceIntent(Context context, ExhibitionModel exhibition, String from) {
        Intent intent = null;
        if (exhibition != null) {
            ExhibitionPositionType type = exhibition.getPositionType();
            if (type == ExhibitionPositionType.TOPIC) {
                TopicModel tbean = (TopicModel) exhibition.getData();
                intent = createTopicIntent(context, tbean == null ? null : tbean.getTopic(), createHook(from));
            } else if (type == ExhibitionPositionType.BANNER) {
                Banner banner = (Banner) exhibition.getData();
                intent = createBannerIntent(context, banner, createHook(from));
            }
        }
        return intent;
    }

    /**
     * Picks the page from the topic. Type 9 opens the category page. Any programs open
     * SubjectDetailActivity. A banner alone opens the image page. Neither opens
     * SubjectDetailActivity. For example, a type 3 topic with a banner and no programs opens
     * SubjectDetailActivity, which shows the banner as its header.
     */
    public static Intent createTopicIntent(Context context, TopicBean topicBean, Hook hook) {
        if (topicBean != null) {
            Intent intent = new Intent();
            Class<?> targetActivity;
            List<ProgramBean> programList = topicBean.getProgramList();
            boolean isBanner = !TextUtils.isEmpty(topicBean.getBanner());
            boolean isProgram = (programList != null && programList.size() > 0);
            // Only type 9 changes the target; the three remaining branches all pick
            // SubjectDetailActivity, so whether a banner or programs are present does not change
            // the page. For example, type 9 with programs opens the category page, and type 3 with
            // neither opens SubjectDetailActivity.
            if (topicBean.getType() == 9) {
                targetActivity = ActivitySubjectDetailCategory.class;
            } else if ((!isBanner && isProgram) || (isBanner && isProgram)) {
                targetActivity = SubjectDetailActivity.class;
            } else if (isBanner && !isProgram) {
                targetActivity = SubjectDetailActivity.class;
            } else {
                targetActivity = SubjectDetailActivity.class;
            }
            intent.setClass(context, targetActivity);
            Bundle bundle = new Bundle();
            bundle.putParcelable("topic_bean", topicBean);
            intent.putExtras(bundle);
            intent.putExtra("hook", hook);
            // The click report merges the topic's extra, then adds the hook's source and from (a
            // null hook is read as an empty default Hook), then sets the location to topic plus
            // the topic id.
            Map<String, Object> params = new HashMap<>();
            DataAccessManager.mergeParsedExtra(params, topicBean.getExtra());
            DataAccessManager.putWhereInfoShort(params, orDefaultHook(hook).getSource(), orDefaultHook(hook).getFrom());
            DataAccessManager.putLocation(params, "topic", String.valueOf(topicBean.getId()));
            DataAccessManager.reportLocationClick(params);
            return intent;
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null hook, because its from is read without a check; a null banner sends
     * nothing.
     */
    private static void reportBannerStat(Banner banner, Hook hook) {
        if (banner == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        JSONObject extra = banner.getExtra();
        if (extra != null) {
            String typeDesc = "";
            // optInt gives 0 when exhibitionHallType is missing or not numeric. Only a value equal
            // to one of the eight popup slots below adds a where label, so any other value leaves
            // params without one.
            int type = extra.optInt("exhibitionHallType");

            if (AdSlot2.GAME_RECOMMEND_AD_POPUP.getValue() == type) {
                typeDesc = "推荐页插屏";
            } else if (AdSlot2.GAME_RANK_AD_POPUP.getValue() == type) {
                typeDesc = "排行榜插屏";
            } else if (AdSlot2.GAME_CATEGOAY_AD_POPUP.getValue() == type) {
                typeDesc = "分类页面插屏";
            } else if (AdSlot2.GAME_USER_CENTER_AD_POPUP.getValue() == type) {
                typeDesc = "个人中心页面插屏";
            } else if (AdSlot2.GAME_NEW_AD_POPUP.getValue() == type) {
                typeDesc = "首发页插屏";
            } else if (AdSlot2.GAME_TOPIC_AD_POPUP.getValue() == type) {
                typeDesc = "专题页插屏";
            } else if (AdSlot2.GAME_WEALFARE_AD_POPUP.getValue() == type) {
                typeDesc = "福利页插屏";
            } else if (AdSlot2.GAME_APPOINTMENT_AD_POPUP.getValue() == type) {
                typeDesc = "预约页插屏";
            }

            if (!TextUtils.isEmpty(typeDesc)) {
                params.put("where", typeDesc);
            }
        }
        // 合并广告位信息
        DataAccessManager.mergeParsedObject(params, extra);
        DataAccessManager.putWhereInfoShort(params,
                "列表页",
                hook.getFrom());
        DataAccessManager.putWhereInfoBanner(extra, params);
        // The location key is banner plus the banner id, the same pattern createTopicIntent uses
        // with the topic id.
        DataAccessManager.putLocation(params, "banner", String.valueOf(banner.getId()));
        DataAccessManager.reportLocationClick(params);
    }


    /**
     * Gives "|bannerId " followed by the id, so id 42 yields "|bannerId 42", ready to append to a
     * source label; a null banner gives an empty string.
     */
    public static String buildBannerDescription(Banner banner) {
        String detail = "";
        if (banner != null) {
            detail = TextUtils.concat(
                    "|bannerId ",
                    banner.getId()
                            + "").toString();
        }
        return detail;
    }

    /**
     * Returns a new empty Hook when given null, so calls like getSource can follow without a
     * check; each such call builds a separate Hook.
     */
    public static Hook orDefaultHook(Hook hook) {
        return hook == null ? new Hook() : hook;
    }

    /**
     * 只传递源描述，没有源标签
     */
    public static Hook createHook(String extDescription) {
        // The argument fills the middle constructor slot, the one createFullHook fills with from,
        // so getFrom returns it; the other two slots hold empty strings.
        return new Hook("", extDescription, "");
    }

    /**
     * An empty or null source leaves a bare Hook. Otherwise from is the source and fromDetail
     * appends the topic tag, so source home with topic name News gives home|topicName News.
     */
    private static Hook createTopicHook(String source, TopicBean topicBean) {
        Hook hook = new Hook();
        if (!TextUtils.isEmpty(source)) {
            hook.setFrom(source);
            hook.setFromDetail(TextUtils.concat(
                    source,
                    buildTopicNameTag(topicBean)).toString());
        }
        return hook;
    }

    /**
     * Works like createTopicHook but appends the banner tag, so source home with banner 42 gives
     * fromDetail home|bannerId 42.
     */
    private static Hook createBannerHook(String source, Banner banner) {
        Hook hook = new Hook();
        if (!TextUtils.isEmpty(source)) {
            hook.setFrom(source);
            hook.setFromDetail(TextUtils.concat(
                    source,
                    buildBannerDescription(banner)).toString());
        }
        return hook;
    }

    /**
     * Puts detail in the first constructor slot, the one createFullHook fills with source, and
     * from in the middle slot.
     */
    public static Hook createSourceHook(String from, String detail) {
        return new Hook(detail, from, "");
    }

    public static Hook createFullHook(String from, String fromTag, String source) {
        return new Hook(source, from, fromTag);
    }

    /**
     * Gives "|topicName " followed by the name, so the name News yields "|topicName News"; a null
     * topic gives an empty string.
     */
    public static String buildTopicNameTag(TopicBean topicBean) {
        String detail = "";
        if (topicBean != null) {
            detail = TextUtils.concat(
                    "|",
                    "topicName ",
                    topicBean.getName()).toString();
        }
        return detail;
    }

    /**
     * Dereferences getVersionBean, so the AppInfoBean must carry a version; the report is skipped
     * when that version's resourceTypeSource is empty.
     */
    private static void reportAppStat(AppInfoBean appInfoBean) {
        if (appInfoBean == null) {
            return;
        }
        HashMap<String, Object> extras = new HashMap<>();
        String resourceTypeSource = appInfoBean.getVersionBean().getResourceTypeSource();
        if (TextUtils.isEmpty(resourceTypeSource)) {
            return;
        }
        DataAccessManager.reportGameClick(extras, resourceTypeSource);
    }

    /**
     * Same as reportAppStat except that the extras hold type as a string under ResourceType, so 3
     * becomes "3".
     */
    private static void reportAppStatWithType(AppInfoBean appInfoBean, int type) {
        if (appInfoBean == null) {
            return;
        }
        Map<String, Object> extras = new HashMap<>();
        extras.put("ResourceType", String.valueOf(type));
        String resourceTypeSource = appInfoBean.getVersionBean().getResourceTypeSource();
        if (TextUtils.isEmpty(resourceTypeSource)) {
            return;
        }
        DataAccessManager.reportGameClick(extras, resourceTypeSource);
    }

    /**
     * An empty name or url is left out, so the player sees the key as absent rather than empty.
     * The launch goes straight through Context.startActivity.
     */
    public static void openVideoPlayer(Context context, String name, String url) {
        Intent intent = new Intent();
        intent.setClass(context, VideoPlayActivity.class);
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("key_video_title", name);
        }
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("key_video_url", url);
        }
        context.startActivity(intent);
    }

    /**
     * Builds a campaign that holds only the id parsed from the bundle's id string. A missing or
     * non-numeric id throws NumberFormatException, which is caught and printed, and nothing opens.
     */
    public static void startCampaignDetailActivity(Context mContext, Bundle bundle) {
        AppLogger.debugFormatted("CommonRouteActivityUtils", "startCampaignDetailActivity:" + bundle);
        if (bundle == null || mContext == null) {
            return;
        }
        try {
            CampaignBean cbean = new CampaignBean();
            cbean.setId(Integer.parseInt(bundle.getString("id")));
            Intent intent = CommonRouteActivityUtils.createCampaignDetailIntent(mContext, cbean, CommonRouteActivityUtils.createHook(""));
            if (intent != null) {
                CommonUtils.startActivitySafely(mContext, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startTopicActivity(Context mContext, Bundle bundle) {
        AppLogger.debugFormatted("CommonRouteActivityUtils", "startTopicActivity:" + bundle);
        if (bundle == null || mContext == null) {
            return;
        }
        try {
            // Both type and id must parse as ints, or the catch swallows the error and nothing
            // opens; name may be absent. For example, type "9" with id "15" opens the category
            // page.
            int typeInt = Integer.parseInt(bundle.getString("type"));
            TopicBean tbean = new TopicBean();
            tbean.setId(Integer.parseInt(bundle.getString("id")));
            tbean.setName(bundle.getString("name"));
            tbean.setType(typeInt);
            // The empty source makes createTopicHook return a bare Hook with no from or
            // fromDetail.
            Intent intent = CommonRouteActivityUtils.createTopicIntent(mContext, tbean, CommonRouteActivityUtils.createTopicHook("", tbean));
            if (intent != null) {
                intent.putExtra("isFromTopicList", false);
                CommonUtils.startActivitySafely(mContext, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A repeat tap returns before createBannerIntent runs, so it sends neither the launch nor the
     * banner report.
     */
    public static void openBanner(Context context, Banner banner, String from) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        Intent intent = createBannerIntent(context, banner, createBannerHook(from, banner));
        CommonUtils.startActivitySafely(context, intent);
    }

    public static void openResource(Context context, ExhibitionModel exhibitionModel) {
        // A null context falls back to the context from AppContext.getInstance, and the from label
        // passed on is null.
        if (context == null) {
            context = AppContext.getInstance();
        }
        openResourceWithSource(context, exhibitionModel, null);
    }

    public static void openResourceWithSource(Context context, ExhibitionModel exhibitionModel, String from) {
        // The && short-circuits, so isSameAsLastValue is checked only on a fast repeat. A fast
        // repeat whose from CommonUtils does not report as the same still opens.
        if (CommonUtils.isDoubleClick() && CommonUtils.isSameAsLastValue(from)) {
            return;
        }
        if (exhibitionModel != null) {
            if (context == null) {
                context = AppContext.getInstance();
            }
            Intent intent = createResourceIntent(context, exhibitionModel, from);
            CommonUtils.startActivitySafely(context, intent);
        }
    }

    public static void openTopic(Context context, TopicBean topicBean, String from) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        Intent intent = createTopicIntent(context, topicBean, createHook(from));
        CommonUtils.startActivitySafely(context, intent);
    }

    public static void openTopicFromList(Context context, TopicBean topicBean) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        Intent intent = createTopicIntent(context, topicBean, createHook("专题列表"));
        if (intent != null) {
            // Marks the page as opened from the topic list; startTopicActivity sets the same extra
            // to false.
            intent.putExtra("isFromTopicList", true);
            CommonUtils.startActivitySafely(context, intent);
        }
    }

    public static void openAppDetail(Context context, AppInfoBean appInfoBean, int type, Hook hook) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }

        if (appInfoBean == null) {
            return;
        }
        // Reads getVersionBean for the report before the Intent is built, so the bean must carry a
        // version.
        TencentAppReporter.reportClick(appInfoBean.getVersionBean().getPackageName(), 200, String.valueOf(appInfoBean.getVersionBean().getAppId()));
        Intent intent = createAppDetailIntentWithType(context, appInfoBean, type, hook);
        CommonUtils.startActivitySafely(context, intent);
    }

    public static void openAppDetailSimple(Context context, AppInfoBean appInfoBean, Hook hook) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }

        if (appInfoBean == null) {
            return;
        }
        TencentAppReporter.reportClick(appInfoBean.getVersionBean().getPackageName(), 200, String.valueOf(appInfoBean.getVersionBean().getAppId()));
        Intent intent = createAppDetailIntent(context, appInfoBean, hook);
        CommonUtils.startActivitySafely(context, intent);
    }

    // The helpers below are the ones above under the other names callers use.

    public static Hook buildHook(String extDescription) {
        return createHook(extDescription);
    }

    public static Hook createRouteHook(String extDescription) {
        return createHook(extDescription);
    }

    public static Hook getHook(String extDescription) {
        return createHook(extDescription);
    }

    public static Hook k(String extDescription) {
        return createHook(extDescription);
    }

    public static String buildTopicParam(TopicBean topicBean) {
        return buildTopicNameTag(topicBean);
    }

    public static Hook getHookInfo(Hook hook) {
        return orDefaultHook(hook);
    }

    public static Hook resolveHook(Hook hook) {
        return orDefaultHook(hook);
    }

    public static void openAppointDetail(Context context, AppointmentItem item, String whereSource) {
        openAppointmentDetail(context, item, whereSource);
    }

    public static void startAppointDetail(Context context, AppointmentItem item, String whereSource) {
        openAppointmentDetail(context, item, whereSource);
    }

    public static void startTopicDetail(Context context, TopicBean topicBean, String from) {
        openTopic(context, topicBean, from);
    }

    public static void startTopicActivity(Context context, TopicBean topicBean, String from) {
        openTopic(context, topicBean, from);
    }

    /**
     * While the device is in minors mode, the store's pages give way to the minors home: it is
     * opened on top of a cleared task and the calling page is closed.
     */
    public static void openRoute(Activity activity) {
        // Returning when the caller is already the minors home stops that page from relaunching
        // and finishing itself.
        if (activity == null || activity instanceof MinorsModeHomeActivity) {
            return;
        }
        Intent intent = new Intent(activity, MinorsModeHomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task before the
        // minors home starts, so Back cannot return to the store pages. The finish call then
        // closes the caller as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CommonUtils.startActivitySafely(activity, intent);
        activity.finish();
    }
}
