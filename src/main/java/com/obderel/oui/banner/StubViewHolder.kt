package com.obderel.oui.banner

import android.view.View
import banneritem.BannerItem

/** The holder of the placeholder page a banner shows while it has no items. */
class StubViewHolder(view: View) : BannerViewHolder(view) {

    override fun onBind(data: BannerItem) {
    }

    companion object {
        /** The item type of the placeholder page (EmptyItem). */
        const val DEFAULT_TYPE = "stub"
    }
}
