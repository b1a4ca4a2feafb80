/*
 * Hosts a header view and one content view and turns a downward pull past the top of the content
 * into a pull-to-refresh gesture by shifting both children with translationY. Pulls arrive either
 * from direct touch (onInterceptTouchEvent and onTouchEvent) or from the nested-scrolling
 * callbacks of a nested-scrolling child, and both routes feed computeDragOffset and setOffset.
 * setOffset is the only place that assigns offset, and it also moves the children, reports
 * progress to the header and advances state through IDLE, PULL_TO_REFRESH and RELEASE_TO_REFRESH.
 * On release, settleOffset either calls startRefreshing, which animates to the header height and
 * calls the refresh listener, or animates back to zero; finishRefreshing later moves through
 * FINISH back to IDLE. While an offset animation runs, this view and both children are put on
 * hardware layers, and their previous layer types are restored when it ends.
 */
package com.obderel.oui.pullrefresh

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ScrollView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingParent3
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import animation.OffsetAnimations.AnimatorBuilder
import animator.OffsetAnimator
import spec.animationSpec
import motion.AnimationDuration
import token.AnimationInterpolator
import haptic.HapticFeedbackHelper
import header.DefaultRefreshHeader
import header.RefreshHeader
import listener.RefreshListener
import listener.StateChangeListener
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class OPullRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ViewGroup(context, attrs, defStyleAttr), NestedScrollingParent3 {

    /**
     * The setter ignores assignments of the current value, so the header and the listener each see
     * a transition once, and the header is told before the listener.
     */
    var state: RefreshState = RefreshState.IDLE
        private set(value) {
            if (field == value) return
            val old = field
            field = value
            refreshHeader?.onStateChanged(this, old, value)
            stateChangeListener?.onStateChanged(this, old, value)
        }

    private var refreshHeader: RefreshHeader? = null
    private var headerView: View? = null
    private var contentView: View? = null
    private var scrollableChild: View? = null
    private var refreshListener: RefreshListener? = null
    private var stateChangeListener: StateChangeListener? = null
    /**
     * Header height measured in onMeasure; while it is 0, settleOffset does nothing and
     * startRefreshing tries the header's measured height before giving up.
     */
    private var headerHeight = 0
    /**
     * Current downward shift in pixels applied to both children; setOffset clamps it at 0.
     */
    private var offset = 0
    private var offsetAnimator: OffsetAnimator? = null
    /**
     * Fraction of the header height the offset must reach to count as release-to-refresh; with a
     * 120 px header and rate 1.0 the trigger is 120 px.
     */
    private var triggerRate = 1.0f
    private var dragging = false
    private var downY = 0f
    private var downX = 0f
    private var lastTouchY = 0f
    private var headerInsetStartPx = 0
    private var dragDamping = 0.5f
    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * True while offsetAnimator runs; nested-scroll input is ignored during that time unless
     * nestedScrollWhileAnimating is set.
     */
    private var animatingOffset = false
    private var nestedScrollWhileAnimating = false
    /**
     * Time of the last header offset callback, used by the 16 ms throttle in
     * dispatchOffsetChanged.
     */
    private var lastInvalidateTime = 0L
    /**
     * Layer types saved by setHardwareLayer on the first enable and restored on disable.
     */
    private var savedLayerType = View.LAYER_TYPE_NONE
    private var savedHeaderLayerType = View.LAYER_TYPE_NONE
    private var savedContentLayerType = View.LAYER_TYPE_NONE
    private var hardwareLayer = false
    /**
     * Makes the haptic pulse fire once per crossing of the trigger; it is cleared when the offset
     * drops back below the trigger.
     */
    private var hapticFired = false
    /**
     * Fractional pixels carried between drag steps, so that many small damped deltas add up
     * instead of each being truncated to 0.
     */
    private var dragRemainder = 0f
    private val nestedScrollingHelper = NestedScrollingParentHelper(this)

    /**
     * When false, touch interception, touch dragging and nested scrolling leave the offset alone.
     */
    var refreshEnable = true

    fun setOnRefreshListener(listener: RefreshListener?) {
        refreshListener = listener
    }

    fun setOnRefreshListener(block: (OPullRefreshLayout) -> Unit) {
        refreshListener = RefreshListener(block)
    }

    fun setOnStateChangeListener(listener: StateChangeListener?) {
        stateChangeListener = listener
    }

    fun setOnStateChangeListener(
        block: (OPullRefreshLayout, RefreshState, RefreshState) -> Unit,
    ) {
        stateChangeListener = StateChangeListener(block)
    }

    /**
     * Inserting at index 0 puts the header first in drawing order, so the content draws over it;
     * findContentView skips it by identity.
     */
    fun setRefreshHeader(header: RefreshHeader) {
        headerView?.let(::removeView)
        refreshHeader = header
        headerView = header.view
        addView(headerView, 0)
        requestLayout()
    }

    fun setTriggerRate(rate: Float) {
        triggerRate = rate
    }

    fun setDefaultHeaderTextColor(color: Int) {
        (refreshHeader as? DefaultRefreshHeader)?.setTextColor(color)
    }

    fun setDefaultHeaderTextColor(colors: ColorStateList) {
        (refreshHeader as? DefaultRefreshHeader)?.setTextColor(colors)
    }

    fun setDefaultHeaderProgressBackgroundColor(color: Int) {
        (refreshHeader as? DefaultRefreshHeader)?.setProgressBackgroundColor(color)
    }

    fun setDefaultHeaderIconColor(color: Int) {
        (refreshHeader as? DefaultRefreshHeader)?.setIconColor(color)
    }

    /**
     * Clamped into 0.01..1 inside dampen, so out-of-range values act as the nearest bound; smaller
     * values make the pull stiffer.
     */
    fun setDragDamping(damping: Float) {
        dragDamping = damping
    }

    fun setHeaderInsetStartPx(px: Int) {
        headerInsetStartPx = px
    }

    /**
     * Converts with the system display metrics rather than this view's resources.
     */
    fun setHeaderInsetStartDp(dp: Float) {
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            Resources.getSystem().displayMetrics,
        ).roundToInt()
        headerInsetStartPx = px
    }

    /**
     * When false, the nested pre-scroll and scroll callbacks return early while an offset
     * animation is running.
     */
    fun setNestedScrollEnabledWhileAnimatingOffset(enable: Boolean) {
        nestedScrollWhileAnimating = enable
    }

    /**
     * Acts only from REFRESHING or RELEASE_TO_REFRESH. Setting FINISH at once freezes
     * updateRefreshState, so later calls return early and offset changes do not alter the state.
     * After 200 ms the header is told the result and the offset animates to 0, and state becomes
     * IDLE when that animation ends.
     */
    fun finishRefreshing(success: Boolean) {
        if (state != RefreshState.REFRESHING && state != RefreshState.RELEASE_TO_REFRESH) return
        state = RefreshState.FINISH
        postDelayed({
            refreshHeader?.onRefreshFinished(this, success)
            animateOffsetTo(0) { state = RefreshState.IDLE }
        }, 200L)
    }

    val isRefreshing: Boolean get() = state == RefreshState.REFRESHING

    /**
     * Cached after the first hit: the first child that is not the header becomes the content, so a
     * content view chosen before a header is set stays chosen.
     */
    private fun findContentView() {
        if (contentView != null) return
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== headerView) {
                contentView = child
                break
            }
        }
    }

    /**
     * Depth-first search that returns the first ScrollView, AbsListView or NestedScrollingChild.
     * When none is found, canChildScrollUp is false and the content is always treated as scrolled
     * to the top.
     */
    private fun findScrollableChild(view: View?): View? {
        if (view == null || view === headerView) return null
        if (view is ScrollView || view is AbsListView || view is NestedScrollingChild) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val found = findScrollableChild(view.getChildAt(i))
                if (found != null) return found
            }
        }
        return null
    }

    /**
     * A null scrollable child gives false, which allows pulling.
     */
    private fun canChildScrollUp(): Boolean {
        return scrollableChild?.canScrollVertically(-1) == true
    }

    /**
     * Jumps straight to the target without animating when this view is not laid out, is detached,
     * or is 2 px or less away; for example offset 2 to 0 jumps. The end callback runs on every
     * path, including when the offset already equals the target.
     */
    private fun animateOffsetTo(target: Int, end: (() -> Unit)? = null) {
        if (offset == target) {
            end?.invoke()
            return
        }

        val distance = abs(offset - target)
        if (!ViewCompat.isLaidOut(this) || !isAttachedToWindow || distance <= 2) {
            offsetAnimator?.cancel()
            setOffset(target)
            end?.invoke()
            return
        }

        offsetAnimator?.cancel()
        offsetAnimator = AnimatorBuilder()
            .forOffsetValues(
                offset.toFloat(),
                target.toFloat(),
                animationSpec(
                    AnimationInterpolator.OUI_ANIMATION_BOUNCE_SMOOTH,
                    AnimationDuration.OUI_ANIMATION_DURATION_MEDIUM_2,
                ),
            )
            .onUpdate { _, value, _ -> setOffset((value as Float).toInt()) }
            .onEnded { _, _ ->
                animatingOffset = false
                setHardwareLayer(false)
                offsetAnimator = null
                end?.invoke()
            }
            .build()
            .start()
        // Set after start() so the flag and the hardware layers stay on until onEnded clears them.
        animatingOffset = true
        setHardwareLayer(true)
    }

    /**
     * Layer types are saved only on the first enable, so back-to-back animations do not record
     * HARDWARE as the original. A disable with no active enable is a no-op.
     */
    private fun setHardwareLayer(enable: Boolean) {
        val header = headerView
        val content = contentView
        if (enable) {
            if (!hardwareLayer) {
                hardwareLayer = true
                savedLayerType = layerType
                savedHeaderLayerType = header?.layerType ?: View.LAYER_TYPE_NONE
                savedContentLayerType = content?.layerType ?: View.LAYER_TYPE_NONE
            }
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            header?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            content?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            if (!hardwareLayer) return
            hardwareLayer = false
            setLayerType(savedLayerType, null)
            header?.setLayerType(savedHeaderLayerType, null)
            content?.setLayerType(savedContentLayerType, null)
        }
    }

    /**
     * If the header still has no height, the method returns without changing state. Otherwise
     * state is set to REFRESHING before animating, so setOffset leaves it alone during the
     * animation. The listener is called at once, without waiting for the animation to finish.
     */
    private fun startRefreshing() {
        if (headerHeight <= 0) {
            headerHeight = headerView?.measuredHeight ?: 0
            if (headerHeight <= 0) return
        }
        state = RefreshState.REFRESHING
        animateOffsetTo(headerHeight)
        refreshListener?.onRefresh(this)
    }

    /**
     * With a 120 px header and rate 1.0, an offset of 130 in RELEASE_TO_REFRESH starts refreshing.
     * An offset of 80 animates back to 0 and sets IDLE at the end. From FINISH or IDLE the offset
     * always returns to 0.
     */
    private fun settleOffset() {
        if (headerHeight <= 0) return
        val trigger = (headerHeight * triggerRate).toInt()
        if (offset >= trigger && (state == RefreshState.RELEASE_TO_REFRESH || state == RefreshState.PULL_TO_REFRESH)) {
            startRefreshing()
            return
        }
        animateOffsetTo(0) { state = RefreshState.IDLE }
    }

    /**
     * Negative values become 0 and unchanged values return early. The order is: move the children,
     * report the fraction to the header, then update state.
     */
    private fun setOffset(value: Int) {
        val next = max(0, value)
        if (next == offset) return
        offset = next
        syncChildOffsets()
        if (headerHeight > 0) {
            dispatchOffsetChanged(
                (offset.toFloat() / headerHeight).coerceIn(0f, 1f),
                offset,
                headerHeight,
            )
        }
        // Pushing the header fully away while refreshing counts as a successful finish. The
        // delayed animateOffsetTo(0) then finds offset already 0 and sets IDLE at once.
        if (state == RefreshState.REFRESHING && offset == 0) {
            finishRefreshing(true)
        } else {
            updateRefreshState()
        }
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Header and content shift by the same amount; with no inset the header ends just above the
     * top after layout, so an offset equal to its height shows it fully.
     */
    private fun syncChildOffsets() {
        val target = offset.toFloat()
        headerView?.let { if (it.translationY != target) it.translationY = target }
        contentView?.let { if (it.translationY != target) it.translationY = target }
    }

    /**
     * With a 120 px header and rate 1.0: offset 0 gives IDLE, 60 gives PULL_TO_REFRESH, and 120 or
     * more gives RELEASE_TO_REFRESH with one haptic pulse. With headerHeight 0 the trigger is 0,
     * so any positive offset is RELEASE_TO_REFRESH.
     */
    private fun updateRefreshState() {
        if (state == RefreshState.REFRESHING || state == RefreshState.FINISH) return
        val trigger = (headerHeight * triggerRate).toInt()
        state = when {
            offset <= 0 -> RefreshState.IDLE
            offset < trigger -> {
                hapticFired = false
                RefreshState.PULL_TO_REFRESH
            }
            else -> {
                if (!hapticFired) {
                    hapticFired = true
                    HapticFeedbackHelper.perform(this, 4)
                }
                RefreshState.RELEASE_TO_REFRESH
            }
        }
    }

    // Throttled to roughly one update per frame, except at the start and end positions.
    private fun dispatchOffsetChanged(fraction: Float, currentOffset: Int, headerHeight: Int) {
        val now = SystemClock.uptimeMillis()
        // A call 8 ms after the last delivered one with offset 50 is dropped, while offsets 0 and
        // headerHeight are always delivered.
        if (now - lastInvalidateTime < 16L &&
            currentOffset != 0 &&
            currentOffset != headerHeight
        ) return
        lastInvalidateTime = now
        refreshHeader?.onOffsetChanged(this, fraction, currentOffset, headerHeight)
    }

    /**
     * Maps a raw step through dampen, taking the current offset as the input distance, and returns
     * the whole-pixel difference while carrying the fraction. With header 100 (max 200) and
     * damping 0.5, a step of 10 from offset 0 gives dampen(10) ≈ 4.878, so it returns 4 and keeps
     * 0.878. Without a measured header the limit is twice this view's height.
     */
    private fun computeDragOffset(currentOffset: Int, dy: Float): Int {
        val maxDragDistance = if (headerHeight > 0) headerHeight * 2f else (measuredHeight * 2f).coerceAtLeast(1f)
        val oldDisplay = dampen(currentOffset.toFloat(), maxDragDistance, dragDamping)
        val newDisplay = dampen(max(0f, currentOffset + dy), maxDragDistance, dragDamping)
        val delta = (newDisplay - oldDisplay) + dragRemainder
        val intDelta = delta.toInt()
        dragRemainder = delta - intDelta
        return intDelta
    }

    // Rubber-band curve that approaches max as the distance grows.
    private fun dampen(distance: Float, max: Float, damping: Float): Float {
        // With damping 1 a distance equal to max maps to max/2, and with 0.5 it maps to max/3. m
        // is at least 1, which keeps the division defined.
        val d = damping.coerceIn(0.01f, 1f)
        val m = max(1f, max)

        return m * (1f - 1f / ((d * distance / m) + 1f))
    }

    /**
     * The content and its scrollable descendant are resolved only here, from the inflated
     * children.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findContentView()
        scrollableChild = findScrollableChild(contentView)
    }

    /**
     * The content is measured exactly to the padded area. The header is measured against the
     * parent spec minus padding and its margins, and headerHeight is refreshed from it. A zero
     * size returns early and keeps the previous headerHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        findContentView()
        val w = measuredWidth
        val h = measuredHeight
        if (w == 0 || h == 0) return
        val contentWidth = w - paddingLeft - paddingRight
        val contentHeight = h - paddingTop - paddingBottom
        contentView?.measure(
            MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY),
        )

        headerView?.let { header ->
            val headerLayoutParams = header.layoutParams as MarginLayoutParams
            header.measure(
                getChildMeasureSpec(
                    widthMeasureSpec,
                    paddingLeft + paddingRight + headerLayoutParams.leftMargin + headerLayoutParams.rightMargin,
                    headerLayoutParams.width,
                ),
                getChildMeasureSpec(
                    heightMeasureSpec,
                    paddingTop + paddingBottom + headerLayoutParams.topMargin + headerLayoutParams.bottomMargin,
                    headerLayoutParams.height,
                ),
            )
            headerHeight = header.measuredHeight
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        findContentView()
        val w = measuredWidth
        val h = measuredHeight
        if (w == 0 || h == 0) return
        val left = paddingLeft
        val top = paddingTop
        val right = w - paddingRight
        val bottom = h - paddingBottom

        headerView?.let { header ->
            val headerLayoutParams = header.layoutParams as MarginLayoutParams
            val hh = header.measuredHeight
            val headerLeft = left + headerLayoutParams.leftMargin
            // The header ends at the top edge plus inset and top margin. With padding 0, height
            // 120 and inset 0 it spans -120..0, hidden until the offset moves it down.
            val headerTop = top - hh + headerInsetStartPx + headerLayoutParams.topMargin
            header.layout(headerLeft, headerTop, headerLeft + header.measuredWidth, headerTop + hh)
        }

        contentView?.let { content ->
            val contentLayoutParams = content.layoutParams as MarginLayoutParams
            content.layout(
                left + contentLayoutParams.leftMargin,
                top + contentLayoutParams.topMargin,
                right - contentLayoutParams.rightMargin,
                bottom - contentLayoutParams.bottomMargin,
            )
        }
        // Re-applies the current offset, so a pull in progress survives a layout pass.
        syncChildOffsets()
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun generateLayoutParams(p: LayoutParams): LayoutParams {
        return MarginLayoutParams(p)
    }

    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p is MarginLayoutParams
    }

    /**
     * Interception starts only after vertical movement passes the slop and beats horizontal
     * movement. A pull down needs the child to be at the top, and a push up needs the header to be
     * showing. A nested-scrolling child, unless the content is a CoordinatorLayout, is never
     * intercepted. Once this returns true, the rest of the gesture goes to onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled || !refreshEnable) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = false
                downY = ev.y
                downX = ev.x
                lastTouchY = downY
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    val dy = ev.y - downY
                    val dx = ev.x - downX
                    if (abs(dy) > touchSlop && abs(dy) > abs(dx)) {
                        val childCanScrollUp = scrollableChild?.canScrollVertically(-1) == true
                        // Nested-scrolling children drive the offset through the nested scroll callbacks instead.
                        val nestedChild = scrollableChild is NestedScrollingChild && contentView !is CoordinatorLayout
                        val pullingDown = dy > 0 && !childCanScrollUp && !nestedChild
                        val pullingUp = dy < 0 && offset > 0 && !nestedChild
                        if (pullingDown || pullingUp) {
                            dragging = true
                            // Resets the reference point so the first onTouchEvent step is
                            // measured from here, not from the down position, which avoids a jump
                            // by the slop distance.
                            lastTouchY = ev.y
                            parent?.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> dragging = false
            MotionEvent.ACTION_UP -> dragging = false
        }
        return dragging
    }

    /**
     * DOWN returns true so the gesture stays here when no child took it. On MOVE, dy is the step
     * since the previous event, and a drag can start here only for a downward pull with the child
     * at the top.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || !refreshEnable) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = false
                downY = event.y
                downX = event.x
                lastTouchY = downY
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val y = event.y
                val dy = y - lastTouchY
                lastTouchY = y
                if (!dragging) {
                    val totalDy = y - downY
                    val totalDx = event.x - downX
                    if (abs(totalDy) > touchSlop && abs(totalDy) > abs(totalDx) && totalDy > 0 && !canChildScrollUp()) {
                        dragging = true
                        lastTouchY = y
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                }
                if (dragging) {
                    if (dy < 0) {
                        if (offset <= 0) return false
                        // The push up eats the header first. With offset 5 and dy -12, it consumes
                        // 5, offset becomes 0 and the drag ends with false.
                        val consume = min(abs(dy).toInt(), offset)
                        if (consume > 0) setOffset(offset - consume)
                        // Clears the carried fraction so it is not added to the next downward
                        // step.
                        dragRemainder = 0f
                        if (abs(dy).toInt() > consume) {
                            dragging = false
                            return false
                        }
                    } else {
                        // While refreshing, downward steps are still consumed but do not move the
                        // header.
                        if (!isRefreshing) {
                            setOffset(offset + computeDragOffset(offset, dy))
                        }
                    }
                    return true
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    // Settles unless refreshing; while refreshing, the header stays wherever the
                    // user left it.
                    if (state != RefreshState.REFRESHING) settleOffset()
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        // Accepts every vertical nested scroll, touch or fling; the scroll callbacks below ignore
        // non-touch types.
        return isEnabled && refreshEnable && (axes and View.SCROLL_AXIS_VERTICAL) != 0
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        nestedScrollingHelper.onNestedScrollAccepted(child, target, axes, type)
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        nestedScrollingHelper.onStopNestedScroll(target, type)
        // Only the end of a touch scroll settles; the end of a fling does not.
        if (type != ViewCompat.TYPE_TOUCH) return
        if (state == RefreshState.REFRESHING) return
        settleOffset()
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
    ) {
        // Forwards with a scratch array, so the consumed amounts reported here are dropped.
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, IntArray(2))
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray,
    ) {
        if (type != ViewCompat.TYPE_TOUCH) return
        if (!refreshEnable) return
        if (!nestedScrollWhileAnimating && animatingOffset) return
        // A negative dyUnconsumed is the downward scroll left over once the child has reached its
        // top; it is turned into header offset and reported as consumed.
        if (dyUnconsumed < 0 && !canChildScrollUp() && !isRefreshing) {
            val d = computeDragOffset(offset, abs(dyUnconsumed).toFloat())
            if (d > 0) {
                setOffset(offset + d)
                consumed[1] += dyUnconsumed
            }
        }
    }

    /**
     * Runs before the child scrolls. Scrolling up with the header showing collapses the header
     * first: with offset 30 and dy 50, it takes 30 and the child gets 20. Scrolling down with the
     * child at the top pulls the header and claims all of dy.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (type != ViewCompat.TYPE_TOUCH) return
        if (!refreshEnable) return
        if (!nestedScrollWhileAnimating && animatingOffset) return
        if (dy > 0 && offset > 0) {
            val consumeY = min(dy, offset)
            setOffset(offset - consumeY)
            consumed[1] = consumeY
        }
        if (dy < 0 && !canChildScrollUp() && state != RefreshState.REFRESHING) {
            val d = computeDragOffset(offset, abs(dy).toFloat())
            if (d > 0) {
                setOffset(offset + d)
                consumed[1] = dy
            }
        }
    }

    /**
     * Flings are left entirely to the child.
     */
    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean = false

    override fun onNestedFling(
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean,
    ): Boolean = false

    /**
     * Returns the axes the helper recorded in onNestedScrollAccepted.
     */
    override fun getNestedScrollAxes(): Int = nestedScrollingHelper.nestedScrollAxes

}
