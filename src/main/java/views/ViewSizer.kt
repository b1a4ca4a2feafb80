package views

import android.util.TypedValue
import android.view.View

/** Shows, hides and sizes views of the UI library. */
object ViewSizer {

    /** VISIBLE or GONE. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        if (view.visibility != visibility) {
            view.visibility = visibility
        }
    }

    /** Makes the view a square of the size in dp. */
    @JvmStatic
    fun applySize(view: View, sizeDp: Int) {
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, sizeDp.toFloat(), view.resources.displayMetrics
        ).toInt()
        val lp = view.layoutParams
        if (lp == null) {
            view.minimumWidth = px
            view.minimumHeight = px
            return
        }
        if (lp.width != px || lp.height != px) {
            lp.width = px
            lp.height = px
            view.layoutParams = lp
        }
    }
}

/** Shows the view again so it takes its size in the layout. */
fun View.updateViewSize() {
    ViewSizer.setVisible(this, true)
}

/** Takes the view out of the layout. */
fun View.updateViewInvisible() {
    ViewSizer.setVisible(this, false)
}
