/*
 * Draws a GradientDrawable whose fill and stroke colors follow the view's state: disabled,
 * pressed, selected, checked, hovered or normal. setSolidColors and setStrokeConfigs store a color
 * for each state and reset the drawn color to the normal one. onStateChange then resolves a target
 * color for fill and for stroke and passes it to updateSolidColor or updateStrokeColor. Those
 * either set the color at once or run an ArgbEvaluator animator starting from the color currently
 * drawn. endAnimation jumps any running animator to its final color.
 */
package com.obderel.oui.common.style

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.StateSet
import android.view.animation.LinearInterpolator
import androidx.annotation.Keep
import motion.AnimationDuration

@Keep
class OStateGradientDrawable : GradientDrawable() {

    /**
     * These arrays both match the drawable's state and query ColorStateLists. Each array except
     * STATE_DISABLED pairs its state with state_enabled, so a state set matches it only when both
     * are present.
     */
    companion object {
        private val STATE_PRESSED = intArrayOf(
            android.R.attr.state_pressed,
            android.R.attr.state_enabled
        )
        private val STATE_SELECTED = intArrayOf(
            android.R.attr.state_selected,
            android.R.attr.state_enabled
        )
        private val STATE_CHECKED = intArrayOf(
            android.R.attr.state_checked,
            android.R.attr.state_enabled
        )
        private val STATE_HOVERED = intArrayOf(
            android.R.attr.state_hovered,
            android.R.attr.state_enabled
        )
        /**
         * The negated attribute matches only state sets that lack state_enabled.
         */
        private val STATE_DISABLED = intArrayOf(-android.R.attr.state_enabled)
        private val STATE_NORMAL = intArrayOf(
            android.R.attr.state_enabled
        )
    }

    /**
     * Both values are read when an animator is built, so a change applies to the next transition
     * and not to one already running.
     */
    var animDuration = AnimationDuration.OUI_ANIMATION_DURATION_SHORT_2.duration
    var animInterpolator = LinearInterpolator()

    // color status config
    private var normalSolidColor: Int = 0
    private var pressedSolidColor: Int = 0
    private var selectedSolidColor: Int = 0
    private var checkedSolidColor: Int = 0
    private var hoverSolidColor: Int = 0
    private var disabledSolidColor: Int = 0

    private var strokeWidth: Int = 0
    private var normalStrokeColor: Int = Color.TRANSPARENT
    private var pressedStrokeColor: Int = Color.TRANSPARENT
    private var selectedStrokeColor: Int = Color.TRANSPARENT
    private var checkedStrokeColor: Int = Color.TRANSPARENT
    private var hoverStrokeColor: Int = Color.TRANSPARENT
    private var disabledStrokeColor: Int = Color.TRANSPARENT

    /**
     * The animated values are the colors last drawn and become the start of the next animation, so
     * an interrupted fade resumes from where it stopped. The target values are the last resolved
     * colors, which onStateChange compares against to skip repeated states.
     */
    private var animatedSolidColor: Int = 0
    private var animatedStrokeColor: Int = 0
    private var targetSolidColor: Int = 0
    private var targetStrokeColor: Int = 0

    // animators
    private var colorAnimator: ValueAnimator? = null
    private var strokeAnimator: ValueAnimator? = null

    /**
     * Cancelling first keeps two animators from calling setColor in turn. After cancel,
     * animatedSolidColor keeps the last value the listener wrote, and that value becomes the new
     * start.
     */
    private fun updateSolidColor(newColor: Int, animate: Boolean) {
        colorAnimator?.cancel()
        if (animate) {
            val newAnimator = ValueAnimator.ofObject(ArgbEvaluator(), animatedSolidColor, newColor)
            newAnimator.duration = animDuration
            newAnimator.interpolator = animInterpolator
            newAnimator.addUpdateListener {
                animatedSolidColor = it.animatedValue as Int
                setColor(animatedSolidColor)
            }
            newAnimator.start()
            colorAnimator = newAnimator
        } else {
            colorAnimator = null
            animatedSolidColor = newColor
            setColor(animatedSolidColor)
        }
    }

    /**
     * Mirrors updateSolidColor for the stroke, reusing the width stored by setStrokeConfigs, which
     * stays 0 until that method runs.
     */
    private fun updateStrokeColor(newColor: Int, animate: Boolean) {
        strokeAnimator?.cancel()
        if (animate) {
            val newAnimator = ValueAnimator.ofObject(ArgbEvaluator(), animatedStrokeColor, newColor)
            newAnimator.duration = animDuration
            newAnimator.interpolator = animInterpolator
            newAnimator.addUpdateListener {
                animatedStrokeColor = it.animatedValue as Int
                setStroke(strokeWidth, animatedStrokeColor)
            }
            newAnimator.start()
            strokeAnimator = newAnimator
        } else {
            strokeAnimator = null
            animatedStrokeColor = newColor
            setStroke(strokeWidth, animatedStrokeColor)
        }
    }

    /**
     * end() pushes each animator to its final value, so the drawn colors equal their targets
     * before the references are dropped.
     */
    fun endAnimation() {
        colorAnimator?.end()
        colorAnimator = null
        strokeAnimator?.end()
        strokeAnimator = null
    }

    /**
     * Returning true makes the framework deliver state changes to onStateChange.
     */
    override fun isStateful(): Boolean = true

    override fun onStateChange(stateSet: IntArray): Boolean {

        // The order of checks sets precedence. Missing state_enabled wins over everything, then
        // pressed, selected, checked and hovered. For example, {pressed, selected, enabled} gives
        // pressedSolidColor, and {pressed} without enabled gives disabledSolidColor.
        var solidColor = if (!StateSet.stateSetMatches(STATE_NORMAL, stateSet)) {
            disabledSolidColor
        } else if (StateSet.stateSetMatches(STATE_PRESSED, stateSet)) {
            pressedSolidColor
        } else if (StateSet.stateSetMatches(STATE_SELECTED, stateSet)) {
            selectedSolidColor
        } else if (StateSet.stateSetMatches(STATE_CHECKED, stateSet)) {
            checkedSolidColor
        } else if (StateSet.stateSetMatches(STATE_HOVERED, stateSet)) {
            hoverSolidColor
        } else {
            normalSolidColor
        }
        // Only the change back to the normal color is animated.
        val changed1 = if (solidColor != targetSolidColor) {
            // The flag reads the previous target, which is why the target is updated only
            // afterwards. Going from pressed back to plain enabled makes solidColor normal while
            // the target is still pressed, so it fades. Going from normal to pressed sets the
            // color at once. If a state's color equals the normal color, entering that state
            // changes nothing.
            updateSolidColor(solidColor, solidColor == normalSolidColor && targetSolidColor != normalSolidColor)
            targetSolidColor = solidColor
            true
        } else {
            false
        }
        val strokeColor = if (!StateSet.stateSetMatches(STATE_NORMAL, stateSet)) {
            disabledStrokeColor
        } else if (StateSet.stateSetMatches(STATE_PRESSED, stateSet)) {
            pressedStrokeColor
        } else if (StateSet.stateSetMatches(STATE_SELECTED, stateSet)) {
            selectedStrokeColor
        } else if (StateSet.stateSetMatches(STATE_CHECKED, stateSet)) {
            checkedStrokeColor
        } else if (StateSet.stateSetMatches(STATE_HOVERED, stateSet)) {
            hoverStrokeColor
        } else {
            normalStrokeColor
        }
        val changed2 = if (strokeColor != targetStrokeColor) {
            updateStrokeColor(strokeColor, strokeColor == normalStrokeColor && targetStrokeColor != normalStrokeColor)
            targetStrokeColor = strokeColor
            true
        } else {
            false
        }

        // If either color changed, the caller is told to redraw; otherwise the result comes from
        // GradientDrawable's own state handling.
        return changed1 || changed2 || super.onStateChange(stateSet)
    }

    /**
     * Omitted colors default to the normal color. The drawable shows the normal color until the
     * next onStateChange, whatever the current state is.
     */
    fun setSolidColors(
        normalSolidColor: Int,
        pressedSolidColor: Int = normalSolidColor,
        selectedSolidColor: Int = normalSolidColor,
        checkedSolidColor: Int = normalSolidColor,
        hoverSolidColor: Int = normalSolidColor,
        disabledSolidColor: Int = normalSolidColor
    ) {
        this.normalSolidColor = normalSolidColor
        this.pressedSolidColor = pressedSolidColor
        this.selectedSolidColor = selectedSolidColor
        this.checkedSolidColor = checkedSolidColor
        this.hoverSolidColor = hoverSolidColor
        this.disabledSolidColor = disabledSolidColor

        targetSolidColor = normalSolidColor
        animatedSolidColor = normalSolidColor
        colorAnimator?.cancel()
        setColor(normalSolidColor)
    }

    fun setSolidColors(colorStateList: ColorStateList) {
        // getColorForState returns the first entry matching the given state, so a fallback is used
        // only when no entry matches. A list ending in a catch-all entry returns that entry
        // instead. When nothing matches the hover state, the fill uses the pressed color.
        val defaultColor = colorStateList.getColorForState(STATE_NORMAL, colorStateList.defaultColor)
        val pressedColor = colorStateList.getColorForState(STATE_PRESSED, defaultColor)
        val selectedColor = colorStateList.getColorForState(STATE_SELECTED, defaultColor)
        val checkedColor = colorStateList.getColorForState(STATE_CHECKED, defaultColor)
        val hoverColor = colorStateList.getColorForState(STATE_HOVERED, pressedColor)
        val disabledColor = colorStateList.getColorForState(STATE_DISABLED, defaultColor)
        setSolidColors(defaultColor, pressedColor, selectedColor, checkedColor, hoverColor, disabledColor)
    }

    /**
     * The width applies to every stroke color. Calling this also resets the stroke target and the
     * drawn stroke to the normal color.
     */
    fun setStrokeConfigs(
        strokeWidth: Int,
        normalStrokeColor: Int,
        pressedStrokeColor: Int = normalStrokeColor,
        selectedStrokeColor: Int = normalStrokeColor,
        checkedStrokeColor: Int = normalStrokeColor,
        hoverStrokeColor: Int = normalStrokeColor,
        disabledStrokeColor: Int = normalStrokeColor
    ) {
        this.strokeWidth = strokeWidth
        this.normalStrokeColor = normalStrokeColor
        this.pressedStrokeColor = pressedStrokeColor
        this.selectedStrokeColor = selectedStrokeColor
        this.checkedStrokeColor = checkedStrokeColor
        this.hoverStrokeColor = hoverStrokeColor
        this.disabledStrokeColor = disabledStrokeColor

        targetStrokeColor = normalStrokeColor
        animatedStrokeColor = normalStrokeColor
        strokeAnimator?.cancel()
        setStroke(strokeWidth, animatedStrokeColor)
    }

    fun setStrokeConfigs(strokeWidth: Int, colorStateList: ColorStateList) {
        val defaultColor = colorStateList.getColorForState(STATE_NORMAL, colorStateList.defaultColor)
        val pressedColor = colorStateList.getColorForState(STATE_PRESSED, defaultColor)
        val selectedColor = colorStateList.getColorForState(STATE_SELECTED, defaultColor)
        val checkedColor = colorStateList.getColorForState(STATE_CHECKED, defaultColor)
        // Unlike setSolidColors(ColorStateList), an unmatched hover state falls back to the
        // default color here, not the pressed one.
        val hoverColor = colorStateList.getColorForState(STATE_HOVERED, defaultColor)
        val disabledColor = colorStateList.getColorForState(STATE_DISABLED, defaultColor)
        setStrokeConfigs(strokeWidth, defaultColor, pressedColor, selectedColor, checkedColor, hoverColor, disabledColor)
    }
}
