/*
 * A button-like container that lays out up to `capacity` child views in a horizontal, centered
 * LinearLayout placed inside the base class's content frame. setupContent creates that container.
 * addItem inserts views and adjusts start margins so that only the first item has none. After each
 * change, refreshSingleChild and updateVisibility bring press feedback and visibility in line with
 * the item count. With exactly one item, the group's content view takes over press feedback:
 * dispatchTouchEvent mirrors touches onto contentView.isPressed, and the lone child's own press
 * alpha is turned off until it is no longer alone. The group is GONE while it holds no items.
 */
package com.obderel.oui.button

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import com.obderel.common.oui.R
import com.obderel.oui.common.style.AlphaHelper
import app.device.Logger

class OButtonGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
    ) : OButtonBase(context, attrs, defStyleAttr) {
    private var minWidth: Int = 0
    private var innerItemMargin: Int = 0
    /**
     * Upper bound on items; addItem rejects new views once childCount reaches it. The attribute
     * can override the default of 5.
     */
    private var capacity = 5

    /**
     * Attributes are read with no default style attribute or resource, so only values given in the
     * layout's attrs apply.
     */
    init {
        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                    R.styleable.OButtonGroup,
                0,
                0,
            )
        minWidth = typedArray.getDimensionPixelSize(R.styleable.OButtonGroup_oui_widgetMinWidth, 0)
        innerItemMargin =
            typedArray.getDimensionPixelSize(
                    R.styleable.OButtonGroup_oui_widgetInnerItemMargin,
                0,
            )
        capacity =
            typedArray.getInt(R.styleable.OButtonGroup_oui_OButtonGroupCapacity, 5)
        typedArray.recycle()
    }

    /**
     * Null until setupContent builds the LinearLayout; addItem logs an error and adds nothing
     * while it is null.
     */
    private var itemContainer: ViewGroup? = null
    /**
     * The lone child whose press alpha was turned off, remembered so that it can be restored when
     * it stops being the only item.
     */
    private var pressedView: View? = null
    /**
     * Records whether disableChangeAlpha actually changed a view, so that restorePressedView only
     * re-enables what was disabled.
     */
    private var alphaChanged = false

    val itemCount: Int
        get() = itemContainer?.childCount ?: 0

    /**
     * Only AlphaHelper views are changed; for any other view, alphaChanged keeps its previous
     * value.
     */
    private fun disableChangeAlpha(view: View) {
        if (view is AlphaHelper) {
            view.changeAlphaWhenPress = false
            alphaChanged = true
        }
    }

    private fun updateVisibility() {
        visibility = if (itemCount == 0) View.GONE else View.VISIBLE
    }

    /**
     * Gives the previously tracked child its press alpha back, then clears the tracking whether or
     * not anything was restored.
     */
    private fun restorePressedView() {
        if (pressedView != null && alphaChanged) {
            (pressedView as? AlphaHelper)?.changeAlphaWhenPress = true
        }
        pressedView = null
        alphaChanged = false
    }

    // With a single item the whole group acts as that item's press target.
    private fun refreshSingleChild() {
        val container = itemContainer ?: return
        if (container.childCount == 1) {
            val child = container.getChildAt(0)
            // If the lone child is the same view as before, its state is kept; a new lone child
            // first causes the previous one to be restored.
            if (pressedView !== child) {
                restorePressedView()
                pressedView = child
            }
            disableChangeAlpha(child)
            // The group fades on press only while enabled, so a disabled single-item group shows
            // no press feedback.
            this.contentView.changeAlphaWhenPress = isEnabled
        } else {
            // With zero or several items, each child handles its own press feedback.
            this.contentView.changeAlphaWhenPress = false
            restorePressedView()
        }
    }

    fun addItem(itemView: View, layoutParams: ViewGroup.MarginLayoutParams) {
        addItem(itemView, layoutParams, -1)
    }

    /**
     * A negative index appends, and an index past the end is clamped; for example, with 3
     * children, index 7 gives insertIndex 3.
     */
    fun addItem(itemView: View, layoutParams: ViewGroup.MarginLayoutParams, index: Int) {
        val container = itemContainer
        if (container == null) {
            Logger.e(TAG, "itemContainer is null")
            return
        }
        if (container.childCount >= capacity) {
            Logger.w(TAG, "itemContainer is full, capacity: $capacity")
            return
        }
        val insertIndex =
            if (index < 0) {
                container.childCount
            } else {
                if (index > container.childCount) container.childCount else index
            }
        // Every item except the first gets innerItemMargin as its start margin. Inserting at 0
        // into a non-empty row gives the new item 0 and moves the margin onto the old first child.
        if (container.childCount > 0) {
            if (insertIndex > 0) {
                layoutParams.marginStart = innerItemMargin
            } else {
                layoutParams.marginStart = 0
                val firstChild = container.getChildAt(0)
                val firstParams = firstChild.layoutParams as? ViewGroup.MarginLayoutParams
                if (firstParams != null) {
                    firstParams.marginStart = innerItemMargin
                    firstChild.layoutParams = firstParams
                }
            }
        } else {
            layoutParams.marginStart = 0
        }
        container.addView(itemView, insertIndex, layoutParams)
        refreshSingleChild()
        updateVisibility()
    }

    /**
     * Returns null when there is no container or no child at idx.
     */
    fun getItemAt(idx: Int): View? {
        return itemContainer?.getChildAt(idx)
    }

    override fun setWidthMin(dim: Int) {
        layoutHelper.setWidthMin(dim)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The count is sampled before dispatch, so a child change made during dispatch does not
        // alter how this event is mirrored.
        val singleItem = itemCount == 1
        val handled = super.dispatchTouchEvent(event)
        if (singleItem) {
            when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> this.contentView.isPressed = true
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> this.contentView.isPressed = false
                MotionEvent.ACTION_MOVE -> {
                    // Dragging outside the bounds clears the pressed look; for example, with width
                    // 200, x = -5 gives not pressed.
                    val inside = event.x >= 0f && event.x < width && event.y >= 0f && event.y < height
                    this.contentView.isPressed = inside
                }
            }
        }
        return handled
    }

    override fun setupContent(
        context: Context,
        contentView: FrameLayout,
        attrs: AttributeSet?,
        a: TypedArray?,
    ) {
        // Without the attributes TypedArray, no container is built and itemContainer stays null.
        if (a == null) return
        contentView.removeAllViews()
        changeAlphaWhenPress = false
        // The content frame does not copy the group's drawable state; its pressed state is set
        // directly in dispatchTouchEvent instead.
        this.contentView.isDuplicateParentStateEnabled = false
        itemContainer =
            LinearLayout(context).also {
                it.orientation = LinearLayout.HORIZONTAL
                it.setGravity(Gravity.CENTER)
            }
        contentView.addView(itemContainer)
        setWidthMin(minWidth)
        this.contentView.setWidthMin(minWidth)
        refreshSingleChild()
        updateVisibility()
        if (enableMaterial) {
            initMaterial(context, a)
            materials?.let { contentView.setBackgroundColor(Color.TRANSPARENT) }
        }
    }
    /**
     * Enabled state is pushed to the container and to every child, and then the group's press
     * alpha is recomputed.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        itemContainer?.let {
            it.isEnabled = enabled
            for (child in it.children) {
                child.isEnabled = enabled
            }
        }
        refreshSingleChild()
    }

    companion object {
        private const val TAG = "OButtonGroup"
    }
}
