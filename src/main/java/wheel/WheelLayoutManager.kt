package wheel

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

/**
 * Vertical layout of a picker wheel: the row nearest the list's centre is the selected one (drawn
 * in the selected colour), rows fade and flatten with their distance from the centre, and the
 * distances to the centre drive the snapping.
 */
class WheelLayoutManager(context: Context) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {

    private var selectedTextColor = 0
    private var normalTextColor = 0
    private var cyclic = false
    private var paddingItemCount = 0

    fun setSelectedTextColor(color: Int) {
        selectedTextColor = color
        restyleChildren()
    }

    fun setNormalTextColor(color: Int) {
        normalTextColor = color
        restyleChildren()
    }

    /** Whether the data repeats endlessly (the adapter then has no blank padding rows). */
    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
    }

    /** The number of blank rows before the first and after the last item. */
    fun setPaddingItemCount(count: Int) {
        paddingItemCount = count
    }

    private fun centerY(): Int = (paddingTop + height - paddingBottom) / 2

    private fun childCenter(child: View): Int = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2

    private fun findCenterChild(): View? {
        val center = centerY()
        var nearest: View? = null
        var best = Int.MAX_VALUE
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val distance = abs(childCenter(child) - center)
            if (distance < best) {
                best = distance
                nearest = child
            }
        }
        return nearest
    }

    /** The adapter position of the row nearest the centre, NO_POSITION with no rows. */
    fun findCenterItemPosition(): Int = findCenterChild()?.let { getPosition(it) } ?: RecyclerView.NO_POSITION

    /** The scroll that centres the nearest row (0 when centred or empty). */
    fun calculateDistanceToCenter(): Int = findCenterChild()?.let { childCenter(it) - centerY() } ?: 0

    /**
     * The scroll that centres the row at the position; a row not laid out is reached by whole row
     * heights from the nearest one.
     */
    fun calculateDistanceToPosition(position: Int): Int {
        findViewByPosition(position)?.let { return childCenter(it) - centerY() }
        val nearest = findCenterChild() ?: return 0
        val rowHeight = getDecoratedMeasuredHeight(nearest)
        return (position - getPosition(nearest)) * rowHeight + childCenter(nearest) - centerY()
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        restyleChildren()
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        restyleChildren()
        return scrolled
    }

    private fun restyleChildren() {
        val center = findCenterChild() ?: return
        val half = (height / 2).coerceAtLeast(1)
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val fraction = min(1f, abs(childCenter(child) - centerY()).toFloat() / half)
            child.scaleY = 1f - FLATTEN * fraction
            (child as? TextView)?.let {
                val color = if (child === center) selectedTextColor else normalTextColor
                if (color != 0) it.setTextColor(color)
                // Blank padding rows keep the transparency their adapter gave them.
                if (it.text.isNotEmpty()) it.alpha = 1f - FADE * fraction
            }
        }
    }

    companion object {
        /** How much the outermost rows are flattened. */
        private const val FLATTEN = 0.3f

        /** How much the outermost rows fade. */
        private const val FADE = 0.7f
    }
}
