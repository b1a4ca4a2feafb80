/*
 * Drives one install/download button: it derives an AppDownloadState from an InstallationPackage's
 * install and download status, redraws the bound InstallButtonView with that state, and turns
 * clicks into download, pause, resume, install, open or appointment calls on
 * InstallationPackageManager. Constructors bind the package, directly or through a VersionBean,
 * and compute a first state. init registers a local broadcast receiver and a download listener,
 * and clear removes both and drops the view. Download callbacks and "app_install_update"
 * broadcasts recompute the state and call updateButton, each through a weak reference so the
 * registrations do not keep the presenter reachable.
 */
package cn.dradaria.lorlavio.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.IllegalUpdateActivity;
import cn.dradaria.lorlavio.SvipEventReporter;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.model.DownloadStatus;
import cn.dradaria.lorlavio.model.InstallStatus;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.service.CheckUpdateWorkUtil;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.utils.NetworkType2;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.zte.quickgame.R;

import java.lang.ref.WeakReference;

import install.InstallPresenter;
import app.common.LocalBroadcastHelper;
import app.config2.TaskListener;
import app.tracking.TencentAppReporter;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import cn.dradaria.lorlavio.view.InstallButtonView;
import permission.PermissionUtils;
import dialog.Dialog2;
import dialog.DialogCancelListener2;
import dialog.DialogClickListener;
import app.contract.AppDetailView;
import app.listener.ButtonShadowListener;
import app.contract.ClickListenerCallback;

public class InstallButtonPresenter extends BasePresenter2 implements InstallPresenter {
    private final static String TAG = "InstallButtonPresenter";
    protected InstallButtonView installView;
    protected InstallationPackage appItem;
    protected AppDetailView changeListener;
    private AppVersionModel versionHolder;
    /**
     * When false, bindVersion skips the exposure and click statistics; only the boolean
     * constructor can set it false.
     */
    private boolean statusEnabled = true;
    protected AppInfoBean appInfo;
    /**
     * When true, a click from a user who is not logged in shows a login dialog instead of acting.
     */
    private boolean loginRequired;
    /**
     * Registered in init and unregistered in clear, filtered by updateFilter below.
     */
    private final AppUpdateReceiver updateReceiver = new AppUpdateReceiver(this);
    private final IntentFilter updateFilter = new IntentFilter("app_install_update");
    InstallButtonStatPresenter reporter = new InstallButtonStatPresenter();

    /**
     * Current button state; it stays null when no package was bound, and updateButton then does
     * nothing.
     */
    protected AppDownloadState installStatus;
    private DownloadStatusListener downloadListener = new DownloadStatusListener(this);
    /**
     * When true, clicks in the INSTALL_NEWEST state do not launch the app.
     */
    private boolean suppressOpen;
    private Hook hook;
    private ClickListenerCallback clickListener;
    /**
     * Told after each redraw whether the button shadow should show.
     */
    protected ButtonShadowListener buttonListener;

    /**
     * If base class use InstallationPackage
     * in each method, it needs to initialize the protected member!!!
     */
    protected InstallButtonPresenter() {
    }

    /**
     * statusEnabled is true, so statistics are reported on bind; no hook is set, so the SVIP
     * exposure event is not sent.
     */
    public InstallButtonPresenter(AppInfoBean model) {
        this(model, true);
    }

    /**
     * The hook is assigned before bindVersion, because bindVersion already sends the list exposure
     * event through reportEvent. A null model, no version or an empty package name returns early and leaves
     * appItem and installStatus null, so clicks and redraws do nothing.
     */
    public InstallButtonPresenter(AppInfoBean model, Hook hook) {
        this.hook = hook;
        if (null == model || null == model.getVersionBean() || TextUtils.isEmpty(model.getVersionBean().getPackageName())) {
            return;
        }
        statusEnabled = true;
        this.appInfo = model;
        bindVersion(model.getVersionBean());
    }

    /**
     * Same guard as the hook constructor, but hook stays null, so reportEvent sends nothing for
     * this presenter.
     */
    public InstallButtonPresenter(AppInfoBean model, boolean statusEnabled) {
        if (null == model || null == model.getVersionBean() || TextUtils.isEmpty(model.getVersionBean().getPackageName())) {
            return;
        }
        this.statusEnabled = statusEnabled;
        this.appInfo = model;
        bindVersion(model.getVersionBean());
    }

    /**
     * No guard here: a null version leaves appItem and installStatus null. appInfo is still null,
     * so the package keeps its own APK URL.
     */
    public InstallButtonPresenter(VersionBean appVersion, ClickListenerCallback listener) {
        bindVersion(appVersion);
        clickListener = listener;
    }

    /**
     * Binds the package without a version holder, so handleClick uses it unchanged and never calls
     * clickListener; appItem must not be null.
     */
    public InstallButtonPresenter(InstallationPackage appItem) {
        this.appItem = appItem;
        this.installStatus = computeStatus(appItem.queryInstallStatus(), appItem.getDownloadStatus());
    }

    /**
     * An incompatible upgrade is refused with a toast while the compatibility check is enabled; a
     * compatible version downloads at once; any other case asks the user first in a dialog on the
     * current activity.
     */
    private void confirmAndDownload(final boolean isConfirmUpdate) {
        // check compatibility
        if (!appItem.isUpgradeCompatible() && AppUtils.isCompatCheckEnabled()) {
            // if app is not compatible, cannot upgrade it.
            ToastUtils.showText(AppContext.getAppResources().getString(R.string.app_ver_incompatible_notice), 0);
            return;
        }
        if (appItem.isVersionCompatible()) {
            downloadApp(isConfirmUpdate);
            return;
        }
        // if app is incompatible
        final Context context = AppContext.getInstance().getCurrentActivity();
        CommonUtils.showConfirmDialog(context, context.getString(R.string.app_ver_incompatible_confirm), new DialogClickListener() {
            @Override
            public void onClick(Dialog2 dialog, View v) {
                switch (v.getId()) {
                    case R.id.footer_close_button:
                        dialog.dismiss();
                        break;

                    case R.id.footer_confirm_button:
                        dialog.dismiss();
                        // Even after confirmation, the download is dropped when CommonUtils says
                        // it should be skipped.
                        if (CommonUtils.shouldSkipDownload()) {
                            return;
                        }
                        downloadApp(isConfirmUpdate);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Takes the package from a new AppVersionModel and overrides its APK URL with appInfo's when
     * present, so appInfo must be assigned before this call for the override to apply.
     */
    private void bindVersion(VersionBean version) {
        if (null != version) {
            this.versionHolder = new AppVersionModel(version);
            this.appItem = this.versionHolder.getInstallationPackage();
            if(appInfo!=null && appInfo.getApkInfo()!=null){
                this.appItem.setApkUrl(appInfo.getApkInfo().getApkUrl());
            }
            this.installStatus = computeStatus(appItem.queryInstallStatus(), appItem.getDownloadStatus());
            if (statusEnabled) {
                boolean isInstalled = appItem.getInstallStatus() != InstallStatus.STATUS_NO_INSTALLED;
                TencentAppReporter.collectExposure(version.getPackageName(), appItem.getExternal(), isInstalled);
                reporter.reportAppClick(this.versionHolder, appItem);
            }
            // Sent on every bind; reportEvent drops it unless the hook's origin matches.
            reportEvent("svip_gamelist_item_exposure");
        }
    }

    // Events are only reported for the SVIP voucher game list page.
    private void reportEvent(String event) {
        // The hook's origin is compared with one fixed label; a null hook or any other origin
        // sends nothing.
        if (hook != null && TextUtils.equals("\u8d85\u7ea7\u4f1a\u5458\u4ee3\u91d1\u5238\u6e38\u620f\u5217\u8868\u9875", hook.getFrom())) {
            SvipEventReporter.reportSvipCouponGameList(event, null);
        }
    }

    /**
     * Also writes the result into installStatus, so a call from computeStatus changes the field
     * before the caller assigns it. Every install status other than the three listed, including
     * not installed, maps to UNINSTALL.
     */
    private AppDownloadState mapInstallStatus(InstallStatus installStatus) {


        switch (installStatus) {
            case STATUS_NEWEST:
                this.installStatus = AppDownloadState.INSTALL_NEWEST;
                break;

            case STATUS_NEED_UPDATE:
                this.installStatus = AppDownloadState.INSTALL_UPDATE;
                break;
            case STATUS_ILLEGAL_APPLICATION:
                this.installStatus = AppDownloadState.INSTALL_UPDATE_ILLEGAL;
                break;

            default:
                this.installStatus = AppDownloadState.UNINSTALL;
                break;
        }
        return this.installStatus;
    }

    /**
     * Reacts only to broadcasts for this package, so a null or different name changes nothing; the
     * redraw is a full update, which also notifies the change listener.
     */
    private void appUpdate(String packageName) {
        if (this.appItem != null &&
                this.appItem.getPackageName().equals(packageName)) {
            installStatus = computeStatus(appItem.queryInstallStatus(), appItem.getDownloadStatus());
            updateButton(false);
        }
    }

    /**
     * The download status decides first, and the install status matters only for the idle,
     * successful, discarded and finished cases. Example: STATUS_IDL with 0 bytes downloaded and
     * STATUS_NEED_UPDATE gives INSTALL_UPDATE, while STATUS_IDL with bytes already downloaded
     * gives DOWNLOAD_IDL so the partial download can be continued.
     */
    private AppDownloadState computeStatus(InstallStatus installStatus, DownloadStatus downloadStatus) {
        switch (downloadStatus) {
            case STATUS_IDL:
                if (appItem.getDownloadedSize() > 0) {
                    return AppDownloadState.DOWNLOAD_IDL;
                } else {
                    return mapInstallStatus(installStatus);
                }

            case STATUS_WAITING:
                return AppDownloadState.DOWNLOAD_WAIT;

            case STATUS_CONNECT:
                return AppDownloadState.DOWNLOAD_CONNECT;

            case STATUS_DOWNLOADING:
                return AppDownloadState.DOWNLOADING;

            case STATUS_PAUSE:
                return AppDownloadState.DOWNLOAD_PAUSE;

            case STATUS_SUCCESS:
                // A finished download of a version that is already newest shows as installed, even
                // if its APK file still exists.
                if (installStatus == InstallStatus.STATUS_NEWEST) {
                    return AppDownloadState.INSTALL_NEWEST;
                }
                // Otherwise an existing APK means ready to install; without the file the state
                // falls back to the install status.
                if (appItem.isApkExists()) {
                    return AppDownloadState.DOWNLOAD_COMPLETE;
                }
                return mapInstallStatus(installStatus);

            case STATUS_DISCARD:
                return mapInstallStatus(installStatus);

            case STATUS_IN_INSTALLTION:
                return AppDownloadState.INSTALLING;

            case STATUS_APPOINT:
                return AppDownloadState.DOWNLOAD_APPOINT;
            case STATUS_INSTALL_FINISH:
                // Queries a fresh install status instead of using the argument, since installation
                // has just ended.
                return mapInstallStatus(appItem.queryInstallStatus());
            default:
                return AppDownloadState.DOWNLOAD_IDL;
        }
    }

    private void downloadApp(boolean isConfirmUpdate) {
        // Starts the download only when some network is available.
        if(checkNetwork()) {
            InstallationPackageManager.getInstance().startDownload(appItem);
        }
    }

    @Override
    public void setClickListener(ClickListenerCallback listener) {
        clickListener = listener;
    }

    @Override
    public InstallButtonView getView() {
        return this.installView;
    }

    @Override
    public void onProgressChanged(int progress) { }

    @Override
    public void updateButton(boolean isUpdateProgress) {
        if (null == installView || null == installStatus) {
            return;
        }
        boolean isFreeDownload ;
        if (appInfo != null) {
            isFreeDownload =appInfo.isFreeDownload();
        }else{
            isFreeDownload =false;
        }

        // The change listener is told only after CTA has passed. Its status comes from the package
        // if bound, otherwise from the holder's version bean, otherwise from appInfo's version
        // bean.
        if (AppContext.getInstance().isCtaPassed() && changeListener != null && !isUpdateProgress) {
            if (appItem != null) {

                AbiStatus appStatus = CheckUpdateWorkUtil.getInstance().getPackageStatus(appItem);
                changeListener.onChange(appStatus);
            } else if (versionHolder != null
                    && versionHolder.getVersionBean() != null) {
                changeListener.onChange(CheckUpdateWorkUtil.getInstance()
                        .getVersionStatus(versionHolder.getVersionBean()));
            } else if (appInfo != null
                    && appInfo.getVersionBean() != null) {
                changeListener.onChange(CheckUpdateWorkUtil.getInstance()
                        .getVersionStatus(appInfo.getVersionBean()));
            }
        }

        installView.update(this, installStatus, appItem,isFreeDownload,isUpdateProgress);
        // The shadow is hidden while a download is reserved, queued, connecting, running or
        // paused, and shown for finished or not-started states.
        if (buttonListener != null) {
            switch (installStatus) {
                case DOWNLOAD_APPOINT:
                case DOWNLOAD_WAIT:
                case DOWNLOAD_CONNECT:
                case DOWNLOAD_PAUSE:
                case DOWNLOADING:
                    buttonListener.onButtonShadowUpdate(false);
                    return;
                case DOWNLOAD_IDL:
                    // an idle item without downloaded data keeps the shadow
                    buttonListener.onButtonShadowUpdate(appItem!=null && appItem.getDownloadedSize()==0);
                    return;
                case UNINSTALL:
                case DOWNLOAD_COMPLETE:
                case INSTALLING:
                case INSTALL_NEWEST:
                case INSTALL_UPDATE:
                case INSTALL_UPDATE_ILLEGAL:
                    buttonListener.onButtonShadowUpdate(true);
                    return;
            }
        }
    }

    @Override
    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    @Override
    public void setChangeListener(AppDetailView changeListener) {
        this.changeListener = changeListener;
    }

    protected boolean checkNetwork() {
        // Only having no network at all blocks the action, and a long toast then explains why.
        NetworkType2 networkType = CommonUtils.getNetworkType(AppContext.getInstance());
        if (networkType == NetworkType2.TYPE_NONE) {
            ToastUtils.showResource(R.string.no_net_download, Toast.LENGTH_LONG);
            return false;
        }

        return true;
    }

    protected void openApp(String packageName) {
        if (suppressOpen) {
            return;
        }

        AppUtils.openApp(packageName, appItem.getLaunchActivity());
    }

    public void setSuppressOpen(boolean suppressOpen) {
        this.suppressOpen = suppressOpen;
    }

    @Override
    public void clear() {
        LocalBroadcastHelper.getInstance(AppContext.getInstance())
                .unregisterReceiver(updateReceiver);
        if (appItem != null) {
            InstallationPackageManager.getInstance().removeListener(appItem, downloadListener);
        }
        changeListener = null;
        installView = null;
    }

    public void setButtonListener(ButtonShadowListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void init() {
        LocalBroadcastHelper.getInstance(AppContext.getInstance())
                .registerReceiver(updateReceiver, updateFilter);

        if (this.appItem != null) {
            this.installStatus = computeStatus(appItem.getInstallStatus(), appItem.getDownloadStatus());
            InstallationPackageManager.getInstance().addListener(appItem, downloadListener);
        }
    }

    @Override
    public void handleClick(Hook hook) {
        if (this.versionHolder != null) {
            this.appItem = this.versionHolder.getInstallationPackage();
            if(appInfo!=null
                    && appInfo.getApkInfo()!=null){
                this.appItem.setApkUrl(appInfo.getApkInfo().getApkUrl());
            }
        }

        // A missing or non-clickable package ignores the click entirely, statistics included.
        if (null == this.appItem || !this.appItem.isClickable()) {
            return;
        }

        if (loginRequired && !AccountManager2.getInstance().isLogin()) {
            CommonUtils.showLoginDialog(AppContext.getInstance().getCurrentActivity(),AppContext.getAppResources().getString(R.string.login_to_get_score), this.appItem);
            return;
        }
        AppLogger.infoFormatted(TAG, "installButton click appName = %s appStatus = %s thisObject = %s", appItem.getAppName(), installStatus, this);

        // States that would start or continue work may first show a prompt; the action below runs
        // either way.
        if (installStatus == AppDownloadState.UNINSTALL
                || installStatus == AppDownloadState.DOWNLOAD_IDL
                || installStatus == AppDownloadState.INSTALL_UPDATE
                || installStatus == AppDownloadState.INSTALL_UPDATE_ILLEGAL
                || installStatus == AppDownloadState.DOWNLOAD_APPOINT
                || installStatus == AppDownloadState.DOWNLOAD_PAUSE) {
            if (CommonUtils.needsPrompt()) {
                CommonUtils.showPrompt();
            }
        }

        // Only presenters bound through a version holder tell the click listener.
        if (null != clickListener && null != versionHolder) {
            clickListener.onClick(installStatus, versionHolder.getVersionBean());
        }

        switch (installStatus) {
            case UNINSTALL:
            case DOWNLOAD_IDL:
                // When permissions must be requested, the action runs in the dialog's result
                // callback instead of right away; the branches below follow the same pattern.
                if (PermissionUtils.needRequestPermission()) {
                    PermissionUtils.requestPermission(null, new DialogCancelListener2() {
                        @Override
                        public void onResult(Dialog2 dialog) {
                            confirmAndDownload(false);
                            // Only downloads started from UNINSTALL or DOWNLOAD_IDL are added to
                            // history.
                            if (CommonUtils.shouldSaveHistory(appInfo)) {
                                AppStore.getInstance().getHistory().add(appInfo);
                            }
                            reportEvent("svip_gamelist_download_click");
                        }
                    });
                } else {
                    confirmAndDownload(false);
                    if (CommonUtils.shouldSaveHistory(appInfo)) {
                        AppStore.getInstance().getHistory().add(appInfo);
                    }
                    reportEvent("svip_gamelist_download_click");
                }
                break;
            case DOWNLOAD_COMPLETE:
                // A downloaded package that is flagged as an illegal application opens
                // IllegalUpdateActivity instead of being installed.
                if (appItem.getInstallStatus() == InstallStatus.STATUS_ILLEGAL_APPLICATION) {
                    IllegalUpdateActivity.startIllegalUpdateActivity(AppContext.getInstance(), appItem.getAppId(),appItem.getVersionId(), appItem.getPackageName(), appItem.getVersionName());
                } else {
                    InstallationPackageManager.getInstance().install(appItem);
                }
                break;

            case DOWNLOADING:
                InstallationPackageManager.getInstance().pause(appItem);
                break;

            case DOWNLOAD_PAUSE:
                if (PermissionUtils.needRequestPermission()) {
                    PermissionUtils.requestPermission(null, new DialogCancelListener2() {
                        @Override
                        public void onResult(Dialog2 dialog) {
                            if (checkNetwork()) {
                                InstallationPackageManager.getInstance().resume(appItem);
                            }
                        }
                    });
                } else {
                    if (checkNetwork()) {
                        InstallationPackageManager.getInstance().resume(appItem);
                    }
                }
                break;

            case INSTALL_NEWEST:
                openApp(appItem.getPackageName());
                reportEvent("svip_gamelist_open_click");
                break;

            case INSTALL_UPDATE:
                if (PermissionUtils.needRequestPermission()) {
                    PermissionUtils.requestPermission(null, new DialogCancelListener2() {
                        @Override
                        public void onResult(Dialog2 dialog) {
                            confirmAndDownload(true);
                            reportEvent("svip_gamelist_download_click");
                        }
                    });
                } else {
                    confirmAndDownload(true);
                    reportEvent("svip_gamelist_download_click");
                }
                break;

            case INSTALL_UPDATE_ILLEGAL:
                if (PermissionUtils.needRequestPermission()) {
                    PermissionUtils.requestPermission(null, new DialogCancelListener2() {
                        @Override
                        public void onResult(Dialog2 dialog) {
                            if (checkNetwork()) {
                                IllegalUpdateActivity.startIllegalUpdateActivity(AppContext.getInstance(), appItem.getAppId(), appItem.getVersionId(), appItem.getPackageName(), appItem.getVersionName());
                            }
                        }
                    });
                } else {
                    if (checkNetwork()) {
                        IllegalUpdateActivity.startIllegalUpdateActivity(AppContext.getInstance(), appItem.getAppId(),appItem.getVersionId(), appItem.getPackageName(), appItem.getVersionName());
                    }
                }
                break;
            case DOWNLOAD_APPOINT:
                if (PermissionUtils.needRequestPermission()) {
                    PermissionUtils.requestPermission(null, new DialogCancelListener2() {
                        @Override
                        public void onResult(Dialog2 dialog) {
                            if (checkNetwork()) {
                                InstallationPackageManager.getInstance().startAppointment(appItem);
                            }
                        }
                    });
                } else {
                    if (checkNetwork()) {
                        InstallationPackageManager.getInstance().startAppointment(appItem);
                    }
                }
                break;
            default:
                break;
        }

        // The cast requires the view implementation to be an Android View; with no view set, the
        // tag reported is null.
        Object tag = null;
        if (null != installView) {
            tag = ((View) installView).getTag();
        }
        reporter.handleInstallClick(appItem, versionHolder, hook, installStatus, tag);
    }

    @Override
    public void setAppInfo(AppInfoBean appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public void setView(InstallButtonView view) {
        this.installView = view;
    }

    /**
     * Download listener holding only a weak reference; after the presenter is collected, callbacks
     * just log.
     */
    private static class DownloadStatusListener implements TaskListener {

        private WeakReference<InstallButtonPresenter> presenterRef;

        public DownloadStatusListener(InstallButtonPresenter instance) {
            this.presenterRef = new WeakReference<>(instance);
        }

        @Override
        public void onProgress(int progress,long speed) {
            if (this.presenterRef != null && this.presenterRef.get() != null) {
                InstallButtonPresenter buttonPresenter = this.presenterRef.get();
                // A progress tick only redraws; the state is not recomputed.
                buttonPresenter.updateButton(true);
                AppLogger.debugFormatted(TAG, "onPackageDownloadProgressChange: =%s", progress);

            }else{
                AppLogger.infoFormatted(TAG, "onPackageDownloadProgressChange InstallButtonPresenter has been recycled");
            }

        }

        @Override
        public void onStatusChange(DownloadStatus status) {
            if (this.presenterRef != null && this.presenterRef.get() != null) {
                InstallButtonPresenter buttonPresenter = this.presenterRef.get();

                InstallationPackage installationPackage = buttonPresenter.appItem;
                if (null != installationPackage) {
                    // A discarded or finished download may have changed what is installed, so the
                    // install status is queried again; other statuses reuse the cached value.
                    if(status == DownloadStatus.STATUS_DISCARD || status == DownloadStatus.STATUS_INSTALL_FINISH) {
                        buttonPresenter.installStatus = buttonPresenter.computeStatus(
                                installationPackage.queryInstallStatus(), status);
                    }else{
                        buttonPresenter.installStatus = buttonPresenter.computeStatus(
                                installationPackage.getInstallStatus(), status);
                    }
                }

                buttonPresenter.updateButton(true);
                AppLogger.debugFormatted(TAG, "onPackageDownloadStatusChange: =%s", status);
            }else{
                AppLogger.infoFormatted(TAG, "onPackageDownloadStatusChange InstallButtonPresenter has been recycled");
            }
        }
    }

    /**
     * Receives "app_install_update" broadcasts, whose packageName extra selects which presenters
     * react, and forwards them through a weak reference.
     */
    private static class AppUpdateReceiver extends BroadcastReceiver {

        private WeakReference<InstallButtonPresenter> presenterRef;

        public AppUpdateReceiver(InstallButtonPresenter instance) {
            this.presenterRef = new WeakReference<>(instance);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName;
            if (null != intent) {
                // A missing extra gives null, which appUpdate then ignores.
                packageName = intent.getStringExtra("packageName");
                if(this.presenterRef == null){
                    AppLogger.infoFormatted(TAG,"receive local broadcast but weak reference not init");
                    return;
                }

                if(this.presenterRef.get() == null){
                    AppLogger.infoFormatted(TAG,"receive local broadcast but presenter not init");
                    return;
                }

                this.presenterRef.get().appUpdate(packageName);
            }
        }
    }
}
