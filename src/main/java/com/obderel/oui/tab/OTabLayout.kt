/*
 * A tab layout that applies tab configuration with arguments 0 and 6 at construction and otherwise
 * leaves measuring and layout unchanged to OTabLayoutBase.
 */
package com.obderel.oui.tab

import android.content.Context
import android.util.AttributeSet

class OTabLayout(context: Context, attrs: AttributeSet?) : OTabLayoutBase(context, attrs) {
    init {
        applyTabConfig(0, 6)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
