/*
 * Extends NestedScrollView so that, when bounce is enabled, it follows flings through the scroller
 * that scrollerField reads. While a fling runs it records the last velocity and scroll position,
 * and it clears the velocity once the fling finishes. dispatchDraw shifts the children vertically
 * by getBounceTranslation, and onDetachedFromWindow writes the saved edge effects back through the
 * stored Field handles.
 */
package com.obderel.oui.bouncelayout

import android.content.Context
import android.graphics.Canvas
import android.util.Log
import android.widget.EdgeEffect
import android.widget.OverScroller
import androidx.core.widget.NestedScrollView
import bounce.OnBounceTranslationListener
import java.lang.reflect.Field
import kotlin.math.max

class ONestedScrollView protected constructor(context: Context) : NestedScrollView(context) {
    /**
     * These are reflective handles into the parent's members. Each use goes through ?., so a null
     * handle skips that step.
     */
    private var topEdgeField: Field? = null
    private var bottomEdgeField: Field? = null
    private var scrollerField: Field? = null

    /**
     * These are the edge effects that restoreEdgeEffects writes back through the handles above.
     */
    private var topEdgeEffect: EdgeEffect? = null
    private var bottomEdgeEffect: EdgeEffect? = null

    // Inertia (fling) handling
    private var bounceEnabled: Boolean = false
    private var lastVelocity: Float = 0f
    private var lastScrollY: Int = 0

    private fun restoreEdgeEffects() {
        try {
            topEdgeField?.set(this, topEdgeEffect)
            bottomEdgeField?.set(this, bottomEdgeEffect)
        } catch (t: Throwable) {
            Log.w("ONestedScrollView", "Failed to restore original edge effects", t)
        }
    }

    /**
     * The range is the child height minus the padded viewport, with a minimum of zero. For
     * example, a 1500 px child in a 1000 px view with no padding gives 500; a shorter child gives
     * 0.
     */
    private fun getScrollRangeY(): Int {
        val child = getChildAt(0) ?: return 0
        val viewportHeight = height - paddingTop - paddingBottom
        return max(0, child.height - viewportHeight)
    }

    override fun computeScroll() {
        // super runs first, so scrollY already reflects this frame's scroller step.
        super.computeScroll()
        if (!bounceEnabled) return

        // The scroller is read reflectively; any failure just skips the fling tracking.
        val scroller: OverScroller? = try {
            scrollerField?.get(this) as? OverScroller
        } catch (_: Throwable) {
            null
        }
        if (scroller == null) return

        val range = getScrollRangeY()
        if (range <= 0) return

        val currY = scrollY
        // While the fling runs, only values are recorded. The end-position checks below see the
        // velocity and position from the last running frame.
        if (!scroller.isFinished) {
            lastVelocity = scroller.currVelocity
            lastScrollY = currY
            return
        }

        if (lastVelocity > 0f && currY == 0 && lastScrollY > 0) {

        } else if (lastVelocity > 0f && currY == range) {
            val overDistance = currY - lastScrollY
        }

        // Clearing the velocity stops later computeScroll calls from reusing the data of a fling
        // that has already ended.
        lastVelocity = 0f
    }

    override fun dispatchDraw(canvas: Canvas?) {
        if (canvas == null) {
            super.dispatchDraw(canvas)
            return
        }

        val dy = getBounceTranslation()
        if (dy != 0f) {
            // restoreToCount undoes the translation, so it only applies to the children drawn in
            // between.
            val save = canvas.save()
            canvas.translate(0f, dy)
            super.dispatchDraw(canvas)
            canvas.restoreToCount(save)
        } else {
            super.dispatchDraw(canvas)
        }
    }

    /**
     * 暴露给外部用于联动
     */
    fun getBounceTranslation(): Float {
        return 0f + 0f
    }

    fun setOnBounceTranslationListener(listener: OnBounceTranslationListener?) {
        throw NullPointerException()
    }

    override fun onDetachedFromWindow() {
        restoreEdgeEffects()
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        throw NullPointerException()
    }

    companion object
}
