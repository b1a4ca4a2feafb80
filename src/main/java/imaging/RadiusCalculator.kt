package imaging

import com.obderel.oui.image.ImageShape

/** The corner radius an image is clipped with, from its shape and the radius it was given. */
object RadiusCalculator {

    /**
     * CIRCLE gives a radius large enough for any size (the clip path shrinks it to a circle),
     * SQUARE gives 0, STANDARD or no shape the given radius, or the default when none (0) is set.
     */
    @JvmStatic
    fun effectiveRadius(imageShape: ImageShape?, radiusPx: Float, defaultRadiusPx: Float): Float =
        when (imageShape) {
            ImageShape.CIRCLE -> Float.MAX_VALUE / 4f
            ImageShape.SQUARE -> 0f
            else -> if (radiusPx > 0f) radiusPx else defaultRadiusPx
        }
}
