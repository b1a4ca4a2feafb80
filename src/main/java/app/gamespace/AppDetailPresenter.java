/*
 * Fetches the full detail of one app for the detail screen and feeds its intro, developer line and
 * tags to the view. The constructor works out from the launch Bundle how the app is identified:
 * parcelled info, a version, a version id, or a package name. refresh2() picks the matching
 * request, and the request_application_by_id subscribers handle the result or error. A successful
 * result is re-posted to the screen's presenter and can queue a download. hasError records a
 * failed load so that a later refresh(type) retries it.
 */
package app.gamespace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.ads.AdManagerProxy;
import app.config2.SearchPage;
import app.detail.AppDetailView;
import app.util2.CommonUtils;
import app.device.Logger;
import app.view.PageView;

import cn.dradaria.lorlavio.ScreenShotPreviewActivity;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.InstallStatus;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.model.LabelAppRequest;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppException;

import com.android.volley.NoConnectionError;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 应用详情页Presenter
 *
 */
public class AppDetailPresenter extends BasePresenter2 implements PageView  {

    private AppDetailView view;
    private CollectApp appModel;
    private SearchPage detailResult;
    private boolean hasError;
    private boolean needUpdate;
    /** 应用包名 */
    private String packageName;
    /** 获取详情后开始下载 */
    private boolean startDownload;
    /** 下载来源 **/
    private String refer;
    /** 下载类型 **/
    private String type;
    /** The screen's presenter, which takes the loaded page under request_post_application. */
    private String screenPresenter;
    /**
     * Bundle keys are checked in a fixed order, and each later key that builds a model replaces
     * the earlier one. A package name, when given, takes precedence later in refresh2().
     */
    public AppDetailPresenter(AppDetailView view, Bundle bundle){
        this.view = view;
        // With no Bundle, every field stays null or false, so refresh2() shows loading and then
        // returns without a request.
        if(bundle == null ) {
            view.loadingNoNet();
            return;
        }
        screenPresenter = bundle.getString("appDetailPresenter");
        if(bundle.containsKey("app_detail")){
            AppInfoBean info = bundle.getParcelable("app_detail");
            if(info != null) {
                appModel = new CollectApp(info);
                AdManagerProxy.onCommonAdDetailShow(info);
            }
        }
        if(bundle.containsKey("app_detail_version")){
            VersionBean versionBean = bundle.getParcelable("app_detail_version");
            if(versionBean!=null){
                AppInfoBean info = new AppInfoBean();
                info.setVersionBean(versionBean);
                appModel = new CollectApp(info);
            }
        }
        // A bare version id yields a model whose only data is that id, and app id 0. refresh2()
        // therefore takes the version-id request, provided the source check accepts it.
        if(bundle.containsKey("app_detail_version_id")){
            int versionId = bundle.getInt("app_detail_version_id");
            startDownload = bundle.getBoolean("startDownload");
            VersionBean versionBean = new VersionBean();
            versionBean.setId(versionId);
            AppInfoBean info = new AppInfoBean();
            info.setVersionBean(versionBean);
            appModel = new CollectApp(info);
        }
        if(bundle.containsKey("app_detail_pacakge_name")){
            packageName = bundle.getString("app_detail_pacakge_name");
        }
        // refer and type fall back to their current values (null), so a Bundle holding only
        // "app_detail_refer" leaves type null and isReplace false.
        if(bundle.containsKey("app_detail_refer")){
            startDownload = bundle.getBoolean("startDownload");
            refer = bundle.getString("app_detail_refer", refer);
            type = bundle.getString("app_detail_type", type);
        }
    }

    /**
     * True only when type is exactly "replace"; null or any other text gives false. The result is
     * logged.
     */
    private boolean isReplace(String type){
        boolean isReplace = !TextUtils.isEmpty(type) & "replace".equals(type);
        Logger.infoFormatted("packageinstaller", type +" isReplace:" + isReplace);
        return isReplace;
    }

    /**
     * Needs a loaded model with a version bean. Both screenshot lists and the tapped index go to
     * the preview screen.
     */
    @Override
    public void openPage(Context context, int position) {
        Intent intent = new Intent(context, ScreenShotPreviewActivity.class);
        intent.putExtra("screenShots", appModel.getAppInfo().getVersionBean().getScreenShots());
        intent.putExtra("screenShotsLittle", appModel.getAppInfo().getVersionBean().getScreenShotsLittle());
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public void clear() {
        super.clear();
    }

    /**
     * The check runs before hasError is set. A code-0, type-5 error is passed on as a no-app
     * event, so hasError stays unchanged and no retry happens for it.
     */
    @Subscriber(singlePost = true, tag = "request_application_by_id")
    public void getApplicationByException(AppException e){
        if (e.getCode() == 0 && 5 ==e.getType()) {
            Logger.infoFormatted("packageinstaller", "getApplicationByException post no app");
            EventBus.getDefault().post(e, "request_post_no_app");
            return;
        }
        hasError = true;
        // Only a type-1 error caused by a missing connection shows the no-network state; all
        // others show their message.
        if(e.getType()== 1 && e.getCause() instanceof NoConnectionError) {
            view.loadingNoNet();
        } else {
            view.loadingError(e.getMessage());
        }
    }

    /**
     * Clears the error flag, replaces the model with the loaded one and fills the view, then
     * re-posts the result and starts any requested download.
     */
    @Subscriber(singlePost = true, tag = "request_application_by_id")
    public void getApplicationById(SearchPage result){
        hasError = false;
        view.loadingFinish();
        detailResult = result;

        appModel = detailResult.getInfo();
        // needUpdate is recomputed on each response, so it follows the install status the server
        // data now reports.
        if ((appModel.getDownloadTask().getInstallationPackage().getInstallStatus() ==
                InstallStatus.STATUS_NEED_UPDATE)) {
            needUpdate = true;
        } else {
            needUpdate = false;
        }
        view.setAppIntroData(appModel.getAppInfo(), needUpdate);
        view.setDeveloper(detailResult.getMessage(), detailResult.getCode());


        List<String> items = new ArrayList<>();

        // A page without items still yields a call to setTags, with an empty list.
        if (detailResult.getItems() != null) {
            List<LabelAppRequest> contents = detailResult.getItems();
            for (LabelAppRequest content : contents) {
                items.add(content.getName());
            }
        }
        view.setTags(items);
        // The tag is suffixed with screenPresenter, so only the subscriber listening under that
        // combined tag receives the page.
        EventBus.getDefault().post(result, "request_post_application" + screenPresenter);
        // The replace flag is set on the package before it is queued, so the install step sees it.
        if(startDownload) {
            InstallationPackage pkg = appModel.getDownloadTask().getInstallationPackage();
            pkg.setReplace(isReplace(type));
            InstallationPackageManager.getInstance().addToPending(pkg);
        }
    }

    /**
     * Example: app id 42 with version id 0 requests by id 42. App id 0 with version id 7 requests
     * by version id 7 if the source check passes. Otherwise the model is shown as is, which covers
     * a local apk.
     */
    @Override
    public void refresh2() {
        view.loadingStart();
        // A package name takes precedence over any model built in the constructor.
        if(!TextUtils.isEmpty(packageName)){
            AppStore.getInstance().getConfig().requestAppByPackageName(packageName, null, "request_application_by_id"+toString());
            return;
        }
        if(appModel == null) {
            return;
        }
        int id = appModel.getAppInfo().getId();
        int subtype = 0;
        if (appModel.getAppInfo().getVersionBean() != null) {
            subtype = appModel.getAppInfo().getVersionBean().getId();
        }
        if (id != 0 && subtype == 0) {
            AppStore.getInstance().getConfig().requestAppById(id, null, "request_application_by_id"+toString());
        } else if (CommonUtils.isNubiaOrAdSource(appModel.getAppInfo())) {
            AppStore.getInstance().getConfig().requestAppByVersionId(subtype, null, "request_application_by_id"+toString());
        } else {//for local apk
            view.loadingFinish();
            view.setAppIntroData(appModel.getAppInfo(),needUpdate);
        }
    }

    /**
     * Reloads only after a failed load; after a successful one it just runs the base refresh.
     */
    @Override
    public void refresh(String type) {
        super.refresh(type);

        if(hasError) {
            refresh2();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
    }
}
