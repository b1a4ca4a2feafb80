/*
 * Replaces RecyclerView's removal animation with a collapse of the item's height to zero and
 * leaves other item animations to DefaultItemAnimator. animateRemove only queues holders in
 * pendingRemovals. runPendingAnimations then starts their collapses, and each holder stays in
 * animatingRemovals until its animator ends. isRunning counts both lists, so completion is
 * dispatched only after the base animations and every removal have finished. endAnimation and
 * endAnimations report queued removals as finished without animating them.
 */
package com.obderel.oui.swipeaction

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class OSwipeDeleteAnimator : DefaultItemAnimator() {
    private val pendingRemovals = ArrayList<RecyclerView.ViewHolder>()
    private val animatingRemovals = ArrayList<RecyclerView.ViewHolder>()

    init {
        // The collapse also uses moveDuration, so removals and moves share the same 300 ms.
        moveDuration = 300L
    }

    // Collapses the item's height to zero instead of fading it out
    private fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
        val view = holder.itemView
        animatingRemovals.add(holder)

        val animator = ValueAnimator.ofInt(view.height, 0)
        animator.duration = moveDuration
        animator.interpolator = AccelerateDecelerateInterpolator()
        // For example, an item 120 px tall shrinks its layout height and its drawing clip
        // together, reaching about 60 px near the midpoint.
        animator.addUpdateListener { anim ->
            // Stop at once if this holder is no longer among the running removals
            if (!animatingRemovals.contains(holder)) {
                anim.cancel()
                return@addUpdateListener
            }
            val h = anim.animatedValue as Int
            val params = view.layoutParams
            params.height = h
            view.layoutParams = params
            view.clipBounds = Rect(0, 0, view.width, h)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                dispatchRemoveStarting(holder)
            }

            override fun onAnimationEnd(animation: Animator) {
                animator.removeAllListeners()
                view.clipBounds = null
                
                // 恢复高度为 WRAP_CONTENT
                val params = view.layoutParams
                // Holder views are recycled, so the zero height forced by the collapse must not
                // stay on the view.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view.layoutParams = params
                
                dispatchRemoveFinished(holder)
                // The holder is removed before the check below so it no longer keeps isRunning
                // true.
                animatingRemovals.remove(holder)
                
                dispatchFinishedWhenDone()
            }
        })
        animator.start()
    }

    private fun dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished()
        }
    }

    /**
     * Reports no removal time. The collapse's actual length comes from moveDuration in
     * animateRemoveImpl.
     */
    override fun getRemoveDuration(): Long = 0

    override fun runPendingAnimations() {
        if (!pendingRemovals.isEmpty()) {
            // The queue is copied and cleared before starting, so each queued holder is animated
            // once.
            val removalsCopy = ArrayList(pendingRemovals)
            pendingRemovals.clear()
            for (holder in removalsCopy) {
                animateRemoveImpl(holder)
            }
        }
        // Moves, changes and additions are still run by the base class.
        super.runPendingAnimations()
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        pendingRemovals.add(holder)
        // Returning true asks RecyclerView to call runPendingAnimations later.
        return true
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        super.endAnimation(item)
        // A holder that is still queued never started animating, so its finish is reported here.
        if (pendingRemovals.remove(item)) {
            dispatchRemoveFinished(item)
        }
    }

    override fun endAnimations() {
        super.endAnimations()
        val removalsCopy = ArrayList(pendingRemovals)
        pendingRemovals.clear()
        for (holder in removalsCopy) {
            dispatchRemoveFinished(holder)
        }
        // Clearing this list makes each running collapse cancel itself on its next update.
        animatingRemovals.clear()
    }

    override fun isRunning(): Boolean {
        return super.isRunning() || pendingRemovals.isNotEmpty() || animatingRemovals.isNotEmpty()
    }
}
