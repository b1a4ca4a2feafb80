package engine;

import android.content.Context;
import android.view.View;

import ad.request.AdData;
import ad.request.AdMaterial;
import report.AdReporter;
import sharing.AdCallback2;
import sharing.AdListener;
import sharing.AdShareClickListener;

/**
 * What an ad view asks of the ad engine: requests, renderers, clicks and event reports.
 * AdController implements it; AdManagerFactory hands one out per context.
 */
public interface AdManager {

    void requestAd(AdMaterial material, AdReporter reporter, AdListener listener);

    AdRenderer createAdView(Context context, int width, int height);

    void reportAdEvent(AdData ad, int event);

    void reportAdError(AdData ad, int statusCode, String errorMsg);

    void clickAd(AdData ad);

    void clickAdDownload(AdData ad);

    boolean isAdViewVisible(View adView, float shieldRatioInArea);

    void loadImage(View imgView, String imgUrl);

    void setAdListener(AdCallback2 callback);

    void setAdShareClickListener(AdShareClickListener shareClickListener);
}
