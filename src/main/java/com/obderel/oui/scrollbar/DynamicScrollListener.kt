/*
 * Each time scrolling stops, folds the current vertical scroll range into the shared
 * maximum-height holder. It then passes the larger of the two to ScrollBarVisibilityUtils.
 * Visibility is therefore judged against the largest height seen since the holder was last reset.
 */
package com.obderel.oui.scrollbar

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref
import scrollbarutils.ScrollBarVisibilityUtils

class DynamicScrollListener(
    private val recyclerView: RecyclerView,
    private val maxContentHeight: Ref.IntRef,
    private val scrollBarFactor: Float
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Reads from the constructor's recyclerView, not the callback parameter.
            val contentHeight = this.recyclerView.computeVerticalScrollRange()
            // Update max height only if content is getting larger
            if (contentHeight > maxContentHeight.element) {
                maxContentHeight.element = contentHeight
                ScrollBarVisibilityUtils.updateScrollBarVisibility(this.recyclerView, scrollBarFactor, contentHeight)
            } else {
                // Use the largest content height seen so far
                ScrollBarVisibilityUtils.updateScrollBarVisibility(this.recyclerView, scrollBarFactor, maxContentHeight.element)
            }
        }
    }
}
