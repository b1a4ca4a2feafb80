/*
 * Receives a lock-screen ad response together with a hold bitmap and a drawable flag.
 */
package com.zendalia.ssp.sdk.inf;

import android.graphics.Bitmap;

public interface LockScreenAdListener {

    void onLockScreenReady(LockScreenAd.LockScreenResponse resp, Bitmap holdImg, boolean holdIsDrawable);

}
