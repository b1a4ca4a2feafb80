/*
 * Watches adapter changes and posts a recomputation of the content height that
 * ScrollBarVisibilityUtils gets. The height holder is a mutable IntRef supplied by the caller, so
 * any other code holding the same reference shares the running maximum. Inserts only raise that
 * maximum. Full changes and removals reset it to 0 and pass the current scroll range instead.
 * Posting makes the measurement run after the notification call returns, not inside it.
 */
package com.obderel.oui.scrollbar

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref
import scrollbarutils.ScrollBarVisibilityUtils

class DynamicDataObserver(
    private val recyclerView: RecyclerView,
    private val maxContentHeight: Ref.IntRef,
    private val scrollBarFactor: Float
) : RecyclerView.AdapterDataObserver() {

    /**
     * Resetting to 0 drops a maximum that may now be too large; the holder stays 0 until a later
     * insert or listener raises it.
     */
    private fun resetMaxHeightOnChange(maxContentHeight: Ref.IntRef, recyclerView: RecyclerView, f: Float) {
        maxContentHeight.element = 0
        ScrollBarVisibilityUtils.updateScrollBarVisibility(recyclerView, f, recyclerView.computeVerticalScrollRange())
    }

    private fun updateMaxHeightOnInsert(recyclerView: RecyclerView, maxContentHeight: Ref.IntRef, f: Float) {
        val contentHeight = recyclerView.computeVerticalScrollRange()
        // With a stored 1200 and a range of 900 after insert, 1200 is kept and passed; with a
        // range of 1500, both become 1500.
        if (contentHeight > maxContentHeight.element) {
            maxContentHeight.element = contentHeight
        }
        ScrollBarVisibilityUtils.updateScrollBarVisibility(recyclerView, f, maxContentHeight.element)
    }

    /**
     * Same reset as onChanged, since removal can only shrink content.
     */
    private fun resetMaxHeightOnRemove(
        maxContentHeight: Ref.IntRef,
        recyclerView: RecyclerView,
        f: Float
    ) {
        maxContentHeight.element = 0
        ScrollBarVisibilityUtils.updateScrollBarVisibility(recyclerView, f, recyclerView.computeVerticalScrollRange())
    }

    override fun onChanged() {
        val recyclerView = this.recyclerView
        val maxContentHeight = this.maxContentHeight
        val scrollBarFactor = this.scrollBarFactor
        // Locals are captured by the posted lambda, so it reads the values present when the
        // notification arrived.
        recyclerView.post {
            resetMaxHeightOnChange(maxContentHeight, recyclerView, scrollBarFactor)
        }
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        val recyclerView = this.recyclerView
        val maxContentHeight = this.maxContentHeight
        val scrollBarFactor = this.scrollBarFactor
        recyclerView.post {
            updateMaxHeightOnInsert(recyclerView, maxContentHeight, scrollBarFactor)
        }
    }

    /**
     * Range changes and moves are not overridden, so they keep the base class's empty handling and
     * leave the maximum untouched.
     */
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        val recyclerView = this.recyclerView
        val maxContentHeight = this.maxContentHeight
        val scrollBarFactor = this.scrollBarFactor
        recyclerView.post {
            resetMaxHeightOnRemove(maxContentHeight, recyclerView, scrollBarFactor)
        }
    }
}
