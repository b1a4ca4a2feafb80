package color

import androidx.core.graphics.ColorUtils as CoreColorUtils

/** Light or dark by the colour's luminance (alpha ignored). */
object ColorUtils {

    @JvmStatic
    fun isLight(color: Int): Boolean = CoreColorUtils.calculateLuminance(color or 0xFF000000.toInt()) >= 0.5

    @JvmStatic
    fun isDark(color: Int): Boolean = !isLight(color)
}
