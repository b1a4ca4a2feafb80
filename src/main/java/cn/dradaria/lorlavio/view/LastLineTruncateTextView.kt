/*
 * Lays out the view's text with its own StaticLayout and limits it to the view's maxLines. When
 * the text is too long, or the last line leaves no room, the last kept line is cut and ends in
 * "...", and hintText is drawn on its own at the end of that line. onMeasure works out the widths,
 * truncateText builds the layout and truncatedText, and updateLayoutPositions places the hint,
 * which onDraw then draws after the layout. setText requests a new layout so each text change goes
 * through truncation again, while empty text falls back to normal TextView measuring and draws
 * nothing.
 */
package cn.dradaria.lorlavio.view

import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

/**
 * 自定义TextView，用于在文本内容超出指定行数时截断，并在末行最后单独绘制一条hint文本内容。
 */
class LastLineTruncateTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    /**
     * Set only in init, so the line limit is the one known when the view is created.
     */
    private var maxLines = 0
    private lateinit var ellipsis: String //截断的文字字符(...)
    private lateinit var hintText: String //hint文本内容
    private lateinit var textPaint: TextPaint //正文及截断字符的paint
    private lateinit var hintPaint: TextPaint //hint的paint
    /**
     * This field is the hint's x; the parameters of the same name in truncateText and
     * findFittingPrefix are text widths and hide it.
     */
    private var availableWidth = 0f //hintText绘制的自适应x坐标
    private var trailingSpace = 0f //hintText绘制的自适应末尾留白空间
    private var baselineY = 0f //hintText绘制的自适应y坐标
    private var truncatedText //截断后的文本内容
            : String? = null
    private var layout: StaticLayout? = null
    private var reservedWidth = 0 //额外保留的宽度

    init {
        // The body and the ellipsis use the view's own paint, and the line limit is the one set
        // on the view (android:maxLines).
        maxLines = super.getMaxLines()
        ellipsis = "..."
        hintText = ""
        textPaint = paint
        hintPaint = TextPaint(paint)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        truncatedText = text?.toString() ?: ""
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // additionalPadding is the width inside the paddings and is used for line breaking.
        // maxWidth also leaves out trailingSpace and reservedWidth and limits the last line with
        // its ellipsis.
        val additionalPadding = getContentWidth(width) //控件的可用宽度(排除左右padding)
        val maxWidth = getAvailableTextWidth(width) //内容的最大可用宽度

        if (text.isNullOrEmpty()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // For width 300 with paddings of 16 and trailingSpace 40, line breaking uses 268 and the
        // last line gets 228.
        truncateText(additionalPadding, maxWidth, width)
        // The width is the spec size whatever its mode, and the height comes from the layout, not
        // from heightMeasureSpec.
        setMeasuredDimension(width, computeContentHeight())
    }

    override fun onDraw(canvas: Canvas) {
        if (text.isNullOrEmpty()) return

        // 绘制截断的主文本
        canvas.save()
        // The layout is drawn from the content's top-left corner, while the hint is drawn after
        // restore in view coordinates, and its baseline already includes paddingTop.
        canvas.translate(paddingStart.toFloat(), paddingTop.toFloat())
        layout?.draw(canvas)
        canvas.restore()

        // 使用过程外的绘制参数，单独绘制保持位置的hint内容
        canvas.drawText(hintText, availableWidth, baselineY, hintPaint)
    }

    private fun getContentWidth(totalWidth: Int): Int {
        return totalWidth - paddingStart - paddingEnd
    }

    private fun getAvailableTextWidth(totalWidth: Int): Int {
        // Clamped at zero so that large paddings or reserves never give a negative width.
        return (totalWidth - paddingStart - paddingEnd - trailingSpace - reservedWidth)
            .coerceAtLeast(0f)
            .toInt()
    }

    private fun truncateText(contentWidth: Int, availableWidth: Int, totalWidth: Int) {
        // Layouts are built from a plain String, so spans on the text are not drawn.
        val originalText = text.toString()
        val initialLayout = createLayout(originalText, contentWidth)
        layout = initialLayout

        // Taking the smaller count keeps getLineWidth within the layout's lines.
        val effectiveMaxLines = minOf(initialLayout.lineCount, maxLines)
        if (initialLayout.lineCount > 0) {
            val lastLine = effectiveMaxLines - 1
            val currentWidth = initialLayout.getLineWidth(lastLine).toInt()

            // If the text has no more than maxLines lines and that line fits within the width left
            // after trailingSpace and reservedWidth, the text is kept whole.
            if (initialLayout.lineCount <= maxLines && currentWidth <= availableWidth) {
                truncatedText = originalText
            } else {
                truncateToLines(originalText, contentWidth, availableWidth)
            }
        } else {
            truncatedText = originalText
        }

        updateLayoutPositions(totalWidth)
    }

    private fun truncateToLines(text: String, contentWidth: Int, availableWidth: Int) {
        val layout = layout!!
        val lastValidLineIndex = maxLines - 2
        val endOfUnchanged = layout.getLineEnd(lastValidLineIndex)
        val unchangedPart = text.substring(0, endOfUnchanged)
        // Only the text up to the next newline is fitted, so the last line holds no line break.
        val modifiablePart = text.substring(endOfUnchanged).substringBefore('\n')

        val fittingPart = findFittingPrefix(modifiablePart, availableWidth)
        truncatedText = unchangedPart + fittingPart
        this.layout = createLayout(truncatedText!!, contentWidth)
    }

    //保留起始位置和需要的占位符的长度，用二分法找到正好放下的文字。
    private fun findFittingPrefix(text: String, availableWidth: Int): String {
        // An empty remainder gets no ellipsis.
        if (text.isEmpty()) return text

        val maxWidth = availableWidth
        var left = 0
        var right = text.length
        var bestFit = ""

        // A binary search for the longest prefix whose width plus the ellipsis fits; for length 10
        // the first probe is 5, then 8 if it fits or 2 if not.
        while (left <= right) {
            val mid = (left + right) / 2
            val prefix = text.substring(0, mid) + ellipsis
            val width = textPaint.measureText(prefix)

            if (width <= maxWidth) {
                bestFit = prefix
                left = mid + 1
            } else {
                right = mid - 1
            }
        }

        // When even the bare ellipsis is too wide, it is returned anyway.
        return if (bestFit.isEmpty()) ellipsis else bestFit
    }

    private fun createLayout(text: String, contentWidth: Int): StaticLayout {
        return StaticLayout(
            text,
            textPaint,
            contentWidth,
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0.0f,
            true
        )
    }

    //hintText绘制的自适应x,y轴共坐标
    private fun updateLayoutPositions(totalWidth: Int) {
        // This is the left edge of the hint text; for width 300 with paddingEnd 16 and
        // trailingSpace 0, it is 284.
        availableWidth = (totalWidth - paddingEnd - trailingSpace).toFloat()
        baselineY =
            (if ((layout?.lineCount ?: 0) > 0
            ) (layout?.getLineBaseline(
                (layout?.lineCount ?: 1).coerceAtMost(
                    maxLines
                ) - 1
            ) ?: 0)
                .toFloat() else 0f)
        baselineY += paddingTop.toFloat()
    }

    private fun computeContentHeight(): Int {
        var totalHeight = 0
        // With more lines than maxLines, the first line's bottom is multiplied by maxLines, so a
        // bottom of 48 with 2 lines gives 96 plus the paddings.
        if ((layout?.lineCount ?: 0) > maxLines) {
            val singleLineHeight = layout?.getLineBottom(0) ?: 0

            totalHeight = singleLineHeight * maxLines
        } else {
            totalHeight = layout?.height ?: 0
        }
        totalHeight += paddingTop + paddingBottom
        return totalHeight
    }
}
