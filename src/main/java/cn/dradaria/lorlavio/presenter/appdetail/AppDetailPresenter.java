/*
 * Seeds one CollectApp and a package name from the extras; loadDetail then picks a request from
 * them, and its callback ends in onDetailLoaded or onDetailFailed. Success replaces the seed with
 * the server's app and keeps the page, which the tag, privacy, screenshot, report and comment
 * handlers read later. It also posts the page on, asks for the gifts and opens the campaign list,
 * whose result returns through update() because this presenter observes it. The click handlers
 * return without acting when the app info, version or page they need is absent.
 */
package cn.dradaria.lorlavio.presenter.appdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.simple.eventbus.EventBus;

import app.config2.PagedList;
import app.config2.SearchPage;
import app.request.ApiClient;
import app.request.ResponseCallback;
import app.svip.dialog.SvipPayDialogFragment;
import app.util2.AccountUtils;
import app.util2.CommonUtils;

import cn.dradaria.lorlavio.ScreenShotPreviewActivity;
import cn.dradaria.lorlavio.WebViewActivity;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.data.GiftBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.BaseList;
import cn.dradaria.lorlavio.model.CampaignModel;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.GiftModel;
import cn.dradaria.lorlavio.model.InstallStatus;
import cn.dradaria.lorlavio.model.LabelAppRequest;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.ui.appdetail.CommentActivity;
import cn.dradaria.lorlavio.ui.appdetail.LabelAppListActivity;
import cn.dradaria.lorlavio.ui.appdetail.PermissionDetailActivity;
import cn.dradaria.lorlavio.ui.appdetail.RelevantRecommendActivity;
import cn.dradaria.lorlavio.ui.appdetail.ReportActivity;
import cn.dradaria.lorlavio.ui.gift.GiftListActivity;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import com.android.volley.NoConnectionError;

import detail.AppDetailView;

/**
 * Presenter of the detail screen's intro tab. It loads the app's detail from the intent extras
 * (app_detail, app_detail_version, app_detail_version_id, app_detail_pacakge_name), shows it, and
 * passes the loaded page on to the screen (request_post_application) and the comment tab
 * (request_post_application_comment). Then it loads the app's gifts and campaigns.
 */
public class AppDetailPresenter extends BasePresenter2 {

    /** Gifts shown on the intro tab; more open the gift list. */
    private static final int GIFT_COUNT = 3;
    /** The page size of the app's campaigns (get_campaign_for_app). */
    private static final int CAMPAIGN_COUNT = 10;

    private final AppDetailView view;
    /**
     * Starts as the seed built from the extras and is replaced by the server's app on each
     * successful load; getAppInfo reads whichever one is current.
     */
    private CollectApp appModel;
    /**
     * Null until a detail loads; the tags and the privacy policy URL come from it.
     */
    private SearchPage page;
    private String packageName;
    private Hook hook;
    /** toString() of the screen's presenter: the loaded page is posted to it alone. */
    private String screenPresenter;
    /**
     * A new list is made per successful load; update() reads this field, so it is assigned before
     * the presenter starts observing.
     */
    private BaseList<CampaignModel> campaigns;

    public AppDetailPresenter(AppDetailView view, Bundle bundle) {
        this.view = view;
        // A null bundle leaves hook, seed and package name null, so loadDetail shows the empty
        // state.
        if (bundle == null) {
            return;
        }
        hook = bundle.getParcelable("hook");
        screenPresenter = bundle.getString("appDetailPresenter");
        // Each later extra overrides the earlier seed: a bundle with both app_detail and
        // app_detail_version_id 42 ends with a seed holding only version id 42 and no app id.
        AppInfoBean info = bundle.getParcelable("app_detail");
        if (info != null) {
            appModel = new CollectApp(info);
        }
        VersionBean version = bundle.getParcelable("app_detail_version");
        if (version != null) {
            AppInfoBean versionInfo = new AppInfoBean();
            versionInfo.setVersionBean(version);
            appModel = new CollectApp(versionInfo);
        }
        // containsKey is needed because getInt returns 0 for a missing key, so an absent id could
        // not otherwise be told apart from id 0.
        if (bundle.containsKey("app_detail_version_id")) {
            VersionBean idOnly = new VersionBean();
            idOnly.setId(bundle.getInt("app_detail_version_id"));
            AppInfoBean idInfo = new AppInfoBean();
            idInfo.setVersionBean(idOnly);
            appModel = new CollectApp(idInfo);
        }
        packageName = bundle.getString("app_detail_pacakge_name");
    }

    /** Requests the detail: by package name if given, else by app id, else by version id. */
    public void loadDetail() {
        // Both loading calls happen before any branch, including the empty-state path.
        view.showLoading();
        view.onLoadStarted();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object result, String tag) {
                // An answer without the app is "no such app", as VolleyApi posts it without a callback.
                if (result == null) {
                    onDetailFailed(AppException.withCode(0));
                    return;
                }
                onDetailLoaded((SearchPage) result);
            }

            @Override
            public void onFailure(AppException error, String tag) {
                onDetailFailed(error);
            }
        };
        // The request tag carries this instance's toString(), naming it per presenter.
        String tag = "request_application_by_id" + toString();
        // A package name takes priority over any seed from the other extras.
        if (!TextUtils.isEmpty(packageName)) {
            AppStore.getInstance().getConfig().requestAppByPackageName(packageName, callback, tag);
            return;
        }
        // Without a seed or a package name, no request is sent.
        if (appModel == null) {
            view.onEmptyState();
            return;
        }
        int appId = appModel.getAppInfo().getId();
        VersionBean version = appModel.getAppInfo().getVersionBean();
        // A seed without a version bean counts as version id 0.
        int versionId = version != null ? version.getId() : 0;
        // The id request is used only for an app id with no version: app 17 with no version asks
        // by id 17, while app 17 with version 42 asks by version id 42.
        if (appId != 0 && versionId == 0) {
            AppStore.getInstance().getConfig().requestAppById(appId, callback, tag);
        } else {
            AppStore.getInstance().getConfig().requestAppByVersionId(versionId, callback, tag);
        }
    }

    private void onDetailLoaded(SearchPage result) {
        page = result;
        // From here on every handler sees the server's app, not the seed.
        appModel = result.getInfo();
        AppInfoBean info = appModel.getAppInfo();
        // An update is offered only when the app has a download task and its package reports
        // STATUS_NEED_UPDATE.
        boolean canUpdate = appModel.getDownloadTask() != null
                && appModel.getDownloadTask().getInstallationPackage().getInstallStatus() == InstallStatus.STATUS_NEED_UPDATE;
        view.showAppInfo(info, canUpdate);
        // The developer line is built from the page's message and code fields, passed as they
        // come.
        view.showDeveloperName(result.getMessage(), result.getCode());
        view.showTags(getTagNames());
        // The screen receives the page on a tag scoped to its presenter's toString(); the comment
        // tab's tag has no suffix.
        EventBus.getDefault().post(result, "request_post_application" + screenPresenter);
        EventBus.getDefault().post(result, "request_post_application_comment");
        loadGifts(info);
        // Each successful load builds a fresh campaign list for the loaded app's id and observes
        // it before setPageIndex is called.
        campaigns = AppStore.getInstance().newSearchRequest(info.getId());
        campaigns.addObserver(this);
        campaigns.setPageIndex(CAMPAIGN_COUNT);
    }

    /** The app's campaigns have arrived (or failed: data is the AppException); none hides them. */
    @Override
    public void update(Observable observable, Object data) {
        // Stays null rather than becoming an empty list, both on failure and when the list has no
        // data.
        List<CampaignBean> beans = null;
        if (!(data instanceof AppException) && campaigns.hasData()) {
            beans = new ArrayList<>();
            for (CampaignModel campaign : campaigns.getItems()) {
                beans.add(campaign.getCampaign());
            }
        }
        view.showCampaigns(beans);
    }

    private void onDetailFailed(AppException error) {
        // The server has no such app: the screen shows its "no app" state.
        if (error.getCode() == 0 && error.getType() == 5) {
            // Only the no-app event is posted here; the comment tab gets no failure event in this
            // case.
            EventBus.getDefault().post(error, "request_post_no_app");
            view.onEmptyState();
            return;
        }
        // Every other failure reaches the comment tab too, and the screen then shows either the
        // no-network state or the error message.
        EventBus.getDefault().post(error, "request_post_application_comment");
        if (error.getType() == 1 && error.getCause() instanceof NoConnectionError) {
            view.loadingNoNet();
        } else {
            view.showLoadError(error.getMessage());
        }
    }

    private List<String> getTagNames() {
        List<String> names = new ArrayList<>();
        // A null page or null items give an empty list; null tags are skipped.
        if (page != null && page.getItems() != null) {
            for (LabelAppRequest tag : page.getItems()) {
                if (tag != null) {
                    names.add(tag.getName());
                }
            }
        }
        return names;
    }

    private void loadGifts(final AppInfoBean info) {
        // Asks for GIFT_COUNT + 1 = 4 gifts, so a fourth entry shows that more exist without
        // fetching the whole list.
        ApiClient.getInstance().requestGiftRanking(AccountManager2.getInstance().getTokenId(),
                info.getId(), 1, GIFT_COUNT + 1, 1, false, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result, String tag) {
                        @SuppressWarnings("unchecked")
                        PagedList<GiftModel> gifts = (PagedList<GiftModel>) result;
                        List<GiftBean> beans = new ArrayList<>();
                        if (gifts != null && gifts.getItems() != null) {
                            for (GiftModel gift : gifts.getItems()) {
                                // At most GIFT_COUNT non-null gifts are kept, while the more test
                                // counts raw items: 4 returned give 3 shown plus the more link,
                                // and 3 returned give 3 with no link.
                                if (gift != null && beans.size() < GIFT_COUNT) {
                                    beans.add(gift.getGift());
                                }
                            }
                            if (gifts.getItems().size() > GIFT_COUNT) {
                                view.showMoreGift();
                            }
                        }
                        // The gift area is always answered: possibly with an empty list on
                        // success, and with null on failure.
                        view.showGifts(beans, info);
                    }

                    @Override
                    public void onFailure(AppException error, String tag) {
                        view.showGifts(null, info);
                    }
                });
    }

    private AppInfoBean getAppInfo() {
        // Null only while no seed exists, as with a null bundle and no successful load.
        return appModel != null ? appModel.getAppInfo() : null;
    }

    public void onCampaignClick(Context context, CampaignBean campaign) {
        CommonUtils.startActivitySafely(context, CommonRouteActivityUtils.createCampaignDetailIntent(context, campaign, hook));
    }

    public void onTagClick(Activity activity, int index) {
        // Ignores clicks before a load and indices outside the loaded tag list.
        if (page == null || page.getItems() == null || index < 0 || index >= page.getItems().size()) {
            return;
        }
        LabelAppRequest tag = page.getItems().get(index);
        LabelAppListActivity.startLabelAppListActivity(activity, tag.getName(), tag.getId());
    }

    public void onMoreGiftClick(Activity activity) {
        if (getAppInfo() == null) {
            return;
        }
        Intent intent = new Intent(activity, GiftListActivity.class);
        intent.putExtra(GiftListActivity.APP_INFO, getAppInfo());
        intent.putExtra("whereSource", "详情页");
        activity.startActivity(intent);
    }

    /** An SVIP gift needs membership: the join/renew dialog opens, after login. */
    public void onSvipJoinClick(Activity activity) {
        // An unverified user is sent to login and the dialog does not open, so the user has to tap
        // again afterward.
        if (!AccountManager2.getInstance().isVerified()) {
            AccountUtils.login(activity);
            return;
        }
        // The activity must be a FragmentActivity for this cast to succeed.
        SvipPayDialogFragment.newInstance()
                .showWithSource(((FragmentActivity) activity).getSupportFragmentManager(), "详情页");
    }

    public void onVideoFullScreenClick(Activity activity, String name, String url) {
        CommonRouteActivityUtils.openVideoPlayer(activity, name, url);
    }

    public void onScreenshotClick(Activity activity, int position) {
        // Screenshots live on the version bean, so without it nothing opens.
        if (getAppInfo() == null || getAppInfo().getVersionBean() == null) {
            return;
        }
        VersionBean version = getAppInfo().getVersionBean();
        Intent intent = new Intent(activity, ScreenShotPreviewActivity.class);
        intent.putExtra("screenShots", version.getScreenShots());
        intent.putExtra("screenShotsLittle", version.getScreenShotsLittle());
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    public void onPermissionClick(Activity activity) {
        if (getAppInfo() == null || getAppInfo().getVersionBean() == null) {
            return;
        }
        Intent intent = new Intent(activity, PermissionDetailActivity.class);
        intent.putExtra("permission", getAppInfo().getVersionBean().getPermission());
        activity.startActivity(intent);
    }

    /** The privacy policy of the app, when the detail carried one. */
    public void onPrivacyPolicyClick(Activity activity) {
        // The policy URL is taken from the page's token field; nothing opens when it is empty.
        if (page == null || TextUtils.isEmpty(page.getToken())) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webview_load_url", page.getToken());
        activity.startActivity(intent);
    }

    public void onReportClick(Activity activity) {
        if (getAppInfo() == null || getAppInfo().getVersionBean() == null) {
            return;
        }
        Intent intent = new Intent(activity, ReportActivity.class);
        // The report is tied to the version id, not the app id.
        intent.putExtra("version_id", getAppInfo().getVersionBean().getId());
        intent.putExtra("app_name", getAppInfo().getAppName());
        activity.startActivity(intent);
    }

    public void onCommentClick(Activity activity) {
        AppInfoBean info = getAppInfo();
        if (info == null || info.getVersionBean() == null) {
            return;
        }
        Intent intent = new Intent(activity, CommentActivity.class);
        // The comment screen gets both ids plus the package and app name from the current app
        // info.
        intent.putExtra("appId", info.getId());
        intent.putExtra("versionId", info.getVersionBean().getId());
        intent.putExtra("packageName", info.getPackageName());
        intent.putExtra("appName", info.getAppName());
        activity.startActivity(intent);
    }

    public void onSameDeveloperAppClick(Activity activity, AppInfoBean app) {
        // Opens the other app's detail, passing this screen's hook along.
        CommonRouteActivityUtils.openAppDetailSimple(activity, app, hook);
    }

    public void onMoreRelatedClick(Activity activity) {
        if (getAppInfo() == null) {
            return;
        }
        Intent intent = new Intent(activity, RelevantRecommendActivity.class);
        // The related list is keyed by app id under the extra name id.
        intent.putExtra("id", getAppInfo().getId());
        activity.startActivity(intent);
    }
}
