package com.zendalia.ssp.sdk.inf;

import android.app.Activity;
import androidx.annotation.Keep;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * Kept contract for full-screen video ads; FullScreenVideoAdImpl wraps the module's RewardVideoAd2.
 */
@Keep
public interface FullScreenVideoAd {

    boolean isVideoReady();

    void setmOrientation(int orientation);

    void showFullScreenVideoAd(Activity activity);

    void setFullScreenVideoAdInteractionListener(TTFullScreenVideoAd.FullScreenVideoAdInteractionListener listener);

    Object getOrigin();
}
