/*
 * Wraps Context.getDrawable, which exists only from API 21, so callers check the SDK level first.
 */
package app.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;

@TargetApi(21)
class DrawableApi21 {
    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
