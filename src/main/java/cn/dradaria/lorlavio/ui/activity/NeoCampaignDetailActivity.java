/*
 * Shows a campaign page in a bridged WebView and works out which URL to load from how the activity
 * was started. onCreate either takes a linkUrl query from a VIEW intent or a parceled
 * CampaignBean; both routes pass through checkPrivacyAndLoad, which shows or queries privacy terms
 * before loadCampaign creates the presenter, binds it to the WebView and requests data. The
 * presenter, given this activity as its view, answers through getData, onShowLoadSuccess and
 * onShowLoadErrorView, and the page URL is only loaded in onShowLoadSuccess. Page scripts reach
 * the activity through three JavaScript interfaces, and the phone-permission flow sets
 * awaitingPermission so that onResume can report the outcome back to the page. Subclasses supply
 * the Hook and any extra campaign binding.
 */
package cn.dradaria.lorlavio.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.config3.UrlConfig;
import app.view.CampaignDetailView;
import listener.PrivacyDialogListener;

import cn.dradaria.lorlavio.ActivityRegistry;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.UserCenterPermissionCheckActivity;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.presenter.CampaignDetailPresenter;
import cn.dradaria.lorlavio.ui.search.SearchActivity;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.BridgeWebView;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.MiniAppBar;
import cn.dradaria.lorlavio.view.PrivacyHelper;
import cn.dradaria.lorlavio.widget.PrivacyDialog;
import cn.dradaria.promotion.PromotionImpl;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.WebViewInstrumentation;
import com.orhanobut.dialogplus.DialogPlus;
import com.zte.quickgame.R;

import app.request.PrivacyManager;
import app.request.RequestParams;

import java.util.Iterator;
import java.util.List;

import util.BrandUtils;
import app.util2.CommonUtils;
import app.device.Logger;
import util.WebViewCleaner;

import privacy.PrivacyInfo;

import org.json.JSONException;
import org.json.JSONObject;

import permission.PermissionUtils;

import app.privacy.PrivacyCallback;

import dialog.DialogClickListener;

@Instrumented
public abstract class NeoCampaignDetailActivity extends BaseFragmentActivity<CampaignDetailPresenter> implements CampaignDetailView {
    /**
     * Also sent as the permission_acquire_source extra when the permission check activity is
     * started.
     */
    protected static final String TAG = "NeoCampaignDetailActivity";

    /**
     * Intent extra read by resolveLoadUrl only when the bean is not TYPE_LINK and the activity was
     * not opened from a deep link.
     */
    public static final String WEB_URL = "webview_load_url";
    /**
     * Campaign types compared against bean.getType(): getData shows app bars only for these two
     * values.
     */
    public static final int TYPE_ORIGIN = 1;
    /**
     * For TYPE_LINK the bean's link URL is loaded unchanged; for any other type the URL gets
     * ActivityId, type and state query parameters appended.
     */
    public static final int TYPE_LINK = 2;
    /**
     * URL that loadUrl hands to the WebView. shouldOverrideUrlLoading overwrites it on every
     * navigation, so createHook and later loadUrl calls see the latest URL, not the first one.
     */
    private String loadUrlText;
    /**
     * Set only by the legacy onReceivedError callback; onPageFinished reads it to choose between
     * the error view and the page, then resets it.
     */
    private boolean loadError = false;
    private LinearLayout moreLayout;
    private ProgressBar progressBar;
    private MiniAppBar miniAppBar;
    private EmptyViewLayout emptyView;
    private BridgeWebView webView;
    /**
     * Launch intent kept from onCreate so resolveLoadUrl can read the WEB_URL extra later.
     */
    private Intent intent;
    /**
     * Bean held across the asynchronous privacy callbacks, which read this field rather than a
     * parameter.
     */
    private CampaignBean campaign;
    private int campaignId;
    /**
     * Kept so onDestroy can unregister it from PrivacyManager.
     */
    private PrivacyCallback privacyCallback = null;
    /**
     * True when launched with isFromDeepLink; getData then resolves the URL from the fetched bean
     * once, and resolveLoadUrl clears the flag so the next getData binds the page instead.
     */
    private boolean fromDeepLink = false;
    /**
     * Set just before leaving for the permission check activity or the app settings; onResume
     * reports the permission state to the page only while it is set, then clears it.
     */
    private boolean awaitingPermission = false;

    /**
     * Called by loadCampaign with the current hook, campaign id and URL; the returned hook is
     * stored and passed to the presenter.
     */
    protected abstract Hook createHook(Hook hook, int campaignId, String loadUrlText);

    /**
     * Called from getData after the WebView is bound, so subclasses can show campaign data of
     * their own.
     */
    protected abstract void bindCampaign(CampaignBean campaignBean);


    /**
     * Back finishes the activity; the search button starts SearchActivity, though initViews hides
     * that button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.re_back) {
            finish();
        } else if (v.getId() == R.id.search_button_layout) {
            Intent intent = new Intent();
            intent.setClass(this, SearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate.");
        setContentView(R.layout.activity_campaign_detail);
        // Views must exist before the intent is read, because every launch path below ends up
        // touching webView, progressBar or emptyView.
        initViews();

        awaitingPermission = false;

        intent = getIntent();
        if (intent == null) {
            Logger.error(TAG, "onCreate intent is null return");
            return;
        }
        // Browser launch: the campaign URL arrives as the linkUrl query parameter of the VIEW
        // intent's data.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                loadUrlText = data.getQueryParameter("linkUrl");
                Logger.debug(TAG, "%s request come from browser %s", "neoJSBridge", loadUrlText);
                // With no linkUrl the activity stays open with nothing loaded and no presenter.
                if (TextUtils.isEmpty(loadUrlText)) {
                    return;
                }
                Uri uri = Uri.parse(loadUrlText);
                // only the store's own pages are loaded with the script interfaces
                if (!(uri.getScheme() + "://" + uri.getEncodedAuthority()).equals(UrlConfig.getApiHost())) {
                    return;
                }
                // Integer.valueOf throws for a missing or non-numeric ActivityId; the exception is
                // printed and campaignId keeps its current value, 0 on a fresh instance.
                try {
                    campaignId = Integer.valueOf(uri.getQueryParameter("ActivityId"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A bean carrying only the id; loadUrlText already holds linkUrl, so nothing is
                // appended to it.
                CampaignBean campaign = new CampaignBean();
                campaign.setCampaignId(campaignId);
                checkPrivacyAndLoad(campaign);
            }
        } else {
            // In-app launch: the bean arrives as the parcelable extra bean.
            CampaignBean campaign = intent.getParcelableExtra("bean");
            fromDeepLink = intent.getBooleanExtra("isFromDeepLink", false);
            // For a deep link the presenter is built and asked for data straight away; the later
            // getData callback then calls resolveLoadUrl with the fetched bean, whose detailUrl
            // becomes the page URL.
            if (fromDeepLink) {
                campaignId = campaign.getCampaignId();
                presenter = new CampaignDetailPresenter(campaignId, this);
                presenter.init();
                presenter.getData();
            } else {
                resolveLoadUrl(campaign);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView first, then drops the privacy callback so a late privacy reply does
        // not reach a destroyed activity.
        WebViewCleaner.release(webView);
        PrivacyManager.getInstance().removeCallback(privacyCallback);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates inside the WebView history first; only when there is no history does the
        // activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        Logger.debug(TAG, "onActivityOnResume");
        super.onResume();

        // Reached after returning from the permission check activity or the settings screen; the
        // page gets the current phone permission state whether or not the user granted it.
        if (awaitingPermission && webView != null) {
            webView.onPermissionResult(PermissionUtils.checkPhonePermission(this));
        }
        awaitingPermission = false;

        notifyActivityResume();
    }

    /**
     * 根据跳转来源确定加载地址
     *
     * @param bean CampaignBean
     */
    private void resolveLoadUrl(CampaignBean bean) {
        // A link campaign loads its link URL unchanged, with no ActivityId parameters, and clears
        // fromDeepLink.
        if (bean != null && bean.getType() == TYPE_LINK) {
            loadUrlText = bean.getLinkUrl();
            fromDeepLink = false;
            Logger.debug(TAG, "%s request come from lorlavio %s,with TYPE_LINK", "neoJSBridge", loadUrlText);
        } else {
            // A deep-link bean supplies detailUrl; clearing the flag here means the getData call
            // that follows loadCampaign binds the page instead of coming back here.
            if (fromDeepLink) {
                loadUrlText = bean.getDetailUrl();
                fromDeepLink = false;
            } else {
                loadUrlText = intent.getStringExtra(WEB_URL);
            }

            // An empty URL stops here, so no title is set and the privacy check and load never
            // run.
            if (TextUtils.isEmpty(loadUrlText)) {
                return;
            }
            loadUrlText = buildCampaignUrl(bean, loadUrlText);
        }

        if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
            setTitleText(bean.getTitle());
        }
        // Reached for TYPE_LINK as well, even though that branch skips the empty-URL check.
        checkPrivacyAndLoad(bean);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {

        setTitleResource(R.string.campaign_detail);

        webView = findViewById(R.id.webview);
        // The client is set through the instrumentation wrapper, which also records page events.
        WebViewInstrumentation.setsetWebViewClient(webView, webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(downloadListener);
        // Pages can reach three bridge objects: activityClient for account, signing and
        // navigation, lorlaVioJSBridge for the WebView's own methods, and neoJSBridge for
        // promotion functions.
        webView.addJavascriptInterface(new ActivityClientBridge(), "activityClient");
        webView.addJavascriptInterface(webView, "lorlaVioJSBridge");
        PromotionImpl promotionImpl = PromotionImpl.obtainFunctionImpl(webView, getApplicationContext());
        webView.addJavascriptInterface(promotionImpl, "neoJSBridge");
        progressBar = findViewById(R.id.p_progressbar);
        RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.search_button_layout);
        // Search is hidden on this screen, so its click branch in onClick is not reachable from
        // the layout.
        searchLayout.setVisibility(View.GONE);

        emptyView = (EmptyViewLayout) findViewById(R.id.empty);
        // Retry repeats the app request for the current campaignId and does not reload the WebView
        // by itself.
        emptyView.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, NeoCampaignDetailActivity.class);
                loadResources();
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Downloads are not handled in the WebView; the URL goes to another app through a VIEW intent,
     * and if no app can take it the ActivityNotFoundException is printed and nothing else happens.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            if (uri != null) {
                try {
                    intent.setData(uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * Shows the loading state and requests the campaign's apps; while presenter is null, for
     * example after a failed privacy flow, only the loading state appears.
     */
    private void loadResources() {
        Logger.debug(TAG, "%s loadResourcesById with id %d ", "neoJSBridge", campaignId);
        onShowLoading();
        if (presenter != null) {
            presenter.requestAppsForCampaign(campaignId);
        }
    }

    /**
     * Public entry that loads loadUrlText; onShowLoadSuccess calls it once the presenter reports
     * success.
     */
    public void loadUrl() {
        if (webView != null) {
            Logger.debug(TAG, "%s loadUrl with mLoadUrl:%s ", "neoJSBridge", loadUrlText);
            webView.loadUrl(loadUrlText);
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        // Picks the error view or the page from loadError, then clears the flag so the next page
        // load starts without a stale error.
        @Override
        public void onPageFinished(WebView webView, String url) {
            WebViewInstrumentation.webViewPageFinished(webView, url);
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(loadError ? View.VISIBLE : View.GONE);
            webView.setVisibility(loadError ? View.GONE : View.VISIBLE);
            loadError = false;
            super.onPageFinished(webView, url);
            Logger.debug(TAG, "%s WebViewClient onPageFinished %s ", "neoJSBridge", url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // Every page start hides the empty view and shows progress, including navigations
            // inside the page.
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            super.onPageStarted(webView, url, favicon);
            Logger.debug(TAG, "%s WebViewClient onPageStarted %s ", "neoJSBridge", url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            WebViewInstrumentation.onReceivedError(webView, errorCode, description, failingUrl);
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // The error view is shown at once, and loadError then stops onPageFinished from making
            // the WebView visible again.
            onShowLoadErrorView();
            loadError = true;
            Logger.warn(TAG, "%s WebViewClient onReceivedError %s ", "neoJSBridge", description);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {

            super.onReceivedError(webView, request, error);

            WebViewInstrumentation.onReceivedError(webView, request, error);
        }


        @Override
        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            Logger.debug(TAG, "%s WebViewClient onReceivedHttpAuthRequest %s ", "neoJSBridge", host);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);

        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);


            WebViewInstrumentation.onReceivedSslError(view, handler, error);
        }

        // Records the URL before branching. The app's own scheme opens through a VIEW intent; any
        // non-http URL, such as a mailto link, goes to an app that can resolve it or shows a
        // toast; http and https fall through to default WebView handling.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            loadUrlText = url;
            Logger.debug(TAG, "%s WebViewClient shouldOverrideUrlLoading %s ", "neoJSBridge", url);
            if (url.startsWith(getString(R.string.scheme))) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (!url.startsWith("http")) {
                // The http prefix test also matches https, so only other schemes reach this
                // branch.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(AppContext.getContext().getPackageManager()) != null) {
                    startActivity(intent);
                    return true;
                } else {
                    Toast.makeText(view.getContext(), R.string.no_related_applications_found, Toast.LENGTH_SHORT).show();
                    // Returns true even with no handler, so the WebView does not try to load the
                    // unknown scheme itself.
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Logger.debug(TAG, "%s WebChromeClient onJsAlert %s ", "neoJSBridge", url);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // The bar takes webView.getProgress() after notifying instrumentation; it stays
            // visible until onPageFinished or an error hides it.
            WebViewInstrumentation.setProgressChanged(webView, progress);
            progressBar.setProgress(webView.getProgress());
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.debug(TAG, "%s WebChromeClient onReceivedTitle %s ", "neoJSBridge", title);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the WebView, which decides which request codes belong to
        // the page; super is not called.
        webView.handleActivityResult(requestCode, resultCode, data);
    }


    /**
     * Pushes the count into the page through the WebView only when it exists.
     */
    @Override
    public void refreshDrawCount(String count) {
        Logger.info(TAG, "refreshDrawCount " + count);
        if (webView != null) {
            webView.refreshDrawCount(count);
        }
    }

    /**
     * Exposed to pages as activityClient. JavaScript interface methods run on a WebView background
     * thread, which is why any of them that touch views or dialogs post to the UI thread.
     */
    @Instrumented
    private class ActivityClientBridge {
        public ActivityClientBridge() {

        }

        @JavascriptInterface
        public String getTokenId() {
            return AccountManager2.getInstance().getTokenId();
        }

        @JavascriptInterface
        public void login() {
            initCommon();
        }

        @JavascriptInterface
        public String getIMEI() {
            return BrandUtils.getImei();
        }

        /**
         * Returns JSON text: with phone permission {"authed":1,"imei":<device value>}, otherwise
         * {"authed":0,"imei":""}. A JSONException is printed and whatever was put so far is
         * returned.
         */
        @JavascriptInterface
        public String getImeiWithPermission() {
            Logger.info(TAG, "js invoke getImeiWithPermission");

            JSONObject result = new JSONObject();

            try {
                String imei = "";
                if (PermissionUtils.hasPhonePermission(NeoCampaignDetailActivity.this)) {
                    result.put("authed", 1);
                    imei = BrandUtils.getDeviceImei();
                } else {
                    result.put("authed", 0);
                }
                result.put("imei", imei);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Logger.info(TAG, "getImeiWithPermission:" + JSONObjectInstrumentation.toString(result));
            return JSONObjectInstrumentation.toString(result);
        }

        /**
         * Copies each top-level key into RequestParams using optString, so {"a":1,"b":{"c":2}}
         * gives a="1" and b as its JSON text, then returns the encrypted sign content. Any parse
         * or signing failure returns an empty string.
         */
        @JavascriptInterface
        public String getSign(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> keys = jsonObject.keys();
                RequestParams params = new RequestParams();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, jsonObject.optString(key));
                }
                return CommonUtils.encrypt(CommonUtils.buildSignContent(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Opens the version detail for a bean carrying only the app id, passing the current hook.
         */
        @JavascriptInterface
        public void toAppDetail(int appId) {
            VersionBean item = new VersionBean();
            item.setAppId(appId);
            CommonRouteActivityUtils.openVersionDetail(NeoCampaignDetailActivity.this, item, hook);
        }

        @JavascriptInterface
        public void toTopic(int topicId) {
            TopicBean item = new TopicBean();
            item.setTopicId(topicId);
            // The source string is empty when no hook has been created yet.
            CommonRouteActivityUtils.startTopicActivity(NeoCampaignDetailActivity.this, item, hook == null ? "" : hook.getSource());
        }

        /**
         * Three outcomes: already granted reports true at once; never asked or rationale allowed
         * shows the in-app request dialog; denied without further prompts shows the settings
         * dialog.
         */
        @JavascriptInterface
        public void showPhonePermissionDialog() {
            Logger.info(TAG, "js invoke showPhonePermissionDialog ");
            if (PermissionUtils.hasPhonePermission(NeoCampaignDetailActivity.this)) {
                Logger.info(TAG, "neoJSBridgejs invoke showPhonePermissionDialog granted ");
                notifyPermissionResult(true);
            } else if (!PermissionUtils.hasRequestedPhonePermission(NeoCampaignDetailActivity.this)
                    || shouldShowRequestPermissionRationale(PermissionUtils.getPhonePermission())) {
                showPhonePermissionAcquireDialog();
            } else {
                // 已被拒绝且不再提示时，引导到设置页
                showPhonePermissionSettingsDialog();
            }
        }

    }

    /**
     * Posts to the UI thread because this is called from the JavaScript bridge thread.
     */
    private void notifyPermissionResult(final boolean granted) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.onPermissionResult(granted);
            }
        });
    }


    /**
     * Runs on every resume, including the first, before any page loads; the script checks for
     * onActivityResume so pages without that function are not affected. Failures are only logged.
     */
    private void notifyActivityResume() {
        Logger.debug(TAG, "onActivityOnResume");
        try {
            webView.loadUrl("javascript:if(window.onActivityResume){onActivityResume()}");
        } catch (Exception ex) {
            Logger.error(TAG, "onActivityOnResume " + Log.getStackTraceString(ex));
        }

    }

    /**
     * The flag is set before starting the check activity so the following onResume reports the
     * result; if starting fails it is cleared so a later resume does not report anything.
     */
    private void startPermissionCheck() {
        try {
            awaitingPermission = true;
            Intent intent = new Intent(this, UserCenterPermissionCheckActivity.class);
            intent.putExtra("necessary_permission_acquire", PermissionUtils.getPhonePermission());
            intent.putExtra("permission_acquire_source", TAG);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            awaitingPermission = false;
            e.printStackTrace();
        }
    }

    /**
     * Cancel reports the current permission state right away; confirm leaves for the permission
     * check activity, and the result reaches the page in onResume.
     */
    private void showPhonePermissionAcquireDialog() {
        Logger.info(TAG, "showPhonePermissionAcquireDialog ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showConfirmDialog(NeoCampaignDetailActivity.this, getString(R.string.new_phone_activity_permission_acquire_dialog_title),
                        getString(R.string.new_phone_activity_permission_acquire_dialog_content), getString(R.string.new_phone_activity_permission_acquire_dialog_cancel),
                        getString(R.string.new_phone_activity_permission_acquire_dialog_confirm), false, new DialogClickListener() {

                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                switch (view.getId()) {
                                    case R.id.footer_close_button:
                                        dialog.dismiss();
                                        webView.onPermissionResult(PermissionUtils.checkPhonePermission(NeoCampaignDetailActivity.this));
                                        break;
                                    case R.id.footer_confirm_button:
                                        dialog.dismiss();
                                        startPermissionCheck();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, null, null);
            }
        });
    }

    /**
     * Cancel reports the current state; confirm sets awaitingPermission and opens the app
     * settings, so the page hears the outcome when the user comes back.
     */
    private void showPhonePermissionSettingsDialog() {
        Logger.info(TAG, "showPhonePermissionSettingsDialog ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showConfirmDialog(NeoCampaignDetailActivity.this, getString(R.string.new_phone_activity_permission_settings_dialog_title),
                        getString(R.string.new_phone_activity_permission_settings_dialog_content), getString(R.string.new_phone_activity_permission_settings_dialog_cancel),
                        getString(R.string.new_phone_activity_permission_settings_dialog_confirm), false, new DialogClickListener() {

                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                switch (view.getId()) {
                                    case R.id.footer_close_button:
                                        dialog.dismiss();
                                        webView.onPermissionResult(PermissionUtils.checkPhonePermission(NeoCampaignDetailActivity.this));
                                        break;
                                    case R.id.footer_confirm_button:
                                        dialog.dismiss();
                                        awaitingPermission = true;
                                        CommonUtils.openAppSettings(NeoCampaignDetailActivity.this);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, null, null);
            }
        });
    }

    private String buildCampaignUrl(CampaignBean bean, String loadUrlStr) {
        Uri assembleUri;
        if (!TextUtils.isEmpty(loadUrlStr) && !loadUrlStr.startsWith("http://")
                && !loadUrlStr.startsWith("https://") && !loadUrlStr.startsWith("file://")) {
            loadUrlStr = "http://" + loadUrlStr;
        }
        Logger.debug(TAG, "%s request come from lorlavio %s", "neoJSBridge", loadUrlStr);
        Uri loadUri = Uri.parse(loadUrlStr);
        if (bean != null) {
            assembleUri = loadUri.buildUpon()
                    .appendQueryParameter("ActivityId", String.valueOf(bean.getCampaignId()))
                    .appendQueryParameter("type", String.valueOf(bean.getType()))
                    .appendQueryParameter("state", "2")
                    .build();
        } else {
            assembleUri = loadUri;
        }
        String assembleUrl = assembleUri.toString();
        Logger.debug(TAG, "%s request come from lorlavio,assemble %s", "neoJSBridge", assembleUrl);
        return assembleUrl;
    }

    private void checkPrivacyAndLoad(CampaignBean bean) {
        // Stored because both privacy routes call back later and load from this field.
        campaign = bean;
        // When the local privacy dialog is needed, refusing finishes the activity and accepting
        // loads the campaign; otherwise the latest privacy terms are queried from the server.
        if (PrivacyHelper.needShowPrivacy(AppContext.getContext())) {
            PrivacyHelper.showPrivacyDialog(this, new PrivacyHelper.PrivacyCheckCallback() {

                @Override
                public void onCheckFailed() {
                    finish();
                }

                @Override
                public void onCheckSuccess() {
                    loadCampaign(campaign);
                }
            });
        } else {
            queryLastPrivacyInfo();
        }
    }

    private void queryLastPrivacyInfo() {
        Logger.debug(TAG, "getLastPrivacyInfo");
        // A new callback is created on each query and replaces the field, so onDestroy removes
        // only the latest one.
        initPrivacyCallback();
        PrivacyManager.getInstance().queryLastPrivacy(privacyCallback);

    }

    private void initPrivacyCallback() {
        privacyCallback = new PrivacyCallback() {

            @Override
            public void onFailed() {
                Logger.debug(TAG, "getLastPrivacyInfo onQueryFaild");
                loadCampaign(campaign);
            }

            @Override
            public void onLoaded(PrivacyInfo info) {
                Logger.debug(TAG, "getLastPrivacyInfo onQuerySuccess");
                // Only terms with content are shown; refusing them finishes the activity,
                // confirming loads the campaign, and null terms or content load the campaign
                // directly.
                if (info != null && info.getContent() != null) {
                    PrivacyDialog privacyDialog = PrivacyDialog.show(NeoCampaignDetailActivity.this, new PrivacyDialogListener() {
                        @Override
                        public void onRefuse() {
                            Logger.debug(TAG, "getLastPrivacyInfo onQuerySuccess onRefuse");
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            Logger.debug(TAG, "getLastPrivacyInfo onQuerySuccess onConfirm");
                            loadCampaign(campaign);
                        }
                    }, info);
                    privacyDialog.showAndCountDown();
                } else {
                    Logger.debug(TAG, "getLastPrivacyInfo onQuerySuccess privacy null ,return.");
                    loadCampaign(campaign);
                }
            }
        };
    }

    /**
     * Ignores a null bean. A presenter built earlier on the deep-link path is reused, otherwise
     * one is made for the bean's id. The WebView is bound before the app request, and the hook is
     * created before the presenter receives it and fetches data.
     */
    private void loadCampaign(CampaignBean bean) {
        if (bean == null) {
            return;
        }
        if (presenter == null) {
            campaignId = bean.getCampaignId();
            presenter = new CampaignDetailPresenter(campaignId, this);
            presenter.init();
        }
        webView.bindPresenter(presenter, bean);

        loadResources();
        // Registers this activity with ActivityRegistry each time a campaign is loaded.
        ActivityRegistry.getInstance().register(this);

        hook = createHook(hook, campaignId, loadUrlText);

        presenter.setHook(hook);
        presenter.getData();

    }

    /**
     * On a deep link the first reply only resolves the URL; resolveLoadUrl clears fromDeepLink and
     * passes through the privacy check to loadCampaign, whose getData reply then reaches the
     * binding below.
     */
    @Override
    public void getData(CampaignBean bean, int num, List<CollectApp> giftList) {
        if (bean == null) {
            return;
        }
        if (fromDeepLink) {
            resolveLoadUrl(bean);
            return;
        }
        webView.bindPresenter(presenter, bean);
        bindCampaign(bean);
        // App bars appear only for the two known types. One app shows the mini bar and makes the
        // bottom layout open that app; more than one shows a button that opens the full list; zero
        // shows nothing.
        if (bean.getType() == TYPE_LINK || bean.getType() == TYPE_ORIGIN) {
            if (num == 1) {//只有一项时
                // A count of one with an empty list returns without showing the bar.
                if (CommonUtils.isEmpty(giftList)) {
                    return;
                }
                final AppInfoBean applicationInfo = giftList.get(0).getAppInfo();
                miniAppBar = (MiniAppBar) findViewById(R.id.mini_bar);
                miniAppBar.setVisibility(View.VISIBLE);
                miniAppBar.setHook(hook);
                miniAppBar.bindApp(applicationInfo, bean.getCampaignId(), bean.getType(), true, null);
                View bottomLayout = findViewById(R.id.bottom_layout);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MethodInfo.onClickEventEnter(view, NeoCampaignDetailActivity.class);
                        CommonRouteActivityUtils.openAppDetailSimple(NeoCampaignDetailActivity.this, applicationInfo, hook);
                        MethodInfo.onClickEventEnd();
                    }
                });
            } else if (num > 1) {
                moreLayout = (LinearLayout) findViewById(R.id.more);
                moreLayout.setVisibility(View.VISIBLE);
                View bottomLayout = findViewById(R.id.bottom_layout);
                bottomLayout.setVisibility(View.VISIBLE);
                Button btnMore = (Button) findViewById(R.id.btn_more);
                btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, NeoCampaignDetailActivity.class);
                        Intent intent = new Intent();
                        intent.putExtra("hook", hook);
                        intent.setClass(NeoCampaignDetailActivity.this, CampaignApplicationActivity.class);
                        // The bean passed is the one from this reply, together with the current
                        // hook.
                        intent.putExtra("bean", bean);
                        startActivity(intent);
                        MethodInfo.onClickEventEnd();
                    }

                });
            }
        }
    }

    @Override
    public void onShowLoadErrorView() {
        progressBar.setVisibility(View.GONE);
        // The empty view's state depends on connectivity: 1 when a network is connected, 2 when
        // not.
        emptyView.setState(CommonUtils.isNetworkConnected(this) ? 1 : 2);
        emptyView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    /**
     * The only place in this class that loads the page URL on a successful reply; it also hides
     * the loading and error views.
     */
    @Override
    public void onShowLoadSuccess() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        loadUrl();
    }

    /**
     * Shows progress with the empty view in its loading state; the WebView's visibility is left as
     * it was.
     */
    public void onShowLoading() {
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
        emptyView.setVisibility(View.VISIBLE);
    }


    /**
     * Reloads the WebView's current page, which may differ from loadUrlText after navigation
     * inside the page.
     */
    @Override
    public void reloadUrl() {
        webView.reload();
    }
}
