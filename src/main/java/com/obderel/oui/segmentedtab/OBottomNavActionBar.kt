package com.obderel.oui.segmentedtab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.children
import com.obderel.common.oui.R
import com.obderel.oui.layout.OUILinearLayout
import com.obderel.oui.material.MaterialView
import com.obderel.oui.material.applyBackdropTarget
import com.obderel.oui.material.updateMaterialSrcType

/** The row of tabs of a bottom navigation bar; the current tab is the selected child. */
class OBottomNavActionBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : OUILinearLayout(context, attrs, defStyleAttr), MaterialView {

    /** The index of the selected tab, -1 before one is chosen. */
    var currentTab: Int = -1
        private set

    init {
        orientation = HORIZONTAL
    }

    /** Takes the material source type from the navigation bar's attributes. */
    fun initAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.OTabLayout, 0, 0)
        try {
            val srcType = a.getInt(R.styleable.OTabLayout_oui_widgetMaterialSrcType, -1)
            if (srcType != -1) {
                setMaterialSrcType(srcType)
            }
        } finally {
            a.recycle()
        }
    }

    /** Selects the tab at the index (and deselects the others). */
    fun setCurrentTab(index: Int) {
        currentTab = index
        children.forEachIndexed { i, child -> child.isSelected = i == index }
    }

    override fun setMaterialSrcType(srcType: Int) {
        updateMaterialSrcType(srcType)
    }

    override fun setBackdropTarget(target: View?) {
        applyBackdropTarget(target)
    }
}
