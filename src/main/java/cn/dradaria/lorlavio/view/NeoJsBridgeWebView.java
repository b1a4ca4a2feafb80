/*
 * Turns a WebView into a two-way bridge between a web page and the host app. Setup happens in the
 * constructor, and the page then calls the @JavascriptInterface methods to read device and account
 * values, send statistics, open native screens and start app downloads. Results go back to the
 * page as javascript: URLs or evaluateJavascript calls. The requestSource field is set by
 * whichever getter the page called last, and it picks which family of page callbacks appUpdate and
 * refreshDrawCount use. getAppStatus2 registers one download listener per package in trackedApps
 * and downloadListeners, and onDetachedFromWindow removes them. bindPresenter must run before any
 * call that reads appManager or campaign.
 */
package cn.dradaria.lorlavio.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.IllegalUpdateActivity;
import cn.dradaria.lorlavio.SvipDetailActivity;
import cn.dradaria.lorlavio.SvipEventReporter;
import cn.dradaria.lorlavio.WebViewActivity;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.data.Luck;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.DownloadStatus;
import cn.dradaria.lorlavio.model.Icon;
import cn.dradaria.lorlavio.model.InstallStatus;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.presenter.AppDownloadState;
import cn.dradaria.lorlavio.ui.appdetail.CommentActivity;
import cn.dradaria.lorlavio.ui.gift.GiftListActivity;
import cn.dradaria.lorlavio.presenter.CampaignDetailPresenter;
import cn.dradaria.lorlavio.ui.search.SearchActivity;
import cn.dradaria.lorlavio.ui.svip.SvipGiftCenterActivity;
import cn.dradaria.lorlavio.ui.usercenter.MyCouponActivity;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.utils.NetworkType2;
import cn.dradaria.lorlavio.viewinterface.IWebHelper;
import cn.dradaria.promotion.IPromotionInterface;
import cn.dradaria.promotion.PromotionUtils;

import app.config3.UrlConfig;
import dialog.Dialog2;
import dialog.DialogCancelListener2;
import app.config2.Counters;
import app.config2.GiftStatusEvent;
import app.config2.TaskListener;
import permission.PermissionUtils;
import cn.dradaria.share.api.ui.ShareDialog;
import sharecallback.ShareFailureListener;
import cn.dradaria.share.api.ShareListener;
import ad.provider.AdProviderSettings;
import app.svip2.SvipNonceManager;
import app.svip.dialog.SvipPayDialogFragment;
import app.tracking.TencentAppReporter;
import app.util2.AccountUtils;
import app.util2.AppLogger;
import app.util2.AppUpdateManager;
import app.util2.CommonUtils;
import app.util2.DevicesUtil;
import app.util2.LuckReporter;

import com.alibaba.fastjson.util.Base64;
import com.alibaba.wlc.service.utils.StringUtils;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

@Instrumented
public class NeoJsBridgeWebView extends WebView implements IWebHelper, IPromotionInterface {
    /**
     * Log tag used by every log call here; some format strings also print the literal
     * "BridgeWebView" as their first argument.
     */
    private static final String TAG = "neoJSBridge";
    /**
     * Cast from the constructor's context, so inflating this view with a context that is not an
     * Activity throws ClassCastException. Every native screen, toast host and system service
     * lookup below goes through it.
     */
    private Activity mActivity;
    /**
     * Null until bindPresenter runs. buildCampaignUrl and openAppOrDeeplink2 check it for null.
     * The share and install task actions in startNativeOperation read its id directly, so
     * bindPresenter must come first for those.
     */
    private CampaignBean campaign;
    /**
     * Set by bindPresenter; it resolves a soft id or a package name to a CollectApp for
     * getResourceStatus, the install task action and appUpdate when requestSource is 1.
     */
    private CampaignDetailPresenter appManager;
    /**
     * Only 0 or 1. getDeviceId, getModelType, getNubiaBrand, getToken and getUserInfo set it to 1,
     * and the three lorlaVioGet* getters set it to 0, so the page's most recent getter decides the
     * callback names. The downloadApp parameter of the same name shadows this field.
     */
    private int requestSource = 0;
    /**
     * Packages that already have a listener from getAppStatus2. Both appUpdate and getAppStatus2
     * lock on this list, because page calls and EventBus callbacks can arrive on different
     * threads. Duplicates are avoided through contains(), which relies on InstallationPackage
     * equality.
     */
    private ArrayList<InstallationPackage> trackedApps = new ArrayList<>();
    /**
     * Keeps each listener next to its package so onDetachedFromWindow can hand the same instance
     * back to removeListener.
     */
    private HashMap<InstallationPackage, TaskListener> downloadListeners = new HashMap<>();
    /**
     * The dialog most recently opened by shareApp; activity results are forwarded to it only while
     * it is non-null.
     */
    private ShareDialog shareHelper;

    /**
     * Two-argument constructor, as used when the view is inflated from a layout; settings are
     * applied immediately, before any page can load.
     */
    public NeoJsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        initWebView();
    }

    /**
     * 根据当前设备的分辨率选择对应的缩放尺寸
     */
    private WebSettings.ZoomDensity getZoomDensity() {
        // Only the low, medium and high buckets are mapped. For example, 240 dpi gives FAR, and
        // any other value, such as 320 or 480, keeps the MEDIUM default set on the next line.
        int density = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        return zoomDensity;
    }

    /**
     * Only logs the click; downloadApp calls it after a package has been queued. It stays
     * protected so a subclass can add real reporting.
     */
    protected void reportCampaign(int type, String url, String id, int versionId) {
        AppLogger.debugFormatted(TAG, "campaignId:" + id + " url:" + url + " versionId:" + versionId);
    }

    private String buildCampaignUrl(CampaignBean campaign, String linkUrl) {
        if (!TextUtils.isEmpty(linkUrl)) {
            if (!linkUrl.startsWith("http://") && !linkUrl.startsWith("https://") && !linkUrl.startsWith("file://")) {
                linkUrl = "http://" + linkUrl;
            }
        }
        AppLogger.debugFormatted(TAG, "%s request come from lorlavio %s", TAG, linkUrl);

        StringBuilder id = new StringBuilder(linkUrl);
        if (campaign != null) {
            // The separator depends on whether the link already has a query, so "a/b" gets
            // "?state=2..." and "a/b?x=1" gets "&state=2...".
            id.append(linkUrl.contains("?") ? "&" : "?").append("state=2&ActivityId=");
            id.append(campaign.getCampaignId());
            id.append("&type=");
            id.append(campaign.getType());
        }
        String linkUrl2 = id.toString();
        AppLogger.debugFormatted(TAG, "%s request come from lorlavio,assemble %s", TAG, linkUrl2);
        return linkUrl2;
    }

    /**
     * Returns false and shows a long toast when there is no connection of any kind. Every download
     * path in downloadApp stops at that point, while the resume path for running downloads skips
     * this check.
     */
    private boolean checkNetwork() {
        NetworkType2 type = CommonUtils.getNetworkTypeCategory(AppContext.getInstance());
        if (type == NetworkType2.TYPE_NONE) {
            ToastUtils.showToastRes(R.string.no_net_download, Toast.LENGTH_LONG);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shorthand for a status lookup that needs no display data: the app name and icon URL are
     * empty strings.
     */
    private VersionBean createVersionBean(int versionId, String packageName, int versionCode) {
        return buildVersionBean("", versionId, packageName, versionCode, "");
    }

    private VersionBean buildVersionBean(String appName, int versionId, String packageName, int versionCode, String iconUrl) {
        VersionBean versionBean = new VersionBean();
        versionBean.setAppName(appName);
        versionBean.setVersionId(versionId);
        versionBean.setPackageName(packageName);
        versionBean.setVersionCode(versionCode);
        Icon icon = new Icon();
        icon.setUrl(iconUrl);
        versionBean.setIcon(icon);
        // The source tag is the same for every bean built here, whether it comes from a download
        // or a status query.
        versionBean.setSource("NeoBridgeWebView");
        return versionBean;
    }

    /**
     * Null or empty input returns an empty string. Other input is decoded with the fastjson Base64
     * helper and then turned into text with the platform default charset. openAppOrDeeplink2 uses
     * it to turn a deeplink sent by the page into a URI.
     */
    private String decodeBase64(String deeplink) {
        String decodeDeeplink = "";
        if (StringUtils.isEmpty(deeplink)) {
            return decodeDeeplink;
        }
        byte[] bytes = Base64.decodeFast(deeplink);
        decodeDeeplink = new String(bytes);
        return decodeDeeplink;
    }

    /**
     * The three pay-result subscribers only receive events while the view is attached, because
     * EventBus registration follows the window lifecycle. They run on the main thread and send the
     * page status 1 for success, 2 for failure and 3 for cancel. The order id is only logged.
     */
    @Subscriber(tag = "request_pay_result_success", mode = ThreadMode.MAIN)
    private void onPayResultSuccess(int orderId) {
        AppLogger.infoFormatted(TAG, "onPayResultSuccess" + orderId);
        sendPayResult(1);
    }

    @Subscriber(tag = "request_pay_result_failed", mode = ThreadMode.MAIN)
    private void onPayResultFailed(int orderId) {
        // Failure and cancel show the same pay-failed toast before the page is told.
        AppLogger.infoFormatted(TAG, "onPayResultFailed" + orderId);
        ToastUtils.showToastRes(R.string.svip_pay_failed, Toast.LENGTH_SHORT);
        sendPayResult(2);
    }

    @Subscriber(tag = "request_pay_result_cancel", mode = ThreadMode.MAIN)
    private void onPayResultCancel(int orderId) {
        AppLogger.infoFormatted(TAG, "onPayResultCancel" + orderId);
        ToastUtils.showToastRes(R.string.svip_pay_failed, Toast.LENGTH_SHORT);
        sendPayResult(3);
    }

    /**
     * Called once from the constructor. JavaScript must be enabled for both the bridge methods and
     * the javascript: callbacks used all through this class.
     */
    private void initWebView() {
        AppLogger.infoFormatted(TAG, "initWebView.");
        // Compatibility mode lets an https page load some http subresources, which Android 5.0 and
        // later block by default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //在Android 5.0上WebView默认是不允许加载Mixed Content
            //Android 5.0以上，mix content mode的默认值改变了
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置字体默认缩放大小
        getSettings().setDefaultFontSize(15);

        // Chosen from the screen's density bucket; see getZoomDensity.
        WebSettings.ZoomDensity zoomDensity = getZoomDensity();
        getSettings().setDefaultZoom(zoomDensity);
        // A wide viewport together with overview mode makes the page lay out at its meta-viewport
        // width and then scale down to fit the view.
        getSettings().setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        getSettings().setLoadWithOverviewMode(true); // 设置此属性，页面宽度一致
        getSettings().setJavaScriptEnabled(true);
        getSettings().supportZoom();

        // Enables localStorage and sessionStorage for page script.
        getSettings().setDomStorageEnabled(true);
        // TEXT_AUTOSIZING only exists from KitKat, so older versions fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // Before Lollipop, CookieSyncManager has to be created before cookies can be synced; later
        // versions sync without it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this.getContext());
        }
        cookieManager.setAcceptCookie(true);

        // LOAD_DEFAULT follows the server's cache headers.
        this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置web view的字符集编码
        getSettings().setDefaultTextEncodingName("UTF-8");
        //播放视频不需要用户手势
        getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Maps install state to a button state. Any unmatched status, like STATUS_NO_INSTALLED, ends
     * up as UNINSTALL.
     */
    private AppDownloadState mapInstallStatus(InstallStatus transformStatus) {
        AppDownloadState status;
        switch (transformStatus) {
            case STATUS_NEWEST:
                status = AppDownloadState.INSTALL_NEWEST;
                break;
            case STATUS_NEED_UPDATE:
                status = AppDownloadState.INSTALL_UPDATE;
                break;
            case STATUS_NO_INSTALLED:
                status = AppDownloadState.UNINSTALL;
                break;
            case STATUS_ILLEGAL_APPLICATION:
                status = AppDownloadState.INSTALL_UPDATE_ILLEGAL;
                break;
            default:
                status = AppDownloadState.UNINSTALL;
                break;
        }
        return status;
    }

    /**
     * Download status is checked first and install status is used only where the download does not
     * settle the state. A null package always gives UNINSTALL. Example: STATUS_SUCCESS with
     * install status NEED_UPDATE gives DOWNLOAD_COMPLETE while the APK is still on disk, and
     * INSTALL_UPDATE once the file is gone. getStatusCode and downloadApp both depend on this
     * mapping.
     */
    private AppDownloadState resolveButtonState(InstallationPackage installationPackage, InstallStatus transformStatus, DownloadStatus status) {
        AppDownloadState buttonType;
        if (installationPackage == null) {
            buttonType = AppDownloadState.UNINSTALL;
            return buttonType;
        }
        switch (status) {
            case STATUS_WAITING:
                buttonType = AppDownloadState.DOWNLOAD_WAIT;
                break;
            case STATUS_PAUSE:
                buttonType = AppDownloadState.DOWNLOAD_PAUSE;
                break;
            case STATUS_CONNECT:
                buttonType = AppDownloadState.DOWNLOAD_CONNECT;
                break;
            case STATUS_DOWNLOADING:
                buttonType = AppDownloadState.DOWNLOADING;
                break;
            case STATUS_DISCARD:
                // A discarded download falls back to whatever the install state says.
                buttonType = mapInstallStatus(transformStatus);
                break;
            case STATUS_SUCCESS:
                if (transformStatus == InstallStatus.STATUS_NEWEST) {
                    buttonType = AppDownloadState.INSTALL_NEWEST;
                } else {
                    if (installationPackage.isApkExists()) {
                        buttonType = AppDownloadState.DOWNLOAD_COMPLETE;
                    } else {
                        buttonType = mapInstallStatus(transformStatus);
                    }
                }
                break;
            case STATUS_INSTALL_FINISH:
                // Here the install status is recalculated from the package itself instead of using
                // the transformStatus argument, so a just-finished install shows its fresh state.
                buttonType = mapInstallStatus(installationPackage.resolveAppStatus());
                break;
            case STATUS_IDL:
                // An idle package with some bytes already downloaded reads as DOWNLOAD_IDL, so
                // downloadApp queues it again. With zero bytes, the install state decides.
                if (installationPackage.getDownloadedSize() > 0) {
                    buttonType = AppDownloadState.DOWNLOAD_IDL;
                } else {
                    buttonType = mapInstallStatus(transformStatus);
                }
                break;
            case STATUS_IN_INSTALLTION:
                buttonType = AppDownloadState.INSTALLING;
                break;
            case STATUS_APPOINT:
                buttonType = AppDownloadState.DOWNLOAD_APPOINT;
                break;
            default:
                // Any download status not listed, such as one added to the enum later, also reads
                // as DOWNLOAD_IDL.
                buttonType = AppDownloadState.DOWNLOAD_IDL;
        }
        return buttonType;
    }

    /**
     * Opens the coupon list for a logged-in user. Otherwise it shows the login tip, unlike
     * lorlaVioComment, which returns without saying anything.
     */
    private void openCoupon() {
        if (AccountManager2.getInstance().isLogin()) {
            Intent intent = new Intent(mActivity, MyCouponActivity.class);
            mActivity.startActivity(intent);
        } else {
            String text = AppContext.getAppResources().getString(R.string.look_after_login);
            CommonUtils.showLoginTip(mActivity, text);
        }
    }

    // /////////////////////////////////////////////////////////////
    // 接口来自 js

    @Subscriber(tag = "app_install_update")
    public void appUpdate(String packageName) {
        // Holds the same lock as getAppStatus2, so the list cannot change while it is being
        // walked.
        synchronized (trackedApps) {
        for (InstallationPackage installationPackage : trackedApps) {
            boolean update = false;
            if (installationPackage == null) {
                continue;
            }
            String packageName2 = installationPackage.getPackageName();
            // Each tracked package must have a non-null package name, because equals is called on
            // it.
            if (packageName2.equals(packageName)) update = true;
            if (!update) {
                continue;
            }
            final String param = packageName;

            final InstallationPackage tracked = installationPackage;
            // The refresh must come before getStatusCode, or the page would get the status from
            // before the install.
            tracked.refreshInstallStatus();

            AppLogger.debugFormatted(TAG, tracked.getAppName() + " appUpdate status : " + getStatusCode(tracked) + ",progress:" + tracked.getProgress());
            // Example page call: versionId 12, package "p", status 7 and progress 100 give
            // onJSpUdateAppStatus(12,"p",7,100).
            if (requestSource == 0) {
                this.loadUrl("javascript:onJSpUdateAppStatus("
                        + tracked.getVersionId()
                        + ",\"" + param + "\","
                        + getStatusCode(tracked) + "," + tracked.getProgress() + ")");
            } else if (1 == requestSource) {
                // The resource variant sends the soft id and status, with a fixed trailing 0.
                this.loadUrl("javascript:onUpdateResourceStatus("
                        + appManager.findAppByName(packageName).getAppInfo().getSoftId()
                        + "," + getStatusCode(tracked) + ",0)");
            }
        }
        }
    }

    /**
     * countinfo is pasted into the script as it is, so it must already be a valid JavaScript
     * expression. The token, by contrast, is wrapped in double quotes. Which callback runs depends
     * on requestSource.
     */
    public void refreshDrawCount(String countinfo) {
        AppLogger.infoFormatted(TAG, " %s refreshDrawCount luckID: %s from:%d", TAG, countinfo, requestSource);
        if (requestSource == 0) {
            this.loadUrl("javascript:getDoenCount(" + countinfo + ",\"" + AccountManager2.getInstance().getTokenId() + "\")");
        } else if (1 == requestSource) {
            this.loadUrl("javascript:onReportTaskCallBack(" + countinfo + ")");
        }
    }

    @JavascriptInterface
    public void bigDataForJs(String campaignId, Map<String, Object> jsonMap){
        SvipEventReporter.reportSvipEvent(campaignId,jsonMap);
    }

    @Override
    @JavascriptInterface
    public void dataStatics(String id, String key, String value) {
        // Sends one event with a single key/value pair. It goes to the appointment report only
        // when the id is "e_appoint" and the host package is one of the two named here; every
        // other case becomes a simple event.
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put(key, value);
        if (("cn.dradaria.neogamecenter".equals(getContext().getPackageName()) ||
                "com.zte.quickgame".equals(getContext().getPackageName()))
                &&"e_appoint".equals(id)){
            DataAccessManager.reportAppointment(extra);
        }else{
            DataAccessManager.sendSimpleEvent(id, extra);
        }

        AppLogger.debugFormatted(TAG, "%s-dataStatics-eventName:%s -extra:%s", "BridgeWebView", id, extra);
    }

    @Override
    @JavascriptInterface
    public void dataStaticsJson(String id, String key) {
        AppLogger.debugFormatted(TAG, "%s-dataStaticsJson-eventName:%s -json:%s", "BridgeWebView", id, key);
        if (TextUtils.isEmpty(key)) {
            return;
        } else {
            try {
                Map<String, Object> jsonMap = new HashMap<String, Object>();
                JSONObject obj = new JSONObject(key);
                Iterator<?> it = obj.keys();
                while (it.hasNext()) {
                    String keyName = (String) it.next();
                    String value = obj.getString(keyName);
                    jsonMap.put(keyName, value);
                }
                DataAccessManager.sendSimpleEvent(id, jsonMap);
                AppLogger.debugFormatted(TAG, "%s-dataStatics-eventName:%s -extra:%s", "BridgeWebView", id, jsonMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void dataStaticsJsonForSvip(String id, String key){
        AppLogger.debugFormatted(TAG, "%s-dataStaticsJsonForSvip-eventName:%s -json:%s", "BridgeWebView", id, key);
        if (TextUtils.isEmpty(key)) {
            return;
        } else {
            try {
                Map<String, Object> jsonMap = new HashMap<String, Object>();
                JSONObject obj = new JSONObject(key);
                Iterator<?> it = obj.keys();
                while (it.hasNext()) {
                    String keyName = (String) it.next();
                    String value = obj.getString(keyName);
                    jsonMap.put(keyName, value);
                }
                SvipEventReporter.reportSvipEvent(id, jsonMap);
                AppLogger.debugFormatted(TAG, "%s-dataStaticsJsonForSvip-eventName:%s -extra:%s", "BridgeWebView", id, jsonMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    @Override
    public int getCountDown() {
        // Always -1 for the page.
        AppLogger.debugFormatted(TAG, "getCountDown");
        return -1;
    }

    @JavascriptInterface
    @Override
    public String getDeviceId() {
        // Besides returning the identifier, this switches requestSource to 1. The other getters
        // marked in the overview have the same side effect.
        String deviceId = DevicesUtil.getDeviceIdentifier();
        AppLogger.infoFormatted(TAG, "%s js invoke getDeviceId %s", TAG, deviceId);
        requestSource = 1;
        return deviceId;
    }

    @JavascriptInterface
    @Override
    public String getModelType() {
        AppLogger.debugFormatted(TAG, "%s js invoke getModelType %s ", TAG, android.os.Build.MODEL);
        requestSource = 1;
        return android.os.Build.MODEL;
    }

    @JavascriptInterface
    @Override
    public String getNeoAccessToken() {
        AppLogger.debugFormatted(TAG, "getNeoAccessToken");
        return AccountManager2.getInstance().getAccessToken();
    }

    @JavascriptInterface
    @Override
    public String getNubiaBrand() {
        AppLogger.debugFormatted(TAG, "%s js invoke getNubiaBrand %s", TAG, android.os.Build.BRAND);
        requestSource = 1;
        return android.os.Build.BRAND;
    }

    @JavascriptInterface
    @Override
    public int getResourceStatus(String softId) {
        AppLogger.debugFormatted(TAG, "%s js invoke getResourceStatus with softId:%s", TAG, softId);
        try {
            int softId2 = Integer.parseInt(softId);
            CollectApp app = appManager.getAppAt(softId2);

            if (null != app) {
                AppInfoBean appInfo = app.getAppInfo();
                VersionBean version = app.getVersionInfo().getVersionBean();
                return getAppStatus2(softId2, version.getVersionId(), appInfo.getPackageName(),
                        version.getVersionCode(), 1, version.getRequestSource());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @JavascriptInterface
    public String getSignKey(){
        // Both SVIP values come from the nonce manager singleton: the key here and the sign from
        // getSvipNonce.
        return SvipNonceManager.getInstance().getNonceKey();
    }

    @JavascriptInterface
    @Override
    public String getStorePackageName() {
        AppLogger.debugFormatted(TAG, "getStorePackageName" + "com.zte.quickgame");
        // A fixed name, not read from the running app's context.
        return "com.zte.quickgame";
    }

    @JavascriptInterface
    public String getSvipNonce() {
        return SvipNonceManager.getInstance().getNonceSign();
    }

    @JavascriptInterface
    @Override
    public String getToken() {
        AppLogger.debugFormatted(TAG, "%s js invoke getToken", TAG);
        requestSource = 1;
        return AccountManager2.getInstance().getTokenId();
    }

    @JavascriptInterface
    @Override
    public String getUserInfo() {
        AppLogger.debugFormatted(TAG, "%s js invoke getUserInfo", TAG);
        requestSource = 1;
        if (AccountManager2.getInstance().isLogin()) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("name", AccountManager2.getInstance().getNickName());
                jo.put("uid", AccountManager2.getInstance().getUid());
                jo.put("avatar", AccountManager2.getInstance().getAvatar());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppLogger.debugFormatted(TAG, "getUserInfo:" + JSONObjectInstrumentation.toString(jo));
            return JSONObjectInstrumentation.toString(jo);
        } else {
            return null;
        }

    }

    @JavascriptInterface
    @Override
    public String getVersionName() {
        // Returns an empty string if the package lookup fails or throws.
        String versionNameString = "";
        try {
            PackageInfo packageInfo = AppUtils.getPackageInfo(AppContext.getInstance().getPackageName());
            versionNameString = packageInfo.versionName;
            AppLogger.debugFormatted(TAG, "versionNameString : " + versionNameString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionNameString;
    }

    @JavascriptInterface
    @Override
    public boolean isFunctionSupported(String functionName) {
        if (TextUtils.isEmpty(functionName)) {
            return false;
        }
        if (functionName.equals("HomePageJump")) {
            return true;
        }
        if (functionName.equals("CouponCenterJump")) {
            return true;
        }
        if (functionName.equals("CouponSeckillJump")) {
            return true;
        }
        if (functionName.equals("GetStorePackageName")) {
            return true;
        }

        return false;
    }

    @JavascriptInterface
    public void loadSpecialUrl(String url) {
        AppLogger.debugFormatted(TAG, "loadSpecialUrl " + url);
        if (mActivity == null){
            return;
        }
        if (TextUtils.isEmpty(url)){
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(mActivity, SvipDetailActivity.class);
            intent.putExtra("webview_load_url", url);
            mActivity.startActivity(intent);
        }catch (Exception e){
            AppLogger.errorFormatted(TAG,"loadSpecialUrl Exception" + e.getMessage());
        }
    }

    @JavascriptInterface
    @Override
    public void login() {
        AppLogger.debugFormatted(TAG, "%s js invoke login", TAG);
        AccountUtils.startLogin(mActivity);
    }

    /**
     * 数据上报
     *
     * @param id      : activityId
     * @param status: 按钮的状态
     * @param packageName : 包名
     */
    @JavascriptInterface
    @Override
    public void luckReport(int id, int status, String packageName) {
        AppLogger.debugFormatted(TAG, "luckReport() report id : " + String.valueOf(id) + " type : "
                + String.valueOf(status) + " packageName : " + packageName);
        LuckReporter.reportLuckOrActivity(String.valueOf(id), status, packageName, null);
    }

    /**
     * 下载安装一体函数
     */
    public void downloadApp(final int softId,
                                      final int versionId,
                                      final String appName,
                                      final String packageName,
                                      final int versionCode,
                                      final String iconUrl,
                                      final long fileSize,
                                      final String deeplink,
                                      final int memberType,
                                      final int requestSource) {
        AppLogger.debugFormatted(TAG, TAG + " lorlaVioDownloadAppAction() softItemId : "
                + versionId + " appName : "
                + appName + " packageName "
                + packageName + " versionCode "
                + versionCode + " luckId " + softId + iconUrl + " fileSize : "
                + fileSize + " deeplink:" + deeplink);

        final VersionBean version = buildVersionBean(appName, versionId, packageName, versionCode, iconUrl);
        Luck luck = new Luck();
        luck.setId(softId);
        version.setLuck(luck);
        version.setRequestSource(requestSource);
        version.setFileSize(fileSize);

        // Bridge methods are called on a WebView background thread, and the dialogs, toasts and
        // activity starts below need the main thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppVersionModel appVersionModel = new AppVersionModel(version);
                InstallationPackage p = InstallationPackageManager.getInstance().findPackage(
                        version.getVersionCode(), version.getPackageName(),
                        version.getVersionName());
                if (p == null) {
                    p = appVersionModel.getAppInfo();
                } else {
                    // Name and icon are overwritten only when they differ, so a stored package
                    // takes on what the page shows now.
                    if (!TextUtils.equals(p.getAppName(), appName)) {
                        p.setAppName(appName);
                    }
                    if (!TextUtils.equals(p.getIconUrl(), iconUrl)) {
                        p.setIconUrl(iconUrl);
                    }
                }
                // The size is filled in only when unknown. A stored size of 0 with a page size of
                // 5000 becomes 5000; a stored non-zero size is kept.
                if (p.getFileSize() == 0 && fileSize != 0) {
                    p.setFileSize(fileSize);
                }

                final InstallationPackage installationPackage = p;

                AppLogger.debugFormatted(TAG, "installationPackage is %s and %s", installationPackage.getLuckId(), softId);
                // An existing luck id is never replaced, and a softId of 0 is not stored.
                if (TextUtils.isEmpty(installationPackage.getLuckId())) {
                    if (softId != 0) {
                        installationPackage.setLuckId(String.valueOf(softId));
                    }
                }

                final DownloadStatus downloadStatus = p.getDownloadStatus();
                InstallStatus installStatus = p.getInstallStatus();

                AppDownloadState appDownloadState = resolveButtonState(p, installStatus, downloadStatus);
                String name = "" + appDownloadState.name() + installationPackage.getAppName()
                        + installationPackage.getPackageName();
                AppLogger.debugFormatted(TAG, name);

                // Validity and compatibility are checked after the state is logged and before any
                // action, so a rejected package still shows up in the log.
                if (!installationPackage.isValid()) {
                    return;
                }
                if (!installationPackage.isCompatible() && AppUtils.isSpecificSoc()) {
                    ToastUtils.showToast(AppContext.getAppResources().getString(R.string.app_ver_incompatible_notice), Toast.LENGTH_SHORT);
                    return;
                }
                // In the branches below, when PermissionUtils.hasRequiredPermission() is true, the
                // action is deferred into the cancel callback given to requestPermission. When it
                // is false, the action runs at once.
                DialogCancelListener2 cancelListener = null;
                switch (appDownloadState) {
                    // Not installed, or idle with a partial download: after a network check the
                    // package is queued as pending and the click is reported.
                    case UNINSTALL:
                    case DOWNLOAD_IDL:
                        if (PermissionUtils.hasRequiredPermission()) {
                            cancelListener = new DialogCancelListener2() {
                                @Override
                                public void onCancel(Dialog2 dialog) {
                                    if (!checkNetwork()) {
                                        return;
                                    }
                                    InstallationPackageManager.getInstance().addToPending(installationPackage);
                                    // 活动点击上报
                                    reportCampaign(0, getOriginalUrl(), String.valueOf(softId),version.getVersionId());
                                }
                            };
                            PermissionUtils.requestPermission(null, cancelListener);
                        } else {
                            if (!checkNetwork()) {
                                return;
                            }
                            InstallationPackageManager.getInstance().addToPending(installationPackage);
                            // 活动点击上报
                            reportCampaign(0, getOriginalUrl(), String.valueOf(softId),version.getVersionId());
                        }
                        break;
                    // An update follows the same queue-and-report path as a new download.
                    case INSTALL_UPDATE:
                        if (PermissionUtils.hasRequiredPermission()) {
                            cancelListener = new DialogCancelListener2() {
                                @Override
                                public void onCancel(Dialog2 dialog) {
                                    if (!checkNetwork()) {
                                        return;
                                    }
                                    InstallationPackageManager.getInstance().addToPending(installationPackage);
                                    // 活动点击上报
                                    reportCampaign(0, getOriginalUrl(), String.valueOf(softId),version.getVersionId());
                                }
                            };
                            PermissionUtils.requestPermission(null, cancelListener);
                        } else {
                            if (!checkNetwork()) {
                                return;
                            }
                            InstallationPackageManager.getInstance().addToPending(installationPackage);
                            // 活动点击上报
                            reportCampaign(0, getOriginalUrl(), String.valueOf(softId),version.getVersionId());
                        }
                        break;
                    // An installed copy marked illegal is sent to IllegalUpdateActivity instead of
                    // being queued.
                    case INSTALL_UPDATE_ILLEGAL:
                        if (PermissionUtils.hasRequiredPermission()) {
                            cancelListener = new DialogCancelListener2() {
                                @Override
                                public void onCancel(Dialog2 dialog) {
                                    if (!checkNetwork()) {
                                        return;
                                    }
                                    IllegalUpdateActivity.startIllegalUpdateActivity(
                                            AppContext.getInstance(),
                                            installationPackage.getVersionId(),
                                            installationPackage.getVersionCode(),
                                            installationPackage.getPackageName(),
                                            installationPackage.getVersionName());
                                }
                            };
                            PermissionUtils.requestPermission(null, cancelListener);
                        } else {
                            if (!checkNetwork()) {
                                return;
                            }
                            IllegalUpdateActivity.startIllegalUpdateActivity(
                                    AppContext.getInstance(),
                                    p.getVersionId(), p.getVersionCode(), p.getPackageName(), p.getVersionName());
                        }
                        break;
                    // An appointed download is started directly through startPackage.
                    case DOWNLOAD_APPOINT:
                        if (PermissionUtils.hasRequiredPermission()) {
                            cancelListener = new DialogCancelListener2() {
                                @Override
                                public void onCancel(Dialog2 dialog) {
                                    if (!checkNetwork()) {
                                        return;
                                    }
                                    InstallationPackageManager.getInstance().startPackage(installationPackage);
                                }
                            };
                            PermissionUtils.requestPermission(null, cancelListener);
                        } else {
                            if (!checkNetwork()) {
                                return;
                            }
                            InstallationPackageManager.getInstance().startPackage(installationPackage);
                        }
                        break;
                    // A download that is already waiting, connecting or running is resumed, with
                    // no network or permission check.
                    case DOWNLOAD_WAIT:
                    case DOWNLOAD_CONNECT:
                    case DOWNLOADING:
                        InstallationPackageManager.getInstance().resumePackage(installationPackage);
                        break;
                    // A paused download is put back in the queue, and a click is reported with
                    // code 900 and the package's report info.
                    case DOWNLOAD_PAUSE:
                        if (PermissionUtils.hasRequiredPermission()) {
                            cancelListener = new DialogCancelListener2() {
                                @Override
                                public void onCancel(Dialog2 dialog) {
                                    if (!checkNetwork()) {
                                        return;
                                    }
                                    InstallationPackageManager.getInstance().enqueuePackage(installationPackage);
                                    TencentAppReporter.reportClick(installationPackage.getPackageName(), 900, installationPackage.getReportInfo());
                                }
                            };
                            PermissionUtils.requestPermission(null, cancelListener);
                        } else {
                            if (!checkNetwork()) {
                                return;
                            }
                            InstallationPackageManager.getInstance().enqueuePackage(installationPackage);
                            TencentAppReporter.reportClick(installationPackage.getPackageName(), 900, installationPackage.getReportInfo());
                        }
                        break;
                    // The newest version is already installed, so the button opens the app, or the
                    // deeplink when one was given.
                    case INSTALL_NEWEST:
                        openAppOrDeeplink2(softId, installationPackage.getPackageName(), deeplink);
                        break;
                    // A finished download is installed or enqueued, unless its install status
                    // marks it illegal.
                    case DOWNLOAD_COMPLETE:
                        if (PermissionUtils.hasRequiredPermission()) {
                            cancelListener = new DialogCancelListener2() {
                                @Override
                                public void onCancel(Dialog2 dialog) {
                                    if (installationPackage.getInstallStatus() == InstallStatus.STATUS_ILLEGAL_APPLICATION) {
                                        IllegalUpdateActivity.startIllegalUpdateActivity(
                                                AppContext.getInstance(),
                                                installationPackage.getVersionId(),
                                                installationPackage.getVersionCode(),
                                                installationPackage.getPackageName(),
                                                installationPackage.getVersionName());
                                    } else {
                                        InstallationPackageManager.getInstance().startOrEnqueue(installationPackage);
                                    }

                                }
                            };
                            PermissionUtils.requestPermission(null, cancelListener);
                        } else {
                            if (p.getInstallStatus() == InstallStatus.STATUS_ILLEGAL_APPLICATION) {
                                IllegalUpdateActivity.startIllegalUpdateActivity(
                                        AppContext.getInstance(),
                                        p.getVersionId(), p.getVersionCode(), p.getPackageName(), p.getVersionName());
                            } else {
                                InstallationPackageManager.getInstance().startOrEnqueue(p);
                            }
                        }
                        break;
                    // INSTALLING and any other state do nothing.
                    default:
                        break;
                }
            }
        });
    }

    @JavascriptInterface
    public void nativeBack() {
        if (null != mActivity)
            mActivity.finish();
    }

    @JavascriptInterface
    @Override
    public void nativeCopy(String copy) {

        AppLogger.debugFormatted(TAG, "%s js invoke nativeCopy:%s", TAG, copy);
        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cmb.setPrimaryClip(ClipData.newPlainText("label", copy));
    }

    @Override
    @JavascriptInterface
    public void lorlaVioComment(int versionId, String packageName) {
        AppLogger.debugFormatted(TAG, "lorlaVioComment() packagename : " + packageName);
        if (!AccountManager2.getInstance().isLogin()) {
            return;
        }
        Intent intent = new Intent(mActivity, CommentActivity.class);
        intent.putExtra("versionId", versionId);
        intent.putExtra("packageName", packageName);
        intent.putExtra("appName", "");
        mActivity.startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public void lorlaVioDownloadAppAction(final int luckId,
                                                    final int versionId,
                                                    final String appName,
                                                    final String packageName,
                                                    final int versionCode,
                                                    final String iconUrl,
                                                    final long fileSize) {
        downloadApp(luckId, versionId, appName, packageName, versionCode, iconUrl, fileSize, null, 0, 1);
    }

    /**
     * Reduces the button state to the page's numeric codes. For example, a paused download gives
     * 5, a running one 4, and an installed newest version 7. UNINSTALL and DOWNLOAD_IDL both give
     * 0. The package must be non-null, because its getters run before resolveButtonState can check
     * it.
     */
    public int getStatusCode(InstallationPackage installationPackage) {

        AppDownloadState state = resolveButtonState(installationPackage, installationPackage.getInstallStatus(), installationPackage.getDownloadStatus());
        int successCode = 0;
        switch (state) {
            case INSTALL_UPDATE:
            case INSTALL_UPDATE_ILLEGAL:
                successCode = 1;
                break;
            case DOWNLOAD_WAIT:
            case DOWNLOAD_CONNECT:
                successCode = 2;
                break;
            case DOWNLOAD_APPOINT:
                successCode = 3;
                break;
            case DOWNLOADING:
                successCode = 4;
                break;
            case DOWNLOAD_PAUSE:
                successCode = 5;
                break;
            case DOWNLOAD_COMPLETE:
                successCode = 6;
                break;
            case INSTALL_NEWEST:
                successCode = 7;
                break;
            case INSTALLING:
                successCode = 8;
                break;
            default:
                break;
        }
        return successCode;
    }

    @Override
    @JavascriptInterface
    public int lorlaVioGetAppStatus(int versionId, String packageName, int versionCode) {
        return getAppStatus2(0, versionId, packageName, versionCode, 0, 1);
    }

    @Override
    @JavascriptInterface
    public String lorlaVioGetIMEI() {
        AppLogger.infoFormatted(TAG, "lorlaVioGetIMEI.");
        requestSource = 0;
        return DevicesUtil.getDeviceIdentifier();
    }

    @Override
    @JavascriptInterface
    public String lorlaVioGetNickName() {
        requestSource = 0;
        return AccountManager2.getInstance().getNickName();
    }

    @Override
    @JavascriptInterface
    public String lorlaVioGetTokenId() {
        requestSource = 0;
        return AccountManager2.getInstance().getTokenId();
    }

    @Override
    @JavascriptInterface
    public void lorlaVioH5Appoint(int id, int type, int luckId) {
        Counters counters = new Counters();
        // The appointment presenter reads first = count (luckId), second = appointment id,
        // third = state.
        counters.setFirstValue(luckId);
        counters.setSecondValue(id);
        counters.setThirdValue(type);

        // Receivers subscribe to this tag and read the three values in the order given in the
        // comment above.
        EventBus.getDefault().post(counters, "request_report_h5_appointment");
    }

    @Override
    @JavascriptInterface
    public void lorlaVioLogin() {
        // Same flow as login().
        AppLogger.debugFormatted(TAG, "Login to nubia...");
        AccountUtils.startLogin(mActivity);
    }

    @Override
    @JavascriptInterface
    public void lorlaVioSearch() {
        AppLogger.debugFormatted(TAG, "SearchActivity start");
        Intent intent = new Intent(mActivity, SearchActivity.class);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void lorlaVioVersionCode(int versionCode) {
        // Only logs the value.
        AppLogger.verboseFormatted(TAG, "lorlaVioVersionCode()" + versionCode);
    }

    /**
     * Finds or creates the package for the given version and returns its status code at this
     * moment. On the first call for a package, it also attaches a listener that pushes later
     * status and progress changes to the page. That listener keeps the softId, versionId,
     * packageName and from of the first call, and later calls for the same package do not replace
     * it.
     */
    public int getAppStatus2(final int softId, final int versionId, final String packageName, final int versionCode, final int from, final int requestSource) {
        AppLogger.debugFormatted(TAG, TAG + " getAppStatus()   softId :" + softId + " softItemId: " + versionId
                + " packageName: " + packageName + " versionCode : " + versionCode + " froms:" + from);
        final VersionBean version = createVersionBean(versionId, packageName, versionCode);
        version.setRequestSource(requestSource);
        AppVersionModel appVersionModel = new AppVersionModel(version);
        InstallationPackage p = InstallationPackageManager.getInstance().findPackage(version.getVersionCode(),
                version.getPackageName(), version.getVersionName());
        if (p == null) {
            p = appVersionModel.getAppInfo();
        }
        final InstallationPackage installationPackage = p;
        // The status is read before the listener is attached, so the return value never depends on
        // a callback.
        int status = getStatusCode(installationPackage);
        final InstallationPackage tracked = p;
        synchronized (trackedApps) {
        // contains() stops a second listener for a package that is already tracked.
        if (!trackedApps.contains(tracked)) {
            trackedApps.add(tracked);
            TaskListener listener = new TaskListener() {
                // Recalculated from the package on every event, so it always matches the state at
                // the time of that event.
                int successCode;

                @Override
                public void onStatusChange(DownloadStatus newStatus) {
                    successCode = getStatusCode(tracked);
                    AppLogger.debugFormatted(TAG, tracked.getAppName()
                            + " onPackageDownloadStatusChange status : " + successCode + ",newStatus:" + newStatus);
                    // from 0 gives onJSpUdateAppStatus with the current progress. from 1 gives
                    // onUpdateResourceStatus with the soft id and a trailing 0.
                    if (from == 0) {
                        NeoJsBridgeWebView.this.loadUrl("javascript:onJSpUdateAppStatus("
                                + versionId + ",\"" + packageName + "\""
                                + "," + successCode + "," + tracked.getProgress() + ")");
                    } else if (1 == from) {
                        NeoJsBridgeWebView.this.loadUrl("javascript:onUpdateResourceStatus("
                                + softId
                                + "," + successCode + ",0)");
                    }
                }

                @Override
                public void onProgress(int progress, long totalSize) {
                    successCode = getStatusCode(tracked);
                    AppLogger.debugFormatted(TAG, tracked.getAppName()
                            + " onPackageDownloadProgressChange status : " + successCode + ",progress:" + progress);

                    // Progress events use the same split. For example, soft id 5 at 42 percent
                    // with from 1 gives onUpdateResourceProgress(5,42,0).
                    if (from == 0) {
                        NeoJsBridgeWebView.this.loadUrl("javascript:onJSpUdateAppStatus("
                                + versionId + ",\"" + packageName + "\""
                                + "," + successCode + "," + progress + ")");
                    } else if (1 == from) {
                        NeoJsBridgeWebView.this.loadUrl("javascript:onUpdateResourceProgress("
                                + softId
                                + "," + progress + ",0)");
                    }
                }
            };
            // The listener is saved in downloadListeners as well as registered, so
            // onDetachedFromWindow can remove the exact instance.
            InstallationPackageManager.getInstance().setPackageCallback(installationPackage, listener);
            downloadListeners.put(installationPackage, listener);

        }
        }
        return status;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Subscriber(tag = "bundle_status_changed")
    public void onBundleStatusChanged(GiftStatusEvent event) {
        StringBuilder builder = new StringBuilder("javascript:onBundleStatusChanged(\"");
        // always throws before the script is completed
        throw new NullPointerException();
    }

    /**
     * The hosting activity must forward its onActivityResult here for the share dialog to get
     * results. Nothing happens before shareApp has created a dialog.
     */
    public void onActivityResultForShare(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            shareHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Another name for onActivityResultForShare.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResultForShare(requestCode, resultCode, data);
    }

    /** Tells the page whether the phone permission it asked for is granted. */
    public void onPermissionResult(boolean granted) {
        // The window check means a page without the handler does not throw. The boolean becomes
        // the script literal true or false.
        this.loadUrl("javascript:if(window.onPermissionResult){onPermissionResult(" + granted + ")}");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        for (InstallationPackage pkg : trackedApps) {
            TaskListener tm = downloadListeners.get(pkg);
            InstallationPackageManager.getInstance().removeListener(pkg, tm);
        }
    }

    @Override
    @JavascriptInterface
    public void openApp(int softId, String packageName) {
        AppLogger.debugFormatted(TAG, "openApp() packagename : " + packageName);
        try {
            Intent launchIntent = AppContext.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
            AppContext.getInstance().startActivity(launchIntent);
            LuckReporter.reportLuckOrActivity(String.valueOf(softId), 3, packageName, null);
        } catch (Exception e) {
        }
    }

    @Override
    @JavascriptInterface
    public boolean pullQQChat(String qq) {
        AppLogger.debugFormatted(TAG, "%s js invoke pullQQChat qq:%s", TAG, qq);
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Sends {"status":n} to the page's onSvipPayResultMessage, if that function exists. API 19 and
     * later use evaluateJavascript and log the returned value. Older versions fall back to a
     * javascript: URL.
     */
    public void sendPayResult(int status) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String message = JSONObjectInstrumentation.toString(jo);
        AppLogger.infoFormatted(TAG, "onSvipPayResultMessage " + message);
        if (Build.VERSION.SDK_INT >= 19) {
            this.evaluateJavascript("if(window.onSvipPayResultMessage){onSvipPayResultMessage(" + message + ")}", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    AppLogger.infoFormatted(TAG, "onSvipPayResultMessage onReceiveValue: " + value);
                }
            });
        } else {
            this.loadUrl("javascript:if(window.onSvipPayResultMessage){onSvipPayResultMessage(" + message + ")}");
        }
    }

    @Override
    @JavascriptInterface
    public void shareApp(final int campaignId, final String title, final String content, final String imgUrl, final String linkUrl, final String packageName) {
        AppLogger.debugFormatted(TAG, "shareApp() title : " + title + " content : " + content + " imgUr : " + imgUrl + " linkUrl " + linkUrl + " packageName " + packageName);
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        try {
            if (mActivity == null) {
                return;
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdProviderSettings setting = new AdProviderSettings(title, content, linkUrl, imgUrl);
                    shareHelper = new ShareDialog(mActivity, setting);
                    shareHelper.setShareListener(new ShareListener() {
                    });
                    shareHelper.setShareFailureListener(new ShareFailureListener() {
                    });
                    shareHelper.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showGameVipPage(){
        if (mActivity == null){
            AppLogger.errorFormatted(TAG,"showGameVipPage with invalid activity");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(mActivity, WebViewActivity.class);
            intent.putExtra("webview_load_url", UrlConfig.getVipPageUrl());
            mActivity.startActivity(intent);
        }catch (Exception e){
            AppLogger.errorFormatted(TAG,"showGameVipPage Exception" + e.getMessage());
        }
    }

    @JavascriptInterface
    public void showSvipAgreementPage(){
        if (mActivity == null){
            AppLogger.errorFormatted(TAG,"showGameVipPage with invalid activity");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(mActivity, WebViewActivity.class);
            intent.putExtra("webview_title",mActivity.getString(R.string.svip_agreement_text));
            intent.putExtra("webview_load_url", UrlConfig.getSvipAgreementUrl());
            mActivity.startActivity(intent);
        }catch (Exception e){
            AppLogger.errorFormatted(TAG,"showGameVipPage Exception" + e.getMessage());
        }
    }

    @JavascriptInterface
    public void showSvipCouponGameList(String title,int softId,String orderId){
        CommonRouteActivityUtils.openSvipCouponAppList(mActivity,title,softId,orderId);
    }

    @JavascriptInterface
    public void showSvipGameGift(int softId){
        if (mActivity == null){
            AppLogger.errorFormatted(TAG,"showSvipGameGift with invalid activity");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(mActivity, GiftListActivity.class);
            intent.putExtra("is_svip_gift",true);
            intent.putExtra("svip_gift_soft_id",softId);
            intent.putExtra("is_from_svip_page_route",true);
            intent.putExtra("whereSource", "超级会员页");
            mActivity.startActivity(intent);
        }catch (Exception e){
            AppLogger.errorFormatted(TAG,"showSvipGameGift error " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void showSvipGameGiftList(){
        if (mActivity == null){
            AppLogger.errorFormatted(TAG,"showSvipGameGiftList with invalid activity");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(mActivity, SvipGiftCenterActivity.class);
            mActivity.startActivity(intent);
        }catch (Exception e){
            AppLogger.errorFormatted(TAG,"showSvipGameGiftList error " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void showSvipPayDialog(){
        if (mActivity != null && mActivity instanceof FragmentActivity){
            SvipPayDialogFragment dialogFragment = SvipPayDialogFragment.newInstance();
            dialogFragment.showWithSource(((FragmentActivity) mActivity).getSupportFragmentManager(),"超级会员页");
        }else{
            AppLogger.errorFormatted(TAG,"showSvipPayDialog with invalid activity");
        }
    }

    @Override
    @JavascriptInterface
    public void showToast(String message) {
        AppLogger.debugFormatted(TAG, "showToast");
        ToastUtils.showToast(message, Toast.LENGTH_LONG);
    }

    @JavascriptInterface
    @Override
    public boolean startNativeOperation(String url, String action) {
        AppLogger.debugFormatted(TAG, "%s js invoke startNativeOperation with url:%s", TAG, url);
        boolean success = false;
        Intent intent = PromotionUtils.uriToIntent(url);
        if (intent != null) {
            // a page reaches only what is open to links, never a component it names
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                String functionType = intent.getStringExtra("FUNCTION_TYPE")
                        .toUpperCase();
                if (TextUtils.equals("ACTIVITY", functionType)) {
                    mActivity.startActivity(intent);
                } else if (TextUtils.equals("SERVICE",
                        functionType)) {
                    mActivity.startService(intent);
                } else if (TextUtils.equals("BROADCAST",
                        functionType)) {
                    mActivity.sendBroadcast(intent);
                } else if (TextUtils.equals("TASK", functionType)) {
                    String action_type = intent.getAction();
                    if ("share".equals(action_type)) {
                        String title = intent.getStringExtra("title");
                        String contend = intent.getStringExtra("content");
                        String iconUrl = intent.getStringExtra("iconUrl");
                        String linkUrl = intent.getStringExtra("linkUrl");
                        // The shared link gets the campaign's query parameters added; see
                        // buildCampaignUrl.
                        linkUrl = buildCampaignUrl(campaign, linkUrl);
                        String packageName = intent.getStringExtra("packageName");
                        shareApp(campaign.getCampaignId(), title, contend, iconUrl, linkUrl, packageName);
                    }

                    if ("openCoupon".equals(action_type)) {
                        openCoupon();
                    }
                    if ("install".equals(action_type)) {
                        // A missing or non-numeric softId extra throws here and is caught by the
                        // outer handler, so the call returns false.
                        int softId = Integer.valueOf(intent.getStringExtra("softId"));
                        String deeplink = intent.getStringExtra("deeplink");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The lookup runs on the UI thread, so a missing app is skipped
                                // without any effect on the value already returned to the page.
                                CollectApp app = appManager.getAppAt(softId);
                                if (null != app) {
                                    AppInfoBean appInfo = app.getAppInfo();
                                    VersionBean version = app.getVersionInfo().getVersionBean();

                                    // Inside this block, softId now means the version id, and that
                                    // is what goes into downloadApp's versionId slot. The campaign
                                    // id takes the luck-id slot, and member type is 1.
                                    final int softId = version.getVersionId();
                                    final String appName = appInfo.getAppName();
                                    final String packageName = appInfo.getPackageName();
                                    final int versionCode = version.getVersionCode();
                                    final String iconUrl = version.getIcon().getUrl();
                                    final long fileSize = version.getFileSize();
                                    final int requestSource = version.getRequestSource();
                                    downloadApp(campaign.getCampaignId(), softId, appName, packageName, versionCode, iconUrl, fileSize, deeplink,1, requestSource);
                                }
                            }
                        });
                    }

                }
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * With a deeplink, the link is Base64-decoded and opened as a VIEW intent. If that start
     * throws, the app's launch intent is used instead. Without a deeplink, the launch intent is
     * used directly. NEW_TASK is needed because the application context, not an activity, starts
     * the deeplink. Failures are silent.
     */
    public void openAppOrDeeplink2(int luckId, String packageName, String deepLinkUrl) {
        AppLogger.debugFormatted(TAG, "openAppOrDeeplink() packagename : " + packageName + ",deeplink:" + deepLinkUrl + ", luckId: " + luckId);
        try {
            Intent intent;
            if (!TextUtils.isEmpty(deepLinkUrl)) {
                deepLinkUrl = decodeBase64(deepLinkUrl);
                AppLogger.debugFormatted(TAG, "openAppOrDeeplink() decodeDeeplink:" + deepLinkUrl);
                Uri uri = Uri.parse(deepLinkUrl);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    AppContext.getInstance().startActivity(intent);
                } catch (Exception e) {
                    AppLogger.debugFormatted(TAG, "openAppOrDeeplink() deeplink:" + deepLinkUrl + " failed ,so open app");
                    intent = AppContext.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
                    AppContext.getInstance().startActivity(intent);
                }
            } else {
                intent = AppContext.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
                AppContext.getInstance().startActivity(intent);
            }

            // Reports status 3 only when a campaign is bound and its type is not 6.
            if (campaign != null && campaign.getType() != 6) {
                LuckReporter.reportLuckOrActivity(String.valueOf(luckId), 3, packageName, null);
            }
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    @Override
    public boolean updateApp() {
        AppLogger.debugFormatted(TAG, "%s js invoke updateApp", TAG);
        AppUpdateManager.getInstance().attachActivity(mActivity, false);
        return true;
    }

    @Override
    @JavascriptInterface
    public void vibrate(int duration) {
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(
                Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(duration);
        }
        AppLogger.debugFormatted(TAG, "vibrate");
    }

    /**
     * Must be called before the page uses any presenter- or campaign-backed method. The campaign
     * must be non-null, because its id is logged first.
     */
    public void bindPresenter(CampaignDetailPresenter appManage, CampaignBean campaign) {
        AppLogger.infoFormatted(TAG, "bridge webview campaignId : " + campaign.getCampaignId());
        this.appManager = appManage;
        this.campaign = campaign;
    }
}
