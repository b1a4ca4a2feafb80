/*
 * Container for three WheelView reels, each read through its own lazy delegate. Reading wv1, wv2
 * or wv3 before its lateinit delegate is assigned throws UninitializedPropertyAccessException.
 * Once assigned, the first read creates the wheel. Measure and layout go straight to
 * ConstraintLayout.
 */
package com.obderel.oui.picker.reels.views

import androidx.constraintlayout.widget.ConstraintLayout
import com.bonree.sdk.agent.engine.external.Instrumented

@Instrumented
open class OReelPickerThreeReels protected constructor() :
    ConstraintLayout(null) {
    private val wv1: WheelView
        get() = wheel1Delegate.value
    private val wv2: WheelView
        get() = wheel2Delegate.value
    private val wv3: WheelView
        get() = wheel3Delegate.value

    private lateinit var wheel1Delegate: kotlin.Lazy<WheelView>
    private lateinit var wheel2Delegate: kotlin.Lazy<WheelView>
    private lateinit var wheel3Delegate: kotlin.Lazy<WheelView>

    companion object {

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }
}
