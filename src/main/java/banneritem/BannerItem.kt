package banneritem

/** One page of a banner; its type picks the factory that builds its view holder. */
interface BannerItem {
    fun type(): String
}
