/*
 * A ConstraintLayout-based card container that hands its press-alpha, shadow, border, divider and
 * touch-effect work to helpers taken from one HelperProvider. Configuration setters go to
 * pressHelper and shadowHelper. View callbacks for press, select, enable, touch, hover, attach and
 * window visibility go to alphaHelper and effectHelper. Drawing and measuring go to layoutHelper.
 * Each draw pass runs layoutHelper.beforeDraw, then the normal draw, then the dividers and border
 * on top of the children.
 */
package com.obderel.oui.lisitem

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import androidx.annotation.StyleRes
import com.obderel.oui.common.style.AlphaHelper
import com.obderel.oui.common.style.EffectHelper
import com.obderel.oui.common.style.HelperProvider
import com.obderel.oui.common.style.LayoutHelper
import com.obderel.oui.common.style.OUIAlphaHelper
import com.obderel.oui.common.style.Shadow
import com.obderel.oui.common.style.ShadowHelper
import com.obderel.oui.common.style.ShadowUtils
import com.obderel.oui.constraintlayout.widget.ConstraintLayoutBase

/**
 * The default provider is built from the view's own context, attrs and defStyleAttr with a zero
 * style resource; passing another provider swaps every helper at once.
 */
open class OUICardConstraintLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    provider: HelperProvider = HelperProvider(context, attrs, defStyleAttr, 0)
) : ConstraintLayoutBase(context, attrs), ShadowHelper, AlphaHelper {

    /**
     * Layout inflation calls this two-argument form, which uses defStyleAttr 0 and the default
     * provider.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Changed only by setFakePressed; it drives the effect and alpha helpers without touching the
     * view's real pressed state.
     */
    private var fakePressed = false

    private val pressHelper: AlphaHelper = provider.getAlphaHelper()
    /**
     * Every shadow, border, divider and outline setter below is forwarded here.
     */
    private val shadowHelper: ShadowHelper = provider.getLayoutHelper()

    /**
     * Must be declared above the helper fields at 41-43, because Kotlin runs initializers in order
     * and the open getters they call read this field.
     */
    private val helperProvider: HelperProvider = provider

    init {
        // The view is attached to the provider before layoutHelper, alphaHelper and effectHelper
        // are read below.
        provider.attach(this)
    }

    /**
     * If an overriding getter returns a helper of another type, these casts throw
     * ClassCastException during construction; later uses go through ?. and are skipped when a
     * field is null.
     */
    private var layoutHelper: LayoutHelper? = getLayoutHelper() as LayoutHelper
    private var alphaHelper: OUIAlphaHelper? = getAlphaHelper() as OUIAlphaHelper
    private var effectHelper: EffectHelper? = getEffectHelper()

    init {
        // Runs after effectHelper is assigned, so the sound and vibration calls in with reach the
        // helper instead of doing nothing.
        with(context, attrs, defStyleAttr)
    }


    open fun getAlphaHelper(): AlphaHelper = helperProvider.getAlphaHelper()
    override fun setChangeAlphaWhenPress(changeAlphaWhenPress: Boolean) {
        pressHelper.setChangeAlphaWhenPress(changeAlphaWhenPress)
    }

    override fun setChangeAlphaWhenDisable(changeAlphaWhenDisable: Boolean) {
        pressHelper.setChangeAlphaWhenDisable(changeAlphaWhenDisable)
    }

    override fun setChangeAlphaWhenSelected(changeAlphaWhenSelected: Boolean) {
        pressHelper.setChangeAlphaWhenSelected(changeAlphaWhenSelected)
    }

    override fun setOverridePressColor(pressBackgroundColor: Int) {
        pressHelper.setOverridePressColor(pressBackgroundColor)
    }

    override fun setPressStyle(pressStyle: String?) {
        pressHelper.setPressStyle(pressStyle)
    }

    override fun setKeepPressAlpha(keepPressAlpha: Boolean) {
        pressHelper.setKeepPressAlpha(keepPressAlpha)
    }

    /**
     * Reports only the fake flag, not isPressed().
     */
    override fun isFakePressed(): Boolean = fakePressed


    override fun getShadowAlpha(): Float = shadowHelper.getShadowAlpha()

    override fun setShadowAlpha(shadowAlpha: Float) {
        shadowHelper.setShadowAlpha(shadowAlpha)
    }

    override fun getShadowElevation(): Int = shadowHelper.getShadowElevation()

    override fun setShadowElevation(elevation: Int) = shadowHelper.setShadowElevation(elevation)

    override fun setShadowScale(scale: Float) {
        shadowHelper.setShadowScale(scale)
    }

    override fun setShadowColor(shadowColor: Int) {
        shadowHelper.setShadowColor(shadowColor)
    }

    override fun isShadowReady(): Boolean {
        return shadowHelper.isShadowReady()
    }

    override fun setShadowStyle(@StyleRes styleId: Int) {
        shadowHelper.setShadowStyle(styleId)
    }

    override fun setShadowCornerRadius(radius: Int) {
        shadowHelper.setShadowCornerRadius(radius)
    }

    override fun getCurrentShadows() = shadowHelper.getCurrentShadows()

    override fun setShadows(shadows: MutableList<Shadow>?) {
        shadowHelper.setShadows(shadows)
    }

    override fun getRadius() = shadowHelper.getRadius()

    override fun setRadius(radius: Int) {
        shadowHelper.setRadius(radius)
    }

    override fun isShadowVisible(): Boolean = shadowHelper.isShadowVisible()

    override fun applyShadows(color: Shadow?, forceVisible: Shadow?) {
        // Unlike the other shadow methods, this does not go through shadowHelper; it passes the
        // view itself to ShadowUtils.
        ShadowUtils.applyShadows(this, color, forceVisible)
    }

    override fun getShadowColor(): Int = shadowHelper.getShadowColor()

    override fun updateShadows(hiddenColor: Shadow?, visibleColor: Shadow?, wrapContentWidth: Boolean) {
        shadowHelper.updateShadows(hiddenColor, visibleColor, wrapContentWidth)
    }

    override fun setEnableShadowWidthRadius(enableShadowWidthRadius: Boolean) {
        shadowHelper.setEnableShadowWidthRadius(enableShadowWidthRadius)
    }

    override fun setShadowPadding(l: Int, t: Int, r: Int, b: Int) {
        shadowHelper.setShadowPadding(l, t, r, b)
    }

    override fun setWidthMin(widthMin: Int) {
        shadowHelper.setWidthMin(widthMin)
    }

    override fun setCornerMode(cornerMode: Int) {
        shadowHelper.setCornerMode(cornerMode)
    }

    override fun setTopDividerAlpha(topDividerAlpha: Int) {
        shadowHelper.setTopDividerAlpha(topDividerAlpha)
    }

    override fun setLeftDividerAlpha(leftDividerAlpha: Int) {
        shadowHelper.setLeftDividerAlpha(leftDividerAlpha)
    }

    override fun setRightDividerAlpha(rightDividerAlpha: Int) {
        shadowHelper.setRightDividerAlpha(rightDividerAlpha)
    }

    override fun setBottomDividerAlpha(bottomDividerAlpha: Int) {
        shadowHelper.setBottomDividerAlpha(bottomDividerAlpha)
    }

    override fun setBorderColor(@ColorInt strokeColor: Int) {
        shadowHelper.setBorderColor(strokeColor)
    }

    override fun setShowBorderOnlyBeforeL(showBorderOnlyBeforeL: Boolean) {
        shadowHelper.setShowBorderOnlyBeforeL(showBorderOnlyBeforeL)
    }

    override fun setBorderWidth(strokeWidth: Int) {
        shadowHelper.setBorderWidth(strokeWidth)
    }

    override fun setOuterNormalColor(outerBorderColor: Int) {
        shadowHelper.setOuterNormalColor(outerBorderColor)
    }

    override fun hasOutline() = shadowHelper.hasOutline()

    override fun setOutlineExcludePadding(outlineExcludePadding: Boolean) {
        shadowHelper.setOutlineExcludePadding(outlineExcludePadding)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        effectHelper?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        effectHelper?.onDetachedFromWindow()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Called after super.dispatchDraw, so the dividers and border are drawn over the children,
        // using the view's current size.
        layoutHelper?.drawDividers(canvas, width, height)
        layoutHelper?.drawBorder(canvas)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        effectHelper?.onWindowVisibilityChanged(visibility)
    }

    fun with(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Press and disable alpha feedback are on by default, while vibration and sound effects
        // are turned off.
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)

        setVibrateEnabled(false)
        setSoundEffectEnabled(false)

        // A ViewGroup skips draw() by default; clearing this flag makes the draw override run, so
        // beforeDraw is reached.
        setWillNotDraw(false)
    }

    open fun getEffectHelper(): EffectHelper? = helperProvider.getEffectHelper()

    override fun setPressed(pressed: Boolean) {
        // The effect helper hears the change before super, and the alpha helper is called after
        // super, so it sees the new state.
        effectHelper?.setPressed(pressed)

        super.setPressed(pressed)

        alphaHelper?.onPressedChanged(this, pressed)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        alphaHelper?.onSelectedChanged(this, selected)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        alphaHelper?.onEnabledChanged(this, enabled)
    }

    fun setFakePressed(fakePressed: Boolean) {
        // Acts only on a real change of the flag; super.setPressed is never called, so the view's
        // own pressed state and drawable state stay as they were.
        if (this.fakePressed != fakePressed) {
            this.fakePressed = fakePressed

            effectHelper?.setPressed(fakePressed)

            alphaHelper?.onPressedChanged(this, this.fakePressed)
        }
    }

    open fun getLayoutHelper(): ShadowHelper = helperProvider.getLayoutHelper()

    @RequiresApi(26)
    override fun draw(canvas: Canvas) {
        // Runs before super.draw, so it applies ahead of the background, the content and
        // dispatchDraw.
        layoutHelper?.beforeDraw(canvas)

        super.draw(canvas)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {

        // The helpers see every event before super, but their results are ignored; whether the
        // event is consumed comes only from super.
        effectHelper?.dispatchTouchEvent(event)

        alphaHelper?.onTouchEvent(event)

        return super.dispatchTouchEvent(event)
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {

        // Only the effect helper sees generic motion events, and the return value again comes from
        // super.
        effectHelper?.dispatchGenericMotionEvent(event)

        return super.dispatchGenericMotionEvent(event)
    }

    fun setSoundEffectEnabled(soundEffectEnabled: Boolean) {
        effectHelper?.setSoundEffectEnabled(soundEffectEnabled)
    }

    fun setVibrateEnabled(vibrateEnabled: Boolean) {
        effectHelper?.setVibrateEnabled(vibrateEnabled)
    }

    override fun onHoverChanged(hovered: Boolean) {
        super.onHoverChanged(hovered)
        effectHelper?.onHoverChanged(hovered)
    }


    override fun setMinimumHeight(minHeight: Int) {
        // The helper is given the minimum height before the view stores it.
        layoutHelper?.setMinHeight(minHeight)
        super.setMinimumHeight(minHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val helper = layoutHelper
        if (helper != null) {
            // The first measure pass uses the helper-adjusted specs. handleMinWidth and
            // handleMinHeight then get each adjusted spec together with the size just measured,
            // and each returns a spec.
            val widthSpec = helper.adjustWidthSpec(widthMeasureSpec)
            val heightSpec = helper.adjustHeightSpec(heightMeasureSpec)
            super.onMeasure(widthSpec, heightSpec)

            val newWidthSpec = helper.handleMinWidth(widthSpec, measuredWidth)
            val newHeightSpec = helper.handleMinHeight(heightSpec, measuredHeight)
            // The second pass runs only when either returned spec differs, so in the common case
            // the view is measured once.
            if (newWidthSpec != widthSpec || newHeightSpec != heightSpec) {
                // 进行过宽或高的处理，需要重新 measure
                super.onMeasure(newWidthSpec, newHeightSpec)
            }
        } else {
            // Without a layout helper, the parent's specs are used unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
