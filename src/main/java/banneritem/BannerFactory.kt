package banneritem

import android.view.ViewGroup
import com.obderel.oui.banner.BannerViewHolder

/** Builds the view holders of one banner item type. */
fun interface BannerFactory {
    fun create(parent: ViewGroup): BannerViewHolder
}
