package header

import android.view.View
import com.obderel.oui.pullrefresh.OPullRefreshLayout
import com.obderel.oui.pullrefresh.RefreshState

/** The header of a pull-to-refresh layout: its view and how it follows the pull. */
interface RefreshHeader {

    val view: View

    fun onStateChanged(layout: OPullRefreshLayout, oldState: RefreshState, newState: RefreshState)

    /** The pull moved: fraction of the header height (0 to 1), offset and header height in px. */
    fun onOffsetChanged(layout: OPullRefreshLayout, fraction: Float, offset: Int, headerHeight: Int)

    fun onRefreshFinished(layout: OPullRefreshLayout, success: Boolean)
}
