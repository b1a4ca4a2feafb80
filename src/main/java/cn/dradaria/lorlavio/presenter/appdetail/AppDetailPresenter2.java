/*
 * Drives an app detail screen: it builds a CollectApp model from the launching bundle or from a
 * "request_post_application" search result, tags it with page-report extras, and pushes it to the
 * AppDetailCallback view. Collect and uncollect work runs on a private HandlerThread through
 * UpdateHandler, which reads the current model and, on init, broadcasts the collect state over
 * EventBus. Login and logout events re-run that init refresh. Sharing, age-grade and ad-item
 * requests start from view actions or init and report back to the view. clear() stops the
 * background thread and drops its pending work.
 */
package cn.dradaria.lorlavio.presenter.appdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import ad.provider.AdProviderSettings;

import app.ads.AdManagerProxy;
import app.config2.LoginInfo;
import app.config2.SearchPage;
import app.request.ApiClient;
import app.request.ResponseCallback;
import app.util2.CommonUtils;
import app.device.Logger;
import app.view.ActionView;

import detail.AppDetailCallback;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.WebViewActivity;
import cn.dradaria.lorlavio.data.AgeGradeBean;
import cn.dradaria.lorlavio.data.AppAdItem;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.ToastUtils;
import cn.dradaria.lorlavio.widget.AbiWarningDialog;

import com.zte.quickgame.R;

import cn.dradaria.share.api.ui.ShareDialog;

import vo.AppDetailVo;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class AppDetailPresenter2 extends BasePresenter2 implements ActionView {
    protected CollectApp model;
    private AppDetailCallback view;
    private ShareDialog shareHelper;
    private Activity activity;
    private HandlerThread handlerThread;
    private UpdateHandler handler;
    private final String fromType;
    private boolean fromNubiaAd;
    private String adSlotId;
    private String adContent;

    public AppDetailPresenter2(AppDetailCallback view, Bundle bundle, Activity activity) {
        this.view = view;
        this.activity = activity;
        // Each presenter owns one background thread, named after this instance and started with
        // Android thread priority 10 (background); every later message goes through the handler on
        // its looper.
        if (handlerThread == null) {
            handlerThread = new HandlerThread(this.toString(), 10);
            handlerThread.start();
            handler = new UpdateHandler(handlerThread.getLooper());
        }
        fromType = bundle.getString("app_detail_type_from");
        fromNubiaAd = bundle.getBoolean("isFromNubiaAd");
        adSlotId = bundle.getString("adSlotId");
        adContent = bundle.getString("adContent");

        // Launch with a full AppInfoBean: the model is reported, and an init message is queued so
        // the stored collect state loads off the main thread.
        if (bundle.containsKey("app_detail")) {
            AppInfoBean appInfoBean = bundle.getParcelable("app_detail");
            if (appInfoBean != null) {
                model = new CollectApp(appInfoBean);
                reportPageView();
                if (handler != null) {
                    handler.sendEmptyMessage(UpdateHandler.MSG_INIT);
                }
            }
        }
        // Launch with only a VersionBean: it is wrapped in an empty AppInfoBean after tzLocationId
        // is set to 3, and no init message is queued here. If the bundle also held "app_detail",
        // this model replaces that one.
        if (bundle.containsKey("app_detail_version")) {
            VersionBean versionBean = bundle.getParcelable("app_detail_version");
            if (versionBean != null) {
                AppInfoBean appInfoBean = new AppInfoBean();
                versionBean.setIntParam("tzLocationId", 3);
                appInfoBean.setVersionBean(versionBean);
                model = new CollectApp(appInfoBean);
                reportPageView();
            }
        }
    }

    /**
     * Requires a non-null model. It merges the app's extra JSON into the model, copies the search
     * params, tags the page type and detail flag, and then commits the extras; "where" is added
     * only for a non-empty source type.
     */
    private void reportPageView(){
        model.mergeJsonString(model.getAppInfo().getExtraJson());
        applyExtraParams();
        if (!TextUtils.isEmpty(fromType)) {
            model.putExtra("where", fromType);
        }
        model.putExtra("pageType", "AppDetail");
        model.putExtra("gameIsDetail", 1);
        model.commitExtras();
    }

    /**
     * -1 stands for no model yet, and the package name likewise falls back to null.
     */
    private int getAppId() {
        return model != null ? model.getAppInfo().getAppId() : -1;
    }

    private String getPackageName() {
        return model != null ? model.getAppInfo().getPackageName() : null;
    }

    /**
     * Copies searchPosition and resultType from the version's params JSON when they are present. A
     * null or malformed JSON string throws inside the try and is printed, which leaves both extras
     * unset while the page report still goes on.
     */
    private void applyExtraParams() {
        try {
            JSONObject jsonObject = new JSONObject(model.getAppInfo().getVersionBean().getParamsJson());
            if (jsonObject.has("searchPosition")) {
                model.putExtra("searchPosition", jsonObject.getString("searchPosition"));
            }
            if (jsonObject.has("resultType")) {
                model.putExtra("resultType", jsonObject.getString("resultType"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startAppDetailAt(Context context, AppInfoBean info, int pos, Hook hook) {
        CommonRouteActivityUtils.openAppDetail(context, info, pos, hook);
    }

    public static void startAppDetail(Context context, AppInfoBean info, Hook hook) {
        CommonRouteActivityUtils.openAppDetailSimple(context, info, hook);
    }

    public static void startVersionDetail(Context context, VersionBean versionBean, Hook hook) {
        CommonRouteActivityUtils.openVersionDetail(context, versionBean, hook);
    }

    @Subscriber(mode = ThreadMode.MAIN, singlePost = true, tag = "update_collect_status")
    private void updateCollectFromDatabase(boolean status) {
        view.showCollectStatus(status);
    }

    @Override
    public void showMessage(String url){
        if(!TextUtils.isEmpty(url)){
            // A null result is ignored and any other result is cast to AgeGradeBean; a failure is
            // only logged, so the view keeps its previous age grade.
            ApiClient.getInstance().requestAgeGrade(url,"get_agegrade_detail", new ResponseCallback() {
                @Override
                public void onSuccess(Object result, String tag) {
                    if (result != null) {
                        AgeGradeBean ageGradeBean = (AgeGradeBean) result;
                        view.updateAgeGrade(ageGradeBean);
                    }
                }

                @Override
                public void onFailure(AppException exception,String tag) {
                    Logger.errorFormatted("get_agegrade_detail","error " + exception.getMessage());
                }
            });
        }
    }

    public void dismissAppWidget() {
        AbiWarningDialog.getInstance().dismiss();
    }

    @Override
    public void login(Context context) {
        // An unverified account gets a login prompt instead of a collect toggle.
        if (!AccountManager2.getInstance().isVerified()) {
            CommonUtils.showLoginDialog(context, context.getString(R.string.collect_after_login));
        } else {
            boolean ret;
            // Toggles the collect state: the in-memory flag and the toast change at once, while
            // the stored update is queued for the background thread. A missing model or an app id
            // of 0 does nothing.
            if (model != null && model.getAppInfo().getAppId() != 0) {
                if (model.getDownloadTask().getVersionBean().isCollected()) {
                    ret = false;
                    if (handler != null) {
                        handler.sendEmptyMessage(UpdateHandler.MSG_CANCEL_COLLECT);
                    }
                    ToastUtils.show(R.string.un_collect_success, Toast.LENGTH_LONG);
                } else {
                    ret = true;
                    if (handler != null) {
                        handler.sendEmptyMessage(UpdateHandler.MSG_COLLECT);
                    }
                    ToastUtils.show(R.string.collect_success, Toast.LENGTH_LONG);
                }
                model.getDownloadTask().getVersionBean().setCollected(ret);
            }
        }
    }

    @Override
    public void openUrl(Context context, String url) {
        // The page title is fixed, and an empty url opens nothing.
        String title = context.getResources().getString(R.string.app_sign);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("webview_load_url", url);
            intent.putExtra("webview_title", title);
            context.startActivity(intent);
        }
    }

    @Override
    public void handleClick(View view) {
        // Taps inside the double-click window are dropped, as are clicks before a model exists or
        // while the activity is finishing.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        if(model == null){
            return;
        }
        if (!activity.isFinishing()) {
            String packagename = model.getAppInfo().getPackageName();
            String url = model.getAppInfo().getVersionBean().getDetailUrl();
            String content = String.format(AppContext.getInstance().getString(R.string.share_content), packagename);
            String thumbpic = model.getAppInfo().getVersionBean().getIcon().getUrl();
            AdProviderSettings settings = new AdProviderSettings(packagename, content, url, thumbpic);
            // The dialog is kept in a field so that onActivityResult can forward share results to
            // it.
            shareHelper = new ShareDialog(activity, settings);
            shareHelper.show();
        }

    }

    @Override
    public void clear() {
        super.clear();
        // Pending init or collect messages are removed before the thread quits, so none of them
        // runs after the screen is torn down. Setting handler to null turns every later send into
        // a no-op, because each send site checks it.
        if (handlerThread != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            handlerThread.quit();
            handlerThread = null;
        }
        dismissAppWidget();
    }


    /**
     * Runs on handlerThread, so collect state is read and written off the main thread.
     */
    private class UpdateHandler extends Handler {
        private static final int MSG_INIT = 1;

        private static final int MSG_CANCEL_COLLECT = 2;

        private static final int MSG_COLLECT = 3;

        public UpdateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // model is read once into a local because the main thread can swap it through
            // getApplication while this runs; a message that arrives before any model exists is
            // dropped.
            CollectApp currentModel = model;
            if(currentModel == null){
                return;
            }
            switch (msg.what) {
                case MSG_INIT:
                    currentModel.refreshCollectState();
                    // The tag ends with this presenter's toString(), the same name its thread was
                    // given.
                    EventBus.getDefault().post(currentModel.getAppInfo().getVersionBean().isCollected(), "update_collect_status"
                            + AppDetailPresenter2.this.toString());
                    break;
                case MSG_CANCEL_COLLECT:
                    currentModel.cancelCollect();
                    break;
                case MSG_COLLECT:
                    currentModel.collect();
                    break;
                default:
                    break;
            }
        }
    }

    @Subscriber(singlePost = true, tag = "request_post_application")
    public void getApplication(SearchPage model) {
        // Four version params of the current model carry over to the new one only when all four
        // were found; they are then copied after the swap, together with tzLocationId 3.
        Object tencent = null;
        Object sceneId = null;
        Object sourceScene = null;
        Object idList = null;
        if (this.model != null) {
            // Before the swap, the old model's extra JSON and extra data are merged into the new
            // one so that the report tags survive.
            model.getInfo().mergeJsonString(this.model.getAppInfo().getExtraJson());
            model.getInfo().getAppInfo().setExtraData(this.model.getAppInfo().getExtraData());
            VersionBean baseModel = this.model.getAppInfo().getVersionBean();
            if (this.model.getAppInfo().getVersionBean() != null) {
                tencent = baseModel.getParam("isNorlaRen");
                sceneId = baseModel.getParam("sceneId");
                sourceScene = baseModel.getParam("sourceScene");
                idList = baseModel.getParam("idList");
            }
        }
        this.model = model.getInfo();
        if (tencent != null && sceneId != null && sourceScene != null &&
                idList != null) {
            this.model.getAppInfo().getVersionBean().putParam("isNorlaRen", tencent);
            this.model.getAppInfo().getVersionBean().putParam("sceneId", sceneId);
            this.model.getAppInfo().getVersionBean().putParam("sourceScene", sourceScene);
            this.model.getAppInfo().getVersionBean().putParam("tzLocationId", 3);
            this.model.getAppInfo().getVersionBean().putParam("idList", idList);
        }

        // The new model is reported again, the same way the constructor reports the bundle model.
        reportPageView();

        // For an ad launch, the ad flag and slot are stored on the version, an ad id is generated
        // from adContent, and the detail show is reported.
        if (fromNubiaAd) {
            this.model.getDownloadTask().getVersionBean().putParam("isFromNubiaAd", fromNubiaAd);
            this.model.getDownloadTask().getVersionBean().putParam("adSlotId", adSlotId);
            AdManagerProxy.generateCommonAdId(adContent, this.model);
            AdManagerProxy.onCommonAdDetailShow(this.model.getAppInfo());
        }
        // Here the view receives true, while init passes false for the bundle model.
        view.setAppDetail(new AppDetailVo(this.model), true);
        if (handler != null) {
            handler.sendEmptyMessage(UpdateHandler.MSG_INIT);
        }

        this.model.getAppInfo().getAppDetail();
        this.model.getAppInfo().getPackageName();
        // When the search result is finished, the recommend tab gets the package, the app id and
        // the result's message and code.
        if (model.isFinished()) {
            view.showRecommendTab(getPackageName(), getAppId(), model.getMessage(), model.getCode());
        }
    }

    @Override
    public void init() {
        super.init();
        if (model != null) {
            view.setAppDetail(new AppDetailVo(model), false);
            if (model != null && model.getAppInfo().getAdParams() != null) {
                ApiClient.getInstance().requestAppAdItem(model.getAppInfo().getAdParams(), new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result, String tag) {
                        if (result != null) {
                            AppAdItem appAdItem = (AppAdItem) result;
                            view.updateAppAdItem(appAdItem);
                        }
                    }

                    @Override
                    public void onFailure(AppException exception, String tag) {

                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscriber(tag = "request_post_no_app")
    public void onNoApp(AppException e) {
        Logger.infoFormatted("packageinstaller","onNoApp ");
        view.showNoAppStatus();
    }

    @Override
    public void showDialog(Activity activity, AbiStatus abiStatus) {
        // A null, finishing or destroyed activity gets no dialog.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AbiWarningDialog.getInstance().show(activity, abiStatus);
    }

    @Subscriber(tag = "request_check_login")
    void updateCollect(LoginInfo info) {
        if (handler != null) {
            handler.sendEmptyMessage(UpdateHandler.MSG_INIT);
        }
    }

    @Subscriber(tag = "request_check_logout")
    void updateCollect(boolean isLogOut) {
        if (handler != null) {
            handler.sendEmptyMessage(UpdateHandler.MSG_INIT);
        }
    }

}
