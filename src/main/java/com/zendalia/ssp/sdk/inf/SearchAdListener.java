/*
 * Hands the caller the outcome of a search ad request: the error and its status code, or the ads
 * received.
 */
package com.zendalia.ssp.sdk.inf;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Result of SearchAd.requestAd.
 */
@Keep
public interface SearchAdListener {

    void onAdError(String msg, int statusCode);

    void onAdReach(List<SearchAd.SearcheResponse> responses);
}
