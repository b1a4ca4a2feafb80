/*
 * Adds a two-decimal float API over SeekBarCompat by scaling values by 100. Floats are rounded to
 * integer hundredths on the way in and divided back on the way out, so min -1.25 and max 0.75
 * become the integer range -125..75.
 */
package com.obderel.oui.slider

import android.content.Context
import android.util.AttributeSet
import java.util.Locale

class SeekBarFloatCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SeekBarCompat(context, attrs, defStyleAttr) {

    private fun roundTo(input: Float, bits: Int = 2): Float {
        // Formats with a locale whose decimal separator is a period, so toFloat can parse the text
        // back.
        return String.format(Locale.CHINA, "%.${bits}f", input).toFloat()
    }

    private fun toScaledInt(input: Float): Int {
        // Rounds to the nearest hundredth: 1.239 becomes 124.
        return Math.round(input * 100)
    }

    private fun tickToValue(tick: Int): Float {
        return roundTo(tick.toFloat() / 100)
    }

    fun getFloatProgress() = tickToValue(super.getProgress())

    fun setProgress(input: Float) = super.setProgress(toScaledInt(input))

    fun getMaxValue() = tickToValue(super.getMaxRealValue())

    fun getMinValue() = tickToValue(super.getMinRealValue())

    fun setMaxValue(max: Float) = super.setMaxValue(toScaledInt(max))

    fun setMinValue(min: Float) = super.setMinValue(toScaledInt(min))
}
