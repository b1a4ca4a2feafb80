package style

import android.graphics.Color

/** One layer of a material: an ARGB colour and the blend mode (i9.ViewLayoutUtils) it is drawn with. */
data class BlendConfig(val color: Int, val blendMode: Int) {

    /** The colour's alpha, 0 to 1. */
    val alpha: Float
        get() = Color.alpha(color) / 255f
}
