package callback;

import android.graphics.Bitmap;

import com.zendalia.ssp.sdk.normal.LockScreenAd2;

/**
 * Result of a lock-screen ad request: the ad and its hold image.
 */
public interface LockAdListener {

    void onAdResult(LockScreenAd2.AdData adData, Bitmap bitmap, boolean isDrawable);
}
