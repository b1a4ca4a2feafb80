/*
 * Hosts a vertical RecyclerView picker, laid out by WheelLayoutManager, with a text tag beside it.
 * Entries pass through setItems into WheelAdapter, which either repeats them CYCLIC_MULTIPLIER
 * times (cyclic) or surrounds them with middleOffset blank rows, so adapter positions and data
 * indexes differ and toDataIndex converts between them. Programmatic selection goes through
 * scrollToItem and scrollToPosition; when the target row is not laid out yet, its adapter position
 * waits in pendingScrollIndex until the global layout listener or a posted call applies it. The
 * scroll listener turns drags into onItemChanged callbacks with haptics, snaps the wheel to center
 * when scrolling stops, and reports onItemSelected once it rests.
 */
package com.obderel.oui.picker.reels.views

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obderel.common.oui.R
import androidx.recyclerview.widget.RecyclerView
import haptic.HapticFeedbackHelper
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.tan
import scroller.WheelSmoothScroller
import wheel.OnWheelChangedListener
import wheel.WheelLayoutManager

/**
 * 选择轮。
 */
class WheelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val layoutManager = WheelLayoutManager(context)
    /**
     * Owns the entry list; its row count depends on isCyclic and middleOffset.
     */
    private val adapter = WheelAdapter()

    /**
     * Row height in pixels, 50 dp by default; the adapter sizes every row with it and onMeasure
     * derives the view height from it.
     */
    private var itemHeight =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).roundToInt()
    /**
     * Number of visible rows; read only through middleOffset, which sizes the blank padding in
     * non-cyclic mode.
     */
    private var itemCountValue = 5
    /**
     * Size the adapter applies to every row; kept as the larger of textSize and selectedTextSize
     * by their setters and by readAttributes.
     */
    private var maxTextSize =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, Resources.getSystem().displayMetrics)
    private var textSize =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, Resources.getSystem().displayMetrics)
    private var selectedTextSize =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, Resources.getSystem().displayMetrics)
    /**
     * Adapter position last seen at the center during a drag; onScrolled compares against it so
     * haptics and callbacks fire once per row crossed.
     */
    private var lastCenteredPosition = -1
    /**
     * Data index last reported to listeners, used as the from value of the next onItemChanged.
     */
    private var lastSelectIndex = RecyclerView.NO_POSITION
    /**
     * Adapter position, not data index, to jump to once rows exist; consumed by
     * applyPendingScroll.
     */
    private var pendingScrollIndex = RecyclerView.NO_POSITION
    /**
     * Adapter position an animated scroll is heading for; checked on idle to retry if the wheel
     * stopped on another entry.
     */
    private var pendingAnimatedIndex = RecyclerView.NO_POSITION

    private var lastSettledPosition = 0
    /**
     * Set by the drag state and cleared only on idle; together with isAnimating it gates
     * onItemChanged in onScrolled.
     */
    private var isUserDragging = false
    /**
     * True while a programmatic scroll runs, so onScrolled stays silent; cleared when a drag
     * starts and on idle.
     */
    private var isAnimating = false
    /**
     * Marks that a fling or smooth scroll happened, so the idle that follows can report
     * onItemSelected.
     */
    private var isSettling = false

    // 已经完成对齐（或对齐动画已开始）时，下一次停止滚动不再触发吸附
    private var skipNextSnap = false

    /**
     * Requested start data index; kept even before entries exist and clamped only when applied.
     */
    private var startIndexValue = 0
    private var tagText: CharSequence? = null
    /**
     * Width in pixels of the widest entry, measured in setItems; drives the measured width and the
     * tag's start margin.
     */
    private var maxWidth = 0f

    /**
     * Extra start margin for tagView added after half of maxWidth; read only in setItems.
     */
    private var tagGapValue: Int? = null

    /** 选中项高亮圆角 */
    var highlightConorRadiusPx: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
    ).roundToInt()

    /**
     * Setter forwards the color to the layout manager and re-lays out the list, so it needs
     * recyclerView; the initializer writes the field directly, and the setter first runs from
     * readAttributes after init has assigned recyclerView.
     */
    var selectedTextColor: Int =
        ContextCompat.getColor(context, R.color.oui_accent_6_bg)
        set(value) {
            field = value
            layoutManager.setSelectedTextColor(value)
            recyclerView.requestLayout()
        }

    /**
     * Same pattern as selectedTextColor, for the color handed to the layout manager for the other
     * rows.
     */
    var normalTextColor: Int =
        ContextCompat.getColor(context, R.color.oui_basic_text_1)
        set(value) {
            field = value
            layoutManager.setNormalTextColor(value)
            recyclerView.requestLayout()
        }

    var showDivider = false

    /**
     * Receives onItemChanged(from, to) during drags and selectIndex, and onItemSelected(index)
     * when a scroll settles or a non-animated selectIndex changes the value.
     */
    var onWheelChangedListener: OnWheelChangedListener? = null

    /** 非循环模式下，列表首尾各填充的空白项数量 */
    private val middleOffset: Int
        get() = ((itemCountValue + 2) / 2).coerceAtLeast(1)

    /**
     * Setting it only requests layout; the margin on tagView is recomputed from this value the
     * next time setItems runs.
     */
    var tagGap: Int?
        get() = tagGapValue
        set(value) {
            tagGapValue = value
            requestLayout()
        }

    /**
     * Switching modes changes how many adapter rows exist: cyclic has no padding rows, non-cyclic
     * gets middleOffset blank rows at each end, so every row is rebound.
     */
    var isCyclic: Boolean = false
        set(value) {
            field = value
            layoutManager.setCyclic(value)
            // Example: itemCount 5 gives middleOffset (5 + 2) / 2 = 3 blank rows before and after
            // the entries, so the first and last entries can reach the center.
            layoutManager.setPaddingItemCount(if (value) 0 else middleOffset)
            adapter.notifyDataSetChanged()
            requestLayout()
        }

    /**
     * Drives selection from scroll states: DRAGGING resets state and takes a baseline, SETTLING
     * marks a pending selection, IDLE retries animated targets, snaps and reports.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                // A new drag cancels any animated target and snap suppression, re-enables
                // callbacks, and records the centered entry as the baseline for the next
                // onItemChanged.
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    isUserDragging = true
                    isSettling = false
                    isAnimating = false
                    pendingAnimatedIndex = RecyclerView.NO_POSITION
                    skipNextSnap = false
                    val pos = findCenterPosition()
                    if (pos != RecyclerView.NO_POSITION) {
                        val data = toDataIndex(pos)
                        if (isValidIndex(data)) {
                            lastCenteredPosition = pos
                            lastSelectIndex = data
                        }
                    }
                }

                RecyclerView.SCROLL_STATE_SETTLING -> {
                    isSettling = true
                }

                RecyclerView.SCROLL_STATE_IDLE -> {
                    isUserDragging = false
                    isAnimating = false
                    // If the wheel stopped on another data index than the animated target, start
                    // another animated scroll toward it and leave snapping and reporting to the
                    // idle that follows.
                    val target = pendingAnimatedIndex
                    if (target != RecyclerView.NO_POSITION) {
                        pendingAnimatedIndex = RecyclerView.NO_POSITION
                        val centeredPos = findCenterPosition()
                        if (centeredPos != RecyclerView.NO_POSITION) {
                            val centeredIndex = toDataIndex(centeredPos)
                            // Data indexes are compared, not positions, so in cyclic mode stopping
                            // on another copy of the same entry counts as reached.
                            val targetIndex = toDataIndex(target)
                            if (isValidIndex(targetIndex) && centeredIndex != targetIndex) {
                                scrollToPosition(target, animate = true)
                                return
                            }
                        }
                    }
                    // skipNextSnap means the scroll that just ended was itself a centering scroll,
                    // so it is consumed instead of snapping again; otherwise a nonzero offset
                    // starts a smooth centering scroll.
                    val adjusted = if (skipNextSnap) {
                        skipNextSnap = false
                        false
                    } else {
                        scrollToCenterIfNeeded()
                    }
                    // Fling trace: SETTLING sets isSettling; IDLE starts a snap (adjusted true,
                    // skipNextSnap set, isSettling kept); the snap ends in another IDLE that
                    // consumes skipNextSnap with adjusted false, and only then onItemSelected
                    // fires with the centered data index.
                    if (isSettling && !adjusted) {
                        isSettling = false
                        val pos = findCenterPosition()
                        if (pos != RecyclerView.NO_POSITION) {
                            val data = toDataIndex(pos)
                            if (isValidIndex(data)) {
                                lastSettledPosition = pos
                                onWheelChangedListener?.onItemSelected(data)
                            }
                        }
                    }
                }
            }
        }

        // Active from the start of a drag until the next idle, including the fling after release,
        // but muted while a programmatic scroll runs, so taps and selectIndex produce no haptics
        // here.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val pos = findCenterPosition()
            if (pos != RecyclerView.NO_POSITION && recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE &&
                isUserDragging && !isAnimating
            ) {
                val data = toDataIndex(pos)
                if (isValidIndex(data) && pos != lastCenteredPosition) {
                    lastCenteredPosition = pos
                    HapticFeedbackHelper.perform(this@WheelView, HapticFeedbackConstants.KEYBOARD_TAP)
                    // With no valid previous selection, the from value falls back to the new
                    // index.
                    val fromIndex = if (lastSelectIndex in 0 until adapter.getData().size) lastSelectIndex else data
                    if (data != lastSelectIndex) {
                        onWheelChangedListener?.onItemChanged(fromIndex, data)
                        lastSelectIndex = data
                    }
                }
            }
        }
    }

    /**
     * Runs on every layout pass, so a jump queued before rows existed is applied right after the
     * first layout that produces children.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updatePadding()
        applyPendingScroll()
    }

    private val recyclerView: RecyclerView
    private val tagView: TextView

    /**
     * Order matters: recyclerView and tagView must be assigned before readAttributes, which uses
     * tagView directly and whose color setters use recyclerView.
     */
    init {
        View.inflate(context, R.layout.o_wheel_view, this)
        recyclerView = findViewById(R.id.recycler)
        tagView = findViewById(R.id.tv_tag)
        recyclerView.setLayoutManager(layoutManager)
        layoutManager.setPaddingItemCount(middleOffset)
        recyclerView.setAdapter(adapter)
        recyclerView.clipToPadding = false
        recyclerView.overScrollMode = View.OVER_SCROLL_ALWAYS
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        readAttributes(attrs)
    }

    /**
     * Removing before adding keeps a single registration when the view is re-attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDetachedFromWindow()
    }

    /**
     * Example: itemHeight 100 px gives 100 / tan(30°) ≈ 173.2, doubled to 346.4, plus 100 → 446 px
     * before vertical padding; the incoming height spec is ignored.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 高度 = 选中项高度 + 上下两段半圆弧的投影高度
        val height = (itemHeight.toFloat() / tan((PI / 6).toFloat()) * 2f + itemHeight).toInt()

        val newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
            height + paddingTop + paddingBottom, MeasureSpec.EXACTLY
        )

        val measureWidthMode: Int = MeasureSpec.getMode(widthMeasureSpec)
        var measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val gapTextWheel = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics
        ).roundToInt()
        // Width is the widest entry plus a fixed 28 dp gap, never less than minimumWidth; AT_MOST
        // caps it at the parent's size, EXACTLY keeps the parent's size, UNSPECIFIED takes it as
        // is.
        val calculatedMaxSize = max((maxWidth + gapTextWheel).toInt(), minimumWidth)
        measuredWidth = when (measureWidthMode) {
            MeasureSpec.AT_MOST -> min(calculatedMaxSize, measuredWidth)
            MeasureSpec.EXACTLY -> measuredWidth
            else -> calculatedMaxSize
        }

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
            newHeightMeasureSpec
        )
    }

    /**
     * itemHeightPx and selectedItemHeightPx read and write the same itemHeight, so both change the
     * height of every row.
     */
    var itemHeightPx: Int
        get() = itemHeight
        set(value) {
            itemHeight = value
            adapter.notifyDataSetChanged()
            requestLayout()
        }

    var selectedItemHeightPx: Int
        get() = itemHeight
        set(value) {
            itemHeight = value
            adapter.notifyDataSetChanged()
            requestLayout()
        }

    /**
     * Every row is built at maxTextSize, so raising either size enlarges all rows; e.g. 18 px
     * normal and 24 px selected gives rows at 24 px.
     */
    var textSizePx: Float
        get() = textSize
        set(value) {
            textSize = value
            maxTextSize = max(value, selectedTextSize)
            adapter.notifyDataSetChanged()
            requestLayout()
        }

    var selectedTextSizePxProp: Float
        get() = selectedTextSize
        set(value) {
            selectedTextSize = value
            maxTextSize = max(textSize, value)
            adapter.notifyDataSetChanged()
            requestLayout()
        }

    /**
     * With data present, jumps without animation and without listener callbacks; with no data, the
     * value waits for selectStartIndex after setItems. Example: 7 with 5 entries jumps to index 4.
     */
    var startIndex: Int
        get() = startIndexValue
        set(value) {
            startIndexValue = value
            if (adapter.getData().isNotEmpty()) {
                val target = value.coerceIn(0, adapter.getData().size - 1)
                scrollToItem(target, animate = false)
            }
        }

    /**
     * Changes middleOffset, so in non-cyclic mode the padding row count given to the layout
     * manager changes as well.
     */
    var itemCount: Int
        get() = itemCountValue
        set(value) {
            itemCountValue = value
            layoutManager.setPaddingItemCount(if (isCyclic) 0 else middleOffset)
            requestLayout()
        }

    /**
     * Number of entries, not adapter rows.
     */
    val itemSize: Int
        get() = adapter.getData().size

    var textColor: Int
        get() = normalTextColor
        set(value) {
            normalTextColor = value
        }

    /**
     * Setting this only stores the text; tagView changes only through setTagText.
     */
    var wheelTagText: CharSequence?
        get() = tagText
        set(value) {
            tagText = value
        }

    /**
     * An empty tag sets tagView to GONE, so it takes no space.
     */
    fun setTagText(tag: CharSequence) {
        tagText = tag
        if (tag.isNullOrEmpty()) {
            tagView.visibility = View.GONE
        } else {
            tagView.visibility = View.VISIBLE
            tagView.text = tagText
        }
    }

    var currentIndex: Int
        get() {
            // Returns 0 when nothing is centered, no data exists, or a blank padding row sits in
            // the center, so 0 is also the fallback value; setting goes through selectIndex
            // without animation.
            val position = findCenterPosition()
            if (position == RecyclerView.NO_POSITION) return 0
            val i = toDataIndex(position)
            return if (isValidIndex(i)) i else 0
        }
        set(value) {
            selectIndex(value, animate = false)
        }

    val currentItem: CharSequence?
        get() {
            // Null when there are no entries.
            return getItemText(currentIndex)
        }

    /**
     * Maps an adapter position to a data index. Cyclic: 12 entries, position 6005 → 6005 % 12 = 5.
     * Non-cyclic with middleOffset 3: position 3 → 0, position 1 → -2, a padding row that callers
     * reject with isValidIndex. Empty data gives NO_POSITION.
     */
    private fun toDataIndex(position: Int): Int {
        val size = adapter.getData().size
        if (size == 0) {
            return RecyclerView.NO_POSITION
        }
        return if (isCyclic) {
            var i = position % size
            if (i < 0) {
                i += size
            }
            i
        } else {
            position - middleOffset
        }
    }

    /**
     * Prefers the layout manager's center row and measures children geometrically only when it
     * reports none.
     */
    private fun findCenterPosition(): Int {
        val layoutCenterIndex = layoutManager.findCenterItemPosition()
        if (layoutCenterIndex != RecyclerView.NO_POSITION) {
            return layoutCenterIndex
        }
        val centerView = findCenterView() ?: return RecyclerView.NO_POSITION
        return recyclerView.getChildAdapterPosition(centerView)
    }

    /**
     * Waits until a target is queued, entries exist and rows are laid out; clears the target
     * before scrolling so later layout passes do not re-apply it, then posts a centering pass for
     * after the jump has been laid out.
     */
    private fun applyPendingScroll() {
        val target = pendingScrollIndex
        if (target == RecyclerView.NO_POSITION) {
            return
        }
        if (adapter.getData().isEmpty()) {
            return
        }
        if (recyclerView.childCount == 0) {
            return
        }
        pendingScrollIndex = RecyclerView.NO_POSITION
        scrollToPosition(target, animate = false)
        recyclerView.post { scrollToCenterIfNeeded() }
    }

    /**
     * Stops any fling first so the measured distance holds; a nonzero distance starts a smooth
     * scroll and sets skipNextSnap so that scroll's own idle does not snap again. Returns whether
     * a scroll was started.
     */
    private fun scrollToCenterIfNeeded(): Boolean {
        recyclerView.stopScroll()
        val delta = layoutManager.calculateDistanceToCenter()
        if (delta != 0) {
            skipNextSnap = true
            smoothScrollBy(delta)
            return true
        }
        return false
    }

    /**
     * Sets isAnimating so onScrolled stays silent during the 400 ms scroll; the next idle clears
     * it.
     */
    private fun smoothScrollBy(dy: Int) {
        if (dy == 0) {
            return
        }
        isAnimating = true
        recyclerView.smoothScrollBy(
            0, dy, WheelSmoothScroller(0.61f), 400
        )
    }

    private fun setItems(items: List<CharSequence>) {
        // Drops any animated target tied to the old rows before the data is swapped.
        pendingAnimatedIndex = RecyclerView.NO_POSITION
        adapter.setData(items)
        // Widths are measured with a separate TextView at 22 sp, independent of textSize.
        val textView = TextView(context).apply {
            textSize = 22f
        }
        val list = items

        val paint = textView.paint
        maxWidth = 0f
        for (i in list.indices) {
            val text = list[i].toString()
            val size = paint.measureText(text)
            if (size > maxWidth) {
                maxWidth = size
            }
        }
        // marginStart becomes half the widest entry plus tagGap; widest 120 px and tagGap 8 → 68
        // px.
        val lp = tagView.layoutParams
        if (lp is ViewGroup.MarginLayoutParams) {
            lp.marginStart = (maxWidth / 2).toInt() + (tagGapValue ?: 0)
            tagView.layoutParams = lp
        }
        // Posted so the new rows get laid out first; a queued jump takes precedence over the start
        // index.
        post {
            requestLayout()
            updatePadding()

            if (pendingScrollIndex != RecyclerView.NO_POSITION) {
                applyPendingScroll()
            } else {
                selectStartIndex()
            }
        }
    }

    /**
     * Takes a data index; null when it is out of range.
     */
    fun getItemText(position: Int): CharSequence? = adapter.getData().getOrNull(position)


    /**
     * Null clears the wheel to an empty list.
     */
    fun setEntries(items: List<String>?) {
        setItems(items?.toList().orEmpty())
    }

    fun setEntries(vararg entries: String) {
        setItems(entries.toList())
    }

    /**
     * from is captured before scrolling. onItemChanged fires at once, even when animate is true,
     * and only if the clamped index differs; with animate, onItemSelected fires when the scroll
     * settles. Empty data fires nothing.
     */
    fun selectIndex(index: Int, animate: Boolean) {
        // currentIndex falls back to 0, so selecting 0 before rows are laid out reports no change.
        val from = currentIndex
        scrollToItem(index, animate)
        val size = adapter.getData().size
        if (size > 0) {
            val safeIndex = index.coerceIn(0, size - 1)
            if (from != safeIndex) {

                onWheelChangedListener?.onItemChanged(from, safeIndex)
                if (!animate) {
                    onWheelChangedListener?.onItemSelected(safeIndex)
                }

                // Updated so a drag that follows reports from this index.
                lastSelectIndex = safeIndex
            }
        }
    }

    /**
     * 更新点选/非手指拖动引起的自动滚动操作，定位到相应数据项
     */
    fun scrollToItem(index: Int, animate: Boolean): Int {
        // Both pending targets are dropped so a new request overrides earlier ones. Returns the
        // adapter position scrolled to, or NO_POSITION when there are no entries, in which case
        // the index is kept as the start index for setItems.
        pendingScrollIndex = RecyclerView.NO_POSITION
        pendingAnimatedIndex = RecyclerView.NO_POSITION
        val data = adapter.getData()
        if (data.isEmpty()) {
            startIndexValue = index
            return RecyclerView.NO_POSITION
        }

        val safeIndex = index.coerceIn(0, data.size - 1)
        // map data index to an adapter position near the current center to avoid large-distance jumps
        val targetPosition = if (isCyclic) {
            // Example with 12 entries: center 6001 and index 10 give cycle start 6000 and
            // candidate 6010 (distance 9); 5998 (distance 3) beats it, so the wheel moves back
            // three rows instead of forward nine. Ties keep the candidate in the current cycle.
            val centerPos = findCenterPosition()
            if (recyclerView.childCount <= 0 || centerPos == RecyclerView.NO_POSITION) {
                // Before any row exists, use the copy in the middle of the repeated range, e.g. 12
                // entries → 6000 + index.
                safeIndex + data.size * CYCLIC_MULTIPLIER / 2
            } else {
                val size = adapter.itemCount
                val cycleStart = centerPos - (centerPos % data.size)
                val candidatePos = cycleStart + safeIndex
                var bestPos = candidatePos
                var bestDistance = kotlin.math.abs(candidatePos - centerPos)
                fun consider(candidate: Int) {
                    // Neighbor copies outside the adapter range are skipped.
                    if (candidate in 0 until size) {
                        val dist = kotlin.math.abs(candidate - centerPos)
                        if (dist < bestDistance) {
                            bestPos = candidate
                            bestDistance = dist
                        }
                    }
                }
                consider(candidatePos - data.size)
                consider(candidatePos + data.size)
                bestPos
            }
        } else {
            // Non-cyclic positions are shifted past the leading blank rows.
            safeIndex + middleOffset
        }

        scrollToPosition(targetPosition, animate)
        return targetPosition
    }

    /**
     * Takes an adapter position.
     */
    private fun scrollToPosition(position: Int, animate: Boolean) {
        recyclerView.stopScroll()
        // Set before either branch so the resulting scroll events are not treated as a drag;
        // cleared on the next idle.
        isAnimating = true
        if (animate) {
            val delta = layoutManager.calculateDistanceToPosition(position)
            if (delta != 0) {
                // Remembered so the idle handler can retry if the wheel stops on another entry.
                pendingAnimatedIndex = position
                smoothScrollBy(delta)
            }
        } else {
            // scrollToPosition only brings the row into view; the posted step then offsets it so
            // its center meets getCenterY, marking skipNextSnap so the next idle does not snap. If
            // the row is still not laid out, the position is queued for the global layout
            // listener.
            recyclerView.scrollToPosition(position)
            post {
                val view = layoutManager.findViewByPosition(position)
                if (view != null) {
                    val delta = (view.top + view.bottom) / 2 - getCenterY()
                    if (delta != 0) {
                        recyclerView.scrollBy(0, delta)
                        skipNextSnap = true
                    }
                } else {
                    pendingScrollIndex = position
                }
            }
        }
    }

    /**
     * Fallback for findCenterPosition: scans the attached children, and ties keep the earlier
     * child.
     */
    private fun findCenterView(): View? {
        // 找出离中心最近的item
        val centerY = getCenterY()
        var nearestChild: View? = null
        var minDistance = Float.MAX_VALUE
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val childCenter = (child.top + child.bottom) / 2f
            val distance = abs(childCenter - centerY)
            if (distance < minDistance) {
                minDistance = distance
                nearestChild = child
            }
        }
        return nearestChild
    }

    /**
     * Middle of the list's content area in its own coordinates; height 446 with no padding → 223.
     */
    private fun getCenterY(): Int = (recyclerView.paddingTop + recyclerView.height - recyclerView.paddingBottom) / 2

    private inner class WheelAdapter : RecyclerView.Adapter<WheelViewHolder>() {
        private val data = ArrayList<CharSequence>()

        /**
         * Replaces the whole list and rebinds all rows.
         */
        fun setData(items: List<CharSequence>) {
            data.clear()
            data.addAll(items)
            notifyDataSetChanged()
        }

        /**
         * Returns the live list itself, which the view reads for sizes and texts.
         */
        fun getData(): ArrayList<CharSequence> = data


        /**
         * Uses android.R.id.text1 so WheelViewHolder can find the TextView; each row gets
         * MATCH_PARENT width and the current itemHeight.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WheelViewHolder {
            val tv = TextView(parent.context).apply {
                id = android.R.id.text1
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight
                )
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize)
                includeFontPadding = false
            }
            return WheelViewHolder(tv)
        }

        override fun onBindViewHolder(holder: WheelViewHolder, position: Int) {
            // Recycled rows may carry an older itemHeight, so the height is corrected on every
            // bind.
            val lp = holder.itemView.layoutParams
            if (lp != null && lp.height != itemHeight) {
                lp.height = itemHeight
                holder.itemView.layoutParams = lp
            }
            val index = toDataIndex(position)
            // In cyclic mode every position maps to an entry, so there are no blank rows.
            if (isCyclic) {
                holder.textView.alpha = 1f
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize)
                holder.textView.text = data[index]
                // The position is read at click time through bindingAdapterPosition rather than
                // captured at bind. A tap only animates via scrollToItem: no onItemChanged is
                // sent, and onItemSelected comes from the scroll listener when the scroll settles.
                holder.itemView.setOnClickListener {
                    val pos = holder.bindingAdapterPosition
                    if (pos == RecyclerView.NO_POSITION) {
                        return@setOnClickListener
                    }
                    val targetIndex = toDataIndex(pos)
                    if (isValidIndex(targetIndex)) {
                        scrollToItem(targetIndex, true)
                    }
                }
            } else {
                // Padding rows are invisible and not clickable.
                if (!isValidIndex(index)) {
                    holder.textView.alpha = 0f
                    holder.textView.text = ""
                    holder.itemView.setOnClickListener(null)
                } else {
                    holder.textView.alpha = 1f
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize)
                    holder.textView.text = data[index]
                    holder.itemView.setOnClickListener {
                        val pos = holder.bindingAdapterPosition
                        if (pos == RecyclerView.NO_POSITION) {
                            return@setOnClickListener
                        }
                        val targetIndex = toDataIndex(pos)
                        if (isValidIndex(targetIndex)) {
                            scrollToItem(targetIndex, true)
                        }
                    }
                }
            }
        }

        /**
         * Example: 10 entries with itemCount 5 give 10 + 3 * 2 = 16 rows; 12 cyclic entries give
         * 12000 rows. Empty data gives 0 in both modes.
         */
        override fun getItemCount(): Int {
            val size = data.size
            if (size == 0) {
                return 0
            }
            return if (isCyclic) size * CYCLIC_MULTIPLIER else size + middleOffset * 2
        }
    }

    private class WheelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(android.R.id.text1)
    }

    /**
     * Reads XML attributes, with defaults of 50 dp row height, 22 dp text and 14 dp tag text.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.OWheelView)
        val cyclic = ta.getBoolean(R.styleable.OWheelView_oui_wheelCyclic, false)
        val start = ta.getInt(R.styleable.OWheelView_oui_wheelStartIndex, 0)
        val itemCount = ta.getInt(R.styleable.OWheelView_oui_wheelItemCount, 5)
        val itemHeight = ta.getDimensionPixelOffset(
            R.styleable.OWheelView_oui_wheelItemHeight,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics
            ).roundToInt()
        )
        val textSize = ta.getDimensionPixelSize(
            R.styleable.OWheelView_oui_wheelTextSize,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 22f, Resources.getSystem().displayMetrics
            ).roundToInt()
        )
        // The tag size reads the same wheel text size attribute, so when that attribute is set the
        // tag matches the entry size; only the default differs.
        val tagTextSize = ta.getDimensionPixelSize(
            R.styleable.OWheelView_oui_wheelTextSize,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics
            ).roundToInt()
        )
        val textColor = ta.getColor(
            R.styleable.OWheelView_oui_wheelTextColor,
            ContextCompat.getColor(context, com.obderel.common.res.R.color.oui_basic_text_1)
        )
        val selectedTextColor = ta.getColor(
            R.styleable.OWheelView_oui_wheelSelectedTextColor,
            ContextCompat.getColor(context, com.obderel.common.res.R.color.oui_accent_6_bg)
        )
        val selectedTextSize = ta.getDimensionPixelSize(
            R.styleable.OWheelView_oui_wheelSelectedTextSize,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 22f, Resources.getSystem().displayMetrics
            ).roundToInt()
        )
        val entries = ta.getTextArray(R.styleable.OWheelView_oui_wheelEntries)?.map { it.toString() }
        ta.recycle()

        // isCyclic goes through its setter to configure the layout manager; startIndexValue is
        // stored directly so nothing scrolls before entries exist.
        isCyclic = cyclic
        startIndexValue = start
        this.itemCount = itemCount
        // Height and sizes write the fields directly, bypassing their setters, and maxTextSize is
        // then derived once.
        this.itemHeight = itemHeight
        this.textSize = textSize.toFloat()
        this.selectedTextSize = selectedTextSize.toFloat()
        this.maxTextSize = this.selectedTextSize.coerceAtLeast(this.textSize)
        this.selectedTextColor = selectedTextColor
        this.normalTextColor = textColor

        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize.toFloat())
        tagView.setTextColor(textColor)
        // Without XML entries, selectStartIndex returns at once because data is empty; the start
        // index is applied once setEntries supplies data.
        if (entries != null) {
            setItems(entries)
        } else {
            selectStartIndex()
        }
    }

    /**
     * Queues the clamped start index as an adapter position: 12 cyclic entries with start 3 →
     * 6003; non-cyclic with middleOffset 3 and start 2 → 5. It is applied now only if rows exist;
     * otherwise the layout listener applies it.
     */
    private fun selectStartIndex() {
        val size = adapter.getData().size
        if (size == 0) {
            return
        }
        val target = startIndexValue.coerceIn(0, size - 1)
        pendingScrollIndex = if (isCyclic) {
            // start in the middle of the repeated cyclic range
            size * CYCLIC_MULTIPLIER / 2 + target
        } else {
            middleOffset + target
        }
        if (recyclerView.childCount > 0) {
            applyPendingScroll()
        }
    }

    /**
     * Once the list has a height, sets its top and bottom padding to 0 and keeps the left and
     * right padding.
     */
    private fun updatePadding() {
        val height = recyclerView.height
        if (height <= 0) {
            return
        }
        recyclerView.setPadding(
            recyclerView.paddingLeft, 0, recyclerView.paddingRight, 0
        )
    }

    /**
     * True only for real entries; rejects NO_POSITION and the negative or past-end indexes of
     * padding rows.
     */
    private fun isValidIndex(index: Int): Boolean = index in 0 until adapter.getData().size

    /**
     * Starting in the middle copy leaves about 500 cycles of scrolling in either direction.
     */
    companion object {
        /** 循环模式下数据集重复的次数 */
        private const val CYCLIC_MULTIPLIER = 1000
    }
}
