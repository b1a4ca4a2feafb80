/*
 * An image view implementing Checkable that shows a fixed check-mark drawable as its background
 * while checked and no background while unchecked. It starts checked, so init applies the drawable
 * and sets the view's minimum size from it.
 */
package com.obderel.oui.checkbox

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView
import com.obderel.common.oui.R

open class OCheckMark (context: Context, attrs: AttributeSet) :
    AppCompatImageView(context, attrs), Checkable{

    private var checked = true
    private var drawable: Drawable

    init {
        drawable = resources.getDrawable(R.drawable.o_card_list_item_tail_icon_mark)

        applyDrawable()
    }

    private fun applyDrawable(){
        // The minimum size is not reset when unchecked, so the view keeps its footprint and the
        // layout does not shift.
        minimumWidth = drawable.minimumWidth
        minimumHeight = drawable.minimumHeight

        setBackgroundDrawable(drawable)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(checked: Boolean) {
        // Repeated calls with the same value return early and skip invalidation.
        if (this.checked == checked) return

        this.checked = checked

        setBackgroundDrawable(if (checked) drawable else null)
        invalidate()
    }

    override fun toggle() {
        isChecked = !checked
    }
}
