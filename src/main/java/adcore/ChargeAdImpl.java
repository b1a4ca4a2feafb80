package adcore;

import app.ad2.ChargeAd;

/**
 * The module's charge ad, handed out by AdManagerImpl.getChargeAd.
 */
public class ChargeAdImpl implements ChargeAd {
}
