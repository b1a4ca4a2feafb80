package listener

import com.obderel.oui.pullrefresh.OPullRefreshLayout
import com.obderel.oui.pullrefresh.RefreshState

/** Told of every state change of a pull-to-refresh layout. */
fun interface StateChangeListener {
    fun onStateChanged(layout: OPullRefreshLayout, oldState: RefreshState, newState: RefreshState)
}
