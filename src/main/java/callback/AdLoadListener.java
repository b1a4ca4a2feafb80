package callback;

/**
 * Lifecycle of a splash, banner or interstitial ad as the host app sees it.
 */
public interface AdLoadListener {

    void onAdReady();

    void onAdPresent();

    void onAdShown();

    void onAdClicked(int clickType);

    void onAdClosed(int closeType);

    void onAdError(String msg, int code);
}
