package swipe

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.obderel.oui.swipeaction.OSwipeActionLayoutDragHelperCallback
import kotlin.math.abs
import kotlin.math.max

/**
 * A list row whose content view is swiped aside to reveal action panels: the child with gravity
 * start is the left panel, the child with gravity end the right panel, the other child the
 * content. Each panel fills the gap the content leaves; its first child (the action view) follows
 * at half speed unless the panel is locked. Direction 1 swipes the content left (right panel),
 * 2 right (left panel), 3 either way.
 */
open class OSwipeActionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Told when the user starts dragging the content. */
    fun interface OnActionsListener {
        fun onAction()
    }

    var swipeEnabled: Boolean = true

    /** 1 reveals the right panel, 2 the left panel, 3 both. */
    var direction: Int = DIRECTION_RIGHT_PANEL

    var actionsListener: OnActionsListener? = null

    /** A locked panel's action view stays in place instead of following the content. */
    var leftPanelLocked: Boolean = false
    var rightPanelLocked: Boolean = false

    private val callback = OSwipeActionLayoutDragHelperCallback().also { it.layout = this }
    private val helper: ViewDragHelper = ViewDragHelper.create(this, callback)
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity

    private var content: View? = null
    private var leftPanel: View? = null
    private var rightPanel: View? = null
    private var state = ViewDragHelper.STATE_IDLE
    private var lastLeft = 0
    private var pending = 0

    override fun onFinishInflate() {
        super.onFinishInflate()
        findChildren()
    }

    private fun findChildren() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            when ((child.layoutParams as LayoutParams).gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.START, Gravity.LEFT -> leftPanel = child
                Gravity.END, Gravity.RIGHT -> rightPanel = child
                else -> content = child
            }
        }
    }

    private fun leftWidth(): Int = leftPanel?.measuredWidth ?: 0

    private fun rightWidth(): Int = rightPanel?.measuredWidth ?: 0

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (content == null) findChildren()
        super.onLayout(changed, left, top, right, bottom)
        val contentView = content ?: return
        contentView.offsetLeftAndRight(lastLeft - contentView.left)
        // The panels fill the gap beside the content; their action views sit at their outer edges.
        leftPanel?.let { it.left = 0; it.right = max(0, contentView.left) }
        rightPanel?.let { it.right = width; it.left = minOf(width, contentView.right) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        helper.processTouchEvent(event)
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        swipeEnabled && helper.shouldInterceptTouchEvent(ev)

    override fun computeScroll() {
        if (helper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private fun settleTarget(left: Int, toward: Int, open: Int): Int = when {
        abs(toward) > minFlingVelocity -> if (toward * open > 0) open else 0
        abs(left) > abs(open) / 2 -> open
        else -> 0
    }

    companion object {
        const val DIRECTION_RIGHT_PANEL = 1

        @JvmStatic
        fun contentView(layout: OSwipeActionLayout): View? = layout.content

        @JvmStatic
        fun leftPanelView(layout: OSwipeActionLayout): View? = layout.leftPanel

        @JvmStatic
        fun rightPanelView(layout: OSwipeActionLayout): View? = layout.rightPanel

        /** The panel's first child, which follows the content while it is dragged. */
        @JvmStatic
        fun leftActionView(layout: OSwipeActionLayout): View? =
            (layout.leftPanel as? android.view.ViewGroup)?.getChildAt(0)

        @JvmStatic
        fun rightActionView(layout: OSwipeActionLayout): View? =
            (layout.rightPanel as? android.view.ViewGroup)?.getChildAt(0)

        @JvmStatic
        fun isLeftLocked(layout: OSwipeActionLayout): Boolean = layout.leftPanelLocked

        @JvmStatic
        fun isRightLocked(layout: OSwipeActionLayout): Boolean = layout.rightPanelLocked

        @JvmStatic
        fun dragHelper(layout: OSwipeActionLayout): ViewDragHelper? = layout.helper

        @JvmStatic
        fun dragRange(layout: OSwipeActionLayout): Int = max(layout.leftWidth(), layout.rightWidth())

        /** Direction 1: the content moves left by at most the right panel's width. */
        @JvmStatic
        fun clampRight(layout: OSwipeActionLayout, left: Int): Int = left.coerceIn(-layout.rightWidth(), 0)

        /** Direction 2: the content moves right by at most the left panel's width. */
        @JvmStatic
        fun clampLeft(layout: OSwipeActionLayout, left: Int): Int = left.coerceIn(0, layout.leftWidth())

        @JvmStatic
        fun clampBoth(layout: OSwipeActionLayout, left: Int, dx: Int): Int =
            left.coerceIn(-layout.rightWidth(), layout.leftWidth())

        /** Where the content settles on release: open on a fling toward it or past half way. */
        @JvmStatic
        fun computeRightSettle(layout: OSwipeActionLayout, xVelocity: Float): Int =
            layout.settleTarget(layout.lastLeft, xVelocity.toInt(), -layout.rightWidth())

        @JvmStatic
        fun computeLeftSettle(layout: OSwipeActionLayout, xVelocity: Float): Int =
            layout.settleTarget(layout.lastLeft, xVelocity.toInt(), layout.leftWidth())

        /**
         * Both panels: a fling closes an open panel or opens the one it points to; -1 without a
         * fling (then the position decides, see fallbackBothSettle).
         */
        @JvmStatic
        fun computeBothSettle(layout: OSwipeActionLayout, xVelocity: Float): Int {
            if (abs(xVelocity) <= layout.minFlingVelocity) return -1
            val left = layout.lastLeft
            return if (xVelocity < 0) {
                if (left > 0) 0 else -layout.rightWidth()
            } else {
                if (left < 0) 0 else layout.leftWidth()
            }
        }

        @JvmStatic
        fun fallbackBothSettle(layout: OSwipeActionLayout): Int {
            val left = layout.lastLeft
            return when {
                left > layout.leftWidth() / 2 && left > 0 -> layout.leftWidth()
                left < -layout.rightWidth() / 2 && left < 0 -> -layout.rightWidth()
                else -> 0
            }
        }

        @JvmStatic
        fun dragState(layout: OSwipeActionLayout): Int = layout.state

        @JvmStatic
        fun setDragState(layout: OSwipeActionLayout, state: Int) {
            layout.state = state
        }

        /** The drag helper went idle after a drag or settle. */
        @JvmStatic
        fun isSettling(layout: OSwipeActionLayout, state: Int): Boolean =
            state == ViewDragHelper.STATE_IDLE && layout.state != ViewDragHelper.STATE_IDLE

        /** Lays the panels and action views out again for the settled content position. */
        @JvmStatic
        fun settleAfterDrag(layout: OSwipeActionLayout) {
            layout.pending = 0
            layout.requestLayout()
        }

        @JvmStatic
        fun setLastLeft(layout: OSwipeActionLayout, left: Int) {
            layout.lastLeft = left
        }

        @JvmStatic
        fun pendingOffset(layout: OSwipeActionLayout): Int = layout.pending

        @JvmStatic
        fun setPendingOffset(layout: OSwipeActionLayout, offset: Int) {
            layout.pending = offset
        }
    }
}
