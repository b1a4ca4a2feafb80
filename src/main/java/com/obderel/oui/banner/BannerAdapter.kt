/*
 * Feeds banner items to a RecyclerView through registered factories, using a factory's index in
 * the factory list as the view type. In infinite-loop mode it reports Int.MAX_VALUE items and
 * folds each adapter position back onto the real list, so the items repeat. Holders observe the
 * selection only while attached to the window. Item clicks are routed through a position tag that
 * is set at bind time.
 */
package com.obderel.oui.banner

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obderel.common.oui.R

import banneritem.BannerFactory
import banneritem.BannerItem
import banneritem.EmptyItem
import banneritem.IndicatorItem

import bannerindicator.BannerIndicator

import bannerlistener.OnBannerClickListener
import bannerlistener.SelectionModel

import bannerutil.LoopPositionHelper

import java.util.WeakHashMap

class BannerAdapter : RecyclerView.Adapter<BannerViewHolder>() {
  private var factoryByType: Map<String, BannerFactory> = emptyMap()
  private var factories: List<BannerFactory> = emptyList()

  private var items: List<BannerItem> = emptyList()

  // 记录已附加到窗口的 ViewHolder
  private var attachedHolders: WeakHashMap<BannerViewHolder, Unit> = WeakHashMap()

  private var selectionModel: SelectionModel? = null

  private var infiniteLoop: Boolean = false
  private var indicator: BannerIndicator? = null
  private var onItemClickListener: OnBannerClickListener? = null

  /**
   * The size of the real list, which looping does not change.
   */
  fun getRealItemCount(): Int = items.size

  fun isInfiniteLoop(): Boolean = infiniteLoop

  override fun getItemCount(): Int {
    // In loop mode the count stays fixed at Int.MAX_VALUE even when items is empty.
    return if (infiniteLoop) INFINITE_LOOP_ITEM_COUNT else items.size
  }

  override fun getItemViewType(position: Int): Int {
    if (factories.isEmpty()) {
      throw IllegalStateException("Register your BannerViewHolder into the Banner ~ ")
    }

    // The item type is found by position modulo the item count, so position 12 with 5 items uses
    // item 2; an empty list uses StubViewHolder.DEFAULT_TYPE instead. The view type returned is
    // that type's factory index in factories.
    return factories.indexOf(factoryByType[if (items.isEmpty()) StubViewHolder.DEFAULT_TYPE else items[position % items.size].type()])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
    if (factories.isEmpty()) {
      throw IllegalStateException("Register your BannerViewHolder into the Banner ~ ")
    }

    // viewType is an index into factories, as produced by getItemViewType.
    val holder = factories[viewType].create(parent)
    holder.setSelectionModel(selectionModel)
    return holder
  }

  override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
    val realPosition = LoopPositionHelper.getRealPosition(infiniteLoop, position, getRealItemCount())
    // An empty list binds an EmptyItem and sets no position tag or click listener.
    if (items.isEmpty()) {
      holder.bind(realPosition, EmptyItem())
      return
    }

    items[realPosition].also {
      if (it is IndicatorItem) {
        it.attachIndicator(indicator)
      }
      holder.bind(realPosition, it)
      // The tag is refreshed on every bind while the listener is set only once per itemView, so a
      // reused view reports its current real position when clicked.
      holder.itemView.setTag(R.id.banner_pos_key, realPosition)
      if (!holder.itemView.hasOnClickListeners()) {
        holder.itemView.setOnClickListener(::dispatchItemClick)
      }
    }
  }

  override fun onViewAttachedToWindow(holder: BannerViewHolder) {
    super.onViewAttachedToWindow(holder)
    // The detach handler below undoes this, so observation lasts only while the holder is
    // attached.
    holder.observeSelection()
    this.attachedHolders[holder] = Unit
  }

  override fun onViewDetachedFromWindow(holder: BannerViewHolder) {
    super.onViewDetachedFromWindow(holder)
    holder.unobserveSelection()
    this.attachedHolders.remove(holder)
  }

  override fun onViewRecycled(holder: BannerViewHolder) {
    super.onViewRecycled(holder)
    holder.onRecycle()
  }

  fun setItems(items: List<BannerItem>) {
    this.items = items
    notifyDataSetChanged()
  }

  private fun dispatchItemClick(view: View) {
    // The tag holds the real position, so it indexes items directly rather than the looped adapter
    // position.
    val position = view.getTag(R.id.banner_pos_key) as Int
    this.onItemClickListener?.onItemClick(this.items[position], position)
  }

  fun setInfiniteLoop(infiniteLoop: Boolean) {
    this.infiniteLoop = infiniteLoop
  }

  companion object {
    private const val INFINITE_LOOP_ITEM_COUNT: Int = Int.MAX_VALUE
  }
}
