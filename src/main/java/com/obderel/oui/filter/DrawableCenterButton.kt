/*
 * A Button that centers its text together with a right-side compound drawable. onDraw measures the
 * combined width of text, drawable, padding and insets, then shifts the canvas before the
 * superclass draws.
 */
package com.obderel.oui.filter

import android.content.Context
import android.graphics.Canvas
import androidx.appcompat.widget.AppCompatButton

/**
 * 其作用是使 Button 内。设置 Icon 并设置方向为 right 的图标居中
 */
open class DrawableCenterButton : AppCompatButton {

    // No context is handed to the superclass.
    protected constructor() : super(Context::class.java.cast(null))

    override fun onDraw(canvas: Canvas) {
        val drawables = compoundDrawables
        // 注意 Drawable 数组的索引，左、上、右、下为：0,1,2,3
        val rightDrawable = drawables[2]
        if (rightDrawable != null) {
            val textWidth = paint.measureText(text.toString())
            val drawablePadding = compoundDrawablePadding
            val drawableWidth: Int = rightDrawable.getIntrinsicWidth()
            val bodyWidth =
                textWidth + drawableWidth + drawablePadding.toFloat() + paddingLeft + paddingRight
            // When the content is wider than the view, no shift is applied, so a positive offset
            // never moves it right.
            if (bodyWidth <= getMeasuredWidth()) {
                // Worked example: a body of 100 in a view measured at 160 gives a translate of
                // (100 - 160) / 2 = -30.
                canvas.translate((bodyWidth - getMeasuredWidth()) / 2, 0f)
            }
        }
        super.onDraw(canvas)
    }
}
