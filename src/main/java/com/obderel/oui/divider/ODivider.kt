/*
 * A View that draws as a divider line by filling its background: the constructor reads the
 * oui_dividerStyle theme attribute and hands it to setStyle, which sets the oui_line_2 color as
 * the background.
 */
package com.obderel.oui.divider

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.obderel.common.oui.R

class ODivider
@JvmOverloads
constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var style: Int = 0

    init {
        val array = context.theme.obtainStyledAttributes(
            attrs, R.styleable.ODivider, 0, 0
        )

        try {
            // The style falls back to 0 when the attribute is not set in XML or the theme.
            style = array.getInt(R.styleable.ODivider_oui_dividerStyle, 0)
        } finally {
            // Recycling in finally returns the TypedArray even when reading the attribute throws.
            array.recycle()
        }

        setStyle(style)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    // Every style currently uses the same line color.
    fun setStyle(style: Int) {
        setBackgroundColor(ContextCompat.getColor(context, R.color.oui_line_2))
    }

    companion object
}
