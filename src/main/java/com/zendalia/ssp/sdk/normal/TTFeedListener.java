/*
 * Receives the feed ad callbacks for one NativeAd2 request. On error it stamps a fresh request id
 * on its own slot and reports the SDK code. It then delivers earlier ads through onAdReach, or
 * passes the error to NativeAd2.onAdError. Loaded ads go to TTFeedLoadTask on the main thread.
 */
package com.zendalia.ssp.sdk.normal;

import ad.config.AdConfigManager;
import ad.sdk.AdType;
import ad.sdk.SdkConfig2;
import app.ad.AdSlotConfig;
import app.device.Logger;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.zendalia.ssp.base.utils.SdkUtils;

import java.util.List;

class TTFeedListener implements TTAdNative.FeedAdListener {

    final NativeAd2 nativeAd;
    final AdSlotConfig slot;

    TTFeedListener(NativeAd2 nativeAd, AdSlotConfig slot) {
        this.nativeAd = nativeAd;
        this.slot = slot;
    }

    @Override
    public void onError(int code, String msg) {
        Logger.debug("requestTTFeedAdBak onFeedAdLoad onError() code:" + code
                + ",msg:" + msg);
        // Unlike TTExpressListener, the error report uses this listener's slot, not
        // nativeAd.slotConfig.
        slot.requestId = SdkConfig2.generateReqId();
        AdConfigManager.getInstance().sendRequestAdAsync(slot,
                AdType.NATIVE, "TTFeedAd_Alternate", -1, code);
        if (nativeAd.adList != null && nativeAd.adList.size() > 0) {
            Logger.debug("requestTTFeedAdBak onadreach:");
            nativeAd.listener.onAdReach(nativeAd.adList);
        } else {
            nativeAd.onAdError(msg, code);
        }
    }

    @Override
    public void onFeedAdLoad(final List<TTFeedAd> responses) {
        SdkUtils.postToMain(new TTFeedLoadTask(this, responses));
    }
}
