/*
 * Receives the ad's image URL from the ad binding and passes it to FloatPotView.setViewData. It
 * attaches the ad click listener to the view that will show the image: the GIF view for ".gif"
 * URLs, otherwise the ImageView.
 */
package cn.dradaria.lorlavio.ui.main.view;

import android.widget.ImageView;

import app.ads.AdBannerItem;
import app.ads.AdManagerProxy;
import app.util2.AppLogger;

class ImageCallback implements AdBannerItem.AdBindCallback {
    final AdCallback adCallback;

    ImageCallback(AdCallback adCallback) {
        this.adCallback = adCallback;
    }

    @Override
    public void onImageUrl(String url) {
        AppLogger.debugFormatted("FloatPotView", "process image");
        adCallback.floatPotView.setViewData(url);
        AdBannerItem adItem;
        ImageView view;
        if (adCallback.floatPotView.isGifUrl(url)) {
            adItem = adCallback.adItem;
            view = adCallback.floatPotView.gifView;
        } else {
            adItem = adCallback.adItem;
            view = adCallback.floatPotView.imageView;
        }
        AdManagerProxy.setOnAdClickListener(adItem, view, null);
    }
}
