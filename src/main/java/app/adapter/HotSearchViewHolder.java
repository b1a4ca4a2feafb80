/*
 * Binds one hot-search app row: name, icon, corner badge and an install button whose presenter
 * comes from an injected factory. bindViews caches the child views and gives the install button a
 * hot-search hook. bindData keeps the list it is given so onItemClick can later open the app
 * detail page for a position in that list. Without a factory, bindData leaves the button's
 * presenter as it was.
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
import cn.dradaria.lorlavio.view.BaseInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;

import com.zte.quickgame.R;

import install.InstallPresenter;

import app.ads.AdManagerProxy;
import app.base.BaseAppViewHolder;
import app.util2.CommonUtils;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;

import java.util.List;

public class HotSearchViewHolder extends BaseAppViewHolder {
    private View itemView;
    private TextView nameView;
    private ImageView iconView;
    private BaseInstallButton installButton;
    private View divider;
    private ImageBadger badger;

    private List<CollectApp> items;

    private InstallPresenterFactory presenterFactory;

    public HotSearchViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        this.itemView = itemView;

        nameView = itemView.findViewById(R.id.tv_app_name);
        iconView = itemView.findViewById(R.id.iv_app_list_icon);
        badger = itemView.findViewById(R.id.image_badger);
        installButton = itemView.findViewById(R.id.btn_app_install);
        // The hook is set once when the views are bound, not on each bindData.
        installButton.setHook(CommonRouteActivityUtils.createHook("热门搜索推荐"));
        divider = itemView.findViewById(R.id.id_lift_view);
    }

    @Override
    public void onItemClick(int position) {

        // Clicks before any bindData with a non-null list do nothing.
        if (items != null) {
            AppDetailPresenter2.startAppDetail(context, items.get(position).getAppInfo(),
                    CommonRouteActivityUtils.createHook("热门搜索推荐"));
        }
    }

    @Override
    public void setPresenterFactory(InstallPresenterFactory presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    @Override
    public void bindData(List<CollectApp> items, int position) {
        // Set before the null check so the divider updates even when no list is given; only the
        // first row shows it.
        divider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if (items == null) {
            return;
        }

        this.items = items;

        AppInfoBean info = items.get(position).getAppInfo();
        // A presenter is requested from the factory on every bind; none is cached here.
        if (presenterFactory != null) {
            InstallPresenter presenter = presenterFactory.createPresenter(info);
            installButton.setInstallPresenter(presenter);
        }

        nameView.setText(info.getName());
        badger.setCornerType(info.getCornerType());

        NeoImageLoader.getInstance().displayImageWithOptions(info.getIconUrl(), iconView,
                CommonUtils.getEmptyImageOptions());
        AdManagerProxy.exposeCommonAd(info, itemView, R.id.iv_app_list_icon);
    }
}
