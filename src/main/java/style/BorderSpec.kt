package style

/** A stroke: width in dp and ARGB colour. */
data class BorderSpec(val width: Float, val color: Int)
