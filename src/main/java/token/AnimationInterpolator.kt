package token

import android.animation.TimeInterpolator
import android.view.animation.PathInterpolator

/** Motion easing tokens of the UI library. */
enum class AnimationInterpolator(val interpolator: TimeInterpolator) {
    /** Eases out with a slight overshoot before settling. */
    OUI_ANIMATION_BOUNCE_SMOOTH(PathInterpolator(0.3f, 0f, 0.1f, 1.1f))
}
