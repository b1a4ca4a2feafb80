/*
 * Callback interface with seven methods; two receive a progress string, one receives a message and
 * an integer error code, and @Keep keeps every member through code shrinking.
 */
package com.zendalia.ssp.sdk.inf;

import androidx.annotation.Keep;

@Keep
public interface AdCommonDownLoadListener {

    @Keep
    void onDownloadStarted();

    @Keep
    void onDownloadFinished();

    @Keep
    void onInstalled();

    @Keep
    void onIdle();

    @Keep
    void onDownloadFailed(String info, int errorCode);

    @Keep
    void onProgressUpdate(String progress);

    @Keep
    void onPaused(String progress);

}
