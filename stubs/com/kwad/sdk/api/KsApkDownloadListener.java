// Stand-in for the Kuaishou ad SDK (KsAdSDK), com.kwad.sdk.api: only the members this app calls.
package com.kwad.sdk.api;

public interface KsApkDownloadListener extends KsAppDownloadListener {
}
