package sharing;

import java.util.List;

import ad.request.AdData;

/**
 * Progress and result of one ad request (AdConfigManager.requestAd -> AdResponseProcessor).
 */
public interface AdListener {

    void onStart();

    /**
     * Marks the time of a request stage; the stage is the request's status code.
     */
    void markTimestamp(int type);

    /**
     * The single ad chosen for the request.
     */
    void onAdReach(AdData ad);

    /**
     * Every ad of a native, search or lock-screen request.
     */
    void onAdsLoaded(List<AdData> ads);

    /**
     * The error-impression url of the ad, reported when the request timed out.
     */
    void onReportErrUrl(String url);

    void onAdError(String message, int errCode);
}
