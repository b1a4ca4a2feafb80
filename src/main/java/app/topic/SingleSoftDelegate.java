/*
 * Binds one collected app of a software topic into a list row. The row shows icon, name, badges,
 * intro, size or download count, an ABI notice and an install button. The delegate is also the
 * install button's click callback. On an install or update click, onClick writes false under the
 * version's hash in expandedState and asks the owning adapter to redraw. The next getView for that
 * key then opens an install-again panel and flips the entry to true. Entries in expandedState
 * mean: absent is collapsed, false is waiting to expand, true is expanded. A row whose tag already
 * holds the same data object skips rebinding unless an entry exists for its key.
 */
package app.topic;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import install.InstallPresenter;
import app.adapter.BaseListAdapter;
import app.ads.AdManagerProxy;
import app.config2.InstanceProvider;
import app.util2.AppInfoBinder;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.CornerType;
import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.presenter.AppDownloadState;
import cn.dradaria.lorlavio.view.BadgeView;
import cn.dradaria.lorlavio.view.BaseInstallButton;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;
import cn.dradaria.lorlavio.view.RecommendDataView;
import hook.HookSource;
import adapter.BaseDelegate;
import app.contract.AppDetailView;
import app.contract.ClickListenerCallback;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.List;

/**
 * 软件包中单个应用的delegate:显示一条Item
 */
@Instrumented
public class SingleSoftDelegate extends BaseDelegate<Object> implements ClickListenerCallback {

    private Context context;
    private InstallPresenterFactory presenterFactory;
    /**
     * This is the adapter that owns the delegate. onClick calls notifyDataSetChanged on it so that
     * pending panel changes reach getView.
     */
    private final BaseListAdapter adapter;
    /**
     * The source label is passed to the install-again panel when it is bound.
     */
    private final String source;
    /**
     * Expansion state keyed by an int taken from the app's version (see getView). getView and
     * onClick both read and write it, so it carries state from a click to the next bind.
     */
    private SparseBooleanArray expandedState;

    public SingleSoftDelegate(Context context, BaseListAdapter adapter, String source) {
        this.context = context;
        this.adapter = adapter;
        presenterFactory = new InstallPresenterFactory();
        expandedState = new SparseBooleanArray();
        this.source = source;
    }

    @Override
    public boolean isForItem(Object data, int position) {

        return data instanceof CollectApp;

    }

    @Override
    public View getView(Object data, final int position, View reuseView, ViewGroup parent) {
        // The constructor sets presenterFactory, so this check can only trip on a null context.
        if (context == null || null == presenterFactory) {
            throw new NullPointerException("must call bind context and bind presenter before get view");
        }
        View convertView = reuseView;
        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (!(inflater instanceof LayoutInflater)) {
                convertView = inflater.inflate(R.layout.item_list_recommend_recycler, parent, false);
            } else {
                convertView = XMLParseInstrumentation.inflate(inflater, R.layout.item_list_recommend_recycler, parent, false);
            }
        }
        final CollectApp collectApp = (CollectApp) data;
        VersionBean versionBean = collectApp.getSoft().getVersionBean();
        // The key falls back to this soft id, or to 0 when there is no version bean. For example,
        // with no soft version bean and no appInfo version, the key is 0.
        int softId = 0;
        if (null != versionBean) {
            softId = versionBean.getSoftId();
        }
        AppInfoBean appInfo = collectApp.getAppInfo();
        int key = softId;
        if (null != appInfo) {
            if (null != appInfo.getVersion()) {
                // When appInfo has a version, that version's hashCode replaces the soft id as the
                // key. onClick writes under the hashCode of the VersionBean it is given.
                key = appInfo.getVersion().hashCode();
            }
        }
        Object viewObject = convertView.getTag(R.id.convertTag);
        // 同一条数据且无需刷新再次安装区域时不重新绑定
        if (data == viewObject && (null == versionBean || expandedState.indexOfKey(key) < 0)) {
            return convertView;
        }

        ImageBadger image_badger = (ImageBadger) convertView.findViewById(R.id.image_badger);
        ImageView appIcon = (ImageView) convertView.findViewById(R.id.iv_app_list_icon);
        TextView appName = (TextView) convertView.findViewById(R.id.tv_app_list_name);
        BadgeView badgeView = (BadgeView) convertView.findViewById(R.id.badge_view);
        TextView appDownloadNumber = (TextView) convertView.findViewById(R.id.tv_app_list_download_number);
        TextView appSize = (TextView) convertView.findViewById(R.id.tv_app_list_size);
        TextView appIntro = (TextView) convertView.findViewById(R.id.tv_app_list_intro);
        ImageView appIntroIcon = (ImageView) convertView.findViewById(R.id.iv_app_list_intro_icon);
        // The view is cast to HorizontalProgressInstallButton but held as BaseInstallButton,
        // because only base methods are used below.
        BaseInstallButton installButton = (HorizontalProgressInstallButton) convertView.findViewById(R.id
                .btn_app_list_install);
        RecommendDataView installAgainLayout = ViewFinder.find(convertView, R.id.install_again_view);
        if (InstanceProvider.getInstance().isInstallAgainEnabled()) {
            // With a default of true, only a stored false (set by onClick) opens the panel, and it
            // is then set to true. An absent key, or a true one on a later rebind, goes to the
            // else branch, which deletes the entry and hides the panel.
            if (!expandedState.get(key, true)) {
                expandedState.put(key, true);
                AppLogger.debugFormatted("SingleSoftAdapterDelegate", "getView()-versionBean.getSoftId():" + softId +
                        " versionBean" + ".getPackageName():" + (null == versionBean ? null : versionBean.getPackageName()));
                installAgainLayout.bindRecommend(softId, false, source);
                // From here on appInfo must be non-null; it is dereferenced without a check here
                // and below.
                installAgainLayout.setAppName(appInfo.getAppName());
                installAgainLayout.setVisibility(View.VISIBLE);
            } else {
                expandedState.delete(key);
                installAgainLayout.setVisibility(View.GONE);
            }
        } else {
            // With install-again turned off, any pending or expanded entry is discarded, so the
            // panel stays hidden.
            expandedState.delete(key);
            installAgainLayout.setVisibility(View.GONE);
        }
        final LinearLayout abiWarningLayout = (LinearLayout) convertView.findViewById(R.id.app_32_abi_warning_layout);
        final TextView abiWarningText = (TextView) convertView.findViewById(R.id.app_abi_32_warning_guide_tv);

        installButton.setHook(new Hook(HookSource.RECOMMEND.name()));
        // Passing this delegate as the callback routes the button's clicks to onClick below.
        InstallPresenter installPresenter = this.presenterFactory.createInstallPresenterWithCallback(appInfo, this);
        // Statuses are tested in order: 32-bit update warning, 64-bit update suggestion, then
        // 32-bit warning, and each shows its own message. Any other status hides the layout. A
        // missing layout or text view ends the handler early.
        installPresenter.setChangeListener(new AppDetailView() {
            @Override
            public void onChange(AbiStatus status) {
                if (AbiStatus.isAbi32UpdateWarning(status)) {
                    if(null==abiWarningLayout){return;}
                    abiWarningLayout.setVisibility(View.VISIBLE);
                    if (abiWarningText == null) {
                        return;
                    }
                    abiWarningText.setText(AppContext.getInstance().getString(R.string.app_abi_32_update_warning));
                } else if (AbiStatus.isAbi64UpdateSuggest(status)) {
                    if(null==abiWarningLayout){return;}
                    abiWarningLayout.setVisibility(View.VISIBLE);
                    if (abiWarningText == null) {
                        return;
                    }
                    abiWarningText.setText(AppContext.getInstance().getString(R.string.app_abi_64_update_suggest));
                } else if (AbiStatus.isAbi32Warning(status)) {
                    if(null==abiWarningLayout){return;}
                    abiWarningLayout.setVisibility(View.VISIBLE);
                    if (abiWarningText == null) {
                        return;
                    }
                    abiWarningText.setText(AppContext.getInstance().getString(R.string.app_abi_32_warning));
                } else {
                    if (abiWarningLayout != null) {
                        abiWarningLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        installButton.setInstallPresenter(installPresenter);
        List<CornerType> cornerTypes = appInfo.getCornerTypes();
        // A null corner list makes the badge INVISIBLE rather than GONE, so it still takes its
        // space in the layout.
        if (null != cornerTypes) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setCorners(cornerTypes);
        } else {
            badgeView.setVisibility(View.INVISIBLE);
        }

        appName.setText(appInfo.getAppName());
        if (InstanceProvider.getInstance().isShowDownloadCount()) {
            appDownloadNumber.setText(appInfo.getDownloadNumber());
            // Without a soft version bean the size text is empty instead of a formatted number.
            appSize.setText(null == versionBean ? "" : CommonUtils.formatCount(versionBean.getSize()));
            appSize.setVisibility(View.VISIBLE);
        } else {
            appDownloadNumber.setText(null == versionBean ? "" : CommonUtils.formatCount(versionBean.getSize()));
            appSize.setVisibility(View.GONE);
        }

        AppInfoBinder.bindIntro(context, appIntroIcon, appIntro, appInfo);
        NeoImageLoader.getInstance().displayImageWithOptions(appInfo.getIconUrl(), appIcon, CommonUtils.getEmptyImageOptions());

        // Ad exposure is reported only on a full bind, not when the early return above skips the
        // row.
        AdManagerProxy.exposeCommonAd(appInfo, convertView, R.id.iv_app_list_icon);
        // The tag is written last, so the skip test on the next call compares against the data
        // bound here.
        convertView.setTag(R.id.convertTag, data);
        return convertView;
    }

    @Override
    public void onClick(AppDownloadState state, VersionBean versionBean) {
        if ((state == AppDownloadState.INSTALL_UPDATE || state == AppDownloadState.UNINSTALL) && null != versionBean) {
            if (expandedState.get(versionBean.hashCode(), false)) {
                return;
            }
            expandedState.put(versionBean.hashCode(), false);
            adapter.notifyDataSetChanged();
            AppLogger.infoFormatted("SingleSoftAdapterDelegate", "onClick()-versionBean.getSoftId():" + versionBean.getSoftId() +
                    " versionBean" + ".getPackageName():" + versionBean.getPackageName());
        }
    }
}
