package app.ad2;

/**
 * Charge ad of the ad module (AdManager.getChargeAd).
 */
public interface ChargeAd {
}
