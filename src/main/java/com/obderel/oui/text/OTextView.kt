package com.obderel.oui.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.obderel.oui.common.style.ShadowUtils

/** TextView of the UI library; it can show the pressed look for a touched parent. */
open class OTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** Shows (or clears) the pressed look without pressing the view. */
    open fun setFakePressed(fakePressed: Boolean) {
        ShadowUtils.setFakePressed(this, fakePressed)
    }
}
