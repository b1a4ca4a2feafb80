package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import androidx.annotation.Keep;

/**
 * Kept contract for reward video ads; RewardVideoAdImpl wraps the module's RewardVideoAdLoader.
 */
@Keep
public interface RewardVideoAd {

    Object getOrigin();

    boolean isVideoReady();

    void setmOrientation(int orientation);

    void setmRewardAmount(int rewardAmount);

    void setmRewardName(String rewardName);

    void setmUserID(String userId);

    void showRewardVideoAd(Activity activity);
}
