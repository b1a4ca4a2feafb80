/*
 * Receives the Baidu native feed callbacks for one NativeAd2 request and turns them into reports
 * and listener callbacks. Each failure callback stamps a fresh request id on nativeAd.slotConfig
 * and sends an async report to AdConfigManager. It then sends onAdReach if earlier ads are already
 * in adList, and onAdError otherwise. Successful loads are handed to NativeLoadTask on the main
 * thread, which reads the nativeAd and slot fields kept here.
 */
package com.zendalia.ssp.sdk.normal;

import app.ad.AdSlotConfig;
import ad.config.AdConfigManager;
import app.device.Logger;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import ad.sdk.AdType;
import ad.sdk.SdkConfig2;
import com.zendalia.ssp.base.utils.SdkUtils;

import java.util.List;

class BaiduFeedListener implements BaiduNativeManager.FeedAdListener {

    final NativeAd2 nativeAd;
    /**
     * Slot config that NativeLoadTask reports with; the failure callbacks here report with
     * nativeAd.slotConfig instead.
     */
    final AdSlotConfig slot;

    BaiduFeedListener(NativeAd2 nativeAd, AdSlotConfig slot) {
        this.nativeAd = nativeAd;
        this.slot = slot;
    }

    @Override
    public void onLpClosed() {
        Logger.debug("requestAdBaiduBak onLpClosed");
    }

    @Override
    public void onNativeFail(int errorCode, String reason) {
        Logger.debug("requestAdBaiduBak onNativeFail reason:" + reason
                + ",errorCode:" + errorCode);
        // The new id is written before the report so sendRequestAdAsync reads it from slotConfig.
        nativeAd.slotConfig.requestId = SdkConfig2.generateReqId();
        AdConfigManager.getInstance().sendRequestAdAsync(nativeAd.slotConfig,
                AdType.NATIVE, "BDNativeAd_Alternate", -1, errorCode);
        // Ads collected by an earlier load still count as a success, so with a non-empty adList
        // the listener never sees this failure.
        if (nativeAd.adList != null && nativeAd.adList.size() > 0) {
            Logger.debug("requestAdBaiduBak onadreach:");
            nativeAd.listener.onAdReach(nativeAd.adList);
        } else {
            nativeAd.listener.onAdError(reason, errorCode);
        }
    }

    @Override
    public void onNativeLoad(List<NativeResponse> responses) {
        Logger.debug("requestAdBaiduBak onNativeLoad arg0:" + responses);
        // Parsing and listener calls happen in NativeLoadTask on the main thread; this callback
        // only logs and hands off.
        SdkUtils.runOnMainThread(new NativeLoadTask(this, responses));
    }

    @Override
    public void onNoAd(int errorCode, String reason) {
        Logger.debug("requestAdBaiduBak onNoAd reason:" + reason + ",errorCode:"
                + errorCode);
        nativeAd.slotConfig.requestId = SdkConfig2.generateReqId();
        // Unlike onNativeFail, the report carries the constant 6 as its last argument, while the
        // listener still receives the SDK's errorCode.
        AdConfigManager
                .getInstance()
                .sendRequestAdAsync(nativeAd.slotConfig, AdType.NATIVE,
                        "BDNativeAd_Alternate", -1, 6);
        if (nativeAd.adList != null && nativeAd.adList.size() > 0) {
            Logger.debug("requestAdBaiduBak onadreach:");
            nativeAd.listener.onAdReach(nativeAd.adList);
        } else {
            nativeAd.listener.onAdError(reason, errorCode);
        }
    }

    @Override
    public void onVideoDownloadFailed() {
    }

    @Override
    public void onVideoDownloadSuccess() {
    }

}
