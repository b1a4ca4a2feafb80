// Stand-in for the Kuaishou ad SDK (KsAdSDK), com.kwad.sdk.api: only the members this app calls.
package com.kwad.sdk.api;

public interface KsAppDownloadListener {
    void onIdle();

    void onDownloadStarted();

    void onProgressUpdate(int progress);

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();
}
