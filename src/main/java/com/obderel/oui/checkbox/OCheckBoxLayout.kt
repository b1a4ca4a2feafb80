/*
 * A frame layout that wraps one OCheckBox, centered over a rounded background whose colors follow
 * view state. It forwards checked state, enabled state, listeners and colors to that checkbox.
 * Every touch is intercepted by the layout, and the resulting clicks are routed to the checkbox
 * through performClick. Measuring forces a 32dp square whatever the parent allows.
 */
package com.obderel.oui.checkbox

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.Checkable
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.obderel.common.oui.R
import com.obderel.oui.common.style.OStateGradientDrawable
import dimension.DimensionUtils

class OCheckBoxLayout (
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
        ) : FrameLayout(context, attrs, defStyleAttr), Checkable {

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    private val gradientDrawable = OStateGradientDrawable()

    val checkBox: OCheckBox

    init {
        // When attributes are given, the child checkbox is built from the same attrs and
        // defStyleAttr as this layout, so XML attributes set on the layout also reach the
        // checkbox.
        checkBox = if (attrs != null) OCheckBox(context, attrs, defStyleAttr) else OCheckBox(context)
        val lp = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        checkBox.layoutParams = lp
        addView(checkBox)

        checkBox.setEnableExpandTouchRect(false)
        // The 32dp radius is converted to pixels and rounded to whole pixels, for example 64px at
        // density 2.0.
        gradientDrawable.setCornerRadius(DimensionUtils.roundPx(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32f, Resources.getSystem().displayMetrics)
        ).toFloat())
        // The !! throws if the color resource does not resolve to a state list.
        gradientDrawable.setSolidColors(ContextCompat.getColorStateList(context, R.color.o_checkbox_layout_bg_color)!!)
        background = gradientDrawable
        // Being clickable lets this layout's own touch handling turn taps into performClick, which
        // forwards them to the checkbox.
        isClickable = true
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Both views are disabled together, so the state-based background colors and the checkbox
        // agree.
        checkBox.isEnabled = enabled
    }

    override fun isChecked(): Boolean {
        return checkBox.isChecked
    }

    override fun performClick(): Boolean {
        // The super implementation is not called, so an OnClickListener set on this layout itself
        // is never invoked.
        return checkBox.performClick()
    }

    fun setAlwaysLight(alwaysLight: Boolean) {
        checkBox.setAlwaysLight(alwaysLight)
    }

    override fun setChecked(checked: Boolean) {
        checkBox.isChecked = (checked)
    }

    fun setOnCheckedChangeListener(listener: OCheckBox.OnCheckedChangeListener?) {
        checkBox.setOnCheckedChangeListener(listener)
    }

    fun setOnCheckedStateChangedListener(listener: OCheckBox.OnCheckedStateChangedListener?) {
        checkBox.setOnCheckedStateChangedListener(listener)
    }

    fun setPrimaryColor(@ColorInt primaryColor: Int) {
        checkBox.setPrimaryColor(primaryColor)
    }

    override fun toggle() {
        checkBox.toggle()
    }

    var checkedState: Int
        get() = checkBox.checkedState
        set(checkedState) {
            checkBox.checkedState = checkedState
        }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true sends every gesture to this layout's onTouchEvent rather than to the
        // checkbox, so the whole square acts as one button.
        return true
    }

    /**
     * 检查锁定圆角大小为32dp，不受外界影响
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both dimensions become exactly 32dp in pixels, for example a 96px square at density 3.0,
        // whatever the parent's specs.
        val spec = MeasureSpec.makeMeasureSpec(
            DimensionUtils.roundPx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32f, Resources.getSystem().displayMetrics))
            , MeasureSpec.EXACTLY)
        super.onMeasure(spec, spec)
    }
}
