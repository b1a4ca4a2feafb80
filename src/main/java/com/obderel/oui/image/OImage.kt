/*
 * Draws an image view whose content is clipped to a rounded rectangle inside its padding, with an
 * optional border drawn on top. setRadiusDp, setRadiusPx and setImageShape recompute
 * effectiveRadiusPx through RadiusCalculator from the shape, the set radius and a 12 dp default,
 * then invalidate. onDraw uses that radius on each frame. When the stroke config is enabled, the
 * content clip is inset by strokeWidth, and the border is drawn afterwards along a rectangle inset
 * by half that width.
 */
package com.obderel.oui.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.Log
import androidx.appcompat.widget.AppCompatImageView
import imaging.RadiusCalculator
import imaging.StrokeConfig

open class OImage protected constructor(context: Context) : AppCompatImageView(context) {

    companion object {
        private const val TAG = "OImage"
    }

    private var radiusPx: Float = 0F
    /**
     * 12 dp in pixels; at a density of 3 this is 36 px.
     */
    private var defaultRadiusPx: Float = 12f * context.resources.displayMetrics.density
    private var effectiveRadiusPx: Float = 0F

    private val clipPath = Path()
    private val contentRect = RectF()
    private val contentBounds = RectF()
    private val strokeRect = RectF()
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    // Built in code without attributes, so the image has the standard shape and no stroke.
    private val strokeConfig = StrokeConfig.parse(context, null, 0)
    private var strokeWidth: Float = 0f

    var imageShape: ImageShape? = null
        private set

    override fun onDraw(canvas: Canvas) {
        val size = width.toFloat()
        // Both dimensions must be positive; otherwise nothing is drawn, not even the image itself.
        if (size <= 0f || height.toFloat() <= 0f) {
            Log.w(TAG, "Skip draw due to invalid size width=$size height=${height.toFloat()}")
            return
        }

        // 容器显示区域（扣除 padding），用于后续各阶段复用
        contentBounds.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (width - paddingRight).toFloat(),
            (height - paddingBottom).toFloat()
        )

        if (contentBounds.isEmpty) {
            Log.w(TAG, "Skip draw due to empty clip bounds rect=$contentBounds")
            return
        }

        val strokeEnabled = strokeConfig.isStrokeEnabled
        // With a stroke, the clip radius shrinks by strokeWidth, floored at 0: a radius of 12 and
        // a width of 4 give 8.
        val effectiveRadius = if (strokeEnabled) {
            (effectiveRadiusPx - strokeWidth).coerceAtLeast(0f)
        } else {
            effectiveRadiusPx
        }

        val clipBounds: RectF = when {
            // strokeEnabled=false，完全忽略 strokeWidth，退化为直接裁剪图片内容
            !strokeEnabled -> contentBounds

            else -> {
                // strokeEnabled=true，需要先根据配置宽度内缩内容区域，多余部分只由边框绘制
                contentRect.set(contentBounds)
                contentRect.inset(strokeWidth, strokeWidth)

                // 若内容区域为空，无法绘制有效内容，选择安全返回并记录日志
                if (contentRect.isEmpty) {
                    Log.w(TAG, "Stroke ON but skip content draw due to empty content bounds rect=$contentRect")
                    return
                }

                contentRect
            }
        }

        clipPath.reset()
        clipPath.addRoundRect(clipBounds, effectiveRadius, effectiveRadius, Path.Direction.CW)

        // The clip applies only to the image drawing and is undone before the border is drawn, so
        // the border is not cut by it.
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(saveCount)

        if (!strokeEnabled) return

        // 边框沿内缩半个描边宽度的矩形，按相应缩小的圆角半径绘制
        strokeRect.set(
            this.contentBounds.left,
            this.contentBounds.top,
            this.contentBounds.right,
            this.contentBounds.bottom
        )
        // Example: bounds of 0..100 and a strokeWidth of 4 give a clip of 4..96 with radius 8, and
        // a border rectangle of 2..98 with radius 10, midway between the two.
        val inset = strokeWidth / 2f
        strokeRect.inset(inset, inset)

        if (strokeRect.isEmpty) {
            Log.w(TAG, "Stroke ON but skip due to empty stroke bounds rect=$strokeRect")
            return
        }

        val strokeRadius = (effectiveRadiusPx - inset).coerceAtLeast(0f)
        canvas.drawRoundRect(strokeRect, strokeRadius, strokeRadius, strokePaint)
    }

    fun setRadiusDp(radiusDp: Float) {
        setRadiusPx(radiusDp * context.resources.displayMetrics.density)
    }

    fun setRadiusPx(radiusPx: Float) {
        // Equal values return early; as radiusPx starts at 0, a first call with 0 leaves
        // effectiveRadiusPx at 0 until setImageShape runs.
        if (this.radiusPx == radiusPx) return
        this.radiusPx = radiusPx

        this.effectiveRadiusPx = RadiusCalculator.effectiveRadius(
            imageShape = imageShape,
            radiusPx = radiusPx,
            defaultRadiusPx = defaultRadiusPx,
        )

        invalidate()
    }

    fun setImageShape(imageShape: ImageShape) {
        if (imageShape == this.imageShape) {
            Log.d(TAG, "Skip setImageShape because shape is unchanged: $imageShape")
            return
        }

        this.imageShape = imageShape
        // The shape is stored first, so the radius is worked out for the new shape with the radius
        // already set.
        this.effectiveRadiusPx = RadiusCalculator.effectiveRadius(
            imageShape = imageShape,
            radiusPx = this.radiusPx,
            defaultRadiusPx = defaultRadiusPx,
        )

        Log.i(TAG, "Image shape changed to $imageShape, effectiveRadiusPx=$effectiveRadiusPx")
        invalidate()
    }
}
