package bannerindicator

/** The page indicator of a banner, handed to the items that drive it. */
interface BannerIndicator
