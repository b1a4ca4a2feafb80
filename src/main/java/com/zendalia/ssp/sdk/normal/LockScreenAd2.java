/*
 * Loads, caches, checks and reports a single lock-screen ad. requestAd first tries the ad cached
 * in the shared AdConfigManager on its first call. Otherwise it calls loadAd when the network
 * check and a stored interval allow it, and results arrive in onAdsLoaded, which picks an ad,
 * loads its image and notifies the listener. getReadyAd rebuilds the current ad from the inherited
 * ad field or the cache, and returns it only if its image file exists and it has not expired.
 * showAd reports an impression and may ask the server whether the ad is still valid, dropping it
 * and reloading when the server says no. State is shared through the inherited ad field and the
 * AdConfigManager singleton, whose netType, lastRequestTime and lastUpdateTime fields are read and
 * written here.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.zendalia.ssp.base.utils.SdkUtils;
import com.zendalia.ssp.base.utils.CryptoHelper;

import callback.LockAdListener;
import ad.config.AdConfigManager;
import ad.config.AdSlotRequestProcessor;
import app.imageloader.CachedImageLoader;
import callback.ResponseCallback;
import ad.sdk.AdType;
import ad.sdk.SdkConfig2;
import app.device.DeviceInfo;
import app.device.DeviceInfo2;
import app.device.IoUtils;
import app.device.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@Instrumented
public final class LockScreenAd2 extends AbsNormalAd {
   /**
    * Set only by requestAd, so no callbacks fire before the first requestAd call.
    */
   private LockAdListener adListener2;
   /**
    * The wrapped ad currently offered; set by onAdsLoaded and getReadyAd, and cleared by clearAd
    * or by getReadyAd when the image file is missing.
    */
   AdData currentAd;
   /**
    * Filled by setContext or lazily from SdkUtils.getAppContext in canRequest.
    */
   private Context context;
   /**
    * Makes the cache-first path in requestAd run only on the first call for this instance.
    */
   private boolean initialized;
   private int[] ids;
   private String adSlotId;

   /**
    * ids stay null until getIds fills them on the first network load.
    */
   public LockScreenAd2(Activity activity, String adSlotId) {
      super(activity, adSlotId, AdType.LOCKAD, "");
      this.initialized = false;
      this.ids = null;
      this.adSlotId = adSlotId;
   }

   /**
    * The net type is read from the shared netType field, which setNetType writes. The device
    * check then decides whether the current network allows requests.
    */
   private boolean canRequest() {
      int netType = AdConfigManager.getInstance().netType;
      Logger.debug("---request checkNet netType:" + netType);
      // net type 0 disables all requests
      if (netType == 0) {
         return false;
      } else {
         // If neither source provides a context, null is passed on to the device check.
         if (this.context == null && SdkUtils.getAppContext() != null) {
            this.context = SdkUtils.getAppContext();
         }

         boolean isRequest = DeviceInfo.isNetworkAllowedFor(netType, this.context);
         Logger.debug("---request checkNet isRequest:" + isRequest);
         return isRequest;
      }
   }

   /**
    * Drops the ad from this wrapper, the inherited field and the manager's ad info and cache, so
    * neither getReadyAd nor requestAd can pick the discarded ad up again.
    */
   private void clearAd() {
      this.currentAd = null;
      ad = null;
      AdConfigManager.getInstance().setAdInfo((ad.request.AdData) null);
      AdConfigManager.getInstance().clearAdCache();
   }

   /**
    * An empty array counts as unset, so the screen size is fetched again.
    */
   private int[] getIds() {
      if (this.ids == null || this.ids.length <= 0) {
         this.ids = SdkUtils.getDefaultScreenSize(false);
      }

      return this.ids;
   }

   /**
    * Skips null entries and entries without appInfo, and returns null when no entry qualifies; for
    * [null, adWithoutInfo, adWithInfo] the third is wrapped.
    */
   private AdData parseFirstAd(List<ad.request.AdData> ads) {
      Iterator<ad.request.AdData> iterator = ads.iterator();

      ad.request.AdData adInfo;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         adInfo = iterator.next();
      } while (adInfo == null || adInfo.appInfo == null);

      // Side effect: the chosen ad becomes ad and the ad cached in the config manager.
      ad = adInfo;
      AdConfigManager.getInstance().setAdInfo(adInfo);
      return new AdData(adInfo);
   }

   @Override
   protected void onBeforeShow() {
   }

   /**
    * Reports an impression (event 0) with a fresh request id. Then, if the network allows, it asks
    * the server about the ad only when more than ad.startTime ms have passed since lastRequestTime
    * and downloadCount is 1. With no ad and no cached config, nothing is reported.
    */
   public void showAd() {
      Logger.debug("---adShow Lockscreen Ad getClassLoader:" + LockScreenAd2.class.getClassLoader());
      if (ad == null) {
         ad = AdConfigManager.getInstance().getAdConfig();
      }

      if (ad == null) {
         Logger.debug("---adShow request Lockscreen Ad net");
      } else {
         String requestId = DeviceInfo2.generateRequestId();
         ad.reqIdParam = requestId;
         ad.isVideo = false;
         adManager.reportAdEvent(ad, 0);
         Logger.debug("---adShow ad.mCheckTime:" + AdConfigManager.getInstance().lastRequestTime + ",curtime:" + System.currentTimeMillis() + ",ad.cache_time:" + ad.startTime);
         if (!this.canRequest()) {
            Logger.debug("---adShow checkNet only wifi:");
         } else {
            // Example: lastRequestTime 1000 and startTime 60000; at now 70000 the gap 69000
            // exceeds 60000, so the check runs; at now 50000 it is skipped.
            if (System.currentTimeMillis() - AdConfigManager.getInstance().lastRequestTime > ad.startTime && ad.downloadCount == 1) {
               try {
                  JSONObject params = new JSONObject();
                  params.put("request_id", SdkUtils.getSpInfo().getString("sp_request_id", ""));
                  params.put("app_id", SdkConfig2.appId);
                  params.put("adslot_id", this.adSlotId);
                  params.put("imp_id", "1");
                  params.put("campaign_id", ad.campaignId);
                  String reqParam = JSONObjectInstrumentation.toString(params);
                  Logger.debug("---adShow reqParam:" + reqParam);
                  (new AdSlotRequestProcessor(new ResponseCallback() {
                     @Override
                     public void onResponse(String result) {
                        // Updated on every response, even one that fails to parse, so the next
                        // check waits another ad.startTime.
                        AdConfigManager.getInstance().lastRequestTime = System.currentTimeMillis();
                        Logger.debug("---adShow RequestAdFlagProcessor result:" + result);

                        try {
                           JSONObject response = new JSONObject(result);
                           // A missing flag key counts as true and keeps the ad.
                           boolean flag = true;
                           if (response.has("flag")) {
                              flag = response.getBoolean("flag");
                           }

                           // a false flag invalidates the cached ad, so it is dropped and requested again
                           if (!flag) {
                              Logger.debug("---request Lockscreen Ad net");
                              if (LockScreenAd2.this.adListener2 != null) {
                                 // The listener gets the old ad with a null bitmap and false
                                 // before its image file is deleted and the ad is cleared.
                                 LockScreenAd2.this.adListener2.onAdResult(LockScreenAd2.this.currentAd, (Bitmap)null, false);
                              }

                              if (LockScreenAd2.this.currentAd != null) {
                                 File imageFile = new File(LockScreenAd2.this.currentAd.getImagePath());
                                 if (imageFile.exists()) {
                                    imageFile.delete();
                                 }
                              }

                              LockScreenAd2.this.clearAd();
                              // loadAd answers through onAdsLoaded, which notifies the listener
                              // again with the new ad.
                              LockScreenAd2.this.loadAd(LockScreenAd2.this.getIds());
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }

                     }
                  }, reqParam)).execute();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

         }
      }
   }

   public void onViewBound(View view) {
   }

   @Override
   protected void onClose(int code) {
   }

   @Override
   protected NormalAdView createAdView(Context context) {
      return null;
   }

   /**
    * Returns the current ad only if it is still valid: with endTime 0 it is valid on the calendar
    * day of elapsedTime; otherwise it is valid while endTime is in the future. The image-file
    * check runs only when currentAd was null on entry.
    */
   public AdData getReadyAd() {
      Logger.debug("---getAd");
      String message;
      if (this.currentAd == null) {
         if (ad != null) {
            Logger.debug("---getAd ad not null");
            this.currentAd = new AdData(ad);
         } else {
            Logger.debug("---getAd ad is null");
            ad = AdConfigManager.getInstance().getAdConfig();
            if (ad != null) {
               Logger.debug("---getAd ad cache not null");
               this.currentAd = new AdData(ad);
            }
         }

         if (this.currentAd != null) {
            // Cache directory plus md5 hex of the image URL plus ".0", the same form loadBitmap
            // records, so an image loaded earlier is found here.
            message = IoUtils.getCachePath() + CryptoHelper.md5Hex(this.currentAd.getImageUrl()) + ".0";
            if (TextUtils.isEmpty(message)) {
               Logger.debug("---getAd ad path is null");
               return null;
            }

            File imageFile = new File(message);
            if (!imageFile.exists()) {
               Logger.debug("---getAd ad file is not exists");
               // Dropping currentAd lets the next call rebuild it from ad or the cache.
               this.currentAd = null;
               return null;
            }

            this.currentAd.setImagePath(message);
         }
      }

      if (this.currentAd == null) {
         return this.currentAd;
      } else {
         // Example: with endTime 0 and elapsedTime earlier today the ad is returned; with
         // elapsedTime yesterday the message is logged and null is returned.
         if (this.currentAd.getAd() != null && this.currentAd.getAd().endTime == 0L) {
            if (DeviceInfo2.isSameDay(System.currentTimeMillis(), this.currentAd.getAd().elapsedTime)) {
               return this.currentAd;
            }

            message = "---ad is end time not same day";
         } else {
            // Example: endTime 5000 at now 6000 gives null.
            if (this.currentAd.getAd() == null || this.currentAd.getAd().endTime <= System.currentTimeMillis()) {
               message = "---ad is end time ";
               Logger.debug(message);
               return null;
            }

            return this.currentAd;
         }
         Logger.debug(message);
      }

      return null;
   }

   /**
    * Clears isSkipped and reports event 1; does nothing when there is no ad.
    */
   public void handleClick(View view) {
      if (ad != null) {
         Logger.debug("---handleClick");
         ad.isSkipped = false;
         adManager.reportAdEvent(ad, 1);
      }

   }

   public void requestAd(LockAdListener listener) {
      Logger.debug("---request Lockscreen Ad getClassLoader:" + LockScreenAd2.class.getClassLoader());
      this.adListener2 = listener;
      Logger.debug("---request Lockscreen Ad mIsInit:" + this.initialized);
      // On the first call only, a cached ad that is valid under the same rules as getReadyAd is
      // delivered through onAdsLoaded without the network. lastUpdateTime is reset to now, which
      // delays the interval-based load below.
      if (!this.initialized) {
         this.initialized = true;
         ad = AdConfigManager.getInstance().getAdConfig();
         if (ad != null && ad.endTime == 0L) {
            if (DeviceInfo2.isSameDay(System.currentTimeMillis(), ad.elapsedTime)) {
               AdConfigManager.getInstance().lastUpdateTime = System.currentTimeMillis();
               Logger.debug("---mIsInit request Lockscreen Ad cache ad.end_time:" + ad.endTime + ",curtime:" + System.currentTimeMillis());
               List<ad.request.AdData> cached = new ArrayList<>();
               cached.add(ad);
               this.onAdsLoaded(cached);
               return;
            }
         } else if (ad != null && ad.endTime > System.currentTimeMillis()) {
            AdConfigManager.getInstance().lastUpdateTime = System.currentTimeMillis();
            Logger.debug("---mIsInit request Lockscreen Ad cache ad.end_time:" + ad.endTime + ",curtime:" + System.currentTimeMillis());
            List<ad.request.AdData> cached = new ArrayList<>();
            cached.add(ad);
            this.onAdsLoaded(cached);
            return;
         }
      }

      // Later calls, and a first call without a usable cache, continue here.
      if (!this.canRequest()) {
         Logger.debug("---requestAd checkNet only wifi:");
      } else {
         // The interval comes from shared preferences in ms; the default 0 means a network load on
         // every call that passes the network check.
         int interval = SdkUtils.getSpInfo().getInt("sp_request_interval", 0);
         Logger.debug("---request Lockscreen Ad time:" + interval + ",requestTime:" + AdConfigManager.getInstance().lastUpdateTime);
         // Example: with interval 600000 and lastUpdateTime 9 minutes ago, 540000 < 600000, so the
         // cache is consulted; at 10 minutes loadAd runs.
         if (System.currentTimeMillis() - AdConfigManager.getInstance().lastUpdateTime >= (long) interval) {
            Logger.debug("---request Lockscreen Ad net by time");
            this.loadAd(this.getIds());
         } else {
            ad = AdConfigManager.getInstance().getAdConfig();
            Logger.debug("---request Lockscreen Ad:" + ad);
            // Inside the interval, an unexpired cached ad is only logged, not delivered. endTime 0
            // counts as expired here, unlike on the first-call path, and with no cached ad nothing
            // happens.
            if (ad != null && ad.endTime > System.currentTimeMillis()) {
               Logger.debug("---request Lockscreen Ad cache ad.end_time:" + ad.endTime + ",curtime:" + System.currentTimeMillis());
            } else if (ad != null && ad.endTime <= System.currentTimeMillis()) {
               Logger.debug("---request Lockscreen Ad net by ad out time ad.end_time:" + ad.endTime + ",curtime:" + System.currentTimeMillis());
               this.loadAd(this.getIds());
            }
         }
      }
   }

   /**
    * Keeps the application context rather than the one given; null is ignored.
    */
   public void setContext(Context context) {
      if (context != null) {
         this.context = context.getApplicationContext();
      }

   }

   /**
    * Writes the singleton, so it affects canRequest in every instance.
    */
   public void setNetType(int netType) {
      Logger.debug("--- Lockscreen setNetType:" + netType);
      AdConfigManager.getInstance().netType = netType;
   }

   @Override
   public void onAdsLoaded(List<ad.request.AdData> ads) {
      Logger.debug("---request Lockscreen Ad getClassLoader:");
      this.currentAd = this.parseFirstAd(ads);
      if (this.currentAd == null) {
         Logger.debug("---request Lockscreen Ad mParseData is null");
      } else {
         Bitmap bitmap = this.currentAd.loadBitmap();
         if (this.currentAd != null && this.adListener2 != null) {
            this.adListener2.onAdResult(this.currentAd, bitmap, true);
         }
      }

   }

   @Override
   public void onAdError(String message, int code) {
      super.onAdError(message, code);
   }

   @Override
   protected String getDefaultImage() {
      return null;
   }

   /**
    * Wraps a request-level ad together with a local image path; most getters return 0 or an empty
    * string when the wrapped ad is null.
    */
   public class AdData {
      private String imagePath;

      AdData(ad.request.AdData ad) {
         // Stays empty until loadBitmap succeeds or setImagePath is called.
         this.imagePath = "";
         this.ad = ad;
      }

      public String getClickUrl() {
         if (this.ad != null) {
            if (!TextUtils.isEmpty(this.ad.clickUrl)) {
               return this.ad.clickUrl;
            } else {
               if (this.ad.dspMode == 2) {
                  String packageName = this.ad.appBundle;
                  Logger.debug("getClickUrl  start toAppStore start ad.dl_type:" + this.ad.displayDuration);
                  return "market://details?id=" + (packageName + (this.ad.displayDuration == 2 ? "&startDownload=true" : "&startDownload=false"));
               } else {
                  return this.ad.clickUrl;
               }
            }
         } else {
            return "";
         }
      }

      public int getStyle() {
         return this.ad != null ? this.ad.height : 0;
      }

      public String getImagePath() {
         return this.imagePath;
      }

      public String getImageUrl() {
         // Requires ad and appInfo to be non-null; a null iconUrl becomes an empty string, which
         // the path in getReadyAd then hashes.
         String imageUrl = this.ad.appInfo.iconUrl;
         return imageUrl != null ? imageUrl : "";
      }

      public int getActionType() {
         return this.ad != null ? this.ad.dspMode : 0;
      }

      public String getRequestId() {
         // Reads the request id stored in shared preferences, the same value showAd sends, not a
         // field of the wrapped ad.
         return SdkUtils.getSpInfo().getString("sp_request_id", "");
      }

      public String getLabel() {
         // Returns a fixed label for adType 2 or 3, and an empty string for any other type.
         if (this.ad.adType == 2) {
            return "广告";
         } else {
            return this.ad.adType == 3 ? "推广" : "";
         }
      }

      public String getTitle() {
         return this.ad != null && this.ad.appInfo != null ? this.ad.appInfo.title : "";
      }

      public String getHeadline() {
    	  return this.ad != null &&  this.ad.appInfo != null? this.ad.appInfo.subtitle : "";
      }

      public int getMaterialType() {
         // requestMode is returned only when appInfo is present as well.
         return this.ad != null && this.ad.appInfo != null ? this.ad.requestMode : 0;
      }

      public int getStatus() {
         return this.ad != null ? this.ad.width : 0;
      }

      public ad.request.AdData getAd() {
         return this.ad;
      }

      public Bitmap loadBitmap() {
         Bitmap bitmap = null;
         if (this.ad != null && this.ad.appInfo != null) {
            String imageUrl = this.ad.appInfo.iconUrl;
            if (!TextUtils.isEmpty(imageUrl)) {
               bitmap = CachedImageLoader.loadBitmap(imageUrl);
               if (bitmap != null) {
                  // imagePath is set only when the bitmap loaded, using the same naming as
                  // getReadyAd.
                  this.imagePath = IoUtils.getCachePath() + CryptoHelper.md5Hex(imageUrl) + ".0";
               }
            }
         }

         return bitmap;
      }

      public void setImagePath(String imagePath) {
         this.imagePath = imagePath;
      }

      private ad.request.AdData ad;
   }
}
