package com.obderel.oui.checkbox

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * Check box of the UI library: a tri-state (unchecked, partly checked, checked) box tinted with a
 * primary colour, with a touch area grown to at least 48dp when asked.
 */
open class OCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    /** Told of checked changes made by the user or in code. */
    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(checkBox: OCheckBox, isChecked: Boolean)
    }

    /** Told of every change of [checkedState]. */
    fun interface OnCheckedStateChangedListener {
        fun onCheckedStateChanged(checkBox: OCheckBox, checkedState: Int)
    }

    private var checkedChangeListener: OnCheckedChangeListener? = null
    private var stateChangedListener: OnCheckedStateChangedListener? = null
    private var expandTouchRect = true
    private var alwaysLight = false
    private var primaryColor = 0
    private var state = STATE_UNCHECKED

    init {
        state = if (isChecked) STATE_CHECKED else STATE_UNCHECKED
        updateTint()
    }

    /**
     * STATE_UNCHECKED, STATE_PARTIAL (some of a group checked) or STATE_CHECKED; only
     * STATE_CHECKED counts as checked.
     */
    var checkedState: Int
        get() = state
        set(value) {
            if (state == value) return
            val wasChecked = isChecked
            state = value
            super.setChecked(value == STATE_CHECKED)
            stateChangedListener?.onCheckedStateChanged(this, value)
            if (wasChecked != isChecked) {
                checkedChangeListener?.onCheckedChanged(this, isChecked)
            }
        }

    override fun setChecked(checked: Boolean) {
        val changed = checked != isChecked
        super.setChecked(checked)
        // Also runs from the CompoundButton constructor, before the listeners are set.
        val newState = if (checked) STATE_CHECKED else STATE_UNCHECKED
        if (state != newState) {
            state = newState
            stateChangedListener?.onCheckedStateChanged(this, newState)
        }
        if (changed) {
            checkedChangeListener?.onCheckedChanged(this, checked)
        }
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        checkedChangeListener = listener
    }

    fun setOnCheckedStateChangedListener(listener: OnCheckedStateChangedListener?) {
        stateChangedListener = listener
    }

    /** The colour of the checked box. */
    fun setPrimaryColor(primaryColor: Int) {
        this.primaryColor = primaryColor
        updateTint()
    }

    /** Keeps the light-theme colours in night mode too. */
    fun setAlwaysLight(alwaysLight: Boolean) {
        this.alwaysLight = alwaysLight
        updateTint()
    }

    /** Grows the touch area to at least 48dp through the parent's touch delegate. */
    fun setEnableExpandTouchRect(enable: Boolean) {
        expandTouchRect = enable
        val parentView = parent as? View ?: return
        if (!enable) {
            parentView.touchDelegate = null
        } else {
            requestLayout()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val parentView = parent as? View ?: return
        if (!expandTouchRect) return
        val min = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics
        ).toInt()
        val rect = Rect()
        getHitRect(rect)
        val growX = ((min - rect.width()) / 2).coerceAtLeast(0)
        val growY = ((min - rect.height()) / 2).coerceAtLeast(0)
        if (growX > 0 || growY > 0) {
            rect.inset(-growX, -growY)
            parentView.touchDelegate = TouchDelegate(rect, this)
        }
    }

    private fun updateTint() {
        val night = !alwaysLight && (resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val unchecked = if (night) 0x66FFFFFF else 0x66000000
        val checked = if (primaryColor != 0) primaryColor else currentTextColor
        buttonTintList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(Color.argb(0x4D, Color.red(checked), Color.green(checked), Color.blue(checked)), checked, unchecked)
        )
    }

    companion object {
        const val STATE_UNCHECKED = 0
        const val STATE_PARTIAL = 1
        const val STATE_CHECKED = 2
    }
}
