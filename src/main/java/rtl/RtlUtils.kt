package rtl

import android.view.View

/** Layout direction helpers. */
object RtlUtils {

    /** Whether the view is laid out right to left. */
    @JvmStatic
    fun isRtl(view: View): Boolean = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
