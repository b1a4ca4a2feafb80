/*
 * An image view that implements Checkable by keeping its own flag and drawing its image only while
 * checked. setChecked invalidates so each change is redrawn, and toggle goes through setChecked.
 */
package com.obderel.oui.popover.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

class CheckableImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs), Checkable {
    private var checked = false

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        invalidate()
    }

    override fun toggle() {
        isChecked = !checked
    }

    override fun onDraw(canvas: Canvas) {
        if(isChecked)
            super.onDraw(canvas)
    }
}
