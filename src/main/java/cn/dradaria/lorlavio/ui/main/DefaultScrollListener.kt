/*
 * Scroll listener for the pull-to-refresh list whose state-change callback only hands the call to
 * the base class behavior.
 */
package cn.dradaria.lorlavio.ui.main

import android.widget.AbsListView
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView

class DefaultScrollListener :PullToRefreshListView.OnScrollListener() {
    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        super.onScrollStateChanged(view, scrollState)
    }
}
