package blend

import android.graphics.Color
import style.BlendConfig

/**
 * The blend layers of a material by view state: the default layers and, while pressed, the same
 * layers with the pressed layer on top.
 */
class BlendConfigProvider(
    private val default: Array<BlendConfig>,
    private val pressed: BlendConfig? = null
) {

    private val pressedConfigs: Array<BlendConfig>? = pressed?.let { default + it }

    /** The layers for the drawable state. */
    fun getBlendConfigs(stateSet: IntArray?): Array<BlendConfig> {
        if (pressedConfigs != null && stateSet != null && stateSet.contains(android.R.attr.state_pressed)) {
            return pressedConfigs
        }
        return default
    }

    /** Blends between two layer stacks, colour by colour; the mode switches at the half way. */
    class Interpolator {
        fun interpolate(from: Array<BlendConfig>, to: Array<BlendConfig>, fraction: Float): Array<BlendConfig> {
            val count = maxOf(from.size, to.size)
            return Array(count) { index ->
                val start = from.getOrNull(index) ?: BlendConfig(Color.TRANSPARENT, to[index].blendMode)
                val end = to.getOrNull(index) ?: BlendConfig(Color.TRANSPARENT, start.blendMode)
                BlendConfig(
                    blendColor(start.color, end.color, fraction),
                    if (fraction < 0.5f) start.blendMode else end.blendMode
                )
            }
        }

        private fun blendColor(from: Int, to: Int, fraction: Float): Int {
            fun mix(a: Int, b: Int) = (a + (b - a) * fraction).toInt()
            return Color.argb(
                mix(Color.alpha(from), Color.alpha(to)),
                mix(Color.red(from), Color.red(to)),
                mix(Color.green(from), Color.green(to)),
                mix(Color.blue(from), Color.blue(to))
            )
        }
    }

    companion object {
        @JvmStatic
        val interpolator = Interpolator()

        @JvmStatic
        fun create(default: Array<BlendConfig>, pressed: BlendConfig? = null) =
            BlendConfigProvider(default, pressed)
    }
}
