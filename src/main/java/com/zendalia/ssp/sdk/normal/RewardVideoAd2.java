/*
 * Full-screen video ad on AbsNormalAd that registers itself as its manager's callback and plays a
 * held TTFullScreenVideoAd. It supplies no ad view of its own. onClose and onAdError go to private
 * handlers here instead of the base class handling. showVideo plays the held video once and drops
 * it, so isVideoReady turns false after each show.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd.FullScreenVideoAdInteractionListener;

import ad.sdk.AdType;
import app.device.Logger;
import sharing.AdCallback2;

public class RewardVideoAd2 extends AbsNormalAd implements AdCallback2 {

    private TTFullScreenVideoAd videoAd;

    public RewardVideoAd2(Activity context, String slotInfo) {
        super(context, slotInfo, AdType.REWARDVIDEO, "");
        // Makes this object, as an AdCallback2, the manager's listener.
        adManager.setAdListener(this);
    }

    @Override
    protected String getDefaultImage() {
        return null;
    }

    @Override
    protected void onBeforeShow() {

    }

    @Override
    protected NormalAdView createAdView(Context context) {
        return null;
    }

    @Override
    protected void onClose(int statusCode) {
        handleVideoState(statusCode);
    }

    @Override
    protected void onAdShown() {
        super.onAdShown();
    }

    @Override
    public void handleEvent(int eventType) {

    }

    /**
     * super is not called, so AbsNormalAd's registry clearing and listener onAdError are skipped
     * for this type.
     */
    @Override
    public void onAdError(String msg, int statusCode) {
        handleError(msg, statusCode);
    }

    /**
     * True only while a video is held; showVideo clears it.
     */
    public boolean isVideoReady() {
        return (videoAd != null);
    }

    public void showVideo(Activity activity) {
        if (videoAd != null) {
            // The local copy lets the field be cleared right after playback starts, so a second
            // showVideo does nothing until another video is held.
            TTFullScreenVideoAd cacheVideo = videoAd;
            cacheVideo.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            videoAd = null;
        }
    }

    /**
     * videoAd is dereferenced without a check, so calling this while isVideoReady is false throws
     * NullPointerException; it has to run before showVideo, which clears the field.
     */
    public void setInteractionListener(final FullScreenVideoAdInteractionListener interactionListener) {
        // Only close, skip and complete reach the caller's listener, each null-checked; show and
        // bar-click events are dropped.
        videoAd.setFullScreenVideoAdInteractionListener(new FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClose() {
                Logger.debug("+++onAdClose:");
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
            }

            @Override
            public void onSkippedVideo() {
                Logger.debug("+++onSkippedVideo:");
                if (interactionListener != null) {
                    interactionListener.onSkippedVideo();
                }
            }

            @Override
            public void onVideoComplete() {
                Logger.debug("+++onVideoComplete:");
                if (interactionListener != null) {
                    interactionListener.onVideoComplete();
                }
            }

            @Override
            public void onAdVideoBarClick() {

            }
        });
    }

    public void onRewardVerify(int state) {
    }

    private void handleVideoState(int statusCode) {
    }

    private void handleError(String msg, int statusCode) {
    }
}
