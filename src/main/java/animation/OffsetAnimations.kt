package animation

import android.animation.ValueAnimator
import animator.OffsetAnimator
import spec.AnimationSpec

/** Builders of the UI library's offset animations. */
object OffsetAnimations {

    /** Builds an animation of a float offset with the spec's easing and duration. */
    class AnimatorBuilder {
        private var from = 0f
        private var to = 0f
        private var spec: AnimationSpec? = null
        private var onUpdate: ((OffsetAnimator, Any, Float) -> Unit)? = null
        private var onEnded: ((OffsetAnimator, Float) -> Unit)? = null

        fun forOffsetValues(from: Float, to: Float, spec: AnimationSpec): AnimatorBuilder {
            this.from = from
            this.to = to
            this.spec = spec
            return this
        }

        /** Called with the animator, the current value (a Float) and the fraction done. */
        fun onUpdate(listener: (OffsetAnimator, Any, Float) -> Unit): AnimatorBuilder {
            onUpdate = listener
            return this
        }

        /** Called with the animator and the end value when the animation runs to its end. */
        fun onEnded(listener: (OffsetAnimator, Float) -> Unit): AnimatorBuilder {
            onEnded = listener
            return this
        }

        fun build(): OffsetAnimator {
            val animator = ValueAnimator.ofFloat(from, to)
            spec?.let {
                animator.duration = it.duration.duration
                animator.interpolator = it.interpolator.interpolator
            }
            return OffsetAnimator(animator, onUpdate, onEnded)
        }
    }
}
