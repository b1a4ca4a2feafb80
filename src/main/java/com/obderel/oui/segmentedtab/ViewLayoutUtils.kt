package com.obderel.oui.segmentedtab

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Base of the segmented tab views: a press animates a fraction from 0 to 1 (scene "press_anim")
 * and the release back to 0 (scene "release_anim"); subclasses restyle themselves on each frame.
 */
open class ViewLayoutUtils @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var animator: ValueAnimator? = null
    private var fraction = 0f

    /** Whether touches animate the view now. */
    protected open fun isAnimationEnabled(): Boolean = true

    /** One frame of the press or release animation. */
    protected open fun onTouchAnimUpdate(animFraction: Float, scene: String) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (isAnimationEnabled()) animateTo(1f, SCENE_PRESS)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                if (fraction > 0f) animateTo(0f, SCENE_RELEASE)
        }
        return super.onTouchEvent(event)
    }

    private fun animateTo(target: Float, scene: String) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(fraction, target).apply {
            duration = ANIM_DURATION
            addUpdateListener {
                fraction = it.animatedValue as Float
                onTouchAnimUpdate(fraction, scene)
            }
            start()
        }
    }

    companion object {
        private const val SCENE_PRESS = "press_anim"
        private const val SCENE_RELEASE = "release_anim"
        private const val ANIM_DURATION = 150L
        /** The alpha a fully pressed tab keeps. */
        private const val PRESSED_ALPHA = 0.4f

        /** The alpha factor for a press fraction: 1 at rest, PRESSED_ALPHA fully pressed. */
        @JvmStatic
        fun interpolate(fraction: Float): Float = 1f - (1f - PRESSED_ALPHA) * fraction.coerceIn(0f, 1f)
    }
}
