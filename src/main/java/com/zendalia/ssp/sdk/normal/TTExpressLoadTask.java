/*
 * Merges express ads loaded for a TTExpressListener into its NativeAd2 on the main thread and
 * reports the outcome with a fresh request id. Parsed ads are appended to adList, or become adList
 * when it is null. A non-empty merged list is reported as a success, with a download flag taken
 * from the first response, and the listener gets onTTAdExpressReach. An empty one is reported with
 * 6 and the listener gets onAdError with -7.
 */
package com.zendalia.ssp.sdk.normal;

import ad.config.AdConfigManager;
import ad.sdk.AdType;
import ad.sdk.SdkConfig2;
import app.device.Logger;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

class TTExpressLoadTask implements Runnable {

    final TTExpressListener listener;
    final List responses;

    TTExpressLoadTask(TTExpressListener listener, List list) {
        this.listener = listener;
        this.responses = list;
    }

    @Override
    public void run() {
        List parseData = listener.nativeAd.parseTTExpressAds(responses);
        if (listener.nativeAd.adList != null) {
            listener.nativeAd.adList.addAll(parseData);
        } else {
            listener.nativeAd.adList = parseData;
        }
        // Success is judged on the merged list, so ads held from an earlier load also count.
        if (listener.nativeAd.adList != null
                && listener.nativeAd.adList.size() > 0) {
            Logger.debug("requestTTNativeExpressBak onFeedAdLoad  mParseData.size():" + listener.nativeAd.adList.size());
            listener.slot.requestId = SdkConfig2.generateReqId();
            TTNativeExpressAd mAdKsInfo = responses.isEmpty() ? null : (TTNativeExpressAd) responses.get(0);
            // An empty response list gives type 0 and so flag 0; for example type 4 reports 1 and
            // any other type reports 0.
            int interActionType = mAdKsInfo != null ? mAdKsInfo.getInteractionType() : 0;
            // interaction type 4 marks a download ad
            boolean is_download = interActionType == 4;
            Logger.debug("requestTTNativeExpressBak onFeedAdLoad getInteractionType():" + interActionType + ",is_download:" + (is_download ? 1 : 0));
            // Copies the impression ids from nativeAd's slot config into the reporting slot.
            listener.slot.impIds = listener.nativeAd.slotConfig.impIds;
            AdConfigManager.getInstance().sendRequestAdAsync(listener.slot, AdType.NATIVE, "TTFeedAd_Alternate", is_download ? 1 : 0, 0);
            Logger.debug("requestTTNativeExpressBak onFeedAdLoad onAdReach adslotId:" + listener.slot.adSlotId);
            // Success goes through onTTAdExpressReach, not onAdReach as in the other load tasks.
            listener.nativeAd.listener.onTTAdExpressReach(listener.nativeAd.adList);
            return;
        }
        // Reached only when the merged adList is null or empty, so the check below always ends in
        // onAdError with -7.
        listener.slot.requestId = SdkConfig2.generateReqId();
        AdConfigManager.getInstance().sendRequestAdAsync(listener.slot, AdType.NATIVE, "TTFeedAd_Alternate", -1, 6);
        if (listener.nativeAd.adList == null || listener.nativeAd.adList.size() <= 0) {
            listener.nativeAd.listener.onAdError("广告返回为空", -7);
            return;
        } else {
            Logger.debug("requestTTNativeExpressBak onadreach:");
            listener.nativeAd.listener.onAdReach(listener.nativeAd.adList);
            return;
        }
    }
}
