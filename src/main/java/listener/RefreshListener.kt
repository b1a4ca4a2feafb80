package listener

import com.obderel.oui.pullrefresh.OPullRefreshLayout

/** Told when a pull-to-refresh layout starts refreshing. */
fun interface RefreshListener {
    fun onRefresh(layout: OPullRefreshLayout)
}
