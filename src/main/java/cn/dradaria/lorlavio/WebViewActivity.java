/*
 * Shows the URL passed in the intent in the JS-bridge web view, under an optional title.
 * isStorePage compares the start URL's scheme and authority with UrlConfig.getApiHost. Only on a
 * match are scripts given the bridge object and links to other network hosts sent to an outside
 * browsable activity. Activity results are forwarded to the web view, Back walks the page history
 * first, and the web view is destroyed with the activity. With no URL the activity finishes at
 * once.
 */
package cn.dradaria.lorlavio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config3.UrlConfig;
import app.util2.CommonUtils;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.view.NeoJsBridgeWebView;

import com.bonree.sdk.agent.engine.external.WebViewInstrumentation;
import com.zte.quickgame.R;

/**
 * The store's web page: it loads "webview_load_url" under the title "webview_title" in the
 * JS-bridge web view, so store pages can call back into the app. Only a page of the store's own
 * host gets the bridge, and its links to other sites open outside the app; other pages load
 * without it. Back goes back in the page history first.
 */
public class WebViewActivity extends BaseFragmentActivity {
    public static final String EXTRA_TITLE = "webview_title";
    public static final String EXTRA_URL = "webview_load_url";

    private NeoJsBridgeWebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        View searchLayout = findViewById(R.id.search_button_layout);
        if (searchLayout != null) {
            searchLayout.setVisibility(View.GONE);
        }
        webView = (NeoJsBridgeWebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Decided once from the starting URL; the client below keeps this value even after the
        // page has navigated elsewhere.
        final boolean storePage = isStorePage(intent.getStringExtra(EXTRA_URL));
        WebViewInstrumentation.setsetWebViewClient(webView, new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This applies only when the first page was a store page: a network URL off the
                // store host is handed to another app through a browsable view intent and consumed
                // here. Every other URL, and any URL when the first page was not a store page,
                // loads inside this web view.
                if (storePage && URLUtil.isNetworkUrl(url) && !isStorePage(url)) {
                    Intent outside = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    outside.addCategory(Intent.CATEGORY_BROWSABLE);
                    CommonUtils.startActivitySafely(WebViewActivity.this, outside);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        if (storePage) {
            // The web view itself is the object scripts reach under this name, so it is added only
            // for store pages.
            webView.addJavascriptInterface(webView, "lorlaVioJSBridge");
        }
        String url = intent.getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            // A missing or empty URL leaves nothing to show, so the page closes right away.
            finish();
        }
    }

    /** Whether the url is a page of the store's own host (UrlConfig.getApiHost). */
    private static boolean isStorePage(String url) {
        // Null or empty URLs never count as store pages.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return (uri.getScheme() + "://" + uri.getEncodedAuthority()).equals(UrlConfig.getApiHost());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            // Passed on so that requests the page started get their results; the check covers a
            // web view that was never set up.
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps back through the page history; only at the first page does it close the
        // activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The web view is destroyed before super.onDestroy, while the activity is still alive.
            webView.destroy();
        }
        super.onDestroy();
    }
}
