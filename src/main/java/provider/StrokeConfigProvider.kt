package provider

import android.graphics.Color
import style.BorderSpec

/** Strokes of a material by view state, and the blend between two of them while animating. */
object StrokeConfigProvider {

    @JvmStatic
    val interpolator = Interpolator()

    /** Width and colour move linearly from one stroke to the other. */
    class Interpolator {
        fun interpolate(from: BorderSpec?, to: BorderSpec?, fraction: Float): BorderSpec? {
            if (from == null || to == null) return to
            fun mix(a: Int, b: Int) = (a + (b - a) * fraction).toInt()
            return BorderSpec(
                from.width + (to.width - from.width) * fraction,
                Color.argb(
                    mix(Color.alpha(from.color), Color.alpha(to.color)),
                    mix(Color.red(from.color), Color.red(to.color)),
                    mix(Color.green(from.color), Color.green(to.color)),
                    mix(Color.blue(from.color), Color.blue(to.color))
                )
            )
        }
    }
}
