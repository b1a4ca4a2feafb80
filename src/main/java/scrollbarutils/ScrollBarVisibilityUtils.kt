package scrollbarutils

import androidx.recyclerview.widget.RecyclerView
import app.device.Logger

/**
 * Shows a list's vertical scroll bar only when the content is clearly longer than the list: more
 * than the list's height times the factor.
 */
object ScrollBarVisibilityUtils {

    private const val TAG = "ScrollBarVisibility"

    /** Shows the bar when contentHeight exceeds the list height times the factor. */
    @JvmStatic
    fun updateScrollBarVisibility(recyclerView: RecyclerView, factor: Float, contentHeight: Int) {
        val visibleHeight = recyclerView.height - recyclerView.paddingTop - recyclerView.paddingBottom
        // Before layout there is no height to compare with; the bar stays as it is.
        if (visibleHeight <= 0) return
        val show = contentHeight > visibleHeight * factor
        if (recyclerView.isVerticalScrollBarEnabled != show) {
            recyclerView.isVerticalScrollBarEnabled = show
            recyclerView.invalidate()
        }
    }

    /** The same check with the list's current scroll range; the reason is logged. */
    @JvmStatic
    fun refreshScrollBarVisibility(recyclerView: RecyclerView, factor: Float, reason: String) {
        Logger.d(TAG, "refresh scroll bar (%s)", reason)
        updateScrollBarVisibility(recyclerView, factor, recyclerView.computeVerticalScrollRange())
    }
}
