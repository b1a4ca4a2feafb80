package app.ads;

import android.app.Activity;
import android.view.View;

import com.zendalia.ssp.sdk.inf.AdInfFactory;
import com.zendalia.ssp.sdk.inf.BannerAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one SDK banner ad per ad slot, so a banner page shown again reuses its ad; release() frees
 * them all when the home page goes away.
 */
public final class AdManager {
    public static final AdManager INSTANCE = new AdManager();

    private final Map<String, BannerAd> bannerAds = new HashMap<>();

    private AdManager() {
    }

    /**
     * Returns the banner ad of the slot, creating it on first use; null when the SDK gives none.
     */
    public synchronized BannerAd getBannerAd(Activity activity, String adSlotId) {
        BannerAd bannerAd = bannerAds.get(adSlotId);
        if (bannerAd == null) {
            bannerAd = AdInfFactory.getInstance().createBannerAd(activity, adSlotId);
            if (bannerAd != null) {
                bannerAds.put(adSlotId, bannerAd);
            }
        }
        return bannerAd;
    }

    public synchronized void release() {
        for (BannerAd bannerAd : bannerAds.values()) {
            View adView = bannerAd.getAdView();
            if (adView != null) {
                bannerAd.recycleBannerView(adView);
            }
        }
        bannerAds.clear();
    }
}
