/*
 * A RecyclerView that fades its content out toward the top and bottom edges by drawing into an
 * offscreen layer and masking it with gradients. Each edge's fade strength, from 0 to 1, depends
 * on whether the list can still scroll that way. During a drag, onScrolled updates the strength
 * with a 100 ms animation. After a size change, a posted runnable sets it at once. The gradients
 * are cached against width, height, fade length and both strengths. onMeasure also locks scrolling
 * once when the content fits in the view.
 */
package com.obderel.oui.privacy.recyclerview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.obderel.oui.orecyclerview.widget.LinearLayoutManager
import com.obderel.oui.orecyclerview.widget.RecyclerView
import qb.MathUtils

class PrivacyTopDownAlphaMaskRecyclerView constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    /** The length of the fade edges, in pixels. */
    var fadeEdgeLength: Float = defaultFadeEdgeLength()
        set(value) {
            val clamped = MathUtils.atLeast(value, 0f)
            // Equal values return early, so assigning the same length neither clears the cache nor
            // redraws.
            if(field == clamped) return
            field = clamped
            // The gradients bake in the fade length, so they must be rebuilt.
            resetGradientCache(); invalidate()
        }

    /**
     * The scroll listener and fadeUpdate read this at run time. When it is false, scrolls leave
     * the fades alone and a size change turns both fades fully on.
     */
    var dynamicFade = true

    /**
     * This only redraws. currentTopAlpha keeps its value until the next updateFades or fadeUpdate.
     */
    var fadeTop = true
        set(value) {
            if(field == value) return
            field = value
            invalidate()
        }
    var fadeBottom = true
        set(value) {
            if(field == value) return
            field = value
            invalidate()
        }

    /**
     * Set when a drag starts and cleared only by fadeUpdate, so onScrolled ignores scrolls before
     * the first drag after a size change.
     */
    private var dragging = false
    /**
     * These current values drive drawing, while the target fields below hold where an animation is
     * heading.
     */
    private var currentTopAlpha = 0f
    private var currentBottomAlpha = 0f
    private var fadeAnimator: ValueAnimator? = null

    private var targetTopAlpha = 0f
    private var targetBottomAlpha = 0f
    /**
     * Lets onMeasure settle scroll locking once, on the first measure that reports a positive
     * scroll range.
     */
    private var overScrollCheckPending = true

    private val fadePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * DST_IN keeps the content already drawn, scaled by the gradient's alpha, so the gradients act
     * as masks and add no color.
     */
    private val fadeXfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

    private var topGradient: LinearGradient? = null
    private var bottomGradient: LinearGradient? = null
    private val topMatrix = Matrix()
    private val bottomMatrix = Matrix()

    /**
     * Inputs the cached gradients were built from. NaN never equals any alpha, so refreshGradients
     * always rebuilds after a reset.
     */
    private var cachedWidth = -1
    private var cachedHeight = -1
    private var cachedFadeEdgeLength = -1f
    private var cachedTopAlpha = Float.NaN
    private var cachedBottomAlpha = Float.NaN

    init {
        if (dynamicFade) {
            addOnScrollListener(object : OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                    // 1 is the dragging scroll state
                    if (newState == 1) {
                        dragging = true
                    }
                }

                override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                    if (!dragging || !dynamicFade) return
                    updateFades(true)
                }
            })
        }
    }

    private fun defaultFadeEdgeLength(): Float {
        // 75dp in pixels, e.g. 150px at density 2.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75f, resources.displayMetrics)
    }

    /**
     * start is the top target and end the bottom target. Both alphas are interpolated from their
     * present values, so reversing mid-animation continues from the partial fade.
     */
    private fun animateFade(start: Float, end: Float) {
        val fromTop = currentTopAlpha
        val fromBottom = currentBottomAlpha
        if (fromTop == start && fromBottom == end) return
        val delta = start - fromTop
        val deltaBottom = end - fromBottom

        // Cancelling first keeps two animators from writing the alphas at once.
        fadeAnimator?.cancel()
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 100
        animator.addUpdateListener { anim ->
            val progress = anim.animatedValue as Float
            currentTopAlpha = fromTop + delta * progress
            currentBottomAlpha = fromBottom + deltaBottom * progress
            // The alphas are baked into the gradient colors, so every frame forces a rebuild in
            // draw.
            resetGradientCache()
            invalidate()
        }
        fadeAnimator = animator
        animator.start()
    }

    private fun drawBottomFade(canvas: Canvas) {
        val fadeSize = computeFadeSize()

        if (fadeSize <= 0f) return

        val height = height.toFloat()
        // The shader runs from fadeSize at its faded end to 0 in local space. With height 1000 and
        // fadeSize 200, translating by 800 puts the faded end at 1000.
        val top = MathUtils.atLeast((height - fadeSize), 0f)
        val shader = bottomGradient ?: return

        bottomMatrix.reset()
        bottomMatrix.setTranslate(0f, top)
        shader.setLocalMatrix(bottomMatrix)

        fadePaint.shader = shader

        canvas.drawRect(0f, top, width.toFloat(), height, fadePaint)
    }

    private fun drawTopFade(canvas: Canvas) {
        val fadeSize = computeFadeSize()
        if (fadeSize <= 0f) return
        val shader = topGradient ?: return

        topMatrix.reset()
        // The top gradient already starts at y 0, so it gets an identity matrix.
        shader.setLocalMatrix(topMatrix)

        fadePaint.shader = shader

        canvas.drawRect(0f, 0f, width.toFloat(), fadeSize, fadePaint)
    }

    private fun computeFadeSize(): Float {
        return MathUtils.atMost(fadeEdgeLength, height.toFloat())
    }

    private fun refreshGradients() {
        val needsUpdate = cachedWidth != width || cachedHeight != height || cachedFadeEdgeLength != fadeEdgeLength || cachedTopAlpha != currentTopAlpha || cachedBottomAlpha != currentBottomAlpha

        if (!needsUpdate) return

        rebuildGradients()
    }

    private fun resetGradientCache() {
        cachedWidth = -1
        cachedHeight = -1
        cachedFadeEdgeLength = -1f
        cachedTopAlpha = Float.NaN
        cachedBottomAlpha = Float.NaN
        topGradient = null
        bottomGradient = null
    }

    private fun rebuildGradients() {
        // Inputs are recorded before the size check, so an empty result is cached too and is not
        // rebuilt on every frame.
        cachedWidth = width
        cachedHeight = height
        cachedFadeEdgeLength = fadeEdgeLength
        cachedTopAlpha = currentTopAlpha
        cachedBottomAlpha = currentBottomAlpha

        val fadeSize = computeFadeSize()
        if (width <= 0 || height <= 0 || fadeSize <= 0f) {
            topGradient = null
            bottomGradient = null
            return
        }

        val safeTopAlpha = MathUtils.clamp(currentTopAlpha, 0f, 1f)
        val safeBottomAlpha = MathUtils.clamp(currentBottomAlpha, 0f, 1f)
        // At the faded edge, alpha 1 gives 0 (content hidden) and alpha 0.5 gives 127 after
        // truncation. The far end stays 255.
        val topAlpha = MathUtils.clampInt(((1f - safeTopAlpha) * 255f).toInt(), 0, 255)
        val bottomAlpha = MathUtils.clampInt(((1f - safeBottomAlpha) * 255f).toInt(), 0, 255)

        // A zero alpha leaves the gradient null, and the draw helpers then skip that edge.
        topGradient = if (safeTopAlpha > 0f && topGradient == null) {
            LinearGradient(
                0f,
                0f,
                0f,
                fadeSize,
                intArrayOf(
                    Color.argb(topAlpha, 0, 0, 0),
                    Color.argb(255, 0, 0, 0)
                ),
                GRADIENT_POSITIONS,
                Shader.TileMode.CLAMP
            )
        } else null

        bottomGradient = if (safeBottomAlpha > 0f && bottomGradient == null) {
            LinearGradient(
                0f,
                fadeSize,
                0f,
                0f,
                intArrayOf(
                    Color.argb(bottomAlpha, 0, 0, 0),
                    Color.argb(255, 0, 0, 0)
                ),
                GRADIENT_POSITIONS,
                Shader.TileMode.CLAMP
            )
        } else null
    }

    fun updateFades(animate: Boolean) {
        val canScrollUp = canScrollVertically(-1)
        val canScrollDown = canScrollVertically(1)

        // An edge fades only when it is enabled and there is still content to scroll toward.
        val newTopAlpha = if (fadeTop && canScrollUp) 1f else 0f
        val newBottomAlpha = if (fadeBottom && canScrollDown) 1f else 0f

        if (animate) {
            // onScrolled fires on every scroll step, so unchanged targets must not restart the
            // animation.
            if (targetTopAlpha == newTopAlpha && targetBottomAlpha == newBottomAlpha) return
            targetTopAlpha = newTopAlpha
            targetBottomAlpha = newBottomAlpha
            animateFade(newTopAlpha, newBottomAlpha)
        } else {
            targetTopAlpha = newTopAlpha
            targetBottomAlpha = newBottomAlpha
            currentTopAlpha = newTopAlpha
            currentBottomAlpha = newBottomAlpha
            resetGradientCache()
            invalidate()
        }
    }

    override fun draw(canvas: Canvas) {
        if (width <= 0 || height <= 0 || fadeEdgeLength <= 0f) {
            super.draw(canvas)
            return
        }

        val hasFade = (fadeTop|| fadeBottom) && (currentTopAlpha > 0f || currentBottomAlpha > 0f)

        if (!hasFade) {
            super.draw(canvas)
            return
        }

        refreshGradients()

        // The layer confines DST_IN to this view's drawing. Without it, the mask would also erase
        // whatever lies beneath the view.
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.draw(canvas)

        fadePaint.xfermode = fadeXfermode

        if (fadeTop && currentTopAlpha > 0f) {
            drawTopFade(canvas)
        }
        if (fadeBottom && currentBottomAlpha > 0f) {
            drawBottomFade(canvas)
        }

        // fadePaint is shared, so it is cleared before the layer is composited back.
        fadePaint.xfermode = null
        fadePaint.shader = null
        canvas.restoreToCount(saveCount)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        fadeAnimator?.cancel()
        // fadePaint's pending flag stays true, so onAttachedToWindow posts the update again.
        removeCallbacks(fadeUpdate)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (fadeUpdatePending) post(fadeUpdate)
    }
    
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)

        if (layoutManager is LinearLayoutManager && overScrollCheckPending) {
            val scrollRange = computeVerticalScrollRange()
            if (scrollRange > 0) {
                overScrollCheckPending = false
                // Padding is excluded, e.g. 800 measured with 16px each side leaves 768, and a
                // range of 700 fits.
                val fitsInView = scrollRange <= measuredHeight - paddingTop - paddingBottom
                if ((layoutManager as LinearLayoutManager).isScrollLocked != fitsInView) {
                    (layoutManager as LinearLayoutManager).isScrollLocked = fitsInView
                }
                overScrollMode = if(fitsInView) View.OVER_SCROLL_NEVER else View.OVER_SCROLL_ALWAYS
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetGradientCache()

        // The scroll extents depend on the new layout, so the update runs after it.
        fadeUpdatePending = true
        post(fadeUpdate)
    }

    private var fadeUpdatePending = false

    private val fadeUpdate = Runnable {
        fadeUpdatePending = false
        if (dynamicFade) {
            // Only a new drag re-enables animated updates from onScrolled.
            dragging = false
            updateFades(animate = false)
        } else {
            currentTopAlpha = 1f
            currentBottomAlpha = 1f
            resetGradientCache()
            invalidate()
        }
    }
    companion object {
        private val GRADIENT_POSITIONS = floatArrayOf(0f, 1f)
    }
}
