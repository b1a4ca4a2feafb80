package display;

import android.content.Context;

/** dp to pixel conversion, rounded to whole pixels. */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
