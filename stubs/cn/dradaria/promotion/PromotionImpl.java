// Stand-in for the promotion (H5 campaign) SDK, cn.dradaria.promotion: the JS bridge of campaign pages.
package cn.dradaria.promotion;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * The object a campaign page reaches as its JS bridge; it hands the page's calls to the host.
 */
public class PromotionImpl {

    private final IPromotionInterface host;

    private PromotionImpl(IPromotionInterface host) {
        this.host = host;
    }

    public static PromotionImpl obtainFunctionImpl(IPromotionInterface host, Context context) {
        return new PromotionImpl(host);
    }

    @JavascriptInterface
    public boolean startNativeOperation(String url, String action) {
        return host != null && host.startNativeOperation(url, action);
    }

    @JavascriptInterface
    public boolean isFunctionSupported(String functionName) {
        return host != null && host.isFunctionSupported(functionName);
    }

    @JavascriptInterface
    public void showToast(String message) {
        if (host != null) {
            host.showToast(message);
        }
    }
}
