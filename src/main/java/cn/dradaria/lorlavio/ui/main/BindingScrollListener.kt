/*
 * Passes every scroll callback from the list back to the pullAppList view held in the binding, so
 * that view sees each position change and each scroll state change of the list it wraps.
 */
package cn.dradaria.lorlavio.ui.main

import android.widget.AbsListView
import cn.dradaria.lorlavio.databinding.LayoutMiniGameFragmentNewBinding

class BindingScrollListener(var binding: LayoutMiniGameFragmentNewBinding) : AbsListView.OnScrollListener {
    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        binding.pullAppList.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        binding.pullAppList.onScrollStateChanged(view, scrollState)
    }

}
