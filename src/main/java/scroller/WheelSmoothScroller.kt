package scroller

import android.view.animation.Interpolator
import kotlin.math.pow

/**
 * The easing of a wheel's snapping scroll: it starts fast and slows into place; a larger factor
 * slows down more sharply.
 */
class WheelSmoothScroller(private val factor: Float) : Interpolator {

    override fun getInterpolation(input: Float): Float = 1f - (1f - input).pow(1f + 2f * factor)
}
