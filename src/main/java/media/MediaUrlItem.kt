package media

/**
 * One picture of a row of screenshots: its address and its size in pixels (0 = unknown).
 */
data class MediaUrlItem(val url: String, val width: Int, val height: Int)
