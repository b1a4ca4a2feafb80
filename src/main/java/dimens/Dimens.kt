package dimens

import dimension.DimensionUtils

/** A pixel value rounded to whole pixels (see DimensionUtils.toPixelSize). */
fun Float.toPixelSize(): Int = DimensionUtils.toPixelSize(this)
