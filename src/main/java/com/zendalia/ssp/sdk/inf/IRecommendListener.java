/*
 * Receives recommendation results or errors, each tagged with its recommendId.
 */
package com.zendalia.ssp.sdk.inf;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface IRecommendListener {

    void recommendResult(List<Object> ad, String recommendId);

    void onErrorr(String strUrl, int errCode, String recommendId);


}
