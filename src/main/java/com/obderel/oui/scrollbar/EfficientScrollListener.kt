/*
 * Each time scrolling stops, hands the recycler and factor to refreshScrollBarVisibility with a
 * tag naming this callback. Unlike DynamicScrollListener, it keeps no height of its own.
 */
package com.obderel.oui.scrollbar

import androidx.recyclerview.widget.RecyclerView
import scrollbarutils.ScrollBarVisibilityUtils

class EfficientScrollListener(private val recyclerView: RecyclerView, private val scrollBarFactor: Float) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ScrollBarVisibilityUtils.refreshScrollBarVisibility(this.recyclerView, scrollBarFactor, "onScrollStateChanged")
        }
    }
}
