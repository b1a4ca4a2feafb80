/*
 * Clips a content drawable to the device's adaptive icon mask path and, for a positive stroke
 * width, outlines that path with a faint grey line. Bounds set here are forwarded to both the
 * content and the mask source. This sizes the mask path to the same rectangle before draw reads
 * it.
 */
package imaging

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

/**
 * An app icon drawn inside the device's adaptive icon mask, with a thin outline along the mask.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
class AppIconDrawable(
    context: Context,
    private val content: Drawable,
    strokeWidth: Float
) : Drawable() {

    // An empty adaptive icon gives the device's mask path, scaled to its bounds.
    private val maskSource = AdaptiveIconDrawable(ColorDrawable(0), ColorDrawable(0))

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        this.strokeWidth = strokeWidth
        // The mask keeps the RGB bits and at most the low five alpha bits, so an opaque grey
        // becomes alpha 0x1F.
        color = ContextCompat.getColor(context, android.R.color.darker_gray) and 0x1FFFFFFF
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        maskSource.bounds = bounds
        content.bounds = bounds
    }

    override fun draw(canvas: Canvas) {
        val mask = maskSource.iconMask
        val save = canvas.save()
        // Save and restore confine the clip to the content, so the outline afterwards is drawn
        // unclipped along the mask edge.
        canvas.clipPath(mask)
        content.draw(canvas)
        canvas.restoreToCount(save)
        if (strokePaint.strokeWidth > 0f) {
            canvas.drawPath(mask, strokePaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        content.alpha = alpha
        // Keeps the outline at its faint level: alpha 255 gives 31, and alpha 128 gives 15.
        strokePaint.alpha = alpha * 0x1F / 0xFF
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        content.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = content.intrinsicWidth

    override fun getIntrinsicHeight(): Int = content.intrinsicHeight
}
