package animator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator

/**
 * An offset animation: reports each value to its update listener and, when it runs to its end
 * (not when cancelled), the end value to its end listener.
 */
class OffsetAnimator(
    private val animator: ValueAnimator,
    private val onUpdate: ((OffsetAnimator, Any, Float) -> Unit)?,
    private val onEnded: ((OffsetAnimator, Float) -> Unit)?
) {
    private var cancelled = false

    init {
        animator.addUpdateListener {
            onUpdate?.invoke(this, it.animatedValue, it.animatedFraction)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) {
                    onEnded?.invoke(this@OffsetAnimator, animator.animatedValue as Float)
                }
            }
        })
    }

    fun start(): OffsetAnimator {
        cancelled = false
        animator.start()
        return this
    }

    fun cancel() {
        animator.cancel()
    }
}
