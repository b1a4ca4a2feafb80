/*
 * Ties a per-holder coroutine scope to whether the holder's bound position is the selection
 * model's selected position: a scope on the main dispatcher runs while the holder is selected and
 * is cancelled otherwise. The adapter drives it by calling bind on each bind, observeSelection on
 * attach and unobserveSelection on detach. Between those calls, each change of the selected
 * position re-runs the check.
 */
package com.obderel.oui.banner

import android.view.View

import androidx.annotation.CallSuper
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import banneritem.BannerItem

import bannerlistener.SelectionModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class  BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  private var selectionModel: SelectionModel? = null

  /**
   * It stays -1 until the first bind, so it cannot match a non-negative selected position.
   */
  private var position: Int = -1
  private var active: Boolean = false
  private var selectScope: CoroutineScope? = null

  fun setSelectionModel(selectionModel: SelectionModel?) {
    this.selectionModel = selectionModel
  }

  protected fun setSelectScope(scope: CoroutineScope) {
    this.selectScope = scope
  }

  /**
   * After cancelScope this still returns the cancelled scope; it throws only if startScope has
   * never run.
   */
  protected fun getSelectScope(): CoroutineScope {
    return selectScope ?: throw UninitializedPropertyAccessException("lateinit property selectScope has not been initialized")

  }
  @CallSuper
  open fun observeSelection() {
    // observeForever is not tied to a lifecycle, so it must be matched by unobserveSelection or
    // the observer keeps this holder reachable.
    this.selectionModel?.selectedPosition?.observeForever(this.selectedPositionObserver)
  }

  @CallSuper
  open fun unobserveSelection() {
    this.selectionModel?.selectedPosition?.removeObserver(this.selectedPositionObserver)
    cancelScope()
  }

  @CallSuper
  fun bind(position: Int, data: BannerItem) {
    this.position = position
    onBind(data)
    // Forced, so a selected holder gets a fresh scope for the new data and an unselected one is
    // cancelled even when not active.
    checkSelectStatus(true)
  }

  abstract fun onBind(data: BannerItem)

  @CallSuper
  open fun startScope() {
    // Cancels and replaces the stored scope; getSelectScope throws until this has run.
    this.selectScope?.cancel()
    setSelectScope(CoroutineScope(Dispatchers.Main.plus(SupervisorJob())))
    this.active = true
  }

  @CallSuper
  open fun cancelScope() {
    this.selectScope?.let { it.cancel() }
    this.active = false
  }

  private fun checkSelectStatus(force: Boolean = false) {
    var selected = this.selectionModel?.selectedPosition?.value == this.position
    if (selected && (force || !this.active)) {
      startScope()
    }
    // startScope() may be overridden, so the selection is read again
    selected = this.selectionModel?.selectedPosition?.value == this.position
    // Without force, only a change of state acts. Example: a holder active at position 2 whose
    // selection moves to 3 is cancelled, while a selected inactive holder is started.
    if (!selected && (force || this.active)) {
      cancelScope()
    }
  }

  open fun onRecycle() {
  }

  private val selectedPositionObserver = Observer<Int> {
    checkSelectStatus()
  }
}
