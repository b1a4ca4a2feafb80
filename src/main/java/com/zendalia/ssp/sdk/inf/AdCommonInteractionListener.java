package com.zendalia.ssp.sdk.inf;

import androidx.annotation.Keep;
import android.view.View;

/**
 * Show and click events of a native ad, whichever network served it.
 */
@Keep
public interface AdCommonInteractionListener {

    void onAdShow();

    void onAdClicked(View view);

    void onAdCreativeClick(View view);
}
