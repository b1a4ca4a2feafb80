/*
 * Merges feed ads loaded for a TTFeedListener into its NativeAd2 on the main thread and reports
 * the result with a fresh request id. Parsed ads are appended to adList, or become adList when it
 * is null. A non-empty merged list is reported as a success with a download flag from the first
 * response. Both branches then fall through to one shared onAdReach. An empty merged list is
 * reported with 6 and returns early with onAdError -7 instead.
 */
package com.zendalia.ssp.sdk.normal;

import ad.config.AdConfigManager;
import ad.sdk.AdType;
import ad.sdk.SdkConfig2;
import app.device.Logger;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

class TTFeedLoadTask implements Runnable {

    final TTFeedListener listener;
    final List responses;

    TTFeedLoadTask(TTFeedListener listener, List list) {
        this.listener = listener;
        this.responses = list;
    }

    @Override
    public void run() {
        List parseData = listener.nativeAd.parseTTFeedAds(responses);
        if (listener.nativeAd.adList != null) {
            listener.nativeAd.adList.addAll(parseData);
        } else {
            listener.nativeAd.adList = parseData;
        }
        // Success is judged on the merged list, so ads held from an earlier load also count.
        if (listener.nativeAd.adList != null
                && listener.nativeAd.adList.size() > 0) {
            Logger.debug("requestTTFeedAdBak onFeedAdLoad onAdReach mParseData.size():"
                    + listener.nativeAd.adList.size());
            listener.slot.requestId = SdkConfig2.generateReqId();
            TTFeedAd mAdKsInfo = responses.isEmpty() ? null : (TTFeedAd) responses.get(0);
            // An empty response list yields -1 and so flag 0; for example type 4 reports 1.
            int interActionType = mAdKsInfo != null ? mAdKsInfo.getInteractionType() : -1;
            // interaction type 4 marks a download ad
            boolean is_download = interActionType == 4;
            Logger.debug("requestTTFeedAdBak onFeedAdLoad getInteractionType():"
                    + interActionType
                    + ",is_download:"
                    + (is_download ? 1 : 0));
            // Copies the impression ids from nativeAd's slot config into the success report.
            listener.slot.impIds = listener.nativeAd.slotConfig.impIds;
            AdConfigManager.getInstance().sendRequestAdAsync(listener.slot,
                    AdType.NATIVE, "TTFeedAd_Alternate",
                    is_download ? 1 : 0, 0);
            Logger.debug("requestTTFeedAdBak onFeedAdLoad onAdReach adslotId:"
                    + listener.slot.adSlotId);
        } else {
            listener.slot.requestId = SdkConfig2.generateReqId();
            AdConfigManager.getInstance().sendRequestAdAsync(listener.slot,
                    AdType.NATIVE, "TTFeedAd_Alternate", -1, 6);
            // This branch runs only when adList is null or empty, so it always returns here with
            // onAdError, and the log below it is never reached.
            if (listener.nativeAd.adList == null || listener.nativeAd.adList.size() <= 0) {
                listener.nativeAd.listener.onAdError("广告返回为空", -7);
                return;
            }
            Logger.debug("requestTTFeedAdBak onadreach:");
        }
        // Shared delivery for the success branch; the failure branch has already returned.
        listener.nativeAd.listener.onAdReach(listener.nativeAd.adList);
    }
}
