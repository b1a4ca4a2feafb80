/*
 * Claims banners whose uiType is 3 or 4 and renders each as a recycled row. The banner's icon is
 * loaded into the image view with the default placeholder options. A tap anywhere on the row opens
 * the banner through the common route helper, tagged with the common banner hook source.
 */
package app.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util2.CommonUtils;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;

import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import com.zte.quickgame.R;

import delegate.ItemDelegate;
import hook.HookSource;

/**
 * The card banners of the recommend list (uiType 3, one picture over four apps, and 4, one over
 * several): the banner picture, opening the banner on a tap. uiType 1 and 2 have their own
 * delegates.
 */
public class RecommendCardDelegate extends ItemDelegate {
    private final Context context;

    public RecommendCardDelegate(Context context) {
        this.context = context;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Non-banner items and every other uiType return false; for example, a banner with uiType
        // 2 is not claimed here.
        return item instanceof Banner && (((Banner) item).getUiType() == 3 || ((Banner) item).getUiType() == 4);
    }

    @Override
    public View getView(Object item, int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_list_recommend_banner, parent, false);
        }
        final Banner banner = (Banner) item;
        ImageView bannerImg = (ImageView) ViewFinder.find(rootView, R.id.banner_image);
        NeoImageLoader.getInstance().displayImageWithOptions(banner.getIcon(), bannerImg, CommonUtils.getDefaultImageOptions());
        // The listener is set again on every bind, so a reused row opens the banner it shows now;
        // the anonymous class captures the final banner of this call.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonRouteActivityUtils.openBanner(context, banner, HookSource.BANNER_COMMON.name());
            }
        });
        return rootView;
    }
}
