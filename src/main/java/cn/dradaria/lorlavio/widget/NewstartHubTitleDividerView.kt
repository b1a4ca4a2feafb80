/*
 * Draws a divider of evenly spaced vertical stripes standing on the bottom edge. The first four
 * stripes step down from 8dp to 2dp tall, and 1dp stripes fill the rest of the width. XML
 * attributes or the three setters choose the direction and whether one solid color replaces the
 * per-stripe blend, and each setter invalidates so onDraw repaints. onDraw picks a stripe painter,
 * then drawFromLeft or drawFromRight walks the x positions and calls it once per stripe. Stripe
 * width, gap and trailing height are only set in onSizeChanged, so they stay zero until the view
 * has a size.
 */
package cn.dradaria.lorlavio.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.zte.quickgame.R
import kotlin.math.max

class NewstartHubTitleDividerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    enum class Direction {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT
    }

    /**
     * Shared by both painters: in solid mode onDraw sets its color once, while drawGradientRect
     * overwrites it for every stripe.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var stripeWidth = 0f
    private var stripeGap = 0f
    private var stripeOffset = 0f
    /**
     * In dp, scaled by density when drawing: stripe i rises startOffset + i * stepOffset, so 8, 6,
     * 4 and 2 dp for indexes 0 to 3.
     */
    private val startOffset = 8f
    private val stepOffset = -2f

    /**
     * One entry per tapered stripe, so its size sets how many stepped stripes come before the 1dp
     * run.
     */
    private val colors = intArrayOf(
        ResourcesCompat.getColor(resources, R.color.color_main, null),
        ResourcesCompat.getColor(resources, R.color.color_main, null),
        ResourcesCompat.getColor(resources, R.color.color_main, null),
        Color.parseColor("#E3DFED")
    )

    /**
     * Color of every trailing stripe and the blend target for the tapered ones.
     */
    private val backgroundColor = Color.parseColor("#E5E1ED")

    private var direction: Direction = Direction.LEFT_TO_RIGHT

    private var solidColor: Int = Color.TRANSPARENT

    private var solidColorEnabled: Boolean = false

    init {
        context.obtainStyledAttributes(
            attrs,
            cn.dradaria.lorlavio.R.styleable.NewstartHubTitleDividerView
        ).run {
            solidColor = getColor(
                cn.dradaria.lorlavio.R.styleable.NewstartHubTitleDividerView_solid_color,
                Color.TRANSPARENT
            )
            solidColorEnabled = getBoolean(
                cn.dradaria.lorlavio.R.styleable.NewstartHubTitleDividerView_solid_color_enable,
                false
            )

            val direction: Int = getInt(
                cn.dradaria.lorlavio.R.styleable.NewstartHubTitleDividerView_divider_direction,
                0
            )

            // Any attribute value other than 1, including the default 0, gives LEFT_TO_RIGHT.
            this@NewstartHubTitleDividerView.direction = when (direction) {
                0x1 -> NewstartHubTitleDividerView.Direction.RIGHT_TO_LEFT
                else -> NewstartHubTitleDividerView.Direction.LEFT_TO_RIGHT
            }

            recycle()
        }
    }

    fun setDirection(direction: Direction) {
        this.direction = direction
        invalidate()
    }

    fun setSolidColor(color: Int) {
        solidColor = color
        invalidate()
    }

    fun setSolidColorMode(enabled: Boolean) {
        solidColorEnabled = enabled
        invalidate()
    }

    /**
     * Linear mix per channel: ratio 0 returns color1 and 1 returns color2, and ratio 1/3 gives two
     * thirds of color1 plus one third of color2, truncated to an int.
     */
    private fun blendColor(color1: Int, color2: Int, ratio: Float): Int {
        val inverseRatio = 1 - ratio
        val a = (Color.alpha(color1) * inverseRatio + Color.alpha(color2) * ratio).toInt()
        val r = (Color.red(color1) * inverseRatio + Color.red(color2) * ratio).toInt()
        val g = (Color.green(color1) * inverseRatio + Color.green(color2) * ratio).toInt()
        val b = (Color.blue(color1) * inverseRatio + Color.blue(color2) * ratio).toInt()
        return Color.argb(a, r, g, b)
    }

    private fun drawFromLeft(canvas: Canvas, centerY: Float, drawer: (Canvas, Float, Float, Int) -> Unit) {
        var left = 0f
        for (index in 0 until colors.size) {
            // At density 2 this puts the tops of stripes 0 to 3 at 16, 12, 8 and 4 px above the
            // bottom.
            val y = centerY - (startOffset + index * stepOffset) * resources.displayMetrics.density
            drawer.invoke(canvas, left, y, index)
            left += stripeWidth + stripeGap
        }

        // Only whole stripes are drawn: at width 200 px and density 2 (6 px stripe, 6 px gap) the
        // lefts run 0, 12, …, 192, and 204 fails the check.
        val y = centerY - stripeOffset
        while(left + stripeWidth <= width) {
            drawer(canvas, left, y, -1)
            left += stripeWidth + stripeGap
        }
    }

    private fun drawFromRight(canvas: Canvas, centerY: Float, drawer: (Canvas, Float, Float, Int) -> Unit) {
        // Mirrors drawFromLeft, so the tall stripes hug the right edge and x moves left by stripe
        // plus gap.
        var right = width - stripeWidth
        for (index in 0 until colors.size) {
            val y = centerY - (startOffset + index * stepOffset) * resources.displayMetrics.density
            drawer.invoke(canvas, right,y, index)
            right -= stripeWidth + stripeGap
        }

        val y = centerY - stripeOffset
        // A stripe whose left edge lands exactly on 0 is still drawn.
        while (right >= 0) {
            drawer(canvas, right, y, -1)
            right -= stripeWidth + stripeGap
        }
    }

    private fun drawGradientRect(canvas: Canvas, left: Float, top: Float, index: Int) {
        if (index == -1) {
            paint.color = backgroundColor
        } else {
            // Index 0 keeps colors[0] and the last index equals backgroundColor; with four colors,
            // index 1 sits one third of the way toward it.
            val ratio: Float = index / (colors.size - 1f)
            paint.color = blendColor(colors[index], backgroundColor, ratio)
        }
        canvas.drawRect(left, top, left + stripeWidth, height.toFloat(), paint)
    }

    private fun drawSolidRect(canvas: Canvas, left: Float, top: Float, index: Int) {
        // Ignores index and uses the color onDraw left on paint, so every stripe shows solidColor.
        canvas.drawRect(left, top, left + stripeWidth, height.toFloat(), paint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width <= 0 || height <= 0) return
        // Stripe tops are measured up from this bottom edge.
        val centerY: Float = height.toFloat()

        // Both the flag and a non-transparent color are needed, so enabling the mode with the
        // default transparent color still draws the gradient.
        val draw = if (solidColorEnabled && solidColor != Color.TRANSPARENT) {
            paint.color = solidColor
            this::drawSolidRect
        } else {
            this::drawGradientRect
        }

        when (direction) {
            Direction.LEFT_TO_RIGHT -> drawFromLeft(canvas, centerY, draw)
            Direction.RIGHT_TO_LEFT -> drawFromRight(canvas, centerY, draw)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

        // 默认宽度
        val defaultWidth = View.resolveSize(200, widthMeasureSpec)
        // 默认高度
        val defaultHeight = View.resolveSize((12 * resources.displayMetrics.density).toInt(), heightMeasureSpec)

        // Defaults are 200 px wide and 12dp high: AT_MOST with 500 px gives 200, AT_MOST with 150
        // px gives 150, and EXACTLY keeps the given size.
        when (widthSpecMode) {
            MeasureSpec.EXACTLY -> {
                // 精确值模式：直接使用指定的宽度
            }

            MeasureSpec.AT_MOST -> {
                // 最大化模式：使用指定宽度和最大值之间的最小值
                widthSpecSize = max(0, kotlin.math.min(widthSpecSize, defaultWidth))
            }

            MeasureSpec.UNSPECIFIED -> {
                // 未指定模式：使用默认宽度
                widthSpecSize = defaultWidth
            }
        }

        // 根据高度的测量模式处理高度
        when (heightSpecMode) {
            MeasureSpec.EXACTLY -> {
                // 精确值模式：直接使用指定的高度
            }

            MeasureSpec.AT_MOST -> {
                // 最大化模式：使用指定高度和最大值之间的最小值
                heightSpecSize = max(0, kotlin.math.min(heightSpecSize, defaultHeight))
            }

            MeasureSpec.UNSPECIFIED -> {
                // 未指定模式：使用默认高度
                heightSpecSize = (defaultHeight)
            }
        }

        // 设置测量后的尺寸
        setMeasuredDimension(widthSpecSize, heightSpecSize)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val density = resources.displayMetrics.density
        // These depend only on density, not on w or h: a 3dp stripe, a 3dp gap and a 1dp trailing
        // height.
        stripeWidth = 3 * density
        stripeGap = 3 * density
        stripeOffset = 1 * density
    }
}
