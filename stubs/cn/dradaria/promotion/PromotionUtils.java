// Stand-in for the promotion (H5 campaign) SDK, cn.dradaria.promotion: the JS bridge of campaign pages.
package cn.dradaria.promotion;

import android.content.Intent;

import java.net.URISyntaxException;

public final class PromotionUtils {

    private PromotionUtils() {
    }

    /**
     * Parses an intent uri ("intent:...#Intent;...;end") as the page sends it; null when it is not
     * one.
     */
    public static Intent uriToIntent(String uri) {
        if (uri == null) {
            return null;
        }
        try {
            return Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return null;
        }
    }
}
