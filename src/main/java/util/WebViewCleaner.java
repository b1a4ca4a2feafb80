package util;

import android.view.ViewGroup;
import android.webkit.WebView;

/** Releases a page's web view when the page closes. */
public final class WebViewCleaner {

    private WebViewCleaner() {
    }

    /** Stops loading, takes the view out of its parent and destroys it; null is skipped. */
    public static void release(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
