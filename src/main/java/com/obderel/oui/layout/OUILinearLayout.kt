/*
 * Wraps a LinearLayout around helpers from one HelperProvider. The ShadowHelper interface is
 * delegated to the provider's layout helper, and press, select and enable changes go to an
 * OUIAlphaHelper. A fake press, set by code rather than by touch, is kept both here and in the
 * alpha helper. Every path that recomputes alpha treats the view as pressed when either the real
 * or the fake press is on. Measurement lets the layout helper adjust both specs and measures again
 * only when its minimum-size rules change a spec.
 */
package com.obderel.oui.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import com.obderel.oui.common.style.AlphaHelper
import com.obderel.oui.common.style.HelperProvider
import com.obderel.oui.common.style.LayoutHelper
import com.obderel.oui.common.style.OUIAlphaHelper
import com.obderel.oui.common.style.ShadowHelper

/**
 * LinearLayout of the UI library: alpha on press / disable / select (also for a press shown by
 * a child through [fakePressed]), rounded corners, shadows, border and dividers.
 */
open class OUILinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    provider: HelperProvider = HelperProvider(context, attrs, defStyleAttr, 0)
) : LinearLayout(context, attrs, defStyleAttr), AlphaHelper,
    ShadowHelper by provider.layoutHelper {

    /**
     * Nullable so that the safe calls below still work if an overridden setter runs during
     * construction, before this property is assigned.
     */
    private val alphaHelper: OUIAlphaHelper? = provider.alphaHelper as OUIAlphaHelper
    protected val layoutHelper: LayoutHelper = provider.layoutHelper as LayoutHelper

    /** The pressed look, shown without the view being pressed (e.g. while a child is touched). */
    var fakePressed: Boolean = false
        set(value) {
            // An unchanged value returns early, so no alpha is recomputed. The helper stores the
            // flag so that later select and enable changes still count the fake press. pressed is
            // value || isPressed, so clearing the fake press while the view is really pressed
            // keeps the pressed alpha.
            if (field != value) {
                field = value
                alphaHelper?.setFakePressed(value)
                alphaHelper?.onPressedChanged(this, value || isPressed)
            }
        }

    init {
        provider.attach(this)
        setWillNotDraw(false)
    }

    override fun setChangeAlphaWhenPress(changeAlphaWhenPress: Boolean) {
        alphaHelper?.setChangeAlphaWhenPress(changeAlphaWhenPress)
    }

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

    override fun isFakePressed(): Boolean = fakePressed

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // Example: releasing a real press while fakePressed is on passes true, so the view keeps
        // PRESSED_ALPHA.
        alphaHelper?.onPressedChanged(this, pressed || fakePressed)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        alphaHelper?.onSelectedChanged(this, selected)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alphaHelper?.onEnabledChanged(this, enabled)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val helper = layoutHelper
        val widthSpec = helper.adjustWidthSpec(widthMeasureSpec)
        val heightSpec = helper.adjustHeightSpec(heightMeasureSpec)
        super.onMeasure(widthSpec, heightSpec)
        // The minimum-size checks need the first measured size. A second pass runs only when the
        // layout helper returns a changed spec.
        val newWidthSpec = helper.handleMinWidth(widthSpec, measuredWidth)
        val newHeightSpec = helper.handleMinHeight(heightSpec, measuredHeight)
        if (newWidthSpec != widthSpec || newHeightSpec != heightSpec) {
            super.onMeasure(newWidthSpec, newHeightSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebuilds the outline for the new size, so the rounded clip follows the view.
        invalidateOutline()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Drawn after the children, with the border last, so both appear on top.
        layoutHelper.drawDividers(canvas, width, height)
        layoutHelper.drawBorder(canvas)
    }
}
