/*
 * An activity that shows one web page passed in by open(), drawn edge to edge behind transparent
 * system bars. The WebView stays transparent until a page finishes, when a script adds top padding
 * and a style rule, and a FadeInRunnable posted 100 ms later makes it opaque. A main-frame load
 * error swaps the WebView for a text view whose click reloads only while the network is available.
 * Back walks the WebView history before finishing. Lifecycle methods are bracketed by ActivityInfo
 * trace calls, and web client callbacks are forwarded to WebViewInstrumentation.
 */
package com.obderel.oui.window.permission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.WebViewInstrumentation;
import com.obderel.common.oui.R;
import com.obderel.oui.titlebar.OFloatingTitleBar;

import java.lang.ref.WeakReference;

import app.util2.CommonUtils;
import sysutils.WindowUtils;

import insets.InsetsUtils;

@Instrumented
public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    private TextView errorView;

    /**
     * Kept as a field so onDestroy can cancel a pending post; one instance is reused after every
     * finished page.
     */
    private FadeInRunnable fadeInRunnable;

    /**
     * Holds the WebView weakly, so a pending post does not keep the view alive, and run does
     * nothing once it has been cleared.
     */
    private static class FadeInRunnable implements Runnable {
        private final WeakReference<WebView> webViewRef;

        public FadeInRunnable(WebView view) {
            webViewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            WebView view = webViewRef.get();
            if (view != null) {
                view.setAlpha(1f);
            }
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * A null or empty title falls back to a default string in onCreate; a null url means no page
     * is loaded.
     */
    public static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * The bottom system inset becomes the WebView's bottom margin, or 0 when InsetsUtils says to
     * ignore it; for example, a 48 px navigation bar gives a 48 px margin. The insets are returned
     * unchanged.
     */
    private WindowInsets onApplyInsets(View view, WindowInsets windowInsets) {
        int insetBottom = InsetsUtils.getSystemInsets(view, windowInsets).bottom;
        updateLayoutForInsetBottom(InsetsUtils.shouldIgnoreBottomInset(view.getContext()) ? 0 : insetBottom);
        return windowInsets;
    }

    private void onErrorRetryClicked(View v) {
        // Without a network the click does nothing and the error view stays up.
        if (CommonUtils.isNetworkAvailable(WebViewActivity.this)) {
            errorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            Log.d(TAG, "onClick, reload");
            webView.reload();
        }
    }

    private void showErrorPage() {
        Log.w(TAG, "showErrorPage");
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        // The message is chosen from the network state at the time of the error: a plain load
        // failure, or a no-network hint.
        errorView.setText(CommonUtils.isNetworkAvailable(WebViewActivity.this) ? R.string.tip_load_fail : R.string.tip_load_fail_no_network);
        errorView.setOnClickListener(this::onErrorRetryClicked);
    }

    private static final String TAG = "WebViewActivity";

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";

    @Override
    public void finish() {
        super.finish();
        // Reported after super.finish(), for every way the activity finishes, including
        // onBackPressed.
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onBackPressed() {
        // WebView history is used up first; only at its first page does back close the activity.
        if (webView.canGoBack()) {
            Log.d(TAG, "onBackPressed, go back");
            webView.goBack();
        } else {
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Paired with endTraceActivity as the last step of onCreate, so the trace spans the whole
        // setup.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Window window = getWindow();

        // Lets content draw behind the status and navigation bars; the bottom inset is applied by
        // the listener set near the end of onCreate.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowUtils.configureWindow(this);
        }
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // On Q and above the system contrast scrim is turned off, so the navigation bar stays
        // fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        webView = findViewById(R.id.webView);
        fadeInRunnable = new FadeInRunnable(webView);
        errorView = findViewById(R.id.errorView);
        // A fixed 80 CSS px, written into the page as body padding-top once each page has
        // finished.
        int padding = (int) (80f);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // Covers both a missing extra and an empty string.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.title_privacy_policy_and_user_agreement);
        }
        OFloatingTitleBar titleBar = findViewById(R.id.web_activity_title_bar);
        // The title bar is optional in the layout, so the title and back icon are set only when it
        // exists.
        if (titleBar != null) {
            titleBar.setCenterTitle(title);
            titleBar.addStartIcon(R.drawable.o_floating_title_bar_icon_back, -1, this::onBackClicked);
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Wide viewport with overview mode makes pages lay out at their own width and zoom out to
        // fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            webSettings.setAlgorithmicDarkeningAllowed(true);
        }
        // Hidden until the first page finishes, so the page is not seen before the padding script
        // has run.
        webView.setAlpha(0f);
        WebView webView1 = webView;
        final int finalPadding = padding;
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewInstrumentation.webViewPageFinished(view, url);
                super.onPageFinished(view, url);
                // Runs after every finished page, including reloads and links followed inside the
                // WebView: it sets the body's top padding and appends a style element; the script
                // result is ignored.
                view.evaluateJavascript(
                        "(function() { " +
                                "document.body.style.paddingTop = '" + finalPadding + "px';" +
                                "var style = document.createElement('style');" +
                                "style.type = 'text/css';" +
                                "style.innerHTML = 'html, body, * { text-spacing-trim: space-all !important;  }';" +
                                "document.head.appendChild(style);" +
                                "})()"
                        , null);
                // Makes the WebView opaque 100 ms later; the post is cancelled in onDestroy if
                // still pending.
                view.postDelayed(fadeInRunnable, 100);
                Log.d(TAG, "onPageFinished: " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted: " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                Log.w(TAG, "onReceivedClientCertRequest: " + (request != null ? request.getHost() : null));
                super.onReceivedClientCertRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older overload only logs to the instrumentation; the error page is shown by
                // the overload below.
                super.onReceivedError(view, errorCode, description, failingUrl);
                WebViewInstrumentation.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(
                    WebView view,
                    WebResourceRequest request,
                    WebResourceError error) {
                WebViewInstrumentation.onReceivedError(view, request, error);
                super.onReceivedError(view, request, error);
                // WebResourceError.getDescription needs API 23, so nothing is logged below that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e(TAG, "onReceivedError: " + (error != null ? error.getDescription() : "unknown error"));
                }
                // An error on the main document swaps the WebView for the error view.
                if (request.isForMainFrame()) {
                    showErrorPage();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                WebViewInstrumentation.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Only forwarded and logged; super's default cancels the load instead of
                // proceeding.
                WebViewInstrumentation.onReceivedSslError(view, handler, error);
                Log.e(TAG, "onReceivedSslError: " + error);
                super.onReceivedSslError(view, handler, error);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Log.d(TAG, "shouldInterceptRequest: " + (request != null ? request.getUrl() : null));
                // Super returns null, so every request is still loaded by the WebView as usual.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // These schemes are handed to another app; intent: URLs are parsed into their intent,
                // the rest are sent as ACTION_VIEW. If none can handle one,
                // the exception is logged and the URL falls through to the WebView.
                if (url.startsWith("tel:") || url.startsWith("mailto:") ||
                        url.startsWith("sms:") || url.startsWith("smsto:") ||
                        url.startsWith("market:") || url.startsWith("geo:") ||
                        url.startsWith("whatsapp:") || url.startsWith("intent:")) {

                    try {
                        // intent: URLs are parsed with URI_INTENT_SCHEME; any other listed scheme
                        // becomes an ACTION_VIEW on the raw URL.
                        Intent intent = url.startsWith("intent:")
                                ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (url.startsWith("intent:")) {
                            // With a browsable category and no component or selector, the parsed
                            // intent is resolved by its category and data rather than by a target
                            // named in the URL.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                        }
                        view.getContext().startActivity(intent);
                        // Returning true stops the WebView from loading a URL that was handed to
                        // another app.
                        return true;
                    } catch (Exception e) {
                        android.util.Log.e(TAG, "shouldOverrideUrlLoading can resolve : " + url);
                    }
                }
                Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                // False lets the WebView load the URL itself; this covers http(s) links and any
                // listed scheme that failed above.
                return false;
            }
        };
        // webView1 is declared as a WebView, so for any non-null view the client is set through
        // WebViewInstrumentation.
        if (!(webView1 instanceof WebView)) {
            webView1.setWebViewClient(webViewClient);
        } else {
            WebViewInstrumentation.setsetWebViewClient(webView1, webViewClient);
        }
        // The chrome client only forwards load progress to the instrumentation.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebViewInstrumentation.setProgressChanged(view, newProgress);
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL nothing loads, and the WebView stays transparent because onPageFinished
        // never fires.
        if (url != null) {
            Log.d(TAG, "onCreate: start load url " + url);
            webView.loadUrl(url);
        }
        // Insets from the decor flags set above reach the WebView here and set its bottom margin.
        webView.setOnApplyWindowInsetsListener(this::onApplyInsets);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The pending fade-in is removed first, so it cannot run against a destroyed view;
            // then loading stops, children are detached and the WebView is destroyed.
            webView.removeCallbacks(fadeInRunnable);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            Log.d(TAG, "onDestroy, webView destroyed");
        }
    }

    @Override
    public void onPause() {
        // Each lifecycle override below brackets the super call with an ActivityInfo start/end
        // pair, except onStop, which reports only after super.
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    public void updateLayoutForInsetBottom(int insetBottom) {
        // Only MarginLayoutParams can carry a margin; any other parent params leave the inset
        // unapplied.
        if (webView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
            params.bottomMargin = insetBottom;
            // The params are set again so the changed margin triggers a new layout.
            webView.setLayoutParams(params);
            Log.d(TAG, "updateLayoutForInsetBottom, insetBottom: " + insetBottom);
        }
    }
}
