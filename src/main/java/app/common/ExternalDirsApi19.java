/*
 * Forwards to the API 19 Context calls that list external cache or files directories, one entry
 * per storage volume, an entry being null where a volume is unavailable.
 */
package app.common;

import android.annotation.TargetApi;
import android.content.Context;

import java.io.File;

@TargetApi(19)
class ExternalDirsApi19 {
    /**
     * Call only when SDK_INT >= 19; ColorResolver checks this first.
     */
    public static File[] getExternalCacheDirs(Context context) {
        return context.getExternalCacheDirs();
    }

    public static File[] getExternalFilesDirs(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }
}
