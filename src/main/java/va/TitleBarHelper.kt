package va

import android.view.Gravity
import android.view.View
import androidx.core.graphics.Insets
import com.obderel.common.oui.R
import com.obderel.oui.material.Material
import com.obderel.oui.material.applyMaterial
import insets.InsetsUtils

/**
 * Backdrop helper of a floating title bar and of a bottom navigation bar (which names it
 * backdrop.HomeTabHelper): the blur material of the bar's mask (the child with id material_mask
 * on the title bar, mask_view on the navigation bar), the title size mode, where the navigation
 * bar's blurred area is anchored, and the window insets.
 */
class TitleBarHelper(private val view: View) {

    /** The material elevation (effect strength) of the mask. */
    var elevation: Int = 0
        private set

    /** Whether the bar shows a large title. */
    var isLargeTitle: Boolean = false
        private set

    /** Whether the bar is a bottom action bar rather than the navigation bar. */
    var isBottomActionBar: Boolean = false

    /** Where the blurred backdrop is anchored in the bar. */
    var gravity: Int = Gravity.BOTTOM
        private set

    private var fitInsets = false

    fun setElevation(elevation: Int) {
        this.elevation = elevation
    }

    fun setLargeTitle(largeTitle: Boolean) {
        isLargeTitle = largeTitle
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    /**
     * When fit is set, every window insets dispatch to the bar reports the bar's system insets to
     * the listener; the insets are passed on unchanged.
     */
    fun observeInsets(fit: Boolean, listener: (Insets) -> Unit) {
        fitInsets = fit
        if (!fit) {
            view.setOnApplyWindowInsetsListener(null)
            return
        }
        view.setOnApplyWindowInsetsListener { v, insets ->
            listener(InsetsUtils.getInsets(v, insets))
            insets
        }
    }

    /** Asks for the insets again once the bar is attached. */
    fun attach() {
        if (fitInsets) {
            view.requestApplyInsets()
        }
    }

    /** Draws the title bar's mask (the bar itself when it has none) with the blur material. */
    fun applyMaskBlur(bar: View, material: Material, materialSrcType: Int) {
        val mask = bar.findViewById<View>(R.id.material_mask) ?: bar
        mask.applyMaterial(arrayOf(material), materialSrcType)
    }

    /** Draws the navigation bar's mask (the bar itself when it has none) with the blur material. */
    fun bind(bar: View, material: Material, materialSrcType: Int) {
        val mask = bar.findViewById<View>(R.id.mask_view) ?: bar
        mask.applyMaterial(arrayOf(material), materialSrcType)
    }
}
