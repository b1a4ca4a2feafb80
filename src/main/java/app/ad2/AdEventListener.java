/*
 * Callbacks for an ad's click, show, detail and app download and install events, plus the ad's id.
 */
package app.ad2;

import android.view.View;

public interface AdEventListener {
   void onAdClick();
   void onAppInstallComplete(String url);
   void onAdShow(View adView, int[] size);
   void onAppStartDownload(String url);
   void onAppDownloadComplete(String url);
   void onAdDetailShow(String url);
   String getAdId();
}
