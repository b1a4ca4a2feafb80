/*
 * Loads the page-view data for an app detail screen that may have been opened from an ad, and
 * hands the app model to the detail view. The constructor builds a model from the launch Bundle
 * and reports it at once. init() then shows that provisional model. When the fully loaded
 * SearchPage arrives on the event bus, getApplication replaces the model, reports again and, for
 * ad launches, attaches the ad slot data before showing it. A no-app event switches the view to
 * its no-app state instead.
 */
package app.gamespace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.ads.AdManagerProxy;
import app.config2.SearchPage;
import detail.AppDetailCallback;
import app.device.Logger;
import app.view.ActionView;
import vo.AppDetailVo;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppException;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class AdAppDetailPresenter extends BasePresenter2 implements ActionView {

    protected CollectApp appModel;

    private AppDetailCallback view;

    /**
     * Value of "app_detail_type_from" from the launch Bundle; trackPageView sends it as the
     * "where" report parameter only when it is non-empty.
     */
    private final String fromType;

    private boolean isFromAd;

    private String adSlotId;

    private String adContent;

    /**
     * Reads all launch extras first, because trackPageView needs fromType while the model is being
     * built. A Bundle with neither detail key leaves appModel null, so init() shows nothing until
     * getApplication runs.
     */
    public AdAppDetailPresenter(AppDetailCallback view, Bundle bundle, Activity activity) {
        this.view = view;
        fromType = bundle.getString("app_detail_type_from");
        isFromAd = bundle.getBoolean("isFromNubiaAd");
        adSlotId = bundle.getString("adSlotId");
        adContent = bundle.getString("adContent");
        if (bundle.containsKey("app_detail")) {
            AppInfoBean info = bundle.getParcelable("app_detail");
            if (info != null) {
                appModel = new CollectApp(info);
                trackPageView();
            }
        }
        // If both keys are present, this version-only model replaces the one built above, and a
        // report is sent for each of them.
        if (bundle.containsKey("app_detail_version")) {
            VersionBean versionBean = bundle.getParcelable("app_detail_version");
            if (versionBean != null) {
                AppInfoBean info = new AppInfoBean();
                info.setVersionBean(versionBean);
                appModel = new CollectApp(info);
                trackPageView();
            }
        }
    }

    /**
     * Requires a non-null appModel. It copies the app info's own report params onto the model,
     * adds the search extras, the optional "where", "pageType"="AppDetail" and "gameIsDetail"=1,
     * then sends everything with report().
     */
    private void trackPageView() {
        appModel.setReportParams(appModel.getAppInfo().getReportParams());
        addSearchExtras();
        if (!TextUtils.isEmpty(fromType)) {
            appModel.putReportParam("where", fromType);
        }
        appModel.putReportParam("pageType", "AppDetail");
        appModel.putReportParam("gameIsDetail", 1);
        appModel.report();
    }

    /**
     * Any exception while reading or parsing the search config is caught and printed. A config
     * that can't be read only skips these keys. Example: {"searchPosition":"3"} adds
     * searchPosition "3" and no resultType.
     */
    private void addSearchExtras() {
        try {
            String searchconfig = appModel.getAppInfo().getVersionBean().getSearchConfig();
            JSONObject object = new JSONObject(searchconfig);
            if (object.has("searchPosition")) {
                appModel.putReportParam("searchPosition",
                        object.getString("searchPosition"));
            }
            if (object.has("resultType")) {
                appModel.putReportParam("resultType",
                        object.getString("resultType"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clear() {
        super.clear();
    }

    /**
     * Takes the loaded detail page; singlePost marks this subscriber for a single delivery per
     * post.
     */
    @Subscriber(singlePost = true, tag = "request_post_application")
    public void getApplication(SearchPage result) {

        // The loaded model carries no launch context, so the report params and track info of the
        // provisional model are moved onto it before it replaces that model.
        if (appModel != null) {
            result.getInfo().getAppInfo().setReportParams(appModel.getAppInfo().getReportParams());
            result.getInfo().getAppInfo().setTrackInfo(appModel.getAppInfo().getTrackInfo());
        }

        appModel = result.getInfo();
        trackPageView();
        // Only ad launches tag the download task with the ad flag and slot id, derive the ad id
        // from adContent, and signal the ad's detail-show.
        if (isFromAd) {
            appModel.getDownloadTask().getExtras().put("isFromNubiaAd", isFromAd);
            appModel.getDownloadTask().getExtras().put("adSlotId", adSlotId);
            AdManagerProxy.generateCommonAdId(adContent, appModel);
            AdManagerProxy.onCommonAdDetailShow(appModel.getAppInfo());
        }
        // The second argument is true here and false in init(), which tells the view whether this
        // is the loaded data or the provisional launch data.
        view.setAppDetail(new AppDetailVo(appModel), true);
    }

    @Override
    public void init() {
        super.init();
        if (appModel != null) {
            view.setAppDetail(new AppDetailVo(appModel), false);
        }
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void login(Context context) {

    }


    @Override
    public void openUrl(Context context, String url) {
    }

    @Override
    public void handleClick(View v) {

    }

    @Override
    public void showDialog(Activity mActivity, AbiStatus abiStatus) {

    }

    @Override
    public void onActivityResult(int requestCode, int resullCode, Intent data) {

    }

    /**
     * Reached when AppDetailPresenter forwards an AppException with code 0 and type 5 under
     * "request_post_no_app".
     */
    @Subscriber(tag = "request_post_no_app")
    public void onNoApp(AppException e) {
        Logger.infoFormatted("packageinstaller", "onNoApp ");
        view.showNoAppStatus();
    }


}
