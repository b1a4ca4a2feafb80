/*
 * Stand-in for the Bonree APM SDK (outside code, not served): setsetWebViewClient sets the
 * client; the page trace points record nothing.
 */
package com.bonree.sdk.agent.engine.external;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebViewInstrumentation {
    private WebViewInstrumentation() {
    }

    public static void setsetWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public static void webViewPageFinished(WebView view, String url) { }
    public static void setProgressChanged(WebView view, int progress) { }
    public static void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { }
    public static void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) { }
    public static void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) { }
    public static void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { }
}
