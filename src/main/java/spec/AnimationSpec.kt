package spec

import motion.AnimationDuration
import token.AnimationInterpolator

/** The easing and duration of one animation of the UI library. */
class AnimationSpec(val interpolator: AnimationInterpolator, val duration: AnimationDuration)

fun animationSpec(interpolator: AnimationInterpolator, duration: AnimationDuration): AnimationSpec =
    AnimationSpec(interpolator, duration)
