/*
 * Frame layout that wraps its first child plus padding on each axis where the parent gives an
 * AT_MOST limit. On other axes it takes the spec size.
 */
package com.obderel.oui.popover

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obderel.oui.layout.OUIFrameLayout

internal class SingleChildFrameLayout(context: Context, attributes: AttributeSet?) :
    OUIFrameLayout(context, attributes) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With no child, the size from the superclass measure stays.
        val child = getChildAt(0) ?: return
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        val childWidth = child.measuredWidth + paddingLeft + paddingRight
        val childHeight = child.measuredHeight + paddingTop + paddingBottom
        // Example: AT_MOST width 500 with a 200 px child and 16 px padding on each side gives
        // width 232. UNSPECIFIED and EXACTLY axes both fall through to the spec size.
        if (heightMode == View.MeasureSpec.AT_MOST && widthMode == View.MeasureSpec.AT_MOST) {
            setMeasuredDimension(childWidth, childHeight)
        } else if (widthMode == View.MeasureSpec.AT_MOST) {
            setMeasuredDimension(childWidth, heightSize)
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, childHeight)
        } else {
            setMeasuredDimension(widthSize, heightSize)
        }
    }
}
