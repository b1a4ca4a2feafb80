package media

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Number helpers of the media lists.
 */
object MathUtils {

    /** The value rounded half up to the given number of decimals; 1080.0 / 1920.0 to 2 gives 0.56. */
    @JvmStatic
    fun round(value: Double, scale: Int): Double {
        if (value.isNaN() || value.isInfinite()) {
            return value
        }
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toDouble()
    }
}
