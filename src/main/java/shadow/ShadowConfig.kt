package shadow

/** One shadow layer: offsets and blur radius in dp, spread in px, ARGB colour. */
data class ShadowConfig(
    val offsetX: Float = 0f,
    val offsetY: Float = 0f,
    val radius: Float = 0f,
    val spread: Float = 0f,
    val color: Int = 0
) {
    /** The blur radius (radius). */
    val blur: Float
        get() = radius

    companion object {
        /** The layer's colour as the shadow paint colours (the same colour at both ends). */
        @JvmStatic
        fun toShadowColors(config: ShadowConfig): IntArray = intArrayOf(config.color, config.color)
    }
}
