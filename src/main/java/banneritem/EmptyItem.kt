package banneritem

import com.obderel.oui.banner.StubViewHolder

/** The placeholder page a banner binds while it has no items. */
class EmptyItem : BannerItem {
    override fun type(): String = StubViewHolder.DEFAULT_TYPE
}
