/*
 * Adapts RewardVideoAd2 to the FullScreenVideoAd interface. The constructor builds one
 * RewardVideoAd2 for the activity and slot id. Each method forwards to that object, and getOrigin
 * returns it.
 */
package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import androidx.annotation.Keep;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zendalia.ssp.sdk.normal.RewardVideoAd2;

public class FullScreenVideoAdImpl implements FullScreenVideoAd {

    private RewardVideoAd2 fullScreenVideoAd;

    @Keep
    public FullScreenVideoAdImpl(Activity activity, String sid) {
        fullScreenVideoAd = new RewardVideoAd2(activity, sid);
    }

    @Override
    public boolean isVideoReady() {
        return fullScreenVideoAd.isVideoReady();
    }

    @Override
    public void setmOrientation(int mOrientation) {
        fullScreenVideoAd.onRewardVerify(mOrientation);
    }


    /**
     * The activity given here is passed to showVideo and can differ from the one used at
     * construction.
     */
    @Override
    public void showFullScreenVideoAd(Activity activity) {
        fullScreenVideoAd.showVideo(activity);
    }

    /**
     * The TT SDK listener is passed through unchanged, with no wrapping.
     */
    @Override
    public void setFullScreenVideoAdInteractionListener(TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mInteractionListener) {
        fullScreenVideoAd.setInteractionListener(mInteractionListener);
    }

    @Override
    public Object getOrigin() {
        return fullScreenVideoAd;
    }
}
