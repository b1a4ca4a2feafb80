/*
 * Shows a banner image with an optional app strip, for Banner items whose UI type is 2. getView
 * binds the rounded banner image, then resolves one CollectApp from the banner's product: the
 * first item of an active TopicModel, or the product itself when it is a CollectApp. With an app,
 * the strip shows its name, intro, counts and icon, gets an install presenter and takes its
 * gradient and button colors from the app's ColorScheme. Without an app the strip is hidden. A
 * click on the image opens the banner through CommonRouteActivityUtils.
 */
package app.topic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.ColorScheme;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.BackgroundFactory;
import app.util2.CommonUtils;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;
import app.config2.InstanceProvider;
import hook.HookSource;
import delegate.ItemDelegate;

import java.util.List;

@Instrumented
public class RecommendBannerOneDelegate extends ItemDelegate {

    private Context mContext;
    /**
     * One factory serves the whole delegate, and each bind creates a new install presenter from
     * it.
     */
    private InstallPresenterFactory mInstallPresenterFactory;

    public RecommendBannerOneDelegate(Context context) {
        this.mContext = context;
        this.mInstallPresenterFactory = new InstallPresenterFactory();
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof Banner && ((Banner) item).getUiType() == 2;
    }

    @Override
    public View getView(Object item, int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // inflation is routed through the monitoring agent
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (!(inflater instanceof LayoutInflater)) {
                view = inflater.inflate(R.layout.layout_recommend_banner_one, parent, false);
            } else {
                view = XMLParseInstrumentation.inflate(inflater, R.layout.layout_recommend_banner_one, parent, false);
            }
        }
        final Banner banner = (Banner) item;
        ImageView imgBanner = (ImageView) ViewFinder.find(view, R.id.banner_image);
        RelativeLayout appInfoLayout = (RelativeLayout) ViewFinder.find(view, R.id.id_app_info);
        ImageView icon = (ImageView) ViewFinder.find(view, R.id.iv_app_list_icon);
        TextView nameTv = (TextView) ViewFinder.find(view, R.id.tv_app_list_name);
        TextView downloadTv = (TextView) ViewFinder.find(view, R.id.tv_app_list_download_number);
        TextView introView = (TextView) ViewFinder.find(view, R.id.tv_app_list_intro);
        TextView sizeTv = (TextView) ViewFinder.find(view, R.id.tv_app_list_size);
        HorizontalProgressInstallButton installBtn = (HorizontalProgressInstallButton) ViewFinder.find(view, R.id.btn_app_list_install);
        // Only two of the four radius arguments are non-zero, so only two corners of the banner
        // image are rounded.
        NeoImageLoader.getInstance().displayImageWithOptions(banner.getIcon(), imgBanner, CommonUtils.getRoundedImageOptions(AppContext.getAppResources().getDimensionPixelOffset(R.dimen.common_corner_radius), AppContext.getAppResources().getDimensionPixelOffset(R.dimen.common_corner_radius), 0.0F, 0.0F));

        final CollectApp collectApp;
        Object product = banner.getProduct();
        // The product may be a topic or a single app; any other type, or null, leaves collectApp
        // null and hides the strip.
        if (product instanceof TopicModel) {
            TopicModel topicModel = (TopicModel) product;
            TopicBean topic = topicModel.getTopic();
            if (topic.isActive()) {
                List collectApps = topicModel.getItems();
                // An inactive topic, or a null or empty item list, also gives no app, so a topic
                // with zero items hides the strip rather than calling get(0).
                if (collectApps != null && collectApps.size() > 0) {
                    // The list is raw, so this cast assumes the first item is a CollectApp; any
                    // other type throws ClassCastException.
                    collectApp = (CollectApp) collectApps.get(0);
                } else {
                    collectApp = null;
                }
            } else {
                collectApp = null;
            }
        } else if (product instanceof CollectApp) {
            collectApp = (CollectApp) product;
        } else {
            collectApp = null;
        }

        if (collectApp == null) {
            // GONE rather than INVISIBLE, so the strip takes no layout space and the banner image
            // stands alone.
            appInfoLayout.setVisibility(View.GONE);
        } else {
            appInfoLayout.setVisibility(View.VISIBLE);
            final AppInfoBean app = collectApp.getAppInfo();
            {
                introView.setText(app.getIntro());
                // The new presenter replaces whatever presenter the recycled button held before.
                installBtn.setInstallPresenter(mInstallPresenterFactory.create(app));
                nameTv.setText(app.getName());
                // When registered, downloadTv gets the app's download text and sizeTv the
                // formatted download count; otherwise downloadTv shows the formatted count and
                // sizeTv keeps the text it already had.
                if (InstanceProvider.getInstance().isRegistered()) {
                    downloadTv.setText(app.getDownloadText());
                    sizeTv.setText(CommonUtils.formatCount(app.getStatistics().getDownloadCount()));
                } else {
                    downloadTv.setText(CommonUtils.formatCount(app.getStatistics().getDownloadCount()));
                }
                NeoImageLoader.getInstance().displayImageWithListener(app.getStatistics().getIconInfo().getUrl(), icon, CommonUtils.getEmptyImageOptions(), null);
                ColorScheme colorScheme = app.getColorScheme();
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so each ColorScheme value must be a valid color string; the gradient runs left
                // to right from the start color to the end color.
                appInfoLayout.setBackground(BackgroundFactory.createGradientBackground(Color.parseColor(colorScheme.getStartColor()), Color.parseColor(colorScheme.getEndColor()), 0.0F, 0.0F, AppContext.getAppResources().getDimensionPixelOffset(R.dimen.common_corner_radius), AppContext.getAppResources().getDimensionPixelOffset(R.dimen.common_corner_radius), GradientDrawable.Orientation.LEFT_RIGHT));
                installBtn.setTextColor(Color.parseColor(colorScheme.getTextColor()));
                // The text color also serves as the install button's background color while
                // downloading.
                installBtn.setButtonDownloadingBgColor(Color.parseColor(colorScheme.getTextColor()));
                installBtn.setRootBgColor(Color.parseColor(colorScheme.getRootColor()));
            }
        }

        // The listener is replaced on every bind so it captures the banner shown now, not one from
        // an earlier use of this recycled view.
        imgBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and end calls bracket the click handler for the monitoring agent.
                MethodInfo.onClickEventEnter(v, RecommendBannerOneDelegate.class);
                CommonRouteActivityUtils.openBanner(mContext, banner, HookSource.BANNER_COMMON.name());
                MethodInfo.onClickEventEnd();
            }
        });
        // Unlike in RecommendBannerDelegate, this tag is written but never read here, so every
        // bind reloads the banner image and the app views.
        view.setTag(R.id.convertTag, item);
        return view;
    }
}
