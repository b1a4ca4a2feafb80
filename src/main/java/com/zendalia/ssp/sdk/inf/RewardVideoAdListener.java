package com.zendalia.ssp.sdk.inf;

import android.os.Bundle;
import androidx.annotation.Keep;

/**
 * Callbacks of a reward video request (AdManager.reqRewardVideoAd); RewardVideoAdLoader forwards
 * the events of whichever network served the video.
 */
@Keep
public interface RewardVideoAdListener {

    void onAdError(int code, String message);

    void onAdLoaded();

    void onRewardVideoAdLoad();

    void onRewardVideoCached();

    void onAdShow();

    void onAdClick();

    void onAdSkip(float percent);

    void onSkippedVideo();

    void onVideoComplete();

    void onVideoError();

    void onAdClose();

    void onRewardVerify();

    void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
}
