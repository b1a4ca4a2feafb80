/*
 * Reacts to an ad load started by FloatPotView. When the ad is ready it shows the float view and
 * binds the ad's image into the view's ImageView. ImageCallback receives the image URL; loading
 * and error events are ignored.
 */
package cn.dradaria.lorlavio.ui.main.view;

import com.bumptech.glide.request.RequestOptions;
import com.zte.quickgame.R;

import app.ads.AdBannerItem;
import ads.AdListener;
import app.ads.AdManagerProxy;
import app.util2.GlideOptions;

class AdCallback implements AdListener {
    final FloatPotView floatPotView;
    final AdBannerItem adItem;

    AdCallback(FloatPotView floatPotView, AdBannerItem adBannerItem) {
        this.floatPotView = floatPotView;
        this.adItem = adBannerItem;
    }

    @Override
    public void onAdLoading() {

    }

    @Override
    public void onAdError() {

    }

    @Override
    public void onAdReady() {
        floatPotView.setFloatViewGone(false);
        RequestOptions options = GlideOptions.getDefaultOption(0, R.drawable.ns_float_icon, 0);
        AdManagerProxy.bindAdData(adItem, floatPotView.imageView, options, true, new ImageCallback(this), null);
    }
}
