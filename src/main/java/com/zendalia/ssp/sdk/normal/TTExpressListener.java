/*
 * Receives the express feed callbacks for one NativeAd2 request. On error it stamps a fresh
 * request id on nativeAd.slotConfig and reports the SDK code. It then delivers earlier ads from
 * adList through onAdReach, or passes the error to NativeAd2.onAdError. Loaded ads go to
 * TTExpressLoadTask on the main thread, which uses this object's nativeAd and slot.
 */
package com.zendalia.ssp.sdk.normal;

import ad.config.AdConfigManager;
import ad.sdk.AdType;
import ad.sdk.SdkConfig2;
import app.ad.AdSlotConfig;
import app.device.Logger;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zendalia.ssp.base.utils.SdkUtils;

import java.util.List;

class TTExpressListener implements TTAdNative.NativeExpressAdListener {

    final NativeAd2 nativeAd;
    final AdSlotConfig slot;

    TTExpressListener(NativeAd2 nativeAd, AdSlotConfig slot) {
        this.nativeAd = nativeAd;
        this.slot = slot;
    }

    @Override
    public void onError(int code, String msg) {
        Logger.debug("requestTTNativeExpressBak onFeedAdLoad onError() code:"
                + code + ",msg:" + msg);
        nativeAd.slotConfig.requestId = SdkConfig2.generateReqId();
        AdConfigManager.getInstance().sendRequestAdAsync(nativeAd.slotConfig,
                AdType.NATIVE, "TTFeedAd_Alternate", -1, code);
        if (nativeAd.adList != null && nativeAd.adList.size() > 0) {
            Logger.debug("requestTTNativeExpressBak onadreach:");
            nativeAd.listener.onAdReach(nativeAd.adList);
        } else {
            // The error goes through NativeAd2.onAdError rather than straight to its listener, as
            // the Baidu path does.
            nativeAd.onAdError(msg, code);
        }
    }

    @Override
    public void onNativeExpressAdLoad(final List<TTNativeExpressAd> responses) {
        SdkUtils.postToMain(new TTExpressLoadTask(this, responses));
    }

}
