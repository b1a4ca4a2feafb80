/*
 * Handles a Baidu feed load on the main thread for a BaiduFeedListener. Non-empty responses are
 * parsed into NativeAd2 ads and merged into adList. The result is then reported to AdConfigManager
 * with a fresh request id, and the NativeAd2 listener gets onAdReach or onAdError. A null or empty
 * response list is reported as a failure, but ads already held in adList are still delivered.
 */
package com.zendalia.ssp.sdk.normal;

import ad.config.AdConfigManager;
import ad.sdk.AdType;
import ad.sdk.SdkConfig2;
import app.device.Logger;
import com.baidu.mobads.sdk.api.NativeResponse;

import java.util.List;

class NativeLoadTask implements Runnable {

    final BaiduFeedListener listener;
    final List responses;

    NativeLoadTask(BaiduFeedListener listener, List list) {
        this.listener = listener;
        this.responses = list;
    }

    @Override
    public void run() {
        if (responses != null && responses.size() > 0) {
            Logger.debug("requestAdBaiduBak onNativeLoad adslotId:"
                    + listener.slot.adSlotId + ",arg0:" + responses.size());
            List parseData = listener.nativeAd.parseBaiduAds(responses,
                    listener.slot.dspAdSlotId);
            // Appending keeps ads from earlier loads on the same NativeAd2; when adList is null
            // the parsed list itself becomes adList, so later loads append to it.
            if (listener.nativeAd.adList != null) {
                listener.nativeAd.adList.addAll(parseData);
            } else {
                listener.nativeAd.adList = parseData;
            }
            // Still empty after merging means nothing was parsed and nothing was held before: the
            // report carries 6 and the listener gets -7.
            if (listener.nativeAd.adList == null
                    || listener.nativeAd.adList.size() <= 0) {
                Logger.debug("requestAdBaiduBak 广告返回为空");
                listener.slot.requestId = SdkConfig2.generateReqId();
                AdConfigManager.getInstance().sendRequestAdAsync(
                        listener.slot, AdType.NATIVE,
                        "BDNativeAd_Alternate", -1, 6);
                listener.nativeAd.listener.onAdError("requestAdBaiduBak 广告返回为空", -7);
                return;
            }
            Logger.debug("requestAdBaiduBak onNativeLoad parseData:"
                    + listener.nativeAd.adList.size());
            listener.slot.requestId = SdkConfig2.generateReqId();
            // Only the first response sets the download flag for the whole batch, giving 1 if
            // isAppInfoComplete is true and 0 otherwise.
            boolean is_download = listener.nativeAd
                    .isAppInfoComplete((NativeResponse) responses.get(0));
            // Copies the impression ids from nativeAd's slot config so the success report carries
            // them.
            listener.slot.impIds = listener.nativeAd.slotConfig.impIds;
            Logger.debug("requestAdBaiduBak getInteractionType():"
                    + is_download + ",is_download:" + (is_download ? 1 : 0));
            AdConfigManager.getInstance().sendRequestAdAsync(listener.slot,
                    AdType.NATIVE, "BDNativeAd_Alternate",
                    is_download ? 1 : 0, 0);
            Logger.debug("requestAdBaiduBak onAdReach adslotId:"
                    + listener.slot.adSlotId);
            listener.nativeAd.listener.onAdReach(listener.nativeAd.adList);
            return;
        }
        // Null or empty responses: the failure is always reported, but earlier ads in adList still
        // reach the listener as a success.
        Logger.debug("requestAdBaiduBak 广告返回为空2");
        listener.slot.requestId = SdkConfig2.generateReqId();
        AdConfigManager.getInstance().sendRequestAdAsync(listener.slot,
                AdType.NATIVE, "BDNativeAd_Alternate", -1, 6);
        if (listener.nativeAd.adList == null
                || listener.nativeAd.adList.size() <= 0) {
            listener.nativeAd.listener.onAdError("requestAdBaiduBak 广告返回为空", -7);
            return;
        } else {
            Logger.debug("requestAdBaiduBak onadreach:");
            listener.nativeAd.listener.onAdReach(listener.nativeAd.adList);
            return;
        }
    }
}
