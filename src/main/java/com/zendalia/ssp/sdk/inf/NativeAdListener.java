package com.zendalia.ssp.sdk.inf;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Result of a native ad request (AdManager.reqNativeAd, NativeAd.requestAd).
 */
@Keep
public interface NativeAdListener {

    void onAdError(String message, int code);

    void onAdReach(List<NativeAd.NativeResponse> responses);

    void onTTAdExpressReach(List<NativeAd.NativeResponse> responses);
}
