/*
 * Item click handler for the list. It asks the adapter view for the tapped row's item, and only
 * when that item is a Banner does it route to it with the BANNER_COMMON page type name. Any other
 * item only passes through the MethodInfo enter and end calls.
 */
package cn.dradaria.lorlavio.ui.main

import android.view.View
import android.widget.AdapterView
import cn.dradaria.lorlavio.model.Banner as BannerItem
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.MethodInfo
import constants.PageType

@Instrumented
class ItemClickListener : AdapterView.OnItemClickListener {
    /** {@inheritDoc}  */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        com.bonree.sdk.agent.engine.external.MethodInfo.onItemClickEnter(
            parent, position, MiniGameFragment::class
                .java
        )
        val context = view.context
        val item = parent.getItemAtPosition(position)
        // Any other item type, including null, is ignored, so rows that are not banners do nothing
        // on tap.
        if (item is BannerItem) {
            CommonRouteActivityUtils.route(
                context,
                item, PageType.BANNER_COMMON.name
            )
        }
        MethodInfo.onItemClickEnd()
    }

}
