/*
 * Builds a button whose label is an OTextView centred in the base class's content frame. The label
 * is created and given android:text during construction. It is added to the frame only when the
 * base class calls setupContent, and the base class waits until construction has finished, so
 * labelView already exists at that point. When materials are enabled, a material from the
 * attributes is then applied to the same frame.
 */
package com.obderel.oui.button

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.obderel.oui.material.applyMaterials
import com.obderel.oui.text.OTextView

/** Text button of the UI library: a label centred on the button's pill. */
open class OButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : OButtonBase(context, attrs, defStyleAttr, defStyleRes) {

    /** The label; created with the button so text can be set before the content is set up. */
    private val labelView: OTextView = OTextView(context).apply {
        gravity = Gravity.CENTER
        // The label takes the pressed and enabled state of the content frame, and the frame takes
        // them from the button.
        isDuplicateParentStateEnabled = true
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        text = a.getText(0)
        a.recycle()
    }

    var text: CharSequence?
        get() = labelView.text
        set(value) {
            labelView.text = value
        }

    fun setTextColor(color: Int) {
        labelView.setTextColor(color)
    }

    override fun setupContent(
        context: Context,
        contentView: FrameLayout,
        attrs: AttributeSet?,
        a: TypedArray?
    ) {
        contentView.addView(
            labelView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
        )
        if (a != null && enableMaterial) {
            initMaterial(context, a)
            materials?.let {
                contentView.applyMaterials(it)
                // Once a material is applied to the frame, the button's own background is made
                // transparent.
                setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }
}
