/*
 * Draws a badge as a Drawable. It draws a round dot when the text is null or empty, and otherwise
 * the text centred in a pill with half-circle ends. Callers change text, colours or sizes through
 * the setters and then call updateBounds(view) to size and centre the badge before it is drawn,
 * because the setters only invalidate and never resize. Measuring and drawing both go through
 * displayText, so the pill is sized for what actually shows.
 */
package com.obderel.oui.badge

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View

/**
 * The badge drawn by OBadgeView: a dot when there is no text, else a pill around the text. A
 * number above the maximum shows as an ellipsis ("···") in the ellipsis colour.
 */
class ViewLayoutUtils private constructor(context: Context) : Drawable() {

    /** Where the badge sits in the view. */
    enum class Anchor {
        CENTER
    }

    var anchor: Anchor = Anchor.CENTER

    private val density = context.resources.displayMetrics.density
    /**
     * Text size uses scaledDensity while font scaling is enabled and density otherwise, so the
     * user's font size setting can be ignored.
     */
    private val scaledDensity = context.resources.displayMetrics.scaledDensity
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFF4D4F.toInt() }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        textAlign = Paint.Align.CENTER
    }
    private val rect = RectF()
    private var text: String? = null
    private var textColor = 0xFFFFFFFF.toInt()
    /**
     * A value of 0 means no ellipsis colour, and the ellipsis then uses textColor.
     */
    private var ellipsisColor = 0
    private var textSizeSp = 10f
    private var enableFontScale = true
    /**
     * With the default of 99, the text "99" shows as it is and "100" shows the ellipsis.
     */
    private var maxNumber = 99
    private var contentDescription: CharSequence? = null
    private var drawAlpha = 255

    init {
        // Sets the paint's text size before anything measures text.
        applyTextSize()
    }

    fun setText(text: String?) {
        this.text = text
        invalidateSelf()
    }

    fun setTextColor(color: Int) {
        textColor = color
        invalidateSelf()
    }

    fun setEllipsisColor(color: Int) {
        ellipsisColor = color
        invalidateSelf()
    }

    fun setBackgroundColor(color: Int) {
        backgroundPaint.color = color
        invalidateSelf()
    }

    /** Text size in sp. */
    fun setTextSize(sizeSp: Float) {
        textSizeSp = sizeSp
        applyTextSize()
    }

    fun setEnableFontScale(enable: Boolean) {
        enableFontScale = enable
        applyTextSize()
    }

    fun getMaxNumber(): Int = maxNumber

    fun setMaxNumber(maxNumber: Int) {
        this.maxNumber = maxNumber
        invalidateSelf()
    }

    fun setContentDescription(contentDescription: CharSequence?) {
        this.contentDescription = contentDescription
    }

    fun getContentDescription(): CharSequence? = contentDescription

    private fun applyTextSize() {
        // For example, 10sp at a scaledDensity of 3 gives 30px.
        textPaint.textSize = textSizeSp * if (enableFontScale) scaledDensity else density
        invalidateSelf()
    }

    private fun isOverflow(): Boolean {
        // Text that is not a whole number after trimming, such as "new", never overflows.
        val number = text?.trim()?.toIntOrNull() ?: return false
        return number > maxNumber
    }

    private fun displayText(): String? {
        val value = text
        if (value.isNullOrEmpty()) return null
        return if (isOverflow()) ELLIPSIS else value
    }

    /** Sizes the badge for its text and places it in the view's padded area. */
    fun updateBounds(view: View) {
        val shown = displayText()
        val height: Int
        val width: Int
        if (shown == null) {
            // At a density of 3 the dot is 18 by 18 pixels.
            height = (DOT_SIZE_DP * density).toInt()
            width = height
        } else {
            val metrics = textPaint.fontMetrics
            height = (metrics.descent - metrics.ascent + 2 * PADDING_V_DP * density).toInt()
            // The width never drops below the height, so a single short character gives a circle,
            // and longer text stretches into a pill with 4dp on each side.
            width = maxOf(height, (textPaint.measureText(shown) + 2 * PADDING_H_DP * density).toInt())
        }
        val areaWidth = view.width - view.paddingLeft - view.paddingRight
        val areaHeight = view.height - view.paddingTop - view.paddingBottom
        // Before layout the view has no size; the badge then sits at the padding corner.
        val left = view.paddingLeft + maxOf(0, (areaWidth - width) / 2)
        val top = view.paddingTop + maxOf(0, (areaHeight - height) / 2)
        setBounds(left, top, left + width, top + height)
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // Empty bounds, as before the first updateBounds, draw nothing.
        if (b.isEmpty) return
        rect.set(b)
        val radius = rect.height() / 2f
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint)
        val shown = displayText() ?: return
        val color = if (shown == ELLIPSIS && ellipsisColor != 0) ellipsisColor else textColor
        textPaint.color = color
        // Setting color resets the paint's alpha to the colour's own alpha, so the alpha from
        // setAlpha is applied afterwards. For example, a colour alpha of 255 with a drawAlpha of
        // 128 gives 128.
        textPaint.alpha = (color ushr 24) * drawAlpha / 255
        val metrics = textPaint.fontMetrics
        // Moves the baseline down by half of ascent plus descent, so the glyphs sit vertically
        // centred in the pill.
        val baseline = rect.centerY() - (metrics.ascent + metrics.descent) / 2f
        canvas.drawText(shown, rect.centerX(), baseline, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        backgroundPaint.alpha = alpha
        textPaint.alpha = alpha
        drawAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Only the background paint takes the filter; the text keeps its colours.
        backgroundPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        private const val ELLIPSIS = "\u00B7\u00B7\u00B7"
        private const val DOT_SIZE_DP = 6f
        private const val PADDING_H_DP = 4f
        private const val PADDING_V_DP = 1f

        @JvmStatic
        fun obtain(context: Context): ViewLayoutUtils = ViewLayoutUtils(context)
    }
}
