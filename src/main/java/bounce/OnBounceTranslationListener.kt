package bounce

/** Told of the vertical translation a bouncing scroll view applies to its content. */
fun interface OnBounceTranslationListener {
    fun onBounceTranslation(translationY: Float)
}
