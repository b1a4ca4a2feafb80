/*
 * Adapts the RewardVideoAd interface onto one RewardVideoAdLoader built in the constructor,
 * forwarding each call, some under other names: setmRewardAmount goes to setVideoMode and
 * setmRewardName to setMediaExtra. showRewardVideoAd uses the activity passed at show time, which
 * may differ from the constructor's.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import androidx.annotation.Keep;

import com.zendalia.ssp.sdk.normal.RewardVideoAdLoader;

public class RewardVideoAdImpl implements RewardVideoAd {
    private RewardVideoAdLoader adLoader;

    @Keep
    public RewardVideoAdImpl(Activity activity, String appId) {
        adLoader = new RewardVideoAdLoader(activity, appId);
    }

    @Override
    public Object getOrigin() {
        return adLoader;
    }

    @Override
    public boolean isVideoReady() {
        return adLoader.isAdReady();
    }

    @Override
    public void setmOrientation(int orientation) {
        adLoader.setOrientation(orientation);
    }

    @Override
    public void setmRewardAmount(int rewardAmount) {
        adLoader.setVideoMode(rewardAmount);
    }

    @Override
    public void setmRewardName(String rewardName) {
        adLoader.setMediaExtra(rewardName);
    }

    @Override
    public void setmUserID(String userId) {
        adLoader.setUserId(userId);
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        adLoader.showAd(activity);
    }
}
