package com.obderel.oui.picker.reels.views

import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout

class OReelPickerMulti protected constructor() :
    ConstraintLayout(null) {
    private lateinit var content: LinearLayout

    /**
     * Constraining content to all four parent edges centers it. If content has not been
     * assigned by attach, centering is skipped.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!::content.isInitialized) return
        // center content
        val p = content.layoutParams as LayoutParams
        p.startToStart = LayoutParams.PARENT_ID
        p.endToEnd = LayoutParams.PARENT_ID
        p.topToTop = LayoutParams.PARENT_ID
        p.bottomToBottom = LayoutParams.PARENT_ID
        content.layoutParams = p
    }
}
