package ads;

/**
 * Load state of an AdBannerItem's ad (AdBannerItem.load). Every method does nothing unless
 * overridden, so a listener overrides only the events it needs.
 */
public interface AdListener {

    default void onAdLoading() {
    }

    default void onAdReady() {
    }

    default void onAdError() {
    }

    default void onAdFailed() {
    }

    /**
     * The position has no ad and is to be removed from its list.
     */
    default void onAdRemoved() {
    }

    default void onAdShown() {
    }
}
