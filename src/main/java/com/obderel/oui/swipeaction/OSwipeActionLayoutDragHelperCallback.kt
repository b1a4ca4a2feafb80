/*
 * Drives horizontal dragging of an OSwipeActionLayout's content view through ViewDragHelper and
 * passes every query and state change to static helpers on OSwipeActionLayout. The lateinit layout
 * must be assigned before the helper delivers its first callback. Each callback branches on
 * layout.direction: values 1, 2 and 3 each pick their own clamp, settle and follow-along rules.
 * During a drag, position changes move the side panels and action views along with the content. On
 * release the content settles at a computed left, and state changes store the drag state.
 */
package com.obderel.oui.swipeaction

import android.view.View
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import swipe.OSwipeActionLayout

class OSwipeActionLayoutDragHelperCallback : ViewDragHelper.Callback() {
    lateinit var layout: OSwipeActionLayout

    override fun tryCaptureView(view: View, pointerId: Int): Boolean {
        // Capture succeeds only for a view whose id matches the content view's id. With no content
        // view, nothing is captured.
        val contentView = OSwipeActionLayout.contentView(layout) ?: return false
        return view.id == contentView.id
    }

    override fun getViewHorizontalDragRange(view: View): Int {
        return OSwipeActionLayout.dragRange(layout)
    }

    override fun clampViewPositionHorizontal(view: View, left: Int, dx: Int): Int {
        // With swipe disabled, every proposed left collapses to 0, so the content is held at left
        // 0.
        if (!layout.swipeEnabled) {
            return 0
        }
        return when (layout.direction) {
            1 -> OSwipeActionLayout.clampRight(layout, left)
            2 -> OSwipeActionLayout.clampLeft(layout, left)
            // Only this branch also receives dx, the movement since the last callback.
            3 -> OSwipeActionLayout.clampBoth(layout, left, dx)
            else -> 0
        }
    }

    override fun onViewReleased(view: View, xVelocity: Float, yVelocity: Float) {
        val stateAfterRelease = when {
            layout.direction == 1 -> OSwipeActionLayout.computeRightSettle(layout, xVelocity)
            layout.direction == 2 -> OSwipeActionLayout.computeLeftSettle(layout, xVelocity)
            layout.direction == 3 -> {
                val settle = OSwipeActionLayout.computeBothSettle(layout, xVelocity)
                // A result of -1 is treated as a sentinel and is replaced by fallbackBothSettle's
                // result.
                val resolved = if (settle == -1) OSwipeActionLayout.fallbackBothSettle(layout) else settle
                resolved
            }
            else -> 0
        }
        // Both must be non-null by now, or !! throws. Passing the current top keeps the settle
        // purely horizontal.
        val dragHelper = OSwipeActionLayout.dragHelper(layout)!!
        val contentView = OSwipeActionLayout.contentView(layout)!!
        if (dragHelper.settleCapturedViewAt(stateAfterRelease, contentView.top)) {
            // A true result means the settle is still moving, so another animation frame is
            // requested.
            ViewCompat.postInvalidateOnAnimation(layout)
        }
    }

    override fun onViewDragStateChanged(state: Int) {
        // dragState still holds the previous state here because setDragState runs last, so a
        // repeated notification of the same state is ignored.
        if (state == OSwipeActionLayout.dragState(layout)) {
            return
        }

        if (OSwipeActionLayout.isSettling(layout, state)) {
            OSwipeActionLayout.settleAfterDrag(layout)
        } else if (state == ViewDragHelper.STATE_DRAGGING) {
            layout.actionsListener?.onAction()
            if (!OSwipeActionLayout.isLeftLocked(layout)) {
                // When a drag starts, each unlocked action view shifts by half its width, the left
                // one leftwards and the right one rightwards. For example, a width of 120 gives
                // -60 and +60.
                OSwipeActionLayout.leftActionView(layout)
                    ?.offsetLeftAndRight(OSwipeActionLayout.leftActionView(layout)!!.width / 2 * -1)
            }
            if (!OSwipeActionLayout.isRightLocked(layout)) {
                OSwipeActionLayout.rightActionView(layout)
                    ?.offsetLeftAndRight(OSwipeActionLayout.rightActionView(layout)!!.width / 2)
            }
        }
        OSwipeActionLayout.setDragState(layout, state)
    }

    override fun onViewPositionChanged(view: View, left: Int, top: Int, deltaX: Int, deltaY: Int) {
        // The left is stored before any branch below, so it is recorded for every direction.
        OSwipeActionLayout.setLastLeft(layout, left)

        var dx = deltaX
        
        // 修复奇数时跳 1 个像素的问题
        if ((dx % 2) != 0) {
            if (OSwipeActionLayout.pendingOffset(layout) != 0) {
                dx += OSwipeActionLayout.pendingOffset(layout)
                OSwipeActionLayout.setPendingOffset(layout, 0)
            } else {
                OSwipeActionLayout.setPendingOffset(layout, dx % 2)
            }
        }

        when (layout.direction) {
            1 -> {
                // The right panel's left edge is pinned to the content's right edge, while the
                // left action view moves at half the content's speed.
                OSwipeActionLayout.rightPanelView(layout)!!.left = OSwipeActionLayout.contentView(layout)!!.right
                OSwipeActionLayout.leftActionView(layout)?.offsetLeftAndRight(dx / 2)
            }

            2 -> {
                // Mirror of the case above: the left panel's right edge follows the content's left
                // edge, and the right action view moves by half the delta.
                OSwipeActionLayout.leftPanelView(layout)!!.right = OSwipeActionLayout.contentView(layout)!!.left
                OSwipeActionLayout.rightActionView(layout)?.offsetLeftAndRight(dx / 2)
            }


            3 -> {
                // Here both action views move by the full delta, without the halving remainder.
                OSwipeActionLayout.rightActionView(layout)?.offsetLeftAndRight(deltaX)
                OSwipeActionLayout.leftActionView(layout)?.offsetLeftAndRight(deltaX)
            }
        }
    }
}
