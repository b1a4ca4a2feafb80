package bannerlistener

import banneritem.BannerItem

/** Told of a tap on a banner page, with its item and real position. */
fun interface OnBannerClickListener {
    fun onItemClick(item: BannerItem, position: Int)
}
