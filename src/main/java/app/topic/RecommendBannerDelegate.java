/*
 * Shows a single banner image for Banner items whose UI type is 1. getView inflates the layout
 * when there is no convertView. It loads the banner icon into the image only when the item differs
 * from the one last bound to this view, which it tracks through the convertTag view tag.
 */
package app.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.CommonUtils;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;
import cn.dradaria.lorlavio.model.Banner;
import delegate.ItemDelegate;

@Instrumented
public class RecommendBannerDelegate extends ItemDelegate {

    private Context mContext;

    public RecommendBannerDelegate(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Banners of UI type 2 go to RecommendBannerOneDelegate instead.
        return item instanceof Banner && ((Banner) item).getUiType() == 1;
    }

    @Override
    public View getView(Object item, int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        if (rootView == null) {
            // inflation is routed through the monitoring agent
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rootView = !(inflater instanceof LayoutInflater)
                    ? inflater.inflate(R.layout.item_list_recommend_banner, parent, false)
                    : XMLParseInstrumentation.inflate(inflater, R.layout.item_list_recommend_banner, parent, false);
        }
        Object prev = rootView.getTag(R.id.convertTag);
        // The comparison is by identity, so rebinding the very same Banner object skips the image
        // load while an equal but distinct object still reloads; a freshly inflated view has no
        // tag, so it always loads.
        if (item != prev) {
            ImageView bannerImg = (ImageView) ViewFinder.find(rootView, R.id.banner_image);
            Banner banner = (Banner) item;
            NeoImageLoader.getInstance().displayImageWithOptions(banner.getIcon(), bannerImg, CommonUtils.getDefaultImageOptions());
        }
        // The tag is written after the check, so the next call compares against this item.
        rootView.setTag(R.id.convertTag, item);
        return rootView;
    }
}
