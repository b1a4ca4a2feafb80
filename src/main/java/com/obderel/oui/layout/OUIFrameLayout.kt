/*
 * Wraps a FrameLayout around helpers from one HelperProvider. The ShadowHelper interface is
 * delegated to the provider's layout helper, alpha state changes go to an OUIAlphaHelper, and
 * touch and window events go to an optional effect helper. Measurement caps the width at maxWidth
 * and lets the layout helper adjust both specs. It measures a second time only when the helper's
 * minimum-size rules change a spec. Drawing lets the layout helper run before the background, then
 * paints dividers and the border over the children.
 */
package com.obderel.oui.layout

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.obderel.oui.common.style.AlphaHelper
import com.obderel.oui.common.style.EffectHelper
import com.obderel.oui.common.style.HelperProvider
import com.obderel.oui.common.style.LayoutHelper
import com.obderel.oui.common.style.OUIAlphaHelper
import com.obderel.oui.common.style.Shadow
import com.obderel.oui.common.style.ShadowHelper

/**
 * FrameLayout of the UI library: alpha on press / disable / select, rounded corners, a shadow
 * pair, border and dividers, a minimum and a maximum width. The helpers come from one
 * HelperProvider.
 */
open class OUIFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    provider: HelperProvider = HelperProvider(context, attrs, defStyleAttr, 0)
) : FrameLayout(context, attrs, defStyleAttr), AlphaHelper,
    ShadowHelper by provider.layoutHelper {

    // Nullable: the View constructor may call the overridden setters before these exist.
    private val alphaHelper: OUIAlphaHelper? = provider.alphaHelper as OUIAlphaHelper
    protected val layoutHelper: LayoutHelper = provider.layoutHelper as LayoutHelper
    private val effectHelper: EffectHelper? = provider.effectHelper

    private var maxWidth = 0

    init {
        provider.attach(this)
        // A ViewGroup skips draw() by default, so without this beforeDraw would not run when there
        // is no background.
        setWillNotDraw(false)
    }

    // ---- AlphaHelper ----

    override fun setChangeAlphaWhenPress(changeAlphaWhenPress: Boolean) {
        alphaHelper?.setChangeAlphaWhenPress(changeAlphaWhenPress)
    }

    /**
     * These fallbacks and the ones below match OUIAlphaHelper's own defaults (press and disable
     * on, select off) while alphaHelper is still null during construction.
     */
    override fun getChangeAlphaWhenPress(): Boolean = alphaHelper?.changeAlphaWhenPress ?: true

    override fun isChangeAlphaWhenPress(): Boolean = getChangeAlphaWhenPress()

    override fun setChangeAlphaWhenDisable(changeAlphaWhenDisable: Boolean) {
        alphaHelper?.setChangeAlphaWhenDisable(changeAlphaWhenDisable)
    }

    override fun isChangeAlphaWhenDisable(): Boolean = alphaHelper?.isChangeAlphaWhenDisable ?: true

    override fun setChangeAlphaWhenSelected(changeAlphaWhenSelected: Boolean) {
        alphaHelper?.setChangeAlphaWhenSelected(changeAlphaWhenSelected)
    }

    override fun isChangeAlphaWhenSelected(): Boolean =
        alphaHelper?.isChangeAlphaWhenSelected ?: false

    override fun setOverridePressColor(pressBackgroundColor: Int) {
        alphaHelper?.setOverridePressColor(pressBackgroundColor)
    }

    override fun setPressStyle(pressStyle: String?) {
        alphaHelper?.setPressStyle(pressStyle)
    }

    override fun setKeepPressAlpha(keepPressAlpha: Boolean) {
        alphaHelper?.setKeepPressAlpha(keepPressAlpha)
    }

    /**
     * Always false here, because this class never sets the helper's fakePressed.
     */
    override fun isFakePressed(): Boolean = false

    /**
     * The effect helper is told before the platform updates the pressed state, and the alpha
     * helper is told after it.
     */
    override fun setPressed(pressed: Boolean) {
        effectHelper?.setPressed(pressed)
        super.setPressed(pressed)
        alphaHelper?.onPressedChanged(this, pressed)
    }

    override fun setSelected(selected: Boolean) {
        // super runs first, here and in setEnabled, so the helper reads the view's new state.
        super.setSelected(selected)
        alphaHelper?.onSelectedChanged(this, selected)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alphaHelper?.onEnabledChanged(this, enabled)
    }

    // ---- shadows and size ----

    override fun setWidthMin(widthMin: Int) {
        layoutHelper.setWidthMin(widthMin)
    }

    override fun setBorderWidth(borderWidth: Int) {
        layoutHelper.setBorderWidth(borderWidth)
    }

    override fun setBorderColor(borderColor: Int) {
        layoutHelper.setBorderColor(borderColor)
    }

    override fun setOuterNormalColor(outerBorderColor: Int) {
        layoutHelper.setOuterNormalColor(outerBorderColor)
    }

    override fun setRadius(radius: Int) {
        layoutHelper.setRadius(radius)
    }

    /** Shows a pair of shadows (ambient, spot), animating the change when asked. */
    fun setShadowPair(first: Shadow?, second: Shadow?, animate: Boolean = false) {
        layoutHelper.setShadowPair(first, second, animate)
    }

    /** Rounded clipping goes through the view outline, which the platform has from L on. */
    fun isRadiusEnabled(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    /** Caps the measured width; 0 means no cap. */
    fun updateMaxWidth(maxWidth: Int) {
        // Only a real change requests a new layout, so repeated calls with the same cap do
        // nothing.
        if (this.maxWidth != maxWidth) {
            this.maxWidth = maxWidth
            requestLayout()
        }
    }

    override fun setMinimumHeight(minHeight: Int) {
        layoutHelper?.setMinHeight(minHeight)
        super.setMinimumHeight(minHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSpec = widthMeasureSpec
        // Example: EXACTLY 1080 with maxWidth 600 becomes EXACTLY 600. An UNSPECIFIED spec becomes
        // AT_MOST 600, because UNSPECIFIED ignores its size.
        if (maxWidth > 0 && MeasureSpec.getSize(widthSpec) > maxWidth) {
            val mode = MeasureSpec.getMode(widthSpec)
            widthSpec = MeasureSpec.makeMeasureSpec(
                maxWidth,
                if (mode == MeasureSpec.UNSPECIFIED) MeasureSpec.AT_MOST else mode
            )
        } else if (maxWidth > 0 && MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED) {
            // An UNSPECIFIED width that is already within the cap, e.g. 0, still gets the cap as
            // an upper bound: AT_MOST 600.
            widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
        }
        val helper = layoutHelper
        // The layout helper adjusts the spec after the cap has been applied, so it sees the capped
        // spec.
        widthSpec = helper.adjustWidthSpec(widthSpec)
        val heightSpec = helper.adjustHeightSpec(heightMeasureSpec)
        super.onMeasure(widthSpec, heightSpec)
        // The minimum-size checks need the first measured size, so they come after
        // super.onMeasure. A second pass runs only if they return a different spec.
        val newWidthSpec = helper.handleMinWidth(widthSpec, measuredWidth)
        val newHeightSpec = helper.handleMinHeight(heightSpec, measuredHeight)
        if (newWidthSpec != widthSpec || newHeightSpec != heightSpec) {
            super.onMeasure(newWidthSpec, newHeightSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The outline depends on the size, so it is rebuilt here; otherwise the rounded clip would
        // keep the old bounds.
        invalidateOutline()
    }

    override fun draw(canvas: Canvas) {
        // Runs before the background and the content are drawn.
        layoutHelper?.beforeDraw(canvas)
        super.draw(canvas)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // These are drawn after the children, with the border last, so both appear on top.
        layoutHelper.drawDividers(canvas, width, height)
        layoutHelper.drawBorder(canvas)
    }

    // ---- touch feedback ----

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Both helpers see every event before it is dispatched to the children.
        effectHelper?.dispatchTouchEvent(event)
        alphaHelper?.onTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onAttachedToWindow() {
        // Forwarded after super, here and in the two methods below, so the view has already
        // changed state when the effect helper is told.
        super.onAttachedToWindow()
        effectHelper?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        effectHelper?.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        effectHelper?.onWindowVisibilityChanged(visibility)
    }
}
