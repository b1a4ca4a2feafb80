package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import androidx.annotation.Keep;

import com.zendalia.ssp.sdk.normal.RewardVideoAdLoader;

/**
 * Adapter from the public RewardVideoAd interface onto RewardVideoAdLoader. Each call forwards to
 * the one loader built in the constructor.
 */
public class RewardVideoAdImpl implements RewardVideoAd {
    private RewardVideoAdLoader adLoader;

    @Keep
    public RewardVideoAdImpl(Activity paramActivity, String paramAppId) {
        adLoader = new RewardVideoAdLoader(paramActivity, paramAppId);
    }

    /**
     * Returns the live loader, not a copy.
     */
    @Override
    public Object getOrigin() {
        return adLoader;
    }

    @Override
    public boolean isVideoReady() {
        return adLoader.isAdReady();
    }

    @Override
    public void setmOrientation(int paramOrientation) {
        adLoader.setOrientation(paramOrientation);
    }

    @Override
    public void setmRewardAmount(int paramRewardAmount) {
        adLoader.setVideoMode(paramRewardAmount);
    }

    @Override
    public void setmRewardName(String paramRewardName) {
        adLoader.setMediaExtra(paramRewardName);
    }

    @Override
    public void setmUserID(String paramUserID) {
        adLoader.setUserId(paramUserID);
    }

    @Override
    public void showRewardVideoAd(Activity paramActivity) {
        adLoader.showAd(paramActivity);
    }
}
