/*
 * Wraps Context.getColor, which exists only from API 23, behind a separate class.
 */
package app.common;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(23)
class ColorApi23 {
    public static int getColor(Context context, int resId) {
        return  context.getColor(resId);
    }
}
