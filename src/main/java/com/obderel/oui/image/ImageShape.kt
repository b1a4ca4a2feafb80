package com.obderel.oui.image

/**
 * Corner shape of an OImage: STANDARD uses the given (or default) corner radius, CIRCLE rounds
 * fully, SQUARE has no rounding. The values are those of the oui_imageShape attribute.
 */
enum class ImageShape(val value: Int) {
    STANDARD(0),
    CIRCLE(1),
    SQUARE(2);

    companion object {
        /** Unknown values are STANDARD. */
        @JvmStatic
        fun fromValue(value: Int): ImageShape = values().firstOrNull { it.value == value } ?: STANDARD
    }
}
