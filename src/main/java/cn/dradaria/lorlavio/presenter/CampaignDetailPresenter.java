/*
 * Presenter for a campaign detail page: event-bus subscribers, matched by tag, receive results
 * from AppStore and pass them to CampaignDetailView. getData requests the campaign detail and
 * requestAppsForCampaign requests its app list, and both answers arrive later in getCampaignDetail
 * and onGetAppForCampaign. The app list is indexed by app id into appsById, which getAppAt and
 * findAppByName read, so those lookups find nothing until an app-list response has been handled. A
 * hook set through setHook is attached to the detail model before the model reaches the view.
 */
package cn.dradaria.lorlavio.presenter;

import android.util.SparseArray;

import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CampaignModel;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.ui.main.RefreshCallback;
import cn.dradaria.lorlavio.utils.AppException;

import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import contract.GiftDetailContract;
import app.config2.LoginInfo;
import app.config2.PagedList;
import app.util2.AppLogger;
import app.view.CampaignDetailView;

public class CampaignDetailPresenter extends BasePresenter2 implements GiftDetailContract,RefreshCallback {

    private static final String TAG = "CampaignDetailPresenter";
    private List<CollectApp> campaignApps;
    /**
     * Maps app id to its CollectApp and is filled by indexApps; it is never cleared here, so
     * entries from an earlier list stay until a later list reuses their ids.
     */
    private SparseArray<CollectApp> appsById;
    private CampaignDetailView view;
    private int campaignId;
    /**
     * Read only when a detail response arrives, so it must be set before that response is
     * delivered for its origin to be attached.
     */
    private Hook hook;

    public CampaignDetailPresenter(int campaignId, CampaignDetailView view) {
        this.campaignId = campaignId;
        this.view = view;
        appsById = new SparseArray<>();
    }

    /**
     * Stores each app of the current list under its app id, and when two apps share an id the
     * later one wins. Each item must carry app info and a download task with a version bean,
     * because both ids are read for the log line.
     */
    private void indexApps(){
        if(campaignApps == null || campaignApps.size() <= 0){
            return;
        }

        for(CollectApp app : campaignApps){
            int appId = app.getAppInfo().getAppId();
            int versionId = app.getDownloadTask().getVersionBean().getVersionId();
            appsById.put(appId, app);

            AppLogger.debugFormatted(TAG, "%s parse appinfo with appId:%d versionId:%d", "neoJSBridge", appId, versionId);
        }
    }

    /**
     * Runs on the main thread because it calls into the view; a null model, or one without a
     * campaign, is dropped silently.
     */
    @Subscriber(tag = "get_campaign_detail", mode = ThreadMode.MAIN)
    private void getCampaignDetail(CampaignModel campaignModel) {
        AppLogger.debugFormatted(TAG, "%s getCampaignDetail success CampaignId:%d", "neoJSBridge", campaignId);

        if(campaignModel == null ||campaignModel.getCampaign() == null){
            return;
        }

        // The hook's origin is stored as the "HOOK_FROM" extra and applied to the model before its
        // items are handed to the view.
        if(hook != null) {
            campaignModel.putExtra("HOOK_FROM", hook.getFrom());
            campaignModel.applyExtras();
        }

        view.getData(campaignModel.getCampaign(), campaignModel.getCount(), campaignModel.getItems2());
    }

    @Subscriber(tag = "get_app_for_campaign")
    private void onGetAppForCampaign(AppException e) {
        AppLogger.debugFormatted(TAG, "%s onGetAppForCampaign exception:%s", "neoJSBridge", e.getDescription());

        view.onShowLoadErrorView();
    }

    /**
     * Success overload for the same tag as the exception handler above, chosen by the posted
     * payload type. An empty list is only logged; the list then replaces campaignApps and is
     * indexed before the view is told loading succeeded.
     */
    @Subscriber(tag = "get_app_for_campaign")
    private void onGetAppForCampaign(PagedList<CollectApp> appList) {
        if(appList == null || appList.getItems() == null || appList.getItems().size() < 1){
            AppLogger.infoFormatted(TAG, "the APP list for campaign is empty");
        }

        AppLogger.debugFormatted(TAG, "%s onGetAppForCampaign with CampaignId:%d success", "neoJSBridge", campaignId);

        this.campaignApps = appList.getItems();
        indexApps();

        view.onShowLoadSuccess();
    }

    /**
     * A login-check event reloads the page so it reflects the new login state.
     */
    @Subscriber(tag = "request_check_login")
    private void refresh(LoginInfo loginInfo) {
        view.reloadUrl();
    }

    @Subscriber(tag = "luck_report_success")
    private void reportSuccess(String luckyId) {
        AppLogger.infoFormatted(TAG, "reportSuccess luckID %s mCampaignId %d", luckyId, this.campaignId);
        // Compares the string form of the id: campaignId 42 refreshes for "42" but not for "042",
        // nor for a report about another campaign.
        if (String.valueOf(this.campaignId).equals(luckyId)) {
            view.refreshDrawCount(luckyId);
        }
    }

    /**
     * Loads apps for the id passed in, and the result comes back through onGetAppForCampaign;
     * nothing is requested while the store instance is null.
     */
    public void requestAppsForCampaign(int campaignId) {
        AppLogger.debugFormatted(TAG, "%s getAppForCampaignList with CampaignId:%d", "neoJSBridge", this.campaignId);
        if(AppStore.getInstance() != null) {
            AppStore.getInstance().loadCampaignApps(campaignId);
        }
    }

    public void setHook(Hook hook) {
        this.hook = hook;
    }

    @Override
    public void getData() {
        AppLogger.debugFormatted(TAG, "%s getCampaignDetail with CampaignId:%d", "neoJSBridge", campaignId);
        // The result arrives asynchronously in getCampaignDetail.
        AppStore.getInstance().loadCampaignDetail(campaignId, 0);
    }

    @Override
    public CollectApp getAppAt(int appId) {
        return appsById.get(appId);
    }

    /**
     * Runs the base refresh, re-requests the campaign detail and reloads the view's page.
     */
    @Override
    public void refresh(String appId) {
        super.refresh(appId);
        getData();
        view.reloadUrl();
    }

    /**
     * Scans the indexed apps in order, comparing package names. When nothing matches it returns a
     * newly constructed CollectApp rather than null, so callers always get an object.
     */
    @Override
    public CollectApp findAppByName(String packageName){
        CollectApp find = new CollectApp();
        int size = appsById.size();
        for(int i=0;i< size;i++) {
            CollectApp app = appsById.valueAt(i);
            if (packageName.equals(app.getAppInfo().getPackageName())) {
                find = app;
                break;
            }
        }
        return find;
    }

}
