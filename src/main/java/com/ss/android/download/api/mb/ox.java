/*
 * Asks for runtime permissions and reports the outcome to a gm callback: the request method stores
 * the callback and calls requestPermissions with code 1, and the result method reads the stored
 * callback back. Below API 23 no request is made and mb() fires at once.
 */
package com.ss.android.download.api.mb;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ss.android.download.api.config.gm;
import com.ss.android.download.api.config.lz;

import app.common.ColorResolver;

public class ox implements lz {

    private gm mb;

    @Override
    public void mb(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first result is read, so with several permissions the outcome of a later one is
        // not reported; the request code is ignored, and an empty result or no stored callback
        // does nothing.
        if (grantResults.length > 0 && mb != null) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                mb.mb(permissions[0]);
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mb.mb();
            }
        }
    }

    @Override
    public void mb(Activity activity, String[] permission, gm callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.mb = callback;
            activity.requestPermissions(permission, 1);
        } else {
            if (callback != null) {
                callback.mb();
            }
        }
    }

    @Override
    public boolean mb(Context context, String permission) {
        return context != null && ColorResolver
                .checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
