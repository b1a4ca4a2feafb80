package callback;

import java.util.List;

import com.zendalia.ssp.sdk.normal.NativeAd2;

/**
 * Result of a native ad request (NativeAd2.requestAd): the loaded items, or an error.
 */
public interface AdListener {

    void onAdError(String message, int code);

    void onAdReach(List<NativeAd2.AdItem> adItems);

    /**
     * Express (ready-rendered) ads of the TT network.
     */
    void onTTAdExpressReach(List<NativeAd2.AdItem> adItems);
}
