package media

/**
 * A screenshot shown alone, full width: its address and, when the server gave it, its size in
 * pixels (0 = unknown; the adapters then measure the picture).
 */
data class MediaLocalItem(val url: String, val width: Int = 0, val height: Int = 0)
