// Stand-in for the permission checker contract of the ss download SDK (com.ss.android.download.api.config), implemented by download.api.mb.ox.
package com.ss.android.download.api.config;

import android.app.Activity;
import android.content.Context;

public interface lz {

    /** Passes an activity's permission request result on. */
    void mb(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /** Asks for the permissions; the callback hears the answer. */
    void mb(Activity activity, String[] permission, gm callback);

    /** Whether the permission is granted. */
    boolean mb(Context context, String permission);
}
