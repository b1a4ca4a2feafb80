/*
 * Adapter for an app list grouped under sticky section headers. Headers show the section title for
 * a position. Rows show the icon, name, badges, download count and size, an intro line and an
 * install button. Each bound row gets the shared hook and a fresh install presenter from the
 * adapter's own factory, reports ad exposure against the icon, and is tagged with its AppInfoBean
 * under the convertTag key. The InstanceProvider registration state, read at bind time, decides
 * whether download numbers are shown.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.CornerType;
import cn.dradaria.lorlavio.view.BadgeView;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.ads.AdManagerProxy;
import app.config2.InstanceProvider;
import app.util2.AppInfoBinder;
import app.util2.CommonUtils;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;

import java.util.List;

/**
 * @description :App list with sticky section headers
 */
@Instrumented
public class StickyAppAdapter extends BaseStickyAdapter<String, CollectApp> {
    private final LayoutInflater inflater;
    private Context context;
    private final Hook hook;
    private InstallPresenterFactory installPresenterFactory;

    public StickyAppAdapter(Context context, Hook hook) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.hook = hook;
        // The factory is created here, so no setter call is needed before binding.
        installPresenterFactory = new InstallPresenterFactory();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The background colour is set only on first inflation; recycled headers keep it.
        if (convertView == null) {
            convertView = XMLParseInstrumentation.inflate(inflater, R.layout.sticky_header_layout, parent, false);
            convertView.setBackgroundColor(16711167);
        }

        TextView tvTitle = convertView.findViewById(R.id.header_tv);
        // The title comes from BaseStickyAdapter's section for this position.
        String sectionTitle = getSection(position);
        tvTitle.setText(sectionTitle);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = XMLParseInstrumentation.inflate(inflater, R.layout.item_sticky_app_list, parent, false);
        }

        final AppInfoBean bean = getItem(position).getAppInfo();

        final BadgeView badgeView = ViewFinder.find(convertView, R.id.badge_view);
        List<CornerType> corners = bean.getCornerTypes();
        // A null corner list hides the badge with INVISIBLE, which keeps its space in the row; any
        // non-null list, even an empty one, shows it.
        if (corners != null) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setCorners(corners);
        } else {
            badgeView.setVisibility(View.INVISIBLE);
        }

        final ImageView ivIcon = ViewFinder.find(convertView, R.id.iv_app_list_icon);
        final TextView appName = ViewFinder.find(convertView, R.id.tv_app_list_name);
        final TextView appNumberDownload = ViewFinder.find(convertView, R.id.tv_app_list_download_number);
        final TextView appSize = ViewFinder.find(convertView, R.id.tv_app_list_size);
        final TextView appIntro = ViewFinder.find(convertView, R.id.tv_app_list_intro);
        final ImageView ivIntroIcon = ViewFinder.find(convertView, R.id.iv_app_list_intro_icon);

        HorizontalProgressInstallButton btnInstall = ViewFinder.find(convertView, R.id.btn_app_list_install);
        btnInstall.setHook(hook);
        // A new presenter on each bind ties the recycled button to the bean at this position.
        btnInstall.setInstallPresenter(installPresenterFactory.create(bean));

        appName.setText(bean.getAppName());
        int visible = View.VISIBLE;
        // When registered, both the count and the size show. Otherwise the size moves into the
        // download-count view and the size view is hidden with GONE.
        if (InstanceProvider.getInstance().isRegistered()) {
            appNumberDownload.setText(bean.getDownloadNumber());
            appSize.setText(bean.getAppSize());
        } else {
            // 只显示大小，放在下载量位置
            appNumberDownload.setText(bean.getAppSize());
            visible = View.GONE;
        }
        // Visibility is set on every bind, so a recycled row never keeps a size visibility from a
        // previous item.
        appSize.setVisibility(visible);
        AppInfoBinder.bind(context, ivIntroIcon, appIntro, bean);
        AdManagerProxy.exposeCommonAd(bean, convertView, R.id.iv_app_list_icon);
        NeoImageLoader.getInstance().displayImageWithOptions(bean.getIconUrl(), ivIcon, CommonUtils.getEmptyImageOptions());
        // The tag is stored under the convertTag key, not as the default tag.
        convertView.setTag(R.id.convertTag, bean);

        return convertView;
    }
}
