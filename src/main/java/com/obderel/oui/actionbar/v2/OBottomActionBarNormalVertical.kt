/*
 * Vertical bottom action bar: it inflates its layout, adds a thin full-width divider, stacks
 * caller-supplied buttons in a vertical container with 12dp gaps up to a settable cap, and can
 * hold one header view. The root's bottom padding is kept at the larger of its inflated value and
 * the window's bottom inset, set at construction and on every inset dispatch unless the fit-inset
 * attribute is false. When a header exists, measurement sizes the buttons first and shrinks the
 * header to the remaining height, so buttons never shrink.
 */
package com.obderel.oui.actionbar.v2

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.obderel.common.oui.R
import com.obderel.oui.divider.ODivider
import dimens.toPixelSize
import insets.InsetsUtils
import kotlin.math.max
import app.device.Logger

/**
 * 按钮纵向排列的底部操作栏，可额外设置一个头部视图。
 */
class OBottomActionBarNormalVertical constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    
    /**
     * Floor for applyBottomInset, so an inset smaller than the layout's own padding never reduces
     * it.
     */
    private var basePaddingBottom = 0
    
    private val divider: ODivider
    private val actionBarRoot: View
    private val buttonContainer: LinearLayout
    private val headerContainer: FrameLayout
    
    /**
     * Top margin given to every button after the first, converted with system display metrics.
     */
    private val buttonSpacing =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toPixelSize()
    
    var maxButtonCount: Int = 3
        get() = field
        set(value) {
            // The count check runs before the positivity check: with 2 buttons, setting 1 is
            // ignored, while 4 is accepted.
            if (buttonContainer.childCount > value) {
                Logger.warn(TAG, "Cannot set max button count to less than current button count")
                return
            }
            if (value > 0) {
                field = value
            } else {
                Logger.warn(TAG, "Max button count must be greater than 0")
            }
        }
    
    init {
        View.inflate(
            context,
            R.layout.o_widget_bottom_action_bar_v2_normal_vertical,
            this
        )
        actionBarRoot = findViewById(R.id.bottom_action_bar_root)
        // Read right after inflation, before applyBottomInset overwrites the padding, so it
        // reflects the layout's own value.
        basePaddingBottom = actionBarRoot.paddingBottom
        
        // Added straight to this FrameLayout, not inside the inflated root, at 0.6dp tall.
        divider = ODivider(context)
        addView(
            divider,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0.6f,
                    Resources.getSystem().displayMetrics
                ).toPixelSize()
            )
        )
        
        buttonContainer = findViewById(R.id.action_bar_vertical_container)
        headerContainer = findViewById(R.id.action_bar_header_container)
    
        clipChildren = false
        clipToPadding = false
    
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.OBottomActionBar,
            0, 0
        )
        val widgetFitInsetBottom = typedArray.getBoolean(
            R.styleable.OBottomActionBar_oui_widgetFitInsetBottom, true
        )
        // The attribute defaults to true; current insets are applied now and the listener
        // reapplies them later.
        if (widgetFitInsetBottom) {
            val insets = InsetsUtils.getInsets(this, null)
            applyBottomInset(insets.bottom)
            setOnApplyWindowInsetsListener { v, insets ->
                applyWindowInsets(this@OBottomActionBarNormalVertical, v, insets)
            }
        }
        typedArray.recycle()
    }
    
    private fun applyWindowInsets(
        actionBar: OBottomActionBarNormalVertical,
        view: View,
        insets: WindowInsets,
    ): WindowInsets {
        val finalInsets = InsetsUtils.getInsets(actionBar, insets)
        actionBar.applyBottomInset(finalInsets.bottom)
        // Returns the insets unconsumed, so dispatch continues to other views.
        return insets
    }
    
    fun addButton(button: View) {
        val childCount = buttonContainer.childCount
        val maxCount = this.maxButtonCount
        // Buttons past the cap are dropped with only a debug log; no exception is thrown.
        if (childCount >= maxCount) {
            Logger.debug(TAG, "Maximum number of buttons reached: $maxCount")
            return
        }
    
        // Only width and height are copied from existing params, so any margins the button carried
        // are discarded.
        val layoutParams = button.layoutParams?.run {
            LinearLayout.LayoutParams(width, height)
        } ?: LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // The first button sits flush; with three buttons and 12dp spacing, the gaps total 24dp.
        if (buttonContainer.childCount > 0) {
            layoutParams.topMargin = buttonSpacing
        }
        
        buttonContainer.addView(button, layoutParams)
    }
    
    fun applyBottomInset(inset: Int) {
        // Example: inset 48px with base 16px gives 48px; inset 0 keeps 16px.
        actionBarRoot.setPaddingRelative(
            actionBarRoot.paddingStart,
            actionBarRoot.paddingTop,
            actionBarRoot.paddingEnd,
            max(inset, basePaddingBottom)
        )
    }
    
    fun getButtonCount(): Int {
        return buttonContainer.childCount
    }
    
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (headerContainer.childCount > 0) {
            // 首先，测量按钮容器的高度，作为最小值进行约束。（即它无论如何都不会缩小）
            //  然后，如果剩余空间足够，那么Header的高度置为WRAP_CONTENT；否则它的高度等于剩余空间。
            val totalHeight = MeasureSpec.getSize(heightMeasureSpec)
            val totalWidth = MeasureSpec.getSize(widthMeasureSpec)
            // An UNSPECIFIED height spec yields each container's natural height, unconstrained by
            // the parent.
            val widthSpec = MeasureSpec.makeMeasureSpec(
                totalWidth, MeasureSpec.AT_MOST
            )
            val heightSpec = MeasureSpec.makeMeasureSpec(
                0, MeasureSpec.UNSPECIFIED
            )
            
            buttonContainer.measure(widthSpec, heightSpec)
            val buttonHeight = buttonContainer.measuredHeight
            
            val verticalPadding = actionBarRoot.paddingTop + actionBarRoot.paddingBottom
            val buttonContainerMargin = (buttonContainer.layoutParams
                    as? MarginLayoutParams)?.run { topMargin } ?: 0
            // Example: total 600, padding 40, margin 16, buttons 300 gives 244 for the header; it
            // is floored at 0 when buttons overflow.
            val expectHeaderHeight = max(
                0, totalHeight - (verticalPadding + buttonContainerMargin + buttonHeight)
            )
            headerContainer.measure(widthSpec, heightSpec)
            val actualHeaderHeight = headerContainer.measuredHeight
            val headerContainerLp = headerContainer.layoutParams
            // A header wanting 400 is clamped to 244; one wanting 200 goes back to WRAP_CONTENT.
            if (expectHeaderHeight < actualHeaderHeight) {
                // Layout params are reassigned only on change, since setting them requests another
                // layout pass.
                if (headerContainerLp.height != expectHeaderHeight) {
                    headerContainerLp.height = expectHeaderHeight
                    headerContainer.layoutParams = headerContainerLp
                }
            } else if (headerContainerLp.height != LayoutParams.WRAP_CONTENT) {
                headerContainerLp.height = LayoutParams.WRAP_CONTENT
                headerContainer.layoutParams = headerContainerLp
            }
        }
        // The parent pass then measures every child using the adjusted header params.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
    
    fun setButtons(buttons: List<View>) {
        // Clears first, so only the first maxButtonCount views of the list are kept.
        buttonContainer.removeAllViews()
        for (button in buttons) {
            addButton(button)
        }
    }
    
    fun setHeaderView(headerView: View) {
        headerContainer.removeAllViews()
        headerContainer.addView(headerView)
    
        // This 8dp margin is the buttonContainerMargin that onMeasure subtracts; the cast requires
        // margin-capable params.
        val buttonContainerLp = buttonContainer.layoutParams as MarginLayoutParams
        buttonContainerLp.topMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            Resources.getSystem().displayMetrics
        ).toPixelSize()
    }
    
    companion object {
        private const val TAG = "OBottomActionBarNormalVertical"
    }
}
