/*
 * Places the collapsed position at half of the usual peek offset, and returns false from
 * nested-scroll start, touch interception and touch handling, so this behavior claims no gestures
 * or nested scrolls.
 */
package com.obderel.oui.panel.pad

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.obderel.oui.panel.BottomSheetBehavior
import qb.MathUtils

class PadBottomSheetBehavior<V : View?>(
    context: Context,
    attributes: AttributeSet
) : BottomSheetBehavior<V>(context, attributes) {
    override fun calculateCollapsedOffset() {
        // Example: parentHeight 1000, peekHeight 200, fitToContents off gives peek 800, so
        // collapsedOffset becomes 400.
        var peek =
            if (fitToContents) MathUtils.coerceAtMost(parentHeight - peekHeight, fitToContentsOffset) else parentHeight - peekHeight
        collapsedOffset = peek
        collapsedOffset = peek / 2  // half way
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        return false
    }

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent
    ): Boolean {
        return false
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return false
    }
}
