package com.obderel.oui.slider

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * Seek bar of the UI library that marks every step of a short range (up to MAX_TICKS steps) with
 * a dot, unless the style gives its own tick mark.
 */
open class TickMarkSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    // Null while the ProgressBar constructor calls setMax.
    private var stepDot: Drawable? = null

    init {
        if (tickMark == null) {
            val size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, TICK_SIZE_DP, resources.displayMetrics
            ).toInt()
            stepDot = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setSize(size, size)
                setColor(TICK_COLOR)
            }
            updateTicks()
        }
    }

    override fun setMax(max: Int) {
        super.setMax(max)
        updateTicks()
    }

    private fun updateTicks() {
        val dot = stepDot ?: return
        tickMark = if (max - min in 1..MAX_TICKS) dot else null
    }

    companion object {
        private const val TICK_SIZE_DP = 4f
        private const val TICK_COLOR = 0x33000000
        private const val MAX_TICKS = 20
    }
}
