package banneritem

import bannerindicator.BannerIndicator

/** A banner page that drives the banner's page indicator while it is bound. */
interface IndicatorItem : BannerItem {
    fun attachIndicator(indicator: BannerIndicator?)
}
