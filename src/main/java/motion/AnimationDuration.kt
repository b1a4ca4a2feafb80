package motion

/** Motion duration tokens of the UI library, in milliseconds. */
enum class AnimationDuration(val duration: Long) {
    OUI_ANIMATION_DURATION_SHORT_2(100L),
    OUI_ANIMATION_DURATION_SHORT_3(150L),
    OUI_ANIMATION_DURATION_MEDIUM_2(300L)
}
