package i9

/**
 * Blend modes of the UI library's material layers (see style.BlendConfig): how a layer's colour is
 * combined with what lies under it.
 */
object ViewLayoutUtils {
    const val SRC_OVER = 0
    const val OVERLAY = 1
    const val COLOR_DODGE = 2
    const val COLOR_BURN = 3
    const val LUMINOSITY = 4
    const val PLUS_DARKER = 5
    const val PLUS_LIGHTER = 6
}
