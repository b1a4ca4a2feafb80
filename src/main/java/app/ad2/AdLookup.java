/*
 * Finds a stored ad by id through AdInfoStore, returning null when none matches.
 */
package app.ad2;

import com.zendalia.ssp.base.utils.SdkUtils;

public class AdLookup {
   public static AdEventListener lookupAd(String adId) {
      return AdInfoStore.getInstance(SdkUtils.getAppContext()).queryAd(adId);
   }
}
