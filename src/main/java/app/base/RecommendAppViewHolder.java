/*
 * Recommendation row holder that shows an app's number, name, corner badge and icon and wires an
 * install button. The adapter supplies the presenter factory after construction; then bindData
 * stores the list, builds a fresh InstallPresenter for the bound app and attaches ad info to the
 * row. A click opens the app detail screen for the clicked position in the stored list. Both the
 * install button and the detail screen are tagged with the RECOMMEND hook source.
 */
package app.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailPresenter2;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;

import com.zte.quickgame.R;

import install.InstallPresenter;

import app.config2.InstanceProvider;

import app.util2.CommonUtils;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;

import app.ads.AdManagerProxy;

import hook.HookSource;

import java.util.List;

public class RecommendAppViewHolder extends BaseAppViewHolder {
    private TextView appNumberText;
    private TextView appNameText;
    private ImageView iconView;
    private HorizontalProgressInstallButton installButton;
    private InstallPresenterFactory presenterFactory;
    private List<CollectApp> appList;
    private ImageBadger badgerView;
    private View itemView;

    public RecommendAppViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        // Kept so bindData can pass the row view to AdManagerProxy.
        this.itemView = itemView;
        appNumberText = itemView.findViewById(R.id.tv_app_nb);
        appNameText = itemView.findViewById(R.id.tv_app_name);
        badgerView = itemView.findViewById(R.id.image_badger);
        iconView = itemView.findViewById(R.id.iv_app_list_icon);
        installButton = itemView.findViewById(R.id.btn_app_install);
        // The hook is set once per holder, because the button is reused for every app this holder
        // later binds.
        installButton.setHook(new Hook(HookSource.RECOMMEND.name()));
    }

    @Override
    public void onItemClick(int position) {
        // appList stays null until the first bindData, so a click before binding does nothing.
        if (appList != null) {
            // The position comes from getAdapterPosition and indexes the same list the adapter
            // passed to bindData.
            AppDetailPresenter2.startAppDetail(context,
                    appList.get(position).getAppInfoBean(), new Hook(HookSource.RECOMMEND.name()));
        }
    }

    @Override
    public void setPresenterFactory(InstallPresenterFactory factory) {
        presenterFactory = factory;
    }

    @Override
    public void bindData(List<CollectApp> items, int position) {
        if (items == null) {
            return;
        }

        appList = items;

        CollectApp collectApp = items.get(position);
        AppInfoBean appInfo = collectApp.getAppInfoBean();
        // A new presenter is created on each bind because recycled holders show different apps;
        // without a factory the button keeps its previous presenter.
        if (presenterFactory != null) {
            InstallPresenter presenter = presenterFactory.create(appInfo);
            installButton.setInstallPresenter(presenter);
        }

        appNumberText.setText(appInfo.getAppNumber());
        // The app number is shown only when InstanceProvider reports registered; otherwise it
        // takes no space.
        appNumberText.setVisibility(InstanceProvider.getInstance().isRegistered() ? View.VISIBLE : View.GONE);
        appNameText.setText(appInfo.getAppName());
        badgerView.setCornerType(appInfo.getCornerType());
        NeoImageLoader.getInstance().displayImage(appInfo.getIconUrl(), iconView,
                CommonUtils.getIconOptions());
        AdManagerProxy.bindAdInfo(appInfo, itemView, R.id.iv_app_list_icon);
    }
}
