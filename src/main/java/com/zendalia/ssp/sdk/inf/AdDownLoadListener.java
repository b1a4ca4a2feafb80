package com.zendalia.ssp.sdk.inf;

import androidx.annotation.Keep;

/**
 * Download listener an ad carries to the download task of its app (AdData.downloadListener).
 */
@Keep
public interface AdDownLoadListener {
}
