package dimension;

import android.content.res.Resources;

/** Rounding of dimension values to whole pixels, and pixels back to dp. */
public class DimensionUtils {

    /** A pixel value rounded to the nearest whole pixel (at least 1 for a positive value). */
    public static int roundToPx(float px) {
        int rounded = Math.round(px);
        if (rounded == 0 && px > 0) {
            return 1;
        }
        return rounded;
    }

    public static int roundPx(float px) {
        return roundToPx(px);
    }

    public static int toPixelSize(float px) {
        return roundToPx(px);
    }

    /** Pixels as whole dp of the system display. */
    public static int toDpInt(float px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
