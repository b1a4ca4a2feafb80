/*
 * Binds one recommended app from a hot-search list: name, badge, icon and an install button, plus
 * ad exposure against the icon. In bindViews, the Android version check picks one of two install
 * button types under the same view id. bindData repeats that check to attach the presenter to
 * whichever button was found, so both checks must stay in step. A click opens the detail screen
 * for the item at that position in the list stored by the last bindData.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;
import cn.dradaria.lorlavio.view.InstallButton;

import com.zte.quickgame.R;

import app.ads.AdManagerProxy;
import app.base.BaseAppViewHolder;
import app.common.ColorResolver;
import install.InstallPresenter;
import app.util2.CommonUtils;
import app.util2.GameViewStyler;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;

import java.util.List;

/**
 * @description :Popular search for recommended view holder
 */
public class HotSearchViewHolder2 extends BaseAppViewHolder {

    private TextView appNameText;
    private ImageBadger badgeView;
    private ImageView iconView;
    /**
     * Set by bindData; while it is null, clicks are ignored.
     */
    private List<CollectApp> items;
    private InstallPresenterFactory installPresenterFactory;
    private View itemView;
    /**
     * 两个按钮只用其一，由 {@link CommonUtils#isAndroidAboveP()} 决定
     */
    private InstallButton installButton;
    private HorizontalProgressInstallButton hotInstallButton;

    public HotSearchViewHolder2(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void bindViews(View view) {
        this.itemView = view;
        appNameText = itemView.findViewById(R.id.tv_app_name);
        // The text colour is resolved once per holder, not on each bind.
        appNameText.setTextColor(ColorResolver.resolve(context,R.color.color_gp_textcolor_01));
        badgeView = view.findViewById(R.id.image_badger);
        iconView = view.findViewById(R.id.iv_app_list_icon);
        // Only the field for the chosen branch is assigned; the other button field stays null.
        if (CommonUtils.isAndroidAboveP()) {
            hotInstallButton = view.findViewById(R.id.btn_app_install);
            // The install hook here and the detail-screen hook in onItemClick are built from
            // different source labels.
            hotInstallButton.setHook(CommonRouteActivityUtils.createHook("热门搜索推荐"));
            GameViewStyler.styleProgressButton(hotInstallButton, context);
        } else {
            installButton = view.findViewById(R.id.btn_app_install);
            installButton.setHook(CommonRouteActivityUtils.createHook("热门搜索推荐"));
            GameViewStyler.styleInstallButton(installButton, context);
        }
    }

    @Override
    public void onItemClick(int position) {
        if (items != null) {
            AppInfoBean infoBean = items.get(position).getAppInfo();
            AppDetailPresenter2.startAppDetail(context, infoBean, CommonRouteActivityUtils.createHook("游戏空间热门搜索推荐"));
        }
    }

    @Override
    public void setPresenterFactory(InstallPresenterFactory factory) {
        this.installPresenterFactory = factory;
    }

    @Override
    public void bindData(List<CollectApp> list, int pos) {
        // A null list leaves the previous binding and the stored list unchanged.
        if (list == null)
            return;
        this.items = list;

        CollectApp collectApp = items.get(pos);
        AppInfoBean appInfo = collectApp.getAppInfo();
        // No presenter is attached when setPresenterFactory has not been called.
        if (installPresenterFactory != null) {
            InstallPresenter installPresenter = installPresenterFactory.create(appInfo);
            // Must match the branch taken in bindViews, or the null button field would be used.
            if (CommonUtils.isAndroidAboveP()) {
                hotInstallButton.setInstallPresenter(installPresenter);
            } else {
                installButton.setInstallPresenter(installPresenter);
            }
        }
        appNameText.setText(appInfo.getAppName());
        badgeView.setCornerType(appInfo.getCornerType());
        NeoImageLoader.getInstance().displayImageWithOptions(appInfo.getIconUrl(), iconView, CommonUtils.getDefaultImageOptions());
        AdManagerProxy.exposeCommonAd(appInfo, itemView, R.id.iv_app_list_icon);
    }
}
