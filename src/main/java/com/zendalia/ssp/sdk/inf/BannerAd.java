/*
 * Contract for a banner ad: callers attach load and share listeners, take its view, toggle the
 * close button, scale it and release it. getOrigin exposes the object behind it.
 */
package com.zendalia.ssp.sdk.inf;

import androidx.annotation.Keep;
import android.view.View;

import callback.AdLoadListener;
import sharing.AdShareClickListener;

@Keep
public interface BannerAd {



    void setHjAdListener(AdLoadListener adListener);

    void setAdShareClickListener(AdShareClickListener adShareClickListener);



    View getAdView();


    void setCloseBtnVisible(View adView, boolean enabled);

    void recycleBannerView(View view);
    void setViewScale(Double stretchOf);
    Object getOrigin();
}
