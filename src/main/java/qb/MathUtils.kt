/*
 * Bounds Int and Float values from one side or from both.
 */
package qb

/** Clamping of numbers to a bound or a range. */
object MathUtils {

    @JvmStatic
    fun coerceAtMost(value: Int, max: Int): Int = if (value > max) max else value

    @JvmStatic
    fun atLeast(value: Float, min: Float): Float = if (value < min) min else value

    @JvmStatic
    fun atMost(value: Float, max: Float): Float = if (value > max) max else value

    /**
     * The lower bound applies first, so clamp(5f, 10f, 8f) gives 8f, while clampInt(5, 10, 8)
     * gives 10.
     */
    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float = atMost(atLeast(value, min), max)

    @JvmStatic
    fun clampInt(value: Int, min: Int, max: Int): Int = if (value < min) min else coerceAtMost(value, max)
}
