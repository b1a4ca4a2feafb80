/*
 * Renders sectioned CollectApp rows with sticky String headers on top of BaseStickyAdapter, which
 * supplies getSection and getItem. Each row binds the icon, name, size or download text, intro and
 * an install button whose presenter comes from presenterFactory.create on every bind. The row is
 * also passed to AdManagerProxy for exposure handling. InstanceProvider's registration flag
 * decides whether the download count or the size fills the first text field.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdManagerProxy;
import app.util2.CommonUtils;
import app.util2.InstallPresenterFactory;
import app.util2.AppInfoBinder;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;
import app.config2.InstanceProvider;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

@Instrumented
public class StickyAppListAdapter extends BaseStickyAdapter<String, CollectApp> {

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * One factory serves every row of this adapter.
     */
    private InstallPresenterFactory presenterFactory;
    private final Hook hook;

    public StickyAppListAdapter(final Context context, Hook hook) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.hook = hook;
        presenterFactory = new InstallPresenterFactory();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View headerView = convertView;
        if (headerView == null) {
            headerView = XMLParseInstrumentation.inflate(inflater, R.layout.sticky_header_layout, parent, false);
            // The background is set only on inflation, so recycled headers keep it without
            // resetting it.
            headerView.setBackgroundColor(context.getResources().getColor(R.color.window_background_gray));
        }
        TextView header = headerView.findViewById(R.id.header_tv);
        // getSection maps a row position to its section label.
        header.setText(getSection(position));
        return headerView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = XMLParseInstrumentation.inflate(inflater, R.layout.item_sticky_app_list, parent, false);
        }
        // The background is reset on every bind, so a reused row always starts transparent.
        itemView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        CollectApp app = getItem(position);
        AppInfoBean info = app.getAppInfo();

        ImageBadger imageBadger = ViewFinder.find(itemView, R.id.image_badger);
        imageBadger.setCornerType(info.getCornerType());

        ImageView ivAppIcon = ViewFinder.find(itemView, R.id.iv_app_list_icon);
        TextView tvAppName = ViewFinder.find(itemView, R.id.tv_app_list_name);
        TextView tvAppDownloadNumber = ViewFinder.find(itemView, R.id.tv_app_list_download_number);
        TextView tvSize = ViewFinder.find(itemView, R.id.tv_app_list_size);
        TextView tvAppIntro = ViewFinder.find(itemView, R.id.tv_app_list_intro);
        ImageView ivAppIntroIcon = ViewFinder.find(itemView, R.id.iv_app_list_intro_icon);
        HorizontalProgressInstallButton btnInstall = ViewFinder.find(itemView, R.id.btn_app_list_install);
        btnInstall.setHook(hook);
        // The presenter is replaced on every bind, so a recycled button follows the app now shown
        // in the row.
        btnInstall.setInstallPresenter(presenterFactory.create(info));

        tvAppName.setText(info.getAppName());
        // The whole row and the icon's id are handed over for ad exposure of this app.
        AdManagerProxy.exposeCommonAd(info, itemView, R.id.iv_app_list_icon);

        // Registered: the download count goes in the first field and the size in its own visible
        // view. Otherwise the size goes in the download field and the size view is hidden, so the
        // size appears exactly once.
        if (InstanceProvider.getInstance().isRegistered()) {
            tvAppDownloadNumber.setText(info.getDownloadNumber());
            tvSize.setText(info.getAppSize());
            tvSize.setVisibility(View.VISIBLE);
        } else {
            tvAppDownloadNumber.setText(info.getAppSize());
            tvSize.setVisibility(View.GONE);
        }
        // AppInfoBinder fills the intro icon and intro text from the same AppInfoBean.
        AppInfoBinder.bind(context, ivAppIntroIcon, tvAppIntro, info);

        // The 162px default icon is used as the image option while the icon URL loads.
        NeoImageLoader.getInstance().displayImageWithOptions(info.getIconUrl(), ivAppIcon, CommonUtils
                .createImageOptions(R.drawable.ns_default_icon_162px));

        return itemView;
    }
}
