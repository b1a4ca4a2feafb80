/*
 * Binds one collected app into a list row and opens its detail page when the row is tapped. The
 * constructor looks up the child views once and installs the click listener. `bind` then stores
 * the app bean and context in fields that the listener reads later, so a tap before the first
 * `bind` does nothing. `bind` also wires an install presenter, fills the texts and icon, and
 * applies the bean's colour scheme when the layout has a cover view. The install button and the
 * detail launch both carry a Hook built from the RECOMMEND source name.
 */
package app.home.slide;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.ColorScheme;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;

import app.ads.AdManagerProxy;
import app.config2.InstanceProvider;
import install.InstallPresenter;
import app.util2.BackgroundFactory;
import app.util2.CommonUtils;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;
import hook.HookSource;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

public class AppListViewHolder extends RecyclerView.ViewHolder {

    private AppInfoBean appInfo;

    private Context context;
    private View coverView;
    private View rootView;
    private TextView appNbText;
    private TextView appNameText;
    private ImageBadger badgeView;
    private ImageView iconView;

    private HorizontalProgressInstallButton installButton;


    public AppListViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        coverView = rootView.findViewById(R.id.bg_view);
        appNbText = (TextView)rootView.findViewById(R.id.tv_app_nb);
        appNameText = (TextView)rootView.findViewById(R.id.tv_app_name);
        badgeView = (ImageBadger) rootView.findViewById(R.id.image_badger);
        iconView = (ImageView)rootView.findViewById(R.id.iv_app_list_icon);
        installButton = (HorizontalProgressInstallButton)rootView.findViewById(R.id.btn_app_install);
        // Every install action started from this button is tagged with the RECOMMEND source; the
        // detail launch below uses the same source.
        installButton.setHook(new Hook(HookSource.RECOMMEND.name()));

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, AppListViewHolder.class);
                // Both fields are set only by bind, so this guard makes a tap on a row that was
                // never bound a no-op.
                if (context != null && appInfo != null) {
                    AppDetailPresenter2.startAppDetail(context, appInfo, new Hook(HookSource.RECOMMEND.name()));
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    public void bind(Context context, CollectApp collectData, int position, InstallPresenterFactory installPresenterFactory) {
	    AppInfoBean item = collectData.getAppInfo();
	    appInfo = item;
	    this.context = context;
	    // With a null factory the button keeps whatever presenter it already had, which on a
	    // recycled row belongs to the earlier item.
	    if (installPresenterFactory != null) {
		    InstallPresenter presenter = installPresenterFactory.create(item);
		    installButton.setInstallPresenter(presenter);
	    }
        appNbText.setText(appInfo.getAppNb());
        // The app number text is shown only when InstanceProvider reports registered; otherwise it
        // is GONE and takes no space.
        appNbText.setVisibility(InstanceProvider.getInstance().isRegistered() ? View.VISIBLE : View.GONE);

        appNameText.setText(appInfo.getAppName());
        badgeView.setCornerType(appInfo.getCornerType());
        NeoImageLoader.getInstance().displayImageWithOptions(appInfo.getIconUrl(), iconView, CommonUtils.getEmptyImageOptions());
        // The cover view is null when the inflated layout has no bg_view; then the scheme is
        // skipped and the button keeps its earlier colours.
        if (coverView != null) {
            ColorScheme colorScheme = appInfo.getColorScheme();
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // each scheme field must be a valid colour string.
            coverView.setBackground(BackgroundFactory.createGradient(Color.parseColor(colorScheme.getGradientStart()), Color.parseColor(colorScheme.getGradientEnd())));
            installButton.setTextColor(Color.parseColor(colorScheme.getTextColor()));
            // The downloading background reuses the text colour, so progress fill and label share
            // one colour.
            installButton.setButtonDownloadingBgColor(Color.parseColor(colorScheme.getTextColor()));
            installButton.setRootBgColor(Color.parseColor(colorScheme.getRootBgColor()));
        }
        // Storing the bean as the tag lets code that holds only the row view recover the bound
        // app.
        rootView.setTag(appInfo);
        AdManagerProxy.exposeCommonAd(appInfo, rootView, R.id.iv_app_list_icon);
    }
}
